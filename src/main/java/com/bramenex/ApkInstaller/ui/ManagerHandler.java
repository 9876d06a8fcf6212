package com.bramenex.ApkInstaller.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;

import com.bramenex.ApkInstaller.model.AppItem;

import java.lang.ref.WeakReference;

/**
 * User interface handling engine. When this class receives messages from background threads
 * that indicate that an internal update has occured and the UI needs to be altered, these
 * modifications are performed.
 */
final class ManagerHandler extends Handler {
  final static int MSG_APP_LIST_REFRESH   = 0; // Refresh the UI with data from the AppListLoader
  final static int MSG_APP_LIST_CHANGED   = 2; // A batch of package statistics was loaded
  final static int MSG_APP_LIST_LOAD_DONE = 3; // Labels and dates were loaded; handled like 'APP_LIST_CHANGED'
  final static int MSG_BITMAP_REFRESH     = 4; // Refresh the view to show new bitmap content
  /**
   * Held weakly so queued messages do not keep a finished activity alive; messages arriving after
   * it is collected are dropped.
   */
  private final WeakReference<Manager> managerRef;
  
  /**
   * Constructor from a reference to the Manager object.
   * 
   * @param manager The Manager class to use as the base for this handler
   */
  public ManagerHandler(Manager manager) {
    this.managerRef = new WeakReference<Manager>(manager);
  }

  /* (non-Javadoc)
   * @see android.os.Handler#handleMessage(android.os.Message)
   */
  @Override
  public final void handleMessage(Message msg) {
    Manager ref = managerRef.get();
    if (ref == null) { return; }
    switch (msg.what) {
    case MSG_APP_LIST_CHANGED:
    case MSG_APP_LIST_LOAD_DONE:
      // Clear and recopy the list of entries
      ArrayAdapter<AppItem> adapter = ref.adapter;
      // arg1 of 1 rebuilds the adapter from the cache in its current order; any other value only
      // redraws rows, which picks up fields changed on the same items.
      if (msg.arg1 == 1) {
        // Notification is off while clearing and adding so the view is told once, by
        // notifyDataSetChanged below.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (AppItem i : ref.cache.items) {
          adapter.add(i);
        }
      }
      adapter.notifyDataSetChanged();
      break;
      
    case MSG_APP_LIST_REFRESH:
      adapter = ref.adapter;
      adapter.setNotifyOnChange(false);
      adapter.clear();
      // Clear and recopy the list of entries
      for (AppItem i : ref.cache.items) {
        adapter.add(i);
      }
      adapter.notifyDataSetChanged();
      break;
      
    case MSG_BITMAP_REFRESH:
      // Icons are set on the cached items directly, so a redraw is enough.
      ref.adapter.notifyDataSetChanged();
      break;
    }
  }
}
