/*
 * Shows the details of one package, either an installed app looked up by package name or an APK
 * file read from a path, and the boolean extra "hs" chooses which. onCreate binds the views,
 * builds the actions popup, then calls loadInstalledPackage or loadArchiveInfo. For installed
 * apps, loadInstalledPackage starts a stats request through DetailStatsObserver, and the code,
 * data and cache sizes arrive later in a message that handleStatsMessage reads. The fields
 * packageName and sourcePath are shared state: the loaders set them and the copy actions in
 * onClick read them.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.sort.AppUtils;
import com.bramenex.ApkInstaller.util.BackupPaths;

import java.io.File;
import java.lang.reflect.Method;

public class Detail extends Activity implements View.OnClickListener {

	private View userLayout;
	private View cacheLayout;
	private Button actionsButton;
	TextView codeSizeView;
	TextView userDataView;
	TextView cacheDataView;
	private PopupWindow menuWindow;
	private String sourcePath;
	private String packageName;
	private TextView titleView;
	private ImageView iconView;
	private TextView versionView;
	private PackageManager packageManager;
	private TextView filePathView;
	private TextView packageNameView;
	private TextView installDateView;
	private TextView permissionView;
	/**
	 * Resolved once when the class loads; if the lookup throws, the exception is swallowed and the
	 * field stays null.
	 */
	static Method packageSizeInfoMethod;
	Handler handler = new DetailHandler(this);

	static {
		try {
			// Looked up by reflection because getPackageSizeInfo, which takes an
			// IPackageStatsObserver, is not part of the public SDK.
			packageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
		} catch (Exception e) {

		}
	}

	// Shows the sizes reported by the package stats observer.
	static void handleStatsMessage(Detail detail, Message message) {
		// The message must carry a PackageStats parcelable under the key "PackageStats". Each size
		// is a byte count that BackupPaths.formatSize turns into display text.
		PackageStats stats = message.getData().getParcelable("PackageStats");
		detail.codeSizeView.setText(BackupPaths.formatSize(stats.codeSize));
		detail.userDataView.setText(BackupPaths.formatSize(stats.dataSize));
		detail.cacheDataView.setText(BackupPaths.formatSize(stats.cacheSize));
	}

	/**
	 * Any exception, such as an unknown package name, is swallowed and leaves the views filled
	 * only up to the failing step. Code, data and cache sizes are not set here; handleStatsMessage fills
	 * them.
	 */
	private void loadInstalledPackage(String packageName) {
		try {
			// GET_PERMISSIONS is needed so that requestedPermissions is filled. An unknown package
			// name throws NameNotFoundException, which the outer catch swallows.
			PackageInfo info = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
			if (info == null) {
				return;
			}
			DetailStatsObserver mStatsObserver = new DetailStatsObserver(this);
			// The stats request goes out before the views are filled, so the sizes arrive
			// separately from the rest of this method.
			DetailStatsObserver.requestStats(mStatsObserver, info.packageName, packageManager);
			titleView.setText(packageManager.getApplicationLabel(info.applicationInfo).toString());
			iconView.setImageDrawable(packageManager.getApplicationIcon(info.applicationInfo));
			packageNameView.setText(info.packageName);
			versionView.setText(info.versionName);
			// sourceDir is the path of the installed APK. It is kept in sourcePath so that
			// copy_location can copy it.
			sourcePath = packageManager.getApplicationInfo(packageName, 0).sourceDir;
			filePathView.setText(sourcePath);
			String date = "";
			try {
				// The install date shown is the APK file's last-modified time. If reading or
				// formatting it fails, the date view is left blank.
				date = BackupPaths.formatDate(new File(sourcePath).lastModified());

			} catch (Exception e) {
			}
			installDateView.setText(date);
			String[] perms = info.requestedPermissions;
			// Permissions are written one per line, each followed by a newline; an app that
			// requests none gets empty text.
			StringBuffer buffer = new StringBuffer();
			if (perms != null) {
				for (String perm : perms) {
					buffer.append(perm);
					buffer.append("\n");
				}
			}
			permissionView.setText(buffer.toString());
		} catch (Exception e) {

		}
	}

	private void dismissMenu() {
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}
	}

	/**
	 * The argument is an APK file path, the "ke" extra in archive mode, not a package name.
	 */
	private void loadArchiveInfo(String packageName) {
		PackageInfo info = packageManager.getPackageArchiveInfo(packageName, PackageManager.GET_PERMISSIONS);
		// sourcePath is set before the null check, so copy_location still copies the path when the
		// archive cannot be parsed.
		sourcePath = packageName;
		if (info != null) {
			Drawable icon = null;
			Resources resources = getResources();
			// getPackageArchiveInfo does not load the archive's resources, so an AssetManager
			// pointed at the APK builds a Resources object that resolves the icon and label ids.
			AssetManager assmgr = new AssetManager();
			assmgr.addAssetPath(packageName);
			Resources res = new Resources(assmgr, resources.getDisplayMetrics(), resources.getConfiguration());
			// A resource id of 0 means the manifest declares no icon. In that case icon stays null
			// and the default activity icon is used below.
			if (info.applicationInfo.icon != 0)
				try {
					icon = res.getDrawable(info.applicationInfo.icon);
				} catch (Resources.NotFoundException e) {
					icon = packageManager.getDefaultActivityIcon();
				}
			if (icon == null) {
				icon = packageManager.getDefaultActivityIcon();
			}
			// Same fallback scheme as the icon: a missing or unresolvable label becomes
			// R.string.none.
			String appInfoLabel = null;
			if (info.applicationInfo.labelRes != 0)
				try {
					appInfoLabel = res.getString(info.applicationInfo.labelRes);
				} catch (Resources.NotFoundException e) {
					appInfoLabel = getString(R.string.none);
				}
			if (appInfoLabel == null) {
				appInfoLabel = getString(R.string.none);
			}
			titleView.setText(appInfoLabel);
			iconView.setImageDrawable(icon);
			packageNameView.setText(info.packageName);
			// copy_pkg copies the field, which held the path until here.
			this.packageName = info.packageName;
			versionView.setText(info.versionName);
			filePathView.setText(packageName);
			try {
				File file = new File(packageName);
				String date = BackupPaths.formatDate(file.lastModified());
				installDateView.setText(date);
				// For an archive, the code-size row shows the APK file's length, for example a
				// 2,097,152-byte file formatted by formatSize.
				long size = file.length();
				codeSizeView.setText(BackupPaths.formatSize(size));
			} catch (Exception e) {

			}
			// An APK that is not installed has no user data or cache, so those rows are hidden
			// instead of left empty.
			userLayout.setVisibility(View.GONE);
			cacheLayout.setVisibility(View.GONE);
			String[] perms = info.requestedPermissions;
			StringBuffer buffer = new StringBuffer();
			if (perms != null) {
				for (String perm : perms) {
					buffer.append(perm);
					buffer.append("\n");
				}
			}
			permissionView.setText(buffer.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actions:
			dismissMenu();
			// The popup is offset 25dp to the right of and 20dp below the actions button, with
			// each value converted to pixels for the current display density.
			menuWindow.showAsDropDown(actionsButton,
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()),
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()));
			break;
		case R.id.back:
			finish();
			break;
		// In installed mode packageName is the "ke" extra as received.
		case R.id.copy_pkg:
			dismissMenu();
			try {
				((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(packageName);
				Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			break;
		case R.id.copy_location:
			dismissMenu();
			try {
				((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(sourcePath);
				Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			break;
		case R.id.cleaner:
			dismissMenu();
			AppUtils.launchApp(this, "com.bramenex.Cleaner");
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		packageManager = getPackageManager();
		iconView = (ImageView) findViewById(R.id.ivIcon);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
		actionsButton = (Button) findViewById(R.id.actions);
		actionsButton.setOnClickListener(this);
		cacheLayout = findViewById(R.id.llCache);
		userLayout = findViewById(R.id.llUser);
		titleView = (TextView) findViewById(R.id.tvTitle);
		versionView = (TextView) findViewById(R.id.tvVersion);
		packageNameView = (TextView) findViewById(R.id.tvPackageName);
		installDateView = (TextView) findViewById(R.id.tvInstallDate);
		codeSizeView = (TextView) findViewById(R.id.tvCodeSize);
		userDataView = (TextView) findViewById(R.id.tvUserData);
		cacheDataView = (TextView) findViewById(R.id.tvCacheData);
		filePathView = (TextView) findViewById(R.id.tvFilePath);
		permissionView = (TextView) findViewById(R.id.tvDetailPermission);
		Intent intent = getIntent();
		// "ke" holds a package name or an APK path, depending on "hs". If it is missing, the
		// activity finishes before the menu is built, which leaves menuWindow null; dismissMenu
		// checks for null.
		packageName = intent.getStringExtra("ke");
		if (packageName == null) {
			finish();
		} else {
			View view = getLayoutInflater().inflate(R.layout.detail_menu, null);
			((Button) view.findViewById(R.id.copy_pkg)).setOnClickListener(this);
			((Button) view.findViewById(R.id.copy_location)).setOnClickListener(this);
			((Button) view.findViewById(R.id.cleaner)).setOnClickListener(this);
			view.setFocusableInTouchMode(true);
			// The popup is focusable and also touchable outside its bounds, so a tap outside it
			// dismisses it.
			menuWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			menuWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.tool_bg));
			menuWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			menuWindow.setTouchable(true);
			menuWindow.setOutsideTouchable(true);
			menuWindow.update();
			// "hs" true selects archive mode, where the date label reads "last modified" instead
			// of "installation date".
			if (intent.getBooleanExtra("hs", false)) {
				((TextView) findViewById(R.id.labDate)).setText(R.string.last_modified_date);
				loadArchiveInfo(packageName);
			} else {
				((TextView) findViewById(R.id.labDate)).setText(R.string.installation_date);
				loadInstalledPackage(packageName);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed before destruction so that its window does not outlive the
		// activity.
		dismissMenu();
		super.onDestroy();
	}
}
