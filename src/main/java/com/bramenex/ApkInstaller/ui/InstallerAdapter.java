/*
 * Binds ApkItems to installer_item rows. Each row is built once with an InstallerViewHolder and
 * then reused, and each item is marked installed or not by looking up its package name in the
 * Installer's installedPackages.
 */
package com.bramenex.ApkInstaller.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.ApkItem;

final class InstallerAdapter extends ArrayAdapter<ApkItem> {
	final Installer installer;

	InstallerAdapter(Installer installer, Context context) {
		super(context, R.layout.installer_item);
		this.installer = installer;
	}

	@Override public final View getView(int position, View contentView, ViewGroup parent) {
		// A null contentView means a new row is needed, so inflation, view lookups and listener
		// wiring happen only once per row.
		if (contentView == null) {
			contentView = installer.getLayoutInflater().inflate(R.layout.installer_item, parent, false);
			InstallerViewHolder tag = new InstallerViewHolder();
			tag.icon = (ImageView) contentView.findViewById(R.id.app_icon);
			tag.name = (TextView) contentView.findViewById(R.id.app_name);
			tag.size = (TextView) contentView.findViewById(R.id.app_size);
			tag.version = (TextView) contentView.findViewById(R.id.app_version);
			tag.status = (TextView) contentView.findViewById(R.id.app_status);
			tag.checkBox = (CheckBox) contentView.findViewById(R.id.app_checked);
			tag.checkBox.setOnCheckedChangeListener(installer.checkListener);
			contentView.setTag(tag);
		}
		ApkItem item = getItem(position);
		InstallerViewHolder tag = (InstallerViewHolder) contentView.getTag();
		tag.icon.setImageDrawable(item.icon);
		tag.name.setText(item.label);
		tag.size.setText(item.size);
		tag.version.setText(item.versionName);

		// The lookup uses only the package name, so a different version of an installed app is
		// also marked installed.
		if (installer.installedPackages.containsKey(item.appInfo.packageName)) {
			tag.status.setText(R.string.installed);
			tag.status.setTextColor(-11038715);
		} else {
			tag.status.setText(R.string.not_installed);
			tag.status.setTextColor(Color.GRAY);
		}

		// The position must be tagged before setChecked, because setChecked can fire
		// checkListener, which reads this tag. A recycled row would otherwise write its state into
		// the item it showed before.
		tag.checkBox.setTag(position);
		tag.checkBox.setChecked(item.checked);
		return contentView;
	}
}
