package com.bramenex.ApkInstaller.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the backup report; status is the drawable of the result mark.
 */
public class BackupReportItem {
	public Drawable icon;
	public String label;
	public int status;

	public BackupReportItem(Drawable icon, String label, int status) {
		this.icon = icon;
		this.label = label;
		this.status = status;
	}
}
