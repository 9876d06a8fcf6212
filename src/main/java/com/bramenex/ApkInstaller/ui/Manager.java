/*
 * Lists installed apps with checkboxes and runs actions on them: batch backup and uninstall of
 * checked rows, plus a per-app menu (launch, uninstall, share, shortcut, export, detail, clear
 * cache) acting on packageName or selectedPosition. onCreate builds four popup menus whose buttons
 * all route to onClick, then attaches ManagerAdapter to the list. onResume starts an AppListLoader
 * thread and shows free space on internal and external storage. Filter, sort and direction live in
 * filterMode, sortMode and sortDirection. A filter change starts a fresh load, while a sort change
 * resorts cache and posts MSG_APP_LIST_LOAD_DONE to handler. Most actions call dismissPopups
 * first, so at most one popup stays open.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.AppItem;
import com.bramenex.ApkInstaller.model.BackupItem;
import com.bramenex.ApkInstaller.prefs.PreferenceHelper;
import com.bramenex.ApkInstaller.sort.AppUtils;
import com.bramenex.ApkInstaller.util.BackupPaths;
import com.bramenex.ApkInstaller.util.DensityUtil;
import com.bramenex.ApkInstaller.widget.FastScroller;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Manager extends Activity implements View.OnClickListener {
	/**
	 * Starts at 2, which filterApps treats as user apps only.
	 */
	int filterMode = 2;
	int sortMode;
	/**
	 * Passed with sortMode to cache.sortItems on every sort action; nothing shown here changes it
	 * from 1.
	 */
	int sortDirection = 1;
	/**
	 * The row export_apk reads its app from.
	 */
	int selectedPosition;
	ListView listView;
	ArrayAdapter adapter;
	Drawable defaultIcon;
	/**
	 * Created in onCreate, resorted by the sort actions and emptied in onDestroy.
	 */
	AppList cache;
	/**
	 * Target of the single-app actions except export_apk, which goes by selectedPosition instead.
	 */
	String packageName;
	private TextView romUsageView;
	private TextView sdcardUsageView;
	private FastScroller fastScroller;
	ManagerHandler handler = new ManagerHandler(this);
	/**
	 * One listener shared by every row checkbox; ManagerAdapter attaches it to each new row view.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new ManagerCheckListener(this);
	private AdapterView.OnItemLongClickListener longClickListener = new ManagerLongClickListener(this);
	AdapterView.OnItemClickListener itemClickListener = new ManagerItemClickListener(this);
	TextView labelView;
	private Button backupButton;
	private ImageView moreButton;
	private ImageView sortButton;
	private PopupWindow moreMenu;
	private PopupWindow sortMenu;
	private PopupWindow filterMenu;
	PopupWindow contextMenu;
	PopupWindow tipPopup;
	static Method packageSizeInfoMethod;
	
	static {
		// Looked up once per class load by reflection; if the lookup throws, the field stays null.
		try {
			packageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", new Class[] {String.class, IPackageStatsObserver.class});
		} catch (Exception e) {}
	}
	
	// Filter mode 1 keeps system apps, 2 keeps user apps, anything else keeps the whole list
	static List filterApps(Manager manager, List list) {
		// A null or empty list is returned as is, and so is any list when filterMode is neither 1
		// nor 2; only modes 1 and 2 build a new list.
		if ((list != null) && (list.size() != 0)) {
			if (manager.filterMode == 1) {
				List filtered = new ArrayList();
				for (ApplicationInfo info : (List<ApplicationInfo>) list) {
					// Example: three apps with one flagged FLAG_SYSTEM give a one-item list in
					// mode 1 and a two-item list in mode 2.
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
						filtered.add(info);
					}
				}
				return filtered;
			}
			if (manager.filterMode == 2) {
				List filtered = new ArrayList();
				for (ApplicationInfo info : (List<ApplicationInfo>) list) {
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
						filtered.add(info);
					}
				}
				return filtered;
			}
		}
		return list;
	}
	
	/**
	 * Only 34 (0x22) selects the cache tip; any other id, such as the 33 from onCreate, gets the
	 * menu tip.
	 */
	private void showTip(int id) {
		int tipView;
		switch (id) {
		case 34:
			tipView = R.drawable.cache_tips;
			
			break;
		
		default:
			tipView = R.drawable.menu_tips;
		}
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(tipView);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		// view id handled in onClick to close the tip
		imageView.setId(428282115);
		// The popup is built here but not shown; showing is left to TipsRunnable, posted 1000 ms
		// (0x3e8) later.
		this.tipPopup = new PopupWindow(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		this.tipPopup.setBackgroundDrawable(new BitmapDrawable());
		this.tipPopup.setFocusable(true);
		this.tipPopup.setOutsideTouchable(false);
		// The tag carries the tip id so onClick knows which tip was closed.
		imageView.setTag(Integer.valueOf(id));
		imageView.setOnClickListener(this);
		new Handler().postDelayed(new TipsRunnable(this, id), 0x3e8L);
	}
	
	/**
	 * Counts the rows whose checked is set, over the whole adapter and not only the visible rows.
	 */
	private int countSelected() {
		int selected = 0;
		for (int i = 0;i < this.listView.getCount();i++) {
			// Every adapter item must be an AppItem, or this cast throws.
			if (((AppItem) this.listView.getItemAtPosition(i)).checked) {
				selected++;
			}
		}
		return selected;
	}
	
	private void loadApps() {
		// Each call starts a new thread; nothing here stops an earlier load that is still running.
		new Thread(new AppListLoader(this)).start();
	}
	
	final void dismissPopups() {
		// Each popup is null-checked because tipPopup exists only after showTip has run.
		if ((this.filterMenu != null) && (this.filterMenu.isShowing())) {
			this.filterMenu.dismiss();
		}
		if ((this.moreMenu != null) && (this.moreMenu.isShowing())) {
			this.moreMenu.dismiss();
		}
		if ((this.sortMenu != null) && (this.sortMenu.isShowing())) {
			this.sortMenu.dismiss();
		}
		if ((this.contextMenu != null) && (this.contextMenu.isShowing())) {
			this.contextMenu.dismiss();
		}
		if ((this.tipPopup != null) && (this.tipPopup.isShowing())) {
			this.tipPopup.dismiss();
		}
	}
	
	private void reloadApps() {
		// The lock is held only while the thread starts; the loading itself runs outside it.
		synchronized (this) {
			loadApps();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The tip image has no resource id, so it is matched by the fixed id that showTip gives
		// it.
		switch (v.getId()) {
		case 428282115:
			this.tipPopup.dismiss();
			if (34 == ((Integer) v.getTag()).intValue()) {
				AppUtils.openAppSettings(this, this.packageName);
			}
			break;
		case R.id.back:
			finish();
			
			break;
		case R.id.more:
			dismissPopups();
			// The offsets of 36 dp and 66 dp are measured from the top-right corner.
			this.moreMenu.showAtLocation(this.moreButton, Gravity.TOP | Gravity.RIGHT, DensityUtil.dipToPx(this, 36.0F), DensityUtil.dipToPx(this, 66.0F));
			break;
		case R.id.clear_cache:
			dismissPopups();
			
			// The "dq" flag defaults to true, so the cache tip shows until something else clears
			// it; otherwise app settings open directly.
			boolean cacheTipEnabled = getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("dq", true);
			if (cacheTipEnabled) {
				showTip(0x22);
			} else {
				AppUtils.openAppSettings(this, this.packageName);
			}
			
			break;
		case R.id.backup:
			dismissPopups();
			int selected = countSelected();
			if (selected > 0) {
				// Checked rows whose buildBackupItem returns null are left out without notice.
				ArrayList<BackupItem> files = new ArrayList<BackupItem>();
				for (int i = 0;i < this.listView.getCount();i++) {
					AppItem item = (AppItem) this.listView.getItemAtPosition(i);
					if (item.checked) {
						BackupItem backup = AppUtils.buildBackupItem(this, item.appInfo.packageName);
						if (backup != null) {
							files.add(backup);
						}
					}
				}
				// Example: items of 10 MB and 5 MB sum to 15 MB; with exactly 15 MB free, the
				// check fails and the low-space toast shows.
				long totalSize = 0L;
				for (BackupItem item : files) {
					totalSize += item.size;
				}
				long freeSpace = BackupPaths.getFreeSpace();
				// The summed size must be strictly below the free space. If every item was dropped,
				// the sum is 0 and an empty batch is still started.
				if (totalSize < freeSpace) {
					Intent intent = new Intent();
					intent.setClass(this, BackupProgress.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intent.putExtra("mode", 100);
					// BackupProgress receives the batch under "pending_backup" with "mode" 100;
					// export_apk sends the same pair for one app.
					intent.putParcelableArrayListExtra("pending_backup", files);
					startActivity(intent);
				} else {
					Toast.makeText(this, getString(R.string.sdcard_space_low), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, getResources().getString(R.string.not_selected_backup), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.delete: {
			// Unlike the other cases, this one leaves open popups alone. An uninstall is requested
			// for each checked row in list order.
			int selectedCount = countSelected();
			if (selectedCount > 0) {
				for (int i = 0;i < this.listView.getCount();i++) {
					AppItem item = (AppItem) this.listView.getItemAtPosition(i);
					if (item.checked) {
						AppUtils.uninstallApp(this, item.appInfo.packageName);
					}
				}
			} else {
				Toast.makeText(this, getString(R.string.not_selected_uninstall), Toast.LENGTH_LONG).show();
			}
			
			break;
		}
		case R.id.sort:
			dismissPopups();
			
			// The drop-down sits 25 dp right of and 20 dp below the sort button.
			this.sortMenu.showAsDropDown(this.sortButton, DensityUtil.dipToPx(this, 25.0F), DensityUtil.dipToPx(this, 20.0F));
			break;
		case R.id.filtered_by:
			dismissPopups();
			
			// The filter menu opens at the same spot as the more menu, anchored to moreButton.
			this.filterMenu.showAtLocation(this.moreButton, Gravity.TOP | Gravity.RIGHT, DensityUtil.dipToPx(this, 36.0F), DensityUtil.dipToPx(this, 66.0F));
			break;
		case R.id.all:
			dismissPopups();
			// 0 is a mode filterApps leaves unfiltered, and a filter change needs a fresh load
			// rather than a resort.
			this.filterMode = 0;
			this.reloadApps();
			break;
		case R.id.user:
			dismissPopups();
			this.filterMode = 2;
			this.reloadApps();
			break;
		case R.id.system:
			dismissPopups();
			this.filterMode = 1;
			this.reloadApps();
			break;
		case R.id.sort_az:
			dismissPopups();
			this.sortMode = 0;
			// Stored under "dt" so onCreate restores the same sort next time. The cache is
			// resorted before the handler is told to rebuild the list (arg1 1).
			PreferenceHelper.setInt(this, "dt", this.sortMode);
			this.cache.sortItems(this.sortMode, this.sortDirection);
			this.handler.sendMessage(this.handler.obtainMessage(ManagerHandler.MSG_APP_LIST_LOAD_DONE, 1, 0));
			break;
		case R.id.sort_developer:
			dismissPopups();
			// Same steps as sort_az; the number stored under "dt" and passed to sortItems is 1
			// here, 2 for file size and 3 for installation date.
			this.sortMode = 1;
			PreferenceHelper.setInt(this, "dt", this.sortMode);
			this.cache.sortItems(this.sortMode, this.sortDirection);
			this.handler.sendMessage(this.handler.obtainMessage(ManagerHandler.MSG_APP_LIST_LOAD_DONE, 1, 0));
			break;
		case R.id.sort_file_size:
			dismissPopups();
			this.sortMode = 2;
			PreferenceHelper.setInt(this, "dt", this.sortMode);
			this.cache.sortItems(this.sortMode, this.sortDirection);
			this.handler.sendMessage(this.handler.obtainMessage(ManagerHandler.MSG_APP_LIST_LOAD_DONE, 1, 0));
			
			break;
		case R.id.sort_installation_date:
			dismissPopups();
			this.sortMode = 3;
			PreferenceHelper.setInt(this, "dt", this.sortMode);
			this.cache.sortItems(this.sortMode, this.sortDirection);
			this.handler.sendMessage(this.handler.obtainMessage(ManagerHandler.MSG_APP_LIST_LOAD_DONE, 1, 0));
			break;
		case R.id.share_apk:
			dismissPopups();
			
			try {
				// If the package is gone or no app takes the send intent, the exception is
				// swallowed and nothing happens.
				String apkPath = getPackageManager().getApplicationInfo(this.packageName, 0).sourceDir;
				Intent intent = new Intent();
				intent.setAction("android.intent.action.SEND");
				intent.setType("*/*");
				intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(apkPath)));
				startActivity(Intent.createChooser(intent, getString(R.string.item_share_apk)));
			} catch (Exception e) {}
			
			break;
		case R.id.launch:
			dismissPopups();
			AppUtils.launchApp(this, this.packageName);
			
			break;
		case R.id.uninstall:
			dismissPopups();
			AppUtils.uninstallApp(this, this.packageName);
			
			break;
		case R.id.google_play:
			dismissPopups();
			AppUtils.openMarket(this, this.packageName);
			
			break;
		case R.id.detail:
			dismissPopups();
			// Detail gets the package under "ke" and false under "hs".
			Intent intent = new Intent(this, Detail.class).putExtra("ke", this.packageName).putExtra("hs", false);
			startActivity(intent);
			
			break;
		case R.id.create_shortcut:
			dismissPopups();
			// A null result means the app has no launcher activity; the else branch then reports
			// the failure with the package name.
			ResolveInfo resolveInfo = AppUtils.findLauncherActivity(this, this.packageName);
			if (resolveInfo != null) {
				String packageName = this.packageName;
				String activity = resolveInfo.activityInfo.name;
				PackageManager packageManager = this.getPackageManager();
				
				Intent shortcutIntent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK is needed because the launcher starts this intent from
				// outside any task.
				shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ComponentName cn = new ComponentName(packageName, activity);
				shortcutIntent.setComponent(cn);
				
				Intent createIntent = new Intent();
				createIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
				createIntent.putExtra("android.intent.extra.shortcut.NAME", resolveInfo.activityInfo.loadLabel(packageManager).toString());
				
				Drawable drawable = resolveInfo.activityInfo.loadIcon(packageManager);
				Bitmap bitmap = AppUtils.getIconBitmap(drawable);
				
				// An icon whose intrinsic height equals the system icon size is used as is; any
				// other is redrawn into a square of that size.
				if (drawable.getIntrinsicHeight() == (int) getResources().getDimension(android.R.dimen.app_icon_size)) {
					bitmap = AppUtils.getIconBitmap(drawable);
				} else {
					Bitmap defaultIconBitmap = AppUtils.getIconBitmap(drawable);
					int iconWidth = (int) getResources().getDimension(android.R.dimen.app_icon_size);
					int iconHeight = (int) getResources().getDimension(android.R.dimen.app_icon_size);
					int bitmapWidth = defaultIconBitmap.getWidth();
					int bitmapHeight = defaultIconBitmap.getHeight();
					Bitmap outBitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas();
					Paint paint = new Paint();
					canvas.setBitmap(outBitmap);
					paint.setDither(true);
					paint.setFilterBitmap(true);
					// Example: a 96 px source drawn into a 72 px icon size is scaled from the
					// whole 96×96 rect onto the whole 72×72 rect with filtering; both axes scale
					// separately, so a non-square source is stretched.
					Rect src = new Rect(0, 0, bitmapWidth, bitmapHeight);
					Rect dst = new Rect(0, 0, iconWidth, iconHeight);
					canvas.drawBitmap(defaultIconBitmap, src, dst, paint);
					bitmap = outBitmap;
				}
				
				createIntent.putExtra("android.intent.extra.shortcut.ICON", bitmap);
				// Asks the launcher not to add a second shortcut when one with this name already
				// exists.
				createIntent.putExtra("duplicate", false);
				createIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
				sendBroadcast(createIntent);
				
				// The confirmation toast shows only on API 14 and up.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
					Toast.makeText(this, String.format(getResources().getString(R.string.shortcut_created), resolveInfo.activityInfo.loadLabel(getPackageManager()).toString()), Toast.LENGTH_LONG).show();
				}
				
			} else {
				Toast.makeText(this, String.format(getResources().getString(R.string.shortcut_not_created), this.packageName), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.export_apk:
			dismissPopups();
			
			ArrayList<BackupItem> files = new ArrayList<BackupItem>();
			// The app comes from selectedPosition, not packageName, so that position must still
			// point at the intended row.
			AppItem item = (AppItem) this.listView.getItemAtPosition(this.selectedPosition);
			
			BackupItem backup = AppUtils.buildBackupItem(this, item.appInfo.packageName);
			if (backup != null) {
				files.add(backup);
			}
			long freeSpace = BackupPaths.getFreeSpace();
			// An app that is gone since the list loaded has no item, and an empty export follows.
			if (backup == null || backup.size < freeSpace) {
				// This reuses the intent variable declared in the detail case, which stays in
				// scope for later cases of the switch; removing that declaration breaks this case
				// and backup_option.
				intent = new Intent();
				intent.setClass(this, BackupProgress.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.putExtra("mode", 100);
				// The class loader is set so BackupItem parcelables in the extras can be read.
				intent.setExtrasClassLoader(BackupItem.class.getClassLoader());
				intent.putParcelableArrayListExtra("pending_backup", files);
				startActivity(intent);
			} else {
				Toast.makeText(this, getString(R.string.sdcard_space_low), Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.backup_option:
			dismissPopups();
			
			intent = new Intent(this, BackupOptions.class);
			startActivity(intent);
			
			break;
		case R.id.cleaner:
			dismissPopups();
			// Opens another app by package name, through the same launch helper as the per-app
			// menu.
			AppUtils.launchApp(this, "com.bramenex.Cleaner");
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the sort chosen last time, defaulting to 0 (A–Z) when none is stored.
		this.sortMode = PreferenceHelper.getInt(this, "dt", 0);
		this.defaultIcon = getResources().getDrawable(R.drawable.default_icon);
		// The cache must exist before onResume starts the first load and before any sort action.
		this.cache = new AppList();
		setContentView(R.layout.manager);
		this.romUsageView = ((TextView) findViewById(R.id.rom_usage));
		this.sdcardUsageView = ((TextView) findViewById(R.id.sdcard_usage));
		findViewById(R.id.back).setOnClickListener(this);
		this.moreButton = ((ImageView) findViewById(R.id.more));
		this.moreButton.setOnClickListener(this);
		
		Button button = (Button) findViewById(R.id.delete);
		button.setOnClickListener(this);
		
		this.sortButton = ((ImageView) findViewById(R.id.sort));
		this.sortButton.setOnClickListener(this);
		
		LayoutInflater inflater = getLayoutInflater();
		// Each menu layout is inflated with no parent; its buttons report to this activity's
		// onClick.
		View view = inflater.inflate(R.layout.sort_manage_menu, null);
		
		button = (Button) view.findViewById(R.id.sort_az);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.sort_developer);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.sort_file_size);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.sort_installation_date);
		button.setOnClickListener(this);
		view.setFocusableInTouchMode(true);
		// With a background drawable set and outside touch enabled, touching outside closes the
		// popup.
		this.sortMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		
		this.sortMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.tool_bg));
		// INPUT_METHOD_NEEDED keeps the popup above a soft keyboard rather than under it.
		this.sortMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.sortMenu.setTouchable(true);
		this.sortMenu.setOutsideTouchable(true);
		this.sortMenu.update();
		
		this.backupButton = ((Button) findViewById(R.id.backup));
		this.backupButton.setOnClickListener(this);
		
		view = inflater.inflate(R.layout.more_manage_menu, null);
		button = (Button) view.findViewById(R.id.backup_option);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.filtered_by);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.cleaner);
		button.setOnClickListener(this);
		view.setFocusableInTouchMode(true);
		this.moreMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		
		this.moreMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bg));
		this.moreMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.moreMenu.setTouchable(true);
		this.moreMenu.setOutsideTouchable(true);
		this.moreMenu.update();
		
		view = inflater.inflate(R.layout.filter_menu, null);
		button = (Button) view.findViewById(R.id.all);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.user);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.system);
		button.setOnClickListener(this);
		view.setFocusableInTouchMode(true);
		this.filterMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		this.filterMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bg));
		this.filterMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.filterMenu.setTouchable(true);
		this.filterMenu.setOutsideTouchable(true);
		this.filterMenu.update();
		
		view = getLayoutInflater().inflate(R.layout.manage_menu, null);
		// labelView sits in the per-app menu; its text is set elsewhere.
		this.labelView = ((TextView) view.findViewById(R.id.label));
		button = (Button) view.findViewById(R.id.launch);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.uninstall);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.share_apk);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.google_play);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.create_shortcut);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.clear_cache);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.export_apk);
		button.setOnClickListener(this);
		button = (Button) view.findViewById(R.id.detail);
		button.setOnClickListener(this);
		view.setFocusableInTouchMode(true);
		this.contextMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		this.contextMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.context_bg));
		this.contextMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.contextMenu.setTouchable(true);
		this.contextMenu.setOutsideTouchable(true);
		this.contextMenu.update();
		
		this.listView = ((ListView) findViewById(R.id.lvManager));
		this.listView.setOnItemClickListener(this.itemClickListener);
		this.listView.setOnItemLongClickListener(this.longClickListener);
		
		this.fastScroller = ((FastScroller) findViewById(R.id.fastscroll));
		this.fastScroller.enable();
		this.adapter = new ManagerAdapter(this, this, getLayoutInflater());
		this.listView.setAdapter(this.adapter);
		
		// While "eq" is true, the menu tip (id 33) is scheduled on every create.
		boolean deleteTipEnabled = getSharedPreferences("prefs", MODE_PRIVATE).getBoolean("eq", true);
		if (deleteTipEnabled) {
			showTip(0x21);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Both cache collections are emptied, and popups are dismissed so no popup window outlives
		// the activity.
		this.cache.items.clear();
		this.cache.itemsByPackage.clear();
		dismissPopups();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume lets the list pick up installs and uninstalls made while away.
		loadApps();
		File dataDir = Environment.getDataDirectory();
		StatFs stat;
		if (dataDir != null) {
			stat = new StatFs(dataDir.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// Both factors are long, so the product cannot overflow int; for example, 1,000,000
			// free blocks of 4,096 bytes give 4,096,000,000 bytes.
			this.romUsageView.setText(BackupPaths.formatSize(availableBlocks * blockSize));
		}
		// The variable may hold several paths separated by colons; only the first is measured. For
		// example, "/storage/sdcard1:/storage/usb" becomes "/storage/sdcard1".
		String secondaryPath = System.getenv("SECONDARY_STORAGE");
		if (BackupPaths.useSecondaryStorage()) {
			if (TextUtils.isEmpty(secondaryPath)) {
				this.sdcardUsageView.setText(R.string.not_found);
			} else {
				int idx = secondaryPath.indexOf(":");
				if (idx != -1) {
					secondaryPath = secondaryPath.substring(0, idx);
				}
				// If StatFs fails on that path, the exception is swallowed and the view keeps its
				// previous text.
				try {
					stat = new StatFs(new File(secondaryPath).getPath());
					long blockSize = stat.getBlockSize();
					long availableBlocks = stat.getAvailableBlocks();
					this.sdcardUsageView.setText(BackupPaths.formatSize(availableBlocks * blockSize));
				} catch (Exception e)
				{}
			}
		} else
		{
			String state = Environment.getExternalStorageState();
			// "mounted" and "mounted_ro" are the MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY states,
			// so read-only storage still shows its free space.
			if ((state.equals("mounted")) || (state.equals("mounted_ro"))) {
				stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				this.sdcardUsageView.setText(BackupPaths.formatSize(availableBlocks * blockSize));
			} else {
				this.sdcardUsageView.setText(R.string.not_ready);
			}
		}
		super.onResume();
	}
}
