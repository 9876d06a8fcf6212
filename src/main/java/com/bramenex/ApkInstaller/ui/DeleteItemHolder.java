package com.bramenex.ApkInstaller.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Data holder for Delete activity UI objects.
 */
public final class DeleteItemHolder {
  public ImageView icon;
  public TextView label;
}
