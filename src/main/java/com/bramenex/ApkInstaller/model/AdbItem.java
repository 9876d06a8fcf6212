package com.bramenex.ApkInstaller.model;

/**
 * One row of the ADB screen; status 0 enabled, 1 disabled, 2 PC version.
 */
public class AdbItem {
	public int iconRes;
	public String name;
	public int status;

	public AdbItem(int iconRes, String name, int status) {
		this.iconRes = iconRes;
		this.name = name;
		this.status = status;
	}
}
