package com.bramenex.ApkInstaller.prefs;

import android.content.Context;

/**
 * Reads and writes the "prefs" file that Main and Manager also read directly.
 */
public final class PreferenceHelper {

	public static int getInt(Context context, String key, int defValue) {
		return context.getSharedPreferences("prefs", 0).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		context.getSharedPreferences("prefs", 0).edit().putInt(key, value).commit();
	}

	/**
	 * Sets "sz", which Main checks before opening the rating prompt.
	 */
	public static void disableRatingPrompt(Context context) {
		context.getSharedPreferences("prefs", 0).edit().putBoolean("sz", true).commit();
	}
}
