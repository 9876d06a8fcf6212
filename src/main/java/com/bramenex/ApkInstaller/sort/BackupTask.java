/*
 * Copies each selected app's apk or resource zip into the backup directory on a background thread.
 * The item list is read from the BackupProgress screen, and a status code is written back into
 * each item. The optional listener gets a progress call before each copy and onFinished once an
 * uncancelled run completes. Problems found before the loop are shown as toasts on the UI thread
 * and end the run early.
 */
package com.bramenex.ApkInstaller.sort;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.util.BackupPaths;
import com.bramenex.ApkInstaller.model.BackupItem;
import com.bramenex.ApkInstaller.ui.BackupProgress;
import com.bramenex.ApkInstaller.prefs.PreferenceHelper;

import java.io.File;

public final class BackupTask extends AsyncTask {
  private BackupListener listener;
  private BackupProgress progress;

  public BackupTask(BackupProgress progress) {
    this.progress = progress;
  }

  private Boolean performBackup() {
    // A null directory means there is no backup location, so the run stops before touching any
    // file.
    String backupDir = BackupPaths.getBackupDir();
    if (backupDir == null) {
      showToast(R.string.backup_failed);
      return false;
    }
    try {
      // mkdirs reports failure by returning false, not by throwing, so only a thrown exception
      // such as a security refusal reaches the catch.
      new File(backupDir).mkdirs();
    }
    catch (Exception e) {
      showToast(R.string.sdcard_cannot_be_written);
      return false;
    }
    // The list comes from the activity that started the task; null means nothing was chosen.
    if (this.progress.backupItems == null) {
      showToast(R.string.not_selected_backup);
      return false;
    }

    int count = this.progress.backupItems.size();
    // The "st" preference selects the file name: 251 = package name, 252 = app label
    int namingStyle = PreferenceHelper.getInt(this.progress, "st", 251);
    // Cancellation is checked before each item, so an item already being copied finishes first.
    for (int i = 0; i < count && !isCancelled(); i++) {
      BackupItem item = this.progress.backupItems.get(i);
      // The count passed on is 1-based: the third of five items reports 3 of 5.
      if (this.listener != null)
        this.listener.onProgress(i + 1, count, item.label, item.packageName);

      StringBuffer target = new StringBuffer();
      // The path is built by plain concatenation, so the directory value must already end with a
      // separator.
      target.append(BackupPaths.getBackupDir());
      switch (namingStyle) {
      case 251:
        target.append(item.packageName);
        break;
      case 252:
        target.append(BackupPaths.toFileName(item.label));
        break;
      // Any other style adds no name, leaving only the suffix after the directory.
      default:
        break;
      }
      // Status: 48 = resources copied, 46 = apk copied, 47 = nothing was written
      if (item.sourceDir.endsWith("res.zip")) {
        // For package com.a, a source ending in res.zip becomes <dir>com.a-res.zip; any other
        // source becomes <dir>com.a.apk.
        long written = BackupPaths.copyFile(item.sourceDir, target.append("-").append("res.zip").toString());
        item.status = written > 0L ? 48 : 47;
      } else {
        long written = BackupPaths.copyFile(item.sourceDir, target.append(".apk").toString());
        item.status = written > 0L ? 46 : 47;
      }
    }
    // The result is true even when some items wrote nothing; per-item results are in each status.
    return true;
  }

  /**
   * performBackup runs on a worker thread, so the toast is shown on the UI thread.
   */
  private void showToast(final int messageRes) {
    this.progress.runOnUiThread(new Runnable() {
      public void run() {
        Toast.makeText(BackupTask.this.progress, BackupTask.this.progress.getString(messageRes), Toast.LENGTH_LONG).show();
      }
    });
  }

  /**
   * Must be set before execute so the progress and finish calls reach it, since both read this
   * field while the task runs.
   */
  public final void setListener(BackupListener listener)
  {
    this.listener = listener;
  }

  protected final Object doInBackground(Object[] params) {
    return performBackup();
  }

  protected final void onCancelled() {
  }

  protected final void onPostExecute(Object result) {
    // onPostExecute runs only for a task that was not cancelled, so a cancelled run never calls
    // onFinished.
    if (this.listener != null)
      this.listener.onFinished();
  }

  protected final void onPreExecute()
  {
  }
}
