/*
 * Toggles the checked flag of the ApkItem behind a tapped row, so tapping anywhere on a row acts
 * like tapping its checkbox.
 */
package com.bramenex.ApkInstaller.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bramenex.ApkInstaller.model.ApkItem;

final class InstallerItemClickListener implements AdapterView.OnItemClickListener {
	final Installer installer;

	InstallerItemClickListener(Installer installer) {
		this.installer = installer;
	}

	@Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean isChecked = ((ApkItem) installer.adapter.getItem(position)).checked;
		((ApkItem) installer.adapter.getItem(position)).checked = !isChecked;
		// Rebinds the rows so the checkbox shows the flipped flag.
		installer.adapter.notifyDataSetChanged();
	}
}
