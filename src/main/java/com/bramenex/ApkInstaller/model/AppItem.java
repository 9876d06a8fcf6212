package com.bramenex.ApkInstaller.model;

import android.graphics.drawable.Drawable;

/**
 * One installed app in the Manager list. Items are equal when their package names are, so
 * AppList.mergeItems can match a reloaded list against the cached one.
 */
public class AppItem extends AppItem2 {
	public Drawable icon;
	public String sizeText;
	public String date;
	public boolean external;
	public boolean checked;
	public boolean pinned;
	public boolean enabled;
	public long codeSize;
	public long dataSize;
	public long cacheSize;

	@Override
	public boolean equals(Object o) {
		return o instanceof AppItem && appInfo.packageName.equals(((AppItem) o).appInfo.packageName);
	}

	@Override
	public int hashCode() {
		return appInfo.packageName.hashCode();
	}
}
