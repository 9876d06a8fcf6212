package com.bramenex.ApkInstaller.model;

import android.content.pm.ApplicationInfo;

/**
 * What the label and package name comparators read, shared by installed apps and APK archives.
 */
public class AppItem2 {
	public String label;
	public ApplicationInfo appInfo;
}
