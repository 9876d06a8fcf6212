/*
 * Scans external storage in the background for APK archives and feeds each readable one into the
 * Installer's adapter as an ApkItem. onPreExecute empties the adapter on the UI thread, and
 * findApks walks directories breadth-first on the worker thread. Each parsed archive goes through
 * publishProgress to onProgressUpdate, which adds it to the list. Both a finished run and a
 * cancelled run hide the loading bar, show the more button and clear the loading state. Only a
 * finished run with no items shows the empty-state text.
 */
package com.bramenex.ApkInstaller.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.ApkItem;
import com.bramenex.ApkInstaller.util.BackupPaths;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

final class ApkScanTask extends AsyncTask<Void, ApkItem, Boolean> {
	final Installer installer;

	ApkScanTask(Installer installer) {
		this.installer = installer;
	}

	/**
	 * Runs on the UI thread before the scan starts, so a rescan starts from an empty list rather
	 * than adding to the previous results.
	 */
	@Override protected final void onPreExecute() {
		installer.adapter.clear();
		installer.adapter.notifyDataSetChanged();
	}

	// Breadth-first walk of external storage, publishing every readable APK archive found.
	private Boolean findApks() {
		// Runs before any item is published, so it has finished before the adapter draws its first
		// row.
		Installer.refreshInstalledPackages(installer);
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
		if (file.exists() && file.isDirectory()) {
			// A FIFO queue makes the walk breadth-first, so files near the storage root are found
			// before those in deeper folders.
			Queue<File> fileQueue = new LinkedList<>();
			fileQueue.offer(file);

			// Cancellation is checked for each directory and again for each entry, so a cancel
			// stops the walk within one entry.
			while (!fileQueue.isEmpty() && !isCancelled()) {
				file = fileQueue.poll();
				if (!file.exists() && !file.isDirectory()) {
					continue;
				}
				File[] files = file.listFiles();
				// listFiles returns null for unreadable directories or on an I/O error, and those
				// are skipped.
				if (null == files) {
					continue;
				}
				for (File item : files) {
					if (isCancelled()) {
						break;
					}
					if (item.isDirectory()) {
						fileQueue.offer(item);
					} else if (BackupPaths.matches("*.apk", item.getName())) {
						String path = item.getAbsolutePath();
						// A null result means the file did not parse as a package, so it adds no
						// item.
						PackageInfo packageInfo = installer.packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
						if(null == packageInfo) {
							continue;
						}

						// Load the archive's own resources to read its label and icon.
						Resources res = installer.getResources();
						// Pointing a fresh AssetManager at the archive makes the resource ids from
						// its applicationInfo resolve inside that archive, not inside this app.
						AssetManager assetManager = new AssetManager();
						assetManager.addAssetPath(path);
						// Reusing this app's metrics and configuration makes the archive's
						// resources resolve for the current density and locale.
						Resources newResources = new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
						try {
							// A missing label or icon throws NotFoundException, and the catch
							// below then drops the whole archive.
							String label = newResources.getString(packageInfo.applicationInfo.labelRes);
							Drawable icon = newResources.getDrawable(packageInfo.applicationInfo.icon);
							ApkItem apkItem = new ApkItem(packageInfo.applicationInfo, icon != null ? icon
									: installer.packageManager.getDefaultActivityIcon(), label != null ? label : "N/A",
									packageInfo.versionName, packageInfo.versionCode, path, Formatter.formatFileSize(installer, new File(
											path).length()));
							// Delivered to onProgressUpdate on the UI thread, so the list grows
							// while the scan continues.
							publishProgress(apkItem);
						} catch (Resources.NotFoundException ignored) {
						} finally {
							// Runs in finally, so each archive's AssetManager is closed even when
							// a lookup throws.
							assetManager.close();
						}
					}
				}
			}
		}
		// The result is true on every path, and onPostExecute does not read it.
		return true;
	}

	@Override protected final Boolean doInBackground(Void... params) {
		return findApks();
	}

	@Override protected final void onProgressUpdate(ApkItem... values) {
		// Each publishProgress call passes exactly one item, so only the first element is read.
		installer.adapter.add(values[0]);
	}

	/**
	 * With no results, the empty-state title is set and the extra_not_found stub is inflated, once,
	 * to expose the more_apps link.
	 */
	@Override protected final void onPostExecute(Boolean result) {
		installer.loadingBar.setVisibility(View.GONE);
		installer.moreButton.setVisibility(View.VISIBLE);
		Installer.clearLoading(installer);
		// A count of zero means no archive was published during this run.
		if (installer.adapter.getCount() == 0) {
			TextView textView = (TextView) installer.findViewById(android.R.id.empty).findViewById(R.id.empty_title);
			textView.setText(R.string.no_items_to_show);
			// An earlier empty scan has already inflated the stub, and its more_apps link stays.
			ViewStub stub = (ViewStub) installer.findViewById(R.id.extra_not_found);
			if (stub != null) {
				((TextView) stub.inflate().findViewById(R.id.more_apps)).setOnClickListener(installer);
			}
		}
	}

	/**
	 * AsyncTask calls this instead of onPostExecute after a cancel, so the same UI reset runs but
	 * the empty state is never shown.
	 */
	@Override protected final void onCancelled(Boolean result) {
		installer.loadingBar.setVisibility(View.GONE);
		installer.moreButton.setVisibility(View.VISIBLE);
		Installer.clearLoading(installer);
	}
}
