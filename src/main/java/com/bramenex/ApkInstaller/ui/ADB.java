/*
 * Builds three fixed rows in onCreate and hands row clicks to AdbMenuItemClickListener, which
 * works by row position. The back button only finishes.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.AdbItem;

/**
 * USB debugging status, the PC installer and the ADB driver; AdbMenuItemClickListener opens each.
 */
public class ADB extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adb);
		findViewById(R.id.back).setOnClickListener(this);
		AdbAdapter adapter = new AdbAdapter(this, this);
		// ADB_ENABLED reads 1 when USB debugging is on. The default 0 covers a missing setting,
		// which then shows as status 1, disabled.
		boolean debugging = Settings.Global.getInt(getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
		// The rows keep the positions AdbMenuItemClickListener expects.
		adapter.add(new AdbItem(R.drawable.security, getString(R.string.adb_status), debugging ? 0 : 1));
		// Status 2 gives both link rows the PC version text instead of an on or off state.
		adapter.add(new AdbItem(R.drawable.pc, getString(R.string.apk_installer_for_pc), 2));
		adapter.add(new AdbItem(R.drawable.driver, getString(R.string.adb_driver), 2));
		ListView listView = (ListView) findViewById(R.id.adb);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdbMenuItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
