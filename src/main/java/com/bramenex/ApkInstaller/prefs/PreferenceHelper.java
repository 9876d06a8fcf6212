package com.bramenex.ApkInstaller.prefs;

import android.content.Context;

/**
 * Reads and writes the "prefs" file that Main and Manager also read directly.
 */
public final class PreferenceHelper {

	public static int getInt(Context context, String key, int defValue) {
		return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	/**
	 * Sets "sz", which Main checks before opening the rating prompt.
	 */
	public static void disableRatingPrompt(Context context) {
		context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putBoolean("sz", true).commit();
	}
}
