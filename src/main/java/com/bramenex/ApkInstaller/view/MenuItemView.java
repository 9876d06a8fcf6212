/*
 * Inflates tile_item into itself once. setContent then fills the icon and title and replaces the
 * view's id with the tile id, which getId returns afterward.
 */
package com.bramenex.ApkInstaller.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;

/**
 * One tile of the home grid: the icon over the title.
 */
public class MenuItemView extends LinearLayout {

	public MenuItemView(Context context) {
		super(context);
		View.inflate(context, R.layout.tile_item, this);
	}

	public void setContent(int titleRes, int iconRes, int id) {
		((ImageView) findViewById(R.id.app_icon)).setImageResource(iconRes);
		((TextView) findViewById(R.id.app_name)).setText(titleRes);
		setId(id);
	}
}
