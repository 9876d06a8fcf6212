package com.bramenex.ApkInstaller.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bramenex.ApkInstaller.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Background task that enumerates installed applications and loads their
 * details. Runs on its own thread, posting icon and view updates back to
 * the main thread.
 */
final class AppListLoader implements Runnable {
  /**
   * The Manager activity whose package manager, cache, sort settings and handler this task uses.
   */
  final Manager owner;

  /**
   * Creates a new AppListLoader instance.
   * 
   * @param owner - The Manager activity whose list is loaded
   */
  AppListLoader(Manager owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    PackageManager pm = owner.getPackageManager();
    // Get a list of installed applications
    List<ApplicationInfo> appList;
    // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept; the Manager
    // filter narrows the list afterwards.
    appList = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
    appList = Manager.filterApps(owner, appList);
    // Create a new list of AppItems representing the installed applications
    ArrayList<AppItem> itemList = new ArrayList<AppItem>();
    // New items carry only their ApplicationInfo; mergeItems keeps any existing cached item for
    // the same package, so labels, sizes and icons already loaded survive a reload.
    for (ApplicationInfo info : appList) {
      AppItem item = new AppItem();
      item.appInfo = info;
      itemList.add(item);
    }
    // Update the backing list using that list
    owner.cache.mergeItems(itemList);
    // Sort, then send a message to the handler to refresh the listview
    owner.cache.sortItems(owner.sortMode, owner.sortDirection);
    // The list is shown before labels, sizes and icons arrive; the two loaders below fill those
    // in.
    owner.handler.sendEmptyMessage(ManagerHandler.MSG_APP_LIST_REFRESH);
    // Start a new thread to load package statistics for each item loaded above
    Thread statsLoader = new Thread(new StatsBatchRunner(this, appList, pm));
    statsLoader.start();
    // Start a new thread to load labels, icons, and creation dates of each of the items loaded above
    Thread detailsLoader = new Thread(new AppDetailsLoader(this, appList, pm));
    // Both loaders run in parallel over the filtered list and look items up in the cache by
    // package name.
    detailsLoader.start();
  }
}
