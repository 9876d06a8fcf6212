/*
 * Shows the saved naming style and the backup folder. In onClick only the save button writes "st";
 * cancel and save both close the screen.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.prefs.PreferenceHelper;
import com.bramenex.ApkInstaller.util.BackupPaths;

/**
 * Chooses how backups are named: "st" 251 by package name, 252 by app name, as BackupTask reads it.
 */
public class BackupOptions extends Activity implements View.OnClickListener {
	private RadioGroup namingStyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_options);
		namingStyle = (RadioGroup) findViewById(R.id.naming_style);
		namingStyle.setOnCheckedChangeListener(new BackupOptionsListener(this));
		// Any stored value other than 252 checks the package name button, and so does the default
		// 251 when "st" was never written.
		namingStyle.check(PreferenceHelper.getInt(this, "st", 251) == 252 ? R.id.rbAppName : R.id.rbPackageName);
		((TextView) findViewById(R.id.save_directory)).setText(BackupPaths.getBackupDir());
		findViewById(R.id.save).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.save) {
			// The checked button is read at save time. Any button other than rbAppName stores 251.
			PreferenceHelper.setInt(this, "st", namingStyle.getCheckedRadioButtonId() == R.id.rbAppName ? 252 : 251);
		}
		finish();
	}
}
