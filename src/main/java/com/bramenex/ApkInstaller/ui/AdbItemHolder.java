package com.bramenex.ApkInstaller.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Data holder for ADBList UI objects.
 */
public final class AdbItemHolder {
  /**
   * Row views kept as the tag of each ADB list row.
   */
  public ImageView icon;
  public TextView name;
  public TextView value;
}
