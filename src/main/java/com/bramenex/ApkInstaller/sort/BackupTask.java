package com.bramenex.ApkInstaller.sort;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.util.BackupPaths;
import com.bramenex.ApkInstaller.model.BackupItem;
import com.bramenex.ApkInstaller.ui.BackupProgress;
import com.bramenex.ApkInstaller.prefs.PreferenceHelper;

import java.io.File;

/**
 * Copies the selected apps' package files into the backup directory off the UI thread and reports
 * to an optional listener.
 */
public final class BackupTask extends AsyncTask {
  private BackupListener listener;
  private BackupProgress progress;

  public BackupTask(BackupProgress paramBackupProgress) {
    this.progress = paramBackupProgress;
  }

  /**
   * Returns false without copying when there is no backup directory, creating it throws, or
   * nothing was selected. Otherwise it returns true, even if some copies wrote nothing.
   */
  private Boolean performBackup() {
    String str1 = BackupPaths.getBackupDir();
    if (str1 == null) {
      showToast(R.string.backup_failed);
      return Boolean.valueOf(false);
    }
    try {
      new File(str1).mkdirs();
    }
    catch (Exception localException) {
      showToast(R.string.sdcard_cannot_be_written);
      return Boolean.valueOf(false);
    }
    if (this.progress.backupItems == null) {
      showToast(R.string.not_selected_backup);
      return Boolean.valueOf(false);
    }

    int j = this.progress.backupItems.size();
    // The "st" preference selects the file name: 251 = package name, 252 = app label
    int k = PreferenceHelper.getInt(this.progress, "st", 251);
    // Cancelling stops the loop before the next item. Items already copied keep their status.
    for (int m = 0; m < j && !isCancelled(); m++) {
      BackupItem localBackupItem = (BackupItem)this.progress.backupItems.get(m);
      if (this.listener != null)
        this.listener.onProgress(m + 1, j, localBackupItem.label, localBackupItem.packageName);

      StringBuffer localStringBuffer1 = new StringBuffer();
      // The target is the directory string followed directly by the name, e.g. dir +
      // "com.example.app" + ".apk". For any other "st" value no name is appended.
      localStringBuffer1.append(BackupPaths.getBackupDir());
      switch (k) {
      case 251:
        localStringBuffer1.append(localBackupItem.packageName);
        break;
      case 252:
        localStringBuffer1.append(BackupPaths.toFileName(localBackupItem.label));
        break;
      default:
        break;
      }
      // Status: 48 = resources copied, 46 = apk copied, 47 = nothing was written
      if (localBackupItem.sourceDir.endsWith("res.zip")) {
        // A source ending in res.zip keeps that suffix after a dash, e.g. "foo" becomes
        // "foo-res.zip".
        StringBuffer localStringBuffer2 = localStringBuffer1.append("-").append("res.zip");
        long l2 = BackupPaths.copyFile(localBackupItem.sourceDir, localStringBuffer2.toString());
        ((BackupItem)this.progress.backupItems.get(m)).status = l2 > 0L ? 48 : 47;
      } else {
        StringBuffer localStringBuffer2 = localStringBuffer1.append(".apk");
        long l1 = BackupPaths.copyFile(localBackupItem.sourceDir, localStringBuffer2.toString());
        ((BackupItem)this.progress.backupItems.get(m)).status = l1 > 0L ? 46 : 47;
      }
    }
    return Boolean.valueOf(true);
  }

  /**
   * performBackup runs on a worker thread, so the toast is shown on the UI thread.
   */
  private void showToast(final int paramInt) {
    this.progress.runOnUiThread(new Runnable() {
      public void run() {
        Toast.makeText(BackupTask.this.progress, BackupTask.this.progress.getString(paramInt), Toast.LENGTH_LONG).show();
      }
    });
  }

  public final void setListener(BackupListener paramBackupListener)
  {
    this.listener = paramBackupListener;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject) {
    // The task parameters are ignored.
    return performBackup();
  }

  protected final void onCancelled() {
    if (this.listener != null);
  }

  protected final void onPostExecute(Object paramObject) {
    // onFinished is called whatever the Boolean result.
    if (this.listener != null)
      this.listener.onFinished();
  }

  protected final void onPreExecute()
  {
  }
}
