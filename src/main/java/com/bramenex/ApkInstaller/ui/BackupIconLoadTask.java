/*
 * Builds the backup report list on a background thread. For each backed up item it picks a status
 * drawable from the item's status code and loads the installed app's icon. It then publishes one
 * report row at a time, and the UI thread appends that row to the adapter. The confirm button
 * shows the loading text until the task finishes.
 */
package com.bramenex.ApkInstaller.ui;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.BackupItem;
import com.bramenex.ApkInstaller.model.BackupReportItem;

/**
 * Loads the icon and result status of each backed up application into the report list.
 */
final class BackupIconLoadTask extends AsyncTask<Object, Object, Object> {

  final BackupReport report;

  BackupIconLoadTask(BackupReport report) {
    super();
    this.report = report;
  }

  private Boolean loadIcons() {
    int status = 0;
    for (BackupItem item : this.report.backupItems) {
      // Only the three listed codes get their own drawable; any other code shows the failed
      // drawable.
      switch (item.status) {
      case 46:
        status = R.drawable.success;
        break;
      case 48:
        status = R.drawable.warning;
        break;
      case 47:
        status = R.drawable.failed;
        break;
      default:
        status = R.drawable.failed;
      }
      Drawable icon;
      // The icon is looked up by package name; if that throws, for example because the package is
      // not installed, the default icon is used.
      try {
        icon = this.report.packageManager.getApplicationIcon(item.packageName);
      } catch (Exception e) {
        icon = this.report.getResources().getDrawable(R.drawable.default_icon);
      }
      this.publishProgress(new BackupReportItem[]{new BackupReportItem(icon, item.label, status)});
    }
    return true;
  }

  @Override
  protected Object doInBackground(Object... params) {
    return this.loadIcons();
  }

  @Override
  protected void onProgressUpdate(Object... values) {
    BackupReportItem[] items = (BackupReportItem[]) values;
    this.report.adapter.add(items[0]);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.report.confirmButton.setText(R.string.comfirm);
  }

  @Override
  protected void onPreExecute() {
    this.report.confirmButton.setText(R.string.loading);
    super.onPreExecute();
  }

}
