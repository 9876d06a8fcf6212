package com.bramenex.ApkInstaller.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Data holder for BackupReport UI objects.
 */
public final class BackupReportItemHolder {
  /**
   * Row views kept as the tag of each backup report row.
   */
  public ImageView icon;
  public TextView label;
  public ImageView status;
}
