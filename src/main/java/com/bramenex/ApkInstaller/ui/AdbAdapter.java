package com.bramenex.ApkInstaller.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.AdbItem;

/**
 * List adapter showing the ADB items and their status.
 */
final class AdbAdapter extends ArrayAdapter<AdbItem> {

  final ADB adb;

  AdbAdapter(ADB adb, Context context) {
    super(context, R.layout.adb_item);
    this.adb = adb;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Prepare a view holder if necessary
    View v = convertView;
    if (v == null) {
      // If we need to create a new view, inflate it
      LayoutInflater inflater = adb.getLayoutInflater();
      // Passing parent with attachToRoot false applies the layout's parameters without adding the
      // row to the list.
      v = inflater.inflate(R.layout.adb_item, parent, false);
      // Assign references to each part of the view that needs to be updated
      AdbItemHolder holder = new AdbItemHolder();
      holder.icon = (ImageView)v.findViewById(R.id.app_icon);
      holder.name = (TextView)v.findViewById(R.id.app_name);
      holder.value = (TextView)v.findViewById(R.id.app_value);
      // The holder is kept as the view's tag, so recycled rows reuse it instead of calling
      // findViewById again.
      v.setTag(holder);
    }
    // Display data using the holder
    AdbItem app = getItem(position);
    AdbItemHolder holder = (AdbItemHolder)v.getTag();
    holder.icon.setImageResource(app.iconRes);
    holder.name.setText(app.name);
    // Statuses 0 and 2 share one colour, 1 uses opaque red; any other status keeps the text and
    // colour from the row's previous use.
    switch (app.status) {
    case 0:
      holder.value.setText(R.string.enabled);
      holder.value.setTextColor(0xFF579A10);
      break;
    case 1:
      holder.value.setText(R.string.disabled);
      holder.value.setTextColor(Color.RED);
      break;
    case 2:
      holder.value.setText(R.string.pc_version);
      holder.value.setTextColor(0xFF579A10);
      break;
    }
    return v;
  }
}
