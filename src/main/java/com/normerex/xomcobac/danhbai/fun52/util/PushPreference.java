/*
 * Reads and writes string values in one private SharedPreferences file named adv_pref. It adds
 * shortcuts for the stored push registration id, which use the same two generic methods
 * underneath.
 */
package com.normerex.xomcobac.danhbai.fun52.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class PushPreference implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String NEWS_ADS_PREFERENCES = "adv_pref";

	public static final String ADV_REG_ID = "ADV_REG_ID";

	public static String getRegId(Context context){
		return getStringValue(ADV_REG_ID, context);
	}

	public static void putRegId(String val, Context context){
		putStringValue(ADV_REG_ID, val, context);
	}

	public static String getStringValue(String key, Context context){
		SharedPreferences prefs = context.getSharedPreferences(NEWS_ADS_PREFERENCES, Context.MODE_PRIVATE);
		// A missing key yields an empty string, so callers test for "" rather than null.
		return prefs.getString(key, "");
	}

	public static void putStringValue(String key, String value, Context context){
		SharedPreferences pref = context.getSharedPreferences(NEWS_ADS_PREFERENCES,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is stored before this method returns.
		editor.commit();
	}
}
