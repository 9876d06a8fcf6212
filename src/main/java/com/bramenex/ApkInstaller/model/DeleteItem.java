/*
 * Holds what one Delete row shows for one archive path.
 */
package com.bramenex.ApkInstaller.model;

import android.graphics.drawable.Drawable;

/**
 * One archive on the Delete screen.
 */
public class DeleteItem {
	public Drawable icon;
	/**
	 * Null when the archive could not be read, as InstallerTest checks.
	 */
	public String label;
	public String path;

	public DeleteItem(Drawable icon, String label, String path) {
		this.icon = icon;
		this.label = label;
		this.path = path;
	}
}
