/*
 * Applies one backup step to the BackupProgress screen. It shows the package's label and icon, a
 * text formatted from current and total, and sets the progress bar to current.
 */
package com.bramenex.ApkInstaller.ui;

import android.graphics.drawable.Drawable;

import com.bramenex.ApkInstaller.R;

/**
 * Shows the current package and progress on the backup progress screen.
 */
final class ProgressUpdater implements Runnable {

  private final String packageName;
  private final String label;
  private final int current;
  private final int total;
  final BackupProgress activity;

  ProgressUpdater(BackupProgress activity, String packageName, String label, int current, int total) {
    this.activity = activity;
    this.packageName = packageName;
    this.label = label;
    this.current = current;
    this.total = total;
  }
  
  @Override
  public void run() {
    Drawable icon = null;
    // If the package's icon cannot be loaded, the app's own icon drawable is shown instead.
    try {
      icon = this.activity.getPackageManager().getApplicationIcon(this.packageName);
    } catch(Exception e) {
      icon = this.activity.getResources().getDrawable(R.drawable.icon);
    }
    this.activity.labelView.setText(this.label);
    this.activity.iconView.setImageDrawable(icon);
    this.activity.percentView.setText(this.activity.getString(R.string.format_percent, this.current, this.total));
    // current is passed as it is, so the bar reaches its end only if its maximum equals total.
    this.activity.progressBar.setProgress(this.current);
  }

}
