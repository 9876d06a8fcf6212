/*
 * Holds the shared constants for push registration: server host and port, OS codes, preference
 * key, sender id and broadcast action names. It also has two helpers. One broadcasts a text
 * message to any listening UI, and the other reads the phone's device id.
 */
package com.normerex.xomcobac.danhbai.fun52.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.io.Serializable;

public class CommonUtils implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String HOST = "http://push.example";
	public static final String PORT = "8081";

	public static int ANDROID_OS = 0;
	public static int I_OS = 1;

	public static final String TOKEN_GCM = "TOKEN_GCM";
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 

	/**
	 * Tag used on log messages.
	 */
	static final String TAG = "GCMDemo";

	public static final String DISPLAY_MESSAGE_ACTION = "com.sjsoft.push.adv.DISPLAY_MESSAGE";

	public static final String EXTRA_MESSAGE = "message";


	public static final String GCM_RECEIVED_ACTION="GCM_RECEIVED_ACTION";


	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	public static void displayMessage(Context context, String message) {
		// Any receiver registered for DISPLAY_MESSAGE_ACTION receives the text under the
		// EXTRA_MESSAGE key.
		Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

	public static String getImei(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can return null, for example on
		// devices without telephony.
		String imei = tm.getDeviceId();
		return imei;
	}

}
