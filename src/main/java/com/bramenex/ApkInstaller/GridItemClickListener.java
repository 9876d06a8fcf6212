/*
 * Routes taps on the main menu grid by position. Positions 0 to 2 open the installer, manager and
 * ADB screens with the transition animation suppressed, and position 3 opens the web page in
 * whatever app handles it. Any other position is ignored.
 */
package com.bramenex.ApkInstaller;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.bramenex.ApkInstaller.ui.ADB;
import com.bramenex.ApkInstaller.ui.Installer;
import com.bramenex.ApkInstaller.ui.Manager;

final class GridItemClickListener implements AdapterView.OnItemClickListener {

	/**
	 * The activity that launches every target, passed in by the constructor.
	 */
	final Main activity;

	GridItemClickListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			activity.startActivity(new Intent(activity, Installer.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
			break;
		case 1:
			activity.startActivity(new Intent(activity, Manager.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
			break;
		case 2:
			activity.startActivity(new Intent(activity, ADB.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
			break;
		case 3:
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app-site.example")));
			break;
		}
	}
}
