/*
 * Static helpers that read package data from the PackageManager (a backup entry, a launcher
 * activity, a version code, an icon bitmap) and start system activities to install, launch,
 * uninstall, open settings for or open the market page of a package. No state is shared between
 * calls. launchApp falls back to openMarket, and then to a web page. Most of the activity starters
 * catch a failed startActivity themselves.
 */
package com.bramenex.ApkInstaller.sort;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.BackupItem;

import java.io.File;

public final class AppUtils {
  public static BackupItem buildBackupItem(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    ApplicationInfo appInfo;
    try {
      // A package that cannot be found yields null, so callers must check the result before using
      // it.
      appInfo = packageManager.getApplicationInfo(packageName, 0);
    }
    catch (Exception e) {
      return null;
    }
    String label;
    try {
      label = appInfo.loadLabel(packageManager).toString();
    }
    catch (Resources.NotFoundException e) {
      // A label whose resource is missing falls back to the none string instead of failing the
      // whole entry.
      label = context.getString(R.string.none);
    }
    String publicSourceDir = appInfo.publicSourceDir;
    long size = 0L;
    try {
      // The size is the apk file's byte length, and a missing file reads as 0; if the read throws,
      // size stays 0.
      size = new File(publicSourceDir).length();
    }
    catch (Exception e) {
    }
    return new BackupItem(label, packageName, publicSourceDir, size);
  }

  public static ResolveInfo findLauncherActivity(Context context, String packageName) {
    PackageManager packageManager = context.getPackageManager();
    // Every MAIN/LAUNCHER activity on the device is queried and filtered by package; null means
    // the package has no launcher entry.
    Intent intent = new Intent("android.intent.action.MAIN");
    intent.addCategory("android.intent.category.LAUNCHER");
    ResolveInfo launcher = null;
    // The last matching launcher activity wins
    for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
      if (packageName.equals(resolveInfo.activityInfo.packageName)) {
        launcher = resolveInfo;
      }
    }
    return launcher;
  }

  /**
   * An app icon as a bitmap: a BitmapDrawable's own, or any other drawable, such as an adaptive
   * or vector icon, drawn at its intrinsic size.
   */
  public static Bitmap getIconBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    // A drawable with no intrinsic size reports -1, and createBitmap throws for sizes below 1. The
    // bounds cover the whole bitmap so the drawable fills it.
    Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
    drawable.draw(new Canvas(bitmap));
    return bitmap;
  }

  public static int getVersionCode(PackageManager packageManager, String packageName) {
    try {
      return packageManager.getPackageInfo(packageName, 0).versionCode;
    }
    catch (Exception e) {
    }
    // -1 signals a package that could not be looked up, since any failure is caught above.
    return -1;
  }

  public static void installApk(Context context, String path) {
    try {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
      context.startActivity(intent);
    }
    catch (Exception e) {
    }
  }

  public static void launchApp(Context context, String packageName)
  {
    // A null or empty name returns at once, before any lookup.
    if (TextUtils.isEmpty(packageName))
      return;
    try {
      // Any exception from the lookup or the start leads to the fallback below.
      context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
    }
    catch (Exception e) {
      // No launchable activity: try the market, else open the home page
      if (!openMarket(context, packageName))
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://vendor-site.example")));
    }
  }

  public static void openAppSettings(Context context, String packageName) {
    Intent intent = new Intent();
    // From API 9 on, the details screen is reached by the settings action with a package: URI.
    // Older releases name the settings app's details activity directly and pass a pkg extra.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.setData(Uri.fromParts("package", packageName, null));
    } else {
      intent.setAction("android.intent.action.VIEW");
      intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
      intent.putExtra("pkg", packageName);
    }
    // Unlike the other starters, a failure here is not caught and reaches the caller.
    context.startActivity(intent);
  }

  public static boolean openMarket(Context context, String packageName) {
    boolean started = false;
    // The method returns true only when the market activity started. An empty name returns false
    // without a toast, and a failed start shows a toast and returns false.
    if (!TextUtils.isEmpty(packageName)) {
      Uri uri = Uri.parse("market://details?id=" + packageName);
      try {
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
        started = true;
      }
      catch (Exception e) {
        Toast.makeText(context, context.getString(R.string.not_found_market), Toast.LENGTH_SHORT).show();
      }
    }
    return started;
  }

  public static void uninstallApp(Context context, String packageName) {
    try {
      // Starts the system uninstall flow, where the user confirms. A failure to start is ignored.
      context.startActivity(new Intent("android.intent.action.DELETE", Uri.parse("package:" + packageName)));
    }
    catch (Exception e) {
    }
  }
}
