/*
 * Takes the parcelled BackupItem list from the intent, sizes the progress bar to its length and
 * starts BackupTask with this activity as its listener. The task reports each app through
 * onProgress, which hands a ProgressUpdater to the UI thread. It then calls onFinished, which
 * forwards the same list under the same key to BackupReport and closes this screen.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.BackupItem;
import com.bramenex.ApkInstaller.sort.BackupListener;
import com.bramenex.ApkInstaller.sort.BackupTask;

import java.util.ArrayList;

/**
 * Runs BackupTask over "pending_backup", showing each app as it is copied, then opens the report.
 */
public class BackupProgress extends Activity implements BackupListener {
	public ArrayList<BackupItem> backupItems;
	BackupTask backupTask;
	TextView labelView;
	ImageView iconView;
	TextView percentView;
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup_progress);
		backupItems = getIntent().getParcelableArrayListExtra("pending_backup");
		labelView = (TextView) findViewById(R.id.tvName);
		iconView = (ImageView) findViewById(R.id.ivIcon);
		percentView = (TextView) findViewById(R.id.tvPercent);
		progressBar = (ProgressBar) findViewById(R.id.pbTotal);
		// A missing extra gives a maximum of 0 instead of failing on null.
		progressBar.setMax(backupItems == null ? 0 : backupItems.size());
		findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
		backupTask = new BackupTask(this);
		backupTask.setListener(this);
		backupTask.execute();
	}

	@Override
	public void onProgress(int current, int total, String label, String packageName) {
		// runOnUiThread runs the updater at once when already on the UI thread and posts it
		// otherwise, so the views are only touched there.
		runOnUiThread(new ProgressUpdater(this, packageName, label, current, total));
	}

	@Override
	public void onFinished() {
		// The report reads the same BackupItem objects, including the status each one carries
		// through the parcel.
		startActivity(new Intent(this, BackupReport.class).putParcelableArrayListExtra("pending_backup", backupItems));
		finish();
	}
}
