package com.bramenex.ApkInstaller.model;

/**
 * One tile of the home grid.
 */
public class MenuItem {
	public int id;
	public int iconRes;
	public int titleRes;

	public MenuItem(int id, int iconRes, int titleRes) {
		this.id = id;
		this.iconRes = iconRes;
		this.titleRes = titleRes;
	}
}
