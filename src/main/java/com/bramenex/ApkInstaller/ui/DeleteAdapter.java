/*
 * Binds each DeleteItem's icon and label to a row of the delete list, reusing recycled rows and
 * the DeleteItemHolder stored as their tag.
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
import com.bramenex.ApkInstaller.model.DeleteItem;

/**
 * List adapter showing the archives selected for deletion.
 */
final class DeleteAdapter extends ArrayAdapter<DeleteItem> {

  final Delete activity;

  DeleteAdapter(Delete activity, Context context) {
    super(context, R.layout.delete_item);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    // Inflation and the view lookups happen only for a new row; a recycled row already carries its
    // holder as its tag.
    if (view == null) {
      LayoutInflater inflater = this.activity.getLayoutInflater();
      view = inflater.inflate(R.layout.delete_item, null);
      DeleteItemHolder holder = new DeleteItemHolder();
      holder.icon = (ImageView) view.findViewById(R.id.ivIcon);
      holder.label = (TextView) view.findViewById(R.id.tvLabel);
      view.setTag(holder);
    }
    DeleteItem item = this.getItem(position);
    DeleteItemHolder holder = (DeleteItemHolder) view.getTag();
    // Items from unreadable archives have a null icon and label, which leaves the row with no
    // image and empty text.
    holder.icon.setImageDrawable(item.icon);
    holder.label.setText(item.label);
    return view;
  }

}
