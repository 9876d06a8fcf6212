/*
 * Carries one scanned archive's icon, version, file path and already formatted size text next to
 * the inherited label and ApplicationInfo.
 */
package com.bramenex.ApkInstaller.model;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * One APK archive found by the Installer scan.
 */
public class ApkItem extends AppItem2 {
	public Drawable icon;
	public String versionName;
	public int versionCode;
	public String path;
	public String size;
	/**
	 * The selection mark. Row taps and the select and deselect all actions toggle it, and the
	 * install and delete selected actions read it.
	 */
	public boolean checked;

	public ApkItem(ApplicationInfo appInfo, Drawable icon, String label, String versionName, int versionCode,
			String path, String size) {
		this.appInfo = appInfo;
		this.icon = icon;
		this.label = label;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.path = path;
		this.size = size;
	}
}
