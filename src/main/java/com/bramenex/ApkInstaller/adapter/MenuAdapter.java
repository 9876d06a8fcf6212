/*
 * Feeds a fixed four-entry menu to a list widget: the constructor builds the entries once, and
 * getView fills a new or recycled MenuItemView row from the entry at the requested position.
 */
package com.bramenex.ApkInstaller.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.MenuItem;
import com.bramenex.ApkInstaller.view.MenuItemView;

import java.util.ArrayList;
import java.util.List;

public final class MenuAdapter extends BaseAdapter {
  private Context context;
  private List items;

  public MenuAdapter(Context context) {
    this.context = context;
    this.items = new ArrayList();
    // The first argument here runs 0 to 3, matching each entry's position in the list.
    this.items.add(new MenuItem(0, R.drawable.install, R.string.install));
    this.items.add(new MenuItem(1, R.drawable.manage, R.string.manage));
    this.items.add(new MenuItem(2, R.drawable.pc, R.string.pc));
    this.items.add(new MenuItem(3, R.drawable.tutorial, R.string.help));
  }

  public final int getCount() {
    return this.items.size();
  }

  public final Object getItem(int position) {
    return this.items.get(position);
  }

  public final long getItemId(int position) {
    // The row id is just the position, so positions 0 to 3 give ids 0 to 3.
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // A recycled view is cast directly, which works because every row this adapter creates is a
    // MenuItemView.
    MenuItemView view = (MenuItemView) convertView;
    if (convertView == null) {
      view = new MenuItemView(this.context);
    }
    // A new or recycled row view gets the title, icon and id of the item at this position.
    MenuItem item = (MenuItem)this.items.get(position);
    view.setContent(item.titleRes, item.iconRes, item.id);
    return view;
  }
}
