/*
 * On a long press, records the row's position, shows its icon scaled to 32dp and its label in the
 * header, and opens the install menu in the middle of the list.
 */
package com.bramenex.ApkInstaller.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.bramenex.ApkInstaller.model.ApkItem;
import com.bramenex.ApkInstaller.sort.AppUtils;
import com.bramenex.ApkInstaller.util.DensityUtil;

final class InstallerLongClickListener implements AdapterView.OnItemLongClickListener {
	final Installer installer;

	InstallerLongClickListener(Installer installer) {
		this.installer = installer;
	}

	@Override public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Kept on the Installer so that actions chosen from the menu later know which row they
		// apply to.
		installer.selectedPosition = position;

		ApkItem apkItem = (ApkItem) installer.listView.getItemAtPosition(position);
		Bitmap bitmap = AppUtils.getIconBitmap(apkItem.icon);
		// The icon is scaled to a square of this many pixels on both sides, so the header icon has
		// the same size whatever the archive's icon size.
		int pixel = DensityUtil.dipToPx(installer, 32.0F);
		BitmapDrawable iconLarge = new BitmapDrawable(installer.getResources(), Bitmap.createScaledBitmap(bitmap, pixel, pixel, true));
		installer.labelView.setCompoundDrawablesWithIntrinsicBounds(iconLarge, null, null, null);
		installer.labelView.setText(apkItem.label);

		installer.installMenu.showAtLocation(installer.listView, Gravity.CENTER, 0, 0);
		// Returning true consumes the long press, so no item click (and no check toggle) follows
		// it.
		return true;
	}
}
