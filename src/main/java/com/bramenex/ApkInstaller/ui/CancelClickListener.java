package com.bramenex.ApkInstaller.ui;

import android.view.View;

/**
 * Cancels the running backup and closes the progress screen.
 */
final class CancelClickListener implements View.OnClickListener {

  final BackupProgress progress;

  CancelClickListener(BackupProgress progress) {
    this.progress = progress;
  }
  
  @Override
  public void onClick(View v) {
    // The screen closes right after requesting cancellation, without waiting for the task to stop.
    this.progress.backupTask.cancel(true);
    this.progress.finish();
  }
  
}
