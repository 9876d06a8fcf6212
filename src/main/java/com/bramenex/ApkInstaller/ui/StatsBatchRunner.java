package com.bramenex.ApkInstaller.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Background task that runs as a separate thread and loads package statistics in small batches.
 */
final class StatsBatchRunner implements Runnable {
  private final List<ApplicationInfo> apps;
  private final PackageManager packageManager;
  
  /**
   * At most 16 stats requests are outstanding at once; the next batch starts only after every
   * callback of the current one has arrived.
   */
  private static final int BATCH_SIZE = 0x10;
  
  // Reference to the AppListLoader that started this task
  final AppListLoader owner;

  /**
   * Creates a new StatsBatchRunner instance.
   * 
   * @param apps           A list of ApplicationInfo objects
   * @param packageManager The package manager instance to use for API calls
   */
  StatsBatchRunner(AppListLoader owner, List<ApplicationInfo> apps, PackageManager packageManager) {
    this.owner = owner;
    this.apps = apps;
    this.packageManager = packageManager;
  }

  @Override
  public void run() {
    // Load applications one batch at a time
    int totalApps = apps.size();
    // Ceiling division: 37 apps give 2 full batches plus one of 5, so 3 batches. An empty list
    // gives 0 batches and sends no messages.
    int batches = totalApps / BATCH_SIZE;
    // Account for the "remainder"
    if (batches * BATCH_SIZE < totalApps) batches++;
    for (int b = 0; b < batches; b++) {
      int batchSize;
      // On the last run, don't do more than the remainder
      if ((b + 1) * BATCH_SIZE > totalApps) {
        // Only the last batch can be short, e.g. the third batch of 37 apps holds 37 - 32 = 5.
        batchSize = totalApps - (b * BATCH_SIZE);
      } else {
        batchSize = BATCH_SIZE;
      }
      // Prime a latch for this batch of data
      final CountDownLatch latch = new CountDownLatch(batchSize);
      // One observer serves the whole batch; each callback counts the shared latch down once.
      final IPackageStatsObserver observer = new StatsObserver(owner.owner, latch);
      // Load information for each app in the batch, looping over them
      for (int i = 0; i < batchSize; i++) {
        String packageName = apps.get(b * BATCH_SIZE + i).packageName;
        // Send message to API to get package statistics for this app. A request that cannot be
        // made gets no callback, so its count is taken off the latch here.
        if (Manager.packageSizeInfoMethod != null) {
          try {
            Manager.packageSizeInfoMethod.invoke(packageManager, packageName, observer);
          } catch (Exception e) {
            Log.e(Manager.class.getName(), e.getLocalizedMessage(), e);
            latch.countDown();
          }
        } else {
          latch.countDown();
        }
      }
      // Wait for that batch to complete
      try {
        // Blocks this background thread until every package in the batch has reported.
        latch.await();
        // If this is the last batch and the list is sorted by size (sort mode 2)
        if (b == batches - 1 && owner.owner.sortMode == 2) {
          // Only the final batch re-sorts, in size mode (mode 2 uses TotalSizeComparator); arg1 of
          // 1 makes the handler rebuild the adapter, while other batches only ask for a redraw.
          owner.owner.cache.sortItems(owner.owner.sortMode, owner.owner.sortDirection);
          owner.owner.handler.sendMessage(owner.owner.handler.obtainMessage(ManagerHandler.MSG_APP_LIST_CHANGED, 1, 0));
        } else {
          owner.owner.handler.sendMessage(owner.owner.handler.obtainMessage(ManagerHandler.MSG_APP_LIST_CHANGED, 0, 0));
        }
      } catch (InterruptedException e) { }
    }
  }
}
