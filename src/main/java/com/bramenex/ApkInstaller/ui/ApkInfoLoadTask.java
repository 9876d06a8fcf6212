/*
 * Fills the Delete activity's list with one entry per archive path, reading each archive's icon
 * and label on a background thread. Each entry goes to the UI thread as a progress update, which
 * adds it to the adapter. The delete button shows the loading text from onPreExecute until
 * onPostExecute puts back the delete text.
 */
package com.bramenex.ApkInstaller.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.DeleteItem;

/**
 * Reads the icon and label of each archive file into the delete list.
 */
final class ApkInfoLoadTask extends AsyncTask<Object, Object, Object> {

  final Delete activity;

  ApkInfoLoadTask(Delete activity) {
    super();
    this.activity = activity;
  }

  private Boolean loadArchives() {
    Drawable icon;
    String label;
    for (String archive : this.activity.apkPaths) {
      // A null result means the file could not be read as a package; that path still gets a row,
      // with a null icon and label.
      PackageInfo packageInfo = this.activity.packageManager.getPackageArchiveInfo(archive, PackageManager.GET_ACTIVITIES);
      if (packageInfo != null) {
        Resources resources = this.activity.getResources();
        AssetManager asset = new AssetManager();
        asset.addAssetPath(archive);
        // Resources built over the archive's own assets resolve the icon and label ids stored in
        // its applicationInfo, using the activity's display metrics and configuration.
        Resources customRes = new Resources(asset, resources.getDisplayMetrics(), resources.getConfiguration());
        try {
          icon = customRes.getDrawable(packageInfo.applicationInfo.icon);
          label = customRes.getString(packageInfo.applicationInfo.labelRes);
        } catch (Exception e) {
          icon = this.activity.getResources().getDrawable(R.drawable.default_icon);
          label = this.activity.getString(R.string.none);
        } finally {
          asset.close();
        }
      } else {
        icon = null;
        label = null;
      }
      // Each publish carries exactly one item, which is why onProgressUpdate reads only items[0].
      this.publishProgress(new DeleteItem[]{new DeleteItem(icon, label, archive)});
    }
    return true;
  }

  @Override
  protected Object doInBackground(Object... params) {
    return this.loadArchives();
  }

  @Override
  protected void onProgressUpdate(Object... values) {
    DeleteItem[] items = (DeleteItem[]) values;
    this.activity.adapter.add(items[0]);
  }

  @Override
  protected void onPostExecute(Object result) {
    this.activity.deleteButton.setText(R.string.delete);
  }

  @Override
  protected void onPreExecute() {
    this.activity.deleteButton.setText(R.string.loading);
    super.onPreExecute();
  }

}
