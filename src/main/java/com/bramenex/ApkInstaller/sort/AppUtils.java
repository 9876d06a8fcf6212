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

/**
 * Static helpers that query packages and start system activities for them.
 */
public final class AppUtils {
  /**
   * Returns null when the package cannot be looked up. The label falls back to the "none" string,
   * and the size falls back to 0.
   */
  public static BackupItem buildBackupItem(Context paramContext, String paramString) {
    PackageManager localPackageManager = paramContext.getPackageManager();
    BackupItem localBackupItem = null;
    ApplicationInfo localApplicationInfo;
    try {
      localApplicationInfo = localPackageManager.getApplicationInfo(paramString, 0);
    }
    catch (Exception localException1) {
      return localBackupItem;
    }
    paramContext.getString(R.string.none);
    String str;
    try {
      str = localApplicationInfo.loadLabel(localPackageManager).toString();
    }
    catch (Resources.NotFoundException localException) {
      str = paramContext.getString(R.string.none);
    }
    String publicSourceDir = localApplicationInfo.publicSourceDir;
    long l = 0L;
    try {
      // The size is taken from the public source file.
      l = new File(publicSourceDir).length();
    }
    catch (Exception localException2) {
    }
    localBackupItem = new BackupItem(str, paramString, publicSourceDir, l);
    return localBackupItem;
  }

  /**
   * Returns null when the package has no launcher activity.
   */
  public static ResolveInfo findLauncherActivity(Context paramContext, String paramString) {
    PackageManager localPackageManager = paramContext.getPackageManager();
    Intent localIntent = new Intent("android.intent.action.MAIN");
    localIntent.addCategory("android.intent.category.LAUNCHER");
    ResolveInfo localResolveInfo = null;
    // The last matching launcher activity wins
    for (ResolveInfo localResolveInfo2 : localPackageManager.queryIntentActivities(localIntent, 0)) {
      if (paramString.equals(localResolveInfo2.activityInfo.packageName)) {
        localResolveInfo = localResolveInfo2;
      }
    }
    return localResolveInfo;
  }

  /**
   * An app icon as a bitmap: a BitmapDrawable's own, or any other drawable, such as an adaptive
   * or vector icon, drawn at its intrinsic size.
   */
  public static Bitmap getIconBitmap(Drawable paramDrawable) {
    if (paramDrawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) paramDrawable).getBitmap();
    }
    Bitmap localBitmap = Bitmap.createBitmap(paramDrawable.getIntrinsicWidth(), paramDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
    paramDrawable.setBounds(0, 0, localBitmap.getWidth(), localBitmap.getHeight());
    paramDrawable.draw(new Canvas(localBitmap));
    return localBitmap;
  }

  /**
   * Returns -1 when the lookup throws, e.g. for a package that is not installed.
   */
  public static int getVersionCode(PackageManager paramPackageManager, String paramString) {
    try {
      int k = paramPackageManager.getPackageInfo(paramString, 0).versionCode;
      return k;
    }
    catch (Exception localException) {
    }
    return -1;
  }

  /**
   * Asks the system to open the path as an apk. Failures to start are ignored.
   */
  public static void installApk(Context paramContext, String paramString) {
    try {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      localIntent.setDataAndType(Uri.parse("file://" + paramString), "application/vnd.android.package-archive");
      paramContext.startActivity(localIntent);
      return;
    }
    catch (Exception localException) {
    }
  }

  public static void launchApp(Context paramContext, String paramString)
  {
    // An empty package name does nothing.
    if (TextUtils.isEmpty(paramString))
      return;
    try {
      paramContext.startActivity(paramContext.getPackageManager().getLaunchIntentForPackage(paramString));
    }
    catch (Exception localException) {
      // No launchable activity: try the market, else open the home page
      if (!openMarket(paramContext, paramString))
        paramContext.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://vendor-site.example")));
    }
  }

  public static void openAppSettings(Context paramContext, String paramString) {
    Intent localIntent = new Intent();
    // API 9 and later have the app details settings action. Older versions open the settings app's
    // installed-app activity with the package in "pkg".
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
      localIntent.setData(Uri.fromParts("package", paramString, null));
    } else {
      localIntent.setAction("android.intent.action.VIEW");
      localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
      localIntent.putExtra("pkg", paramString);
    }
    paramContext.startActivity(localIntent);
  }

  /**
   * Returns true only if the market activity was started. An empty name returns false without a
   * toast.
   */
  public static boolean openMarket(Context paramContext, String paramString) {
    boolean bool = false;
    if (!TextUtils.isEmpty(paramString)) {
      Uri localUri = Uri.parse("market://details?id=" + paramString);
      try {
        paramContext.startActivity(new Intent("android.intent.action.VIEW", localUri));
        bool = true;
      }
      catch (Exception localException) {
        Toast.makeText(paramContext, paramContext.getString(R.string.not_found_market), Toast.LENGTH_SHORT).show();
      }
    }
    return bool;
  }

  public static void uninstallApp(Context paramContext, String paramString) {
    try {
      // Failures to start the uninstall screen are ignored.
      paramContext.startActivity(new Intent("android.intent.action.DELETE", Uri.parse("package:" + paramString)));
      return;
    }
    catch (Exception localException) {
    }
  }
}
