/*
 * Deletes every path in the Delete activity's apkPaths on a background thread. Then, on the UI
 * thread, it shows a finished toast, sets result code 1 and closes the activity.
 */
package com.bramenex.ApkInstaller.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.bramenex.ApkInstaller.R;

import java.io.File;

/**
 * Deletes the selected archive files and closes the activity.
 */
final class DeleteFilesTask extends AsyncTask<Object, Object, Object> {

  final Delete activity;

  DeleteFilesTask(Delete activity) {
    super();
    this.activity = activity;
  }

  @Override
  protected Object doInBackground(Object... params) {
    // The boolean returned by each delete is ignored, so the toast and result code 1 follow every
    // run.
    for (String archive : this.activity.apkPaths) {
      (new File(archive)).delete();
    }
    return true;
  }

  @Override
  protected void onPostExecute(Object result) {
    Toast.makeText(this.activity, this.activity.getString(R.string.delete_finished), Toast.LENGTH_SHORT).show();
    this.activity.setResult(1);
    this.activity.finish();
    super.onPostExecute(result);
  }

}
