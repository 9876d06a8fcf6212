/*
 * Copies a row checkbox's new state into the ApkItem at the position that InstallerAdapter stored
 * in the checkbox's tag.
 */
package com.bramenex.ApkInstaller.ui;

import android.widget.CompoundButton;

import com.bramenex.ApkInstaller.model.ApkItem;

final class InstallerCheckListener implements CompoundButton.OnCheckedChangeListener {
	final Installer installer;

	InstallerCheckListener(Installer installer) {
		this.installer = installer;
	}

	/**
	 * The tag must be an Integer set by the adapter before binding.
	 */
	@Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((ApkItem) installer.listView.getItemAtPosition((Integer) buttonView.getTag())).checked = isChecked;
	}
}
