/*
 * Holds a row's views, looked up once at inflation, so rebinding a recycled row needs no lookups.
 */
package com.bramenex.ApkInstaller.ui;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class InstallerViewHolder {
	public ImageView icon;
	public TextView name;
	public TextView version;
	public TextView status;
	public TextView size;
	public CheckBox checkBox;
}
