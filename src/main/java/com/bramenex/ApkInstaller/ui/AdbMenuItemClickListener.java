/*
 * Routes taps on a menu list by row position: row 0 opens the system developer settings screen,
 * row 1 and row 2 each open a web page, and any other position does nothing.
 */
package com.bramenex.ApkInstaller.ui;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

final class AdbMenuItemClickListener implements AdapterView.OnItemClickListener {
	final ADB adb;
	
	AdbMenuItemClickListener(ADB adb) {
		this.adb = adb;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			try {
				// The settings screen is started by an explicit component name, so where that
				// class is absent an ActivityNotFoundException is thrown and the tap is ignored.
				this.adb.startActivity(new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setComponent(new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings")));
			}
			catch (ActivityNotFoundException activityNotFoundException) {}
			
			break;
		case 1:
			// Unlike row 0, the browser launches for rows 1 and 2 are not wrapped in a try block.
			this.adb.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://appsetup.example/faqs/how-to-install-apk.html")));
			
			break;
		case 2:
			this.adb.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://driversetup.example/")));
		}
	}
}
