package com.bramenex.ApkInstaller.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Custom data container for maintaining listview state. Keeping the row views here avoids
 * repeated 'findViewById' invocations.
 */
public final class AppViewHolder {
  /**
   * Row views kept on a list row; public so the adapter can fill them.
   */
  public CheckBox check;
  public ImageView icon;
  public TextView name;
  public TextView date;
  public TextView value;
  public ImageView status;
}
