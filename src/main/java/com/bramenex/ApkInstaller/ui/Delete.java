/*
 * Reads archive paths from "pending_delete" and starts ApkInfoLoadTask with this activity.
 * Afterwards the adapter holds one row per path, as InstallerTest checks. The delete button runs
 * DeleteFilesTask, and any other click finishes.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.bramenex.ApkInstaller.R;

import java.util.ArrayList;

/**
 * Lists the archives passed as "pending_delete" and deletes them on confirmation.
 */
public class Delete extends Activity implements View.OnClickListener {
	ArrayList<String> apkPaths;
	PackageManager packageManager;
	DeleteAdapter adapter;
	Button deleteButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete);
		apkPaths = getIntent().getStringArrayListExtra("pending_delete");
		packageManager = getPackageManager();
		adapter = new DeleteAdapter(this, this);
		((ListView) findViewById(R.id.lvDelete)).setAdapter(adapter);
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
		new ApkInfoLoadTask(this).execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.delete) {
			// The screen stays open here. Per InstallerTest, once the files are gone it shows a
			// toast, sets result code 1 and finishes.
			new DeleteFilesTask(this).execute();
		} else {
			finish();
		}
	}
}
