/*
 * Binds each BackupReportItem to a row of the report list, reusing recycled rows and the
 * BackupReportItemHolder stored as each row's tag.
 */
package com.bramenex.ApkInstaller.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.BackupReportItem;

/**
 * List adapter showing the result of each backed up application.
 */
final class BackupReportAdapter extends ArrayAdapter<BackupReportItem> {

  final BackupReport report;

  BackupReportAdapter(BackupReport report, Context context) {
    super(context, R.layout.backup_report_item);
    this.report = report;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // A row is inflated only when no recycled view is passed in; its holder is set as the tag so
    // later calls skip the view lookups.
    if (view == null) {
      LayoutInflater inflater = this.report.getLayoutInflater();
      view = inflater.inflate(R.layout.backup_report_item, null);
      BackupReportItemHolder holder = new BackupReportItemHolder();
      holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
      holder.label = (TextView) view.findViewById(R.id.tvLabel);
      holder.status = (ImageView) view.findViewById(R.id.ivStatus);
      view.setTag(holder);
    }
    BackupReportItem item = this.getItem(position);
    BackupReportItemHolder holder = (BackupReportItemHolder) view.getTag();
    holder.icon.setImageDrawable(item.icon);
    holder.label.setText(item.label);
    // status holds a drawable resource id chosen by BackupIconLoadTask, so it is set as a
    // resource, while icon is an already loaded Drawable.
    holder.status.setImageResource(item.status);
    return view;
  }

}
