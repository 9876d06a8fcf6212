/*
 * Lists APK files found on external storage, with checkboxes, so the user can install, delete,
 * sort or inspect them. onResume starts an ApkScanTask when storage is mounted and readable, and
 * onPause cancels it. Three popups share one click handler: a per-item menu that acts on
 * selectedPosition, a sort menu, and a "more" menu for bulk select and delete. Deletion goes
 * through the Delete activity, which receives the file paths in the extra "pending_delete". The
 * listener and adapter classes reach the package-visible fields such as installedPackages, loading
 * and installMenu.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.ApkItem;
import com.bramenex.ApkInstaller.sort.AppUtils;
import com.bramenex.ApkInstaller.sort.LabelComparator;
import com.bramenex.ApkInstaller.sort.ModifiedTimeComparator;
import com.bramenex.ApkInstaller.sort.PackageNameComparator;
import com.bramenex.ApkInstaller.sort.SizeComparator;
import com.bramenex.ApkInstaller.util.DensityUtil;
import com.bramenex.ApkInstaller.widget.FastScroller;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Installer extends Activity implements View.OnClickListener {

	ListView listView;
	TextView labelView;
	/**
	 * Set to true when a scan starts, and cleared by clearLoading and at the start of onResume.
	 */
	boolean loading;
	/**
	 * Maps package name to the result of AppUtils.getVersionCode; refreshInstalledPackages rebuilds
	 * it.
	 */
	HashMap installedPackages;
	PackageManager packageManager;
	PopupWindow installMenu;
	private PopupWindow sortMenu;
	private ImageView sortButton;
	ArrayAdapter adapter;
	ProgressBar loadingBar;
	/**
	 * The row index that the install, delete_apk, google_play and detail actions use; it starts at
	 * 0.
	 */
	int selectedPosition = 0;
	private FastScroller fastScroller;
	ImageView moreButton;
	private AsyncTask loadTask;
	private PopupWindow moreMenu;

	CompoundButton.OnCheckedChangeListener checkListener = new InstallerCheckListener(this);
	private AdapterView.OnItemLongClickListener longClickListener = new InstallerLongClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new InstallerItemClickListener(this);

	/**
	 * Walks every list row and counts those whose checked flag is set; zero rows gives 0.
	 */
	private int countSelected() {
		int count = 0;
		for (int i = 0; i < listView.getCount(); i++) {
			if (((ApkItem) listView.getItemAtPosition(i)).checked) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Sends one install request per checked item, in list order, so with three checked items the
	 * user sees three install prompts.
	 */
	private void installSelected() {
		for (int i = 0; i < listView.getCount(); i++) {
			ApkItem item = (ApkItem) listView.getItemAtPosition(i);
			if (item.checked) {
				AppUtils.installApk(this, item.path);
			}
		}
	}

	private void dismissMenus() {
		if (installMenu != null && installMenu.isShowing()) {
			installMenu.dismiss();
		}
		if (sortMenu != null && sortMenu.isShowing()) {
			sortMenu.dismiss();
		}
		if (moreMenu != null && moreMenu.isShowing()) {
			moreMenu.dismiss();
		}
	}

	// Rebuilds the map of installed packages.
	static void refreshInstalledPackages(Installer installer) {
		// The map is cleared first so that packages removed since the last rebuild drop out.
		// GET_UNINSTALLED_PACKAGES also lists apps that were removed but kept their data.
		installer.installedPackages.clear();
		for (ApplicationInfo info : installer.packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES)) {
			installer.installedPackages.put(info.packageName,
					AppUtils.getVersionCode(installer.packageManager, info.packageName));
		}
	}

	static void clearLoading(Installer installer) {
		installer.loading = false;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.install_selected:

			if (countSelected() > 0) {
				installSelected();
			} else {
				Toast.makeText(this, getString(R.string.not_selected_install), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.select_all:
			dismissMenus();
			// Sets the flag on every adapter item, then notifyDataSetChanged redraws the
			// checkboxes; deselect_all below mirrors this.
			for (int i = 0; i < adapter.getCount(); i++) {
				((ApkItem) adapter.getItem(i)).checked = true;
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.deselect_all:
			dismissMenus();
			for (int i = 0; i < adapter.getCount(); i++) {
				((ApkItem) adapter.getItem(i)).checked = false;
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.delete_selected:
			dismissMenus();
			if (countSelected() > 0) {

				// Collects the paths of checked items in list order; for example, checked rows 0
				// and 3 give a two-path list.
				ArrayList<String> list = new ArrayList<String>();
				for (int i = 0; i < listView.getCount(); i++) {
					ApkItem item = (ApkItem) listView.getItemAtPosition(i);
					if (item.checked) {
						list.add(item.path);
					}
				}
				Intent intent = new Intent();
				intent.setClass(this, Delete.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("pending_delete", list);
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.not_selected_delete), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.sort:
			dismissMenus();
			sortMenu.showAsDropDown(sortButton, DensityUtil.dipToPx(this, 25.0F),
					DensityUtil.dipToPx(this, 20.0F));
			break;
		case R.id.sort_az:
			dismissMenus();
			// ArrayAdapter.sort reorders the items in place and refreshes the list, so the
			// previous order is lost.
			adapter.sort(new LabelComparator(1));
			break;
		case R.id.sort_developer:
			dismissMenus();
			adapter.sort(new PackageNameComparator(1));
			break;
		case R.id.sort_file_size:
			dismissMenus();
			adapter.sort(new SizeComparator());
			break;
		case R.id.sort_modified_date:
			dismissMenus();
			adapter.sort(new ModifiedTimeComparator());
			break;
		case R.id.detail:

			dismissMenus();
			// Opens Detail in archive mode: "hs" is true and "ke" is the APK path, which matches
			// Detail's loadArchiveInfo branch.
			startActivity(new Intent(this, Detail.class).putExtra("hs", true)
					.putExtra("ke", ((ApkItem) listView.getItemAtPosition(selectedPosition)).path));
			break;
		case R.id.more:
			dismissMenus();
			// Anchored to the top-right corner of the window, offset 36dp and 66dp, with each
			// value converted to pixels.
			moreMenu.showAtLocation(moreButton, Gravity.TOP | Gravity.RIGHT, DensityUtil.dipToPx(this, 36.0F),
					DensityUtil.dipToPx(this, 66.0F));
			break;
		case R.id.more_apps:
		case R.id.featured:
			// finish comes before startActivity, so Installer does not stay in the back stack
			// beneath Featured.
			finish();
			startActivity(new Intent(this, Featured.class));
			break;
		case R.id.back:
			finish();
			break;
		case R.id.cleaner:
			dismissMenus();
			AppUtils.launchApp(this, "com.bramenex.Cleaner");
			break;
		case R.id.install:
			dismissMenus();
			AppUtils.installApk(this, ((ApkItem) adapter.getItem(selectedPosition)).path);
			break;
		case R.id.delete_apk:
			dismissMenus();
			ApkItem item = (ApkItem) adapter.getItem(selectedPosition);
			ArrayList<String> list = new ArrayList<String>();
			list.add(item.path);
			Intent intent = new Intent();
			intent.setClass(this, Delete.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Single-item delete uses the same Delete activity and extra key as delete_selected,
			// with a one-path list.
			intent.putStringArrayListExtra("pending_delete", list);
			startActivity(intent);
			break;
		case R.id.google_play:
			dismissMenus();
			// Opens the store page using the package name that was parsed from the APK into
			// appInfo.
			AppUtils.openMarket(this, ((ApkItem) adapter.getItem(selectedPosition)).appInfo.packageName);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.installer);
		packageManager = getPackageManager();
		installedPackages = new HashMap();
		((Button) findViewById(R.id.featured)).setOnClickListener(this);
		((Button) findViewById(R.id.install_selected)).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		sortButton = (ImageView) findViewById(R.id.sort);
		sortButton.setOnClickListener(this);
		moreButton = (ImageView) findViewById(R.id.more);
		moreButton.setOnClickListener(this);
		View view = getLayoutInflater().inflate(R.layout.install_menu, null);
		labelView = (TextView) view.findViewById(R.id.label);
		((Button) view.findViewById(R.id.install)).setOnClickListener(this);
		((Button) view.findViewById(R.id.delete_apk)).setOnClickListener(this);
		((Button) view.findViewById(R.id.google_play)).setOnClickListener(this);
		((Button) view.findViewById(R.id.detail)).setOnClickListener(this);
		view.setFocusableInTouchMode(true);
		installMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		installMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.context_bg));
		installMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		installMenu.setTouchable(true);
		installMenu.setOutsideTouchable(true);
		installMenu.update();
		View sortMenuView = getLayoutInflater().inflate(R.layout.sort_install_menu, null);
		((Button) sortMenuView.findViewById(R.id.sort_az)).setOnClickListener(this);
		((Button) sortMenuView.findViewById(R.id.sort_developer)).setOnClickListener(this);
		((Button) sortMenuView.findViewById(R.id.sort_file_size)).setOnClickListener(this);
		((Button) sortMenuView.findViewById(R.id.sort_modified_date)).setOnClickListener(this);
		sortMenuView.setFocusableInTouchMode(true);
		sortMenu = new PopupWindow(sortMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		sortMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.tool_bg));
		sortMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		sortMenu.setTouchable(true);
		sortMenu.setOutsideTouchable(true);
		sortMenu.update();
		View moreMenuView = getLayoutInflater().inflate(R.layout.more_install_menu, null);
		((Button) moreMenuView.findViewById(R.id.select_all)).setOnClickListener(this);
		((Button) moreMenuView.findViewById(R.id.deselect_all)).setOnClickListener(this);
		((Button) moreMenuView.findViewById(R.id.delete_selected)).setOnClickListener(this);
		moreMenuView.setFocusableInTouchMode(true);
		moreMenu = new PopupWindow(moreMenuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		moreMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bg));
		moreMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		moreMenu.setTouchable(true);
		moreMenu.setOutsideTouchable(true);
		moreMenu.update();
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.installer);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(longClickListener);
		fastScroller = (FastScroller) findViewById(R.id.fastscroll);
		fastScroller.enable();
		listView.setEmptyView(findViewById(android.R.id.empty));
		// The adapter is attached once; each scan fills this same adapter instead of replacing it.
		adapter = new InstallerAdapter(this, this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		dismissMenus();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (loadTask != null) {
			// cancel(true) lets the running scan be interrupted. A new scan starts on the next
			// onResume.
			loadTask.cancel(true);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		loading = false;
		// A scan starts only when storage is mounted and readable. If storage is not mounted,
		// nothing happens and no message appears.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
			if (!file.canRead()) {
				Toast.makeText(this, getString(R.string.sdcard_not_found), Toast.LENGTH_LONG).show();
			} else {
				if (!loading) {
					loading = true;
					// The more button is hidden and the loading bar shown for the length of the
					// scan.
					moreButton.setVisibility(View.GONE);
					loadingBar.setVisibility(View.VISIBLE);
					loadTask = new ApkScanTask(this).execute(new Void[0]);
				}
			}
		}
		super.onResume();
	}

}
