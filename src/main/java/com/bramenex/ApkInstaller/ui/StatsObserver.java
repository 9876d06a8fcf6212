package com.bramenex.ApkInstaller.ui;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.text.format.Formatter;

import com.bramenex.ApkInstaller.model.AppItem;

import java.util.concurrent.CountDownLatch;

/**
 * Callback class designed to monitor package statistics retrieved from the API.
 */
final class StatsObserver extends IPackageStatsObserver.Stub {
  // Reference to containing Manager object
  final Manager owner;
  // A latch to count down each time a result is processed
  private CountDownLatch latch;

  /**
   * Constructor for a new StatsObserver instance.
   * 
   * @param owner - The parent object
   * @param latch - The latch for this observer, which must not be null
   */
  StatsObserver(Manager owner, CountDownLatch latch) {
    super();
    this.owner = owner;
    this.latch = latch;
  }
  
  /**
   * Runs once per requested package, on a binder thread rather than the main thread.
   */
  @Override
  public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
    // Store the sizes on the cached item; a failed call leaves the item as it was
    AppItem item = succeeded ? owner.cache.itemsByPackage.get(stats.packageName) : null;
    // The latch still counts down when the item is missing or the call failed, so the batch
    // completes.
    if (item != null) {
      // Total is code + data + cache; e.g. 3000000 + 500000 + 100000 = 3600000 bytes before
      // formatting.
      long totalSize = stats.codeSize + stats.dataSize + stats.cacheSize;
      item.sizeText = Formatter.formatFileSize(owner, totalSize);
      item.codeSize = stats.codeSize;
      item.dataSize = stats.dataSize;
      item.cacheSize = stats.cacheSize;
    }
    // Count down the latch
    this.latch.countDown();
  }  
}
