package com.bramenex.ApkInstaller.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bramenex.ApkInstaller.model.AppItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Background task that loads labels, storage location, dates and icons of the listed applications.
 */
final class AppDetailsLoader implements Runnable {
  private final PackageManager packageManager;
  private final List<ApplicationInfo> apps;
  
  // Reference to the AppListLoader that started this task
  final AppListLoader owner;

  /**
   * Creates a new AppDetailsLoader instance.
   * 
   * @param packageManager The package manager instance to use for API calls
   * @param apps           The list of applications to process
   * @param owner          The parent
   */
  AppDetailsLoader(AppListLoader owner, List<ApplicationInfo> apps, PackageManager packageManager) {
    this.owner = owner;
    this.packageManager = packageManager;
    this.apps = apps;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public void run() {
    // Load label, storage location, and date of each app in the new list
    for (int i = 0; i < apps.size(); i++) {
      ApplicationInfo info = apps.get(i);
      // Packages with no cached item are skipped; cached items are updated in place, so the
      // adapter shows the new values on its next redraw.
      AppItem item = owner.owner.cache.itemsByPackage.get(info.packageName);
      // Skip packages that are not in the cache
      if (item == null) {
        continue;
      }
      // Load label
      item.label = info.loadLabel(packageManager).toString();
      // Load whether the app is installed on external storage
      item.external = (info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE;
      // Load creation date
      if (info.sourceDir != null) {
        try {
          // The archive's last-modified time stands in for the creation date; File.lastModified
          // returns 0 for a missing file, which formats as the epoch.
          Date date = new Date(new File(info.sourceDir).lastModified());
          // Month abbreviation, day, year and weekday name, in the device locale.
          SimpleDateFormat format = new SimpleDateFormat("MMM d yyyy, EEE", Locale.getDefault());
          item.date = format.format(date);
        } catch (Exception e) {
          // Ignore files whose date cannot be read
        }
      }
    }
    // Sort the new list
    owner.owner.cache.sortItems(owner.owner.sortMode, owner.owner.sortDirection);
    // Tell main thread to update the UI
    owner.owner.handler.sendMessage(owner.owner.handler.obtainMessage(ManagerHandler.MSG_APP_LIST_LOAD_DONE, 1, 0));
    // Now go back and load bitmaps
    for (int i = 0; i < apps.size(); i++) {
      // Icons load in a second pass so the sorted list with labels and dates reaches the UI first;
      // LOAD_DONE with arg1 1 rebuilds the adapter from the cache.
      ApplicationInfo info = apps.get(i);
      Drawable icon = info.loadIcon(packageManager);
      AppItem item = owner.owner.cache.itemsByPackage.get(info.packageName);
      if (item != null) {
        item.icon = icon;
      }
    }
    // Send a message to the main thread so the adapter updates
    owner.owner.handler.sendEmptyMessage(ManagerHandler.MSG_BITMAP_REFRESH);
    
  }
}
