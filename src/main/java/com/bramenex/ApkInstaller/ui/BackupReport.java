/*
 * Reads the "pending_backup" list that BackupProgress forwards, binds a BackupReportAdapter to the
 * result list and starts BackupIconLoadTask with this activity. The close button only finishes.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.BackupItem;

import java.util.ArrayList;

/**
 * Lists each backed up app with its result mark.
 */
public class BackupReport extends Activity implements View.OnClickListener {
	ArrayList<BackupItem> backupItems;
	PackageManager packageManager;
	BackupReportAdapter adapter;
	Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_report);
		// Null when the intent carries no such extra.
		backupItems = getIntent().getParcelableArrayListExtra("pending_backup");
		packageManager = getPackageManager();
		adapter = new BackupReportAdapter(this, this);
		((ListView) findViewById(R.id.lvResult)).setAdapter(adapter);
		confirmButton = (Button) findViewById(R.id.close);
		confirmButton.setOnClickListener(this);
		new BackupIconLoadTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
