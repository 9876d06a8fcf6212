package com.bramenex.ApkInstaller.ui;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

/**
 * Callback class designed to monitor package statistics retrieved from the API.
 */
final class DetailStatsObserver extends IPackageStatsObserver.Stub {
  final Detail detail;

  DetailStatsObserver(Detail detail)
  {
    super();
    this.detail = detail;
  }

  /**
   * Requests package statistics for a package through the reflected API method, if available.
   */
  static void requestStats(DetailStatsObserver observer, String packageName, PackageManager manager) {
    // Without the reflected method no request is made and no callback follows; a failed invocation
    // is logged.
    if (Detail.packageSizeInfoMethod != null) {
      try {
        Detail.packageSizeInfoMethod.invoke(manager, packageName, observer);
      } catch (Exception e) {
        Log.e(Manager.class.getName(), e.getLocalizedMessage(), e);
      }
    }
  }
  
  @Override
  public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
    // Runs on a binder thread, so the stats travel to the handler in a Bundle under
    // "PackageStats", whether or not succeeded is true; what stays at 0.
    Bundle bundle = new Bundle();
    Message msg = new Message();
    bundle.putParcelable("PackageStats", pStats);
    msg.setData(bundle);
    detail.handler.sendMessage(msg);
  }  
}
