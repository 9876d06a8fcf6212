/*
 * Drives the Manager activity and the screens it opens under Robolectric, against a shadow
 * PackageManager seeded with three fake packages, each backed by a real APK from TestApks. setUp
 * makes AsyncTask work run inline on the calling thread, so most results are ready once an
 * activity's setup() returns; tests that need other timing swap the executor themselves. Helpers
 * build a Manager and wait for it, read row labels, and fire clicks or long presses straight at
 * its listeners. Tests then check the started intents, toasts, preferences and files written under
 * the backups directory.
 */
package com.bramenex.ApkInstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.AppItem;
import com.bramenex.ApkInstaller.model.BackupItem;
import com.bramenex.ApkInstaller.prefs.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * The app manager, installed-app Detail and the backup flow, run from the Manager screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {
	/**
	 * Robolectric's PackageManager for the test application; install() registers packages on its
	 * shadow, and tests read each sourceDir back from it.
	 */
	PackageManager pm;
	/**
	 * Directory where the backup tests expect copied APKs, under the shadow external storage root;
	 * BackupOptions shows this path with a trailing slash.
	 */
	File backups;

	@Before
	public void setUp() throws Exception {
		// Runs every AsyncTask body synchronously on the thread that executes it, so a
		// BackupProgress finishes its copies inside setup().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// External storage must read as mounted, or backups take the failure path checked in
		// backupWithoutStorageSaysSoAndStillReports.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Stats are registered per path as total, free and available blocks. With Robolectric's
		// default 4096-byte block, 50000 available external blocks is 204,800,000 bytes, shown as
		// 195.31 MB, and 1000 data blocks is 4,096,000 bytes, shown as 3.91 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 1000, 1000);
		pm = RuntimeEnvironment.getApplication().getPackageManager();
		// Beta and Alpha are user apps and Sys is a system app; code sizes of 1000, 3000 and 2000
		// bytes and APK ages of 3, 2 and 1 days give the size and date sorts distinct orders.
		install("com.example.beta", "Beta", 0, 1000, 3);
		install("com.example.alpha", "Alpha", 0, 3000, 2);
		install("com.android.sys", "Sys", ApplicationInfo.FLAG_SYSTEM, 2000, 1);
		backups = new File(Environment.getExternalStorageDirectory(), "backups/apps");
	}

	/**
	 * Registers one package on the shadow PackageManager with a real APK as its source, so backup
	 * copies and Detail see an actual file. Every package gets 200 bytes of data and 10 of cache
	 * beside its code size, so Alpha totals 3000 + 200 + 10 = 3210 bytes. versionName is "1." plus
	 * days, which gives Alpha 1.2.
	 */
	void install(String packageName, String label, int flags, long codeSize, int days) throws Exception {
		File apk = TestApks.build(new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk"), packageName, label, "1." + days);
		// Backdates the APK's modification time by whole days; 86400000 ms is one day, and the
		// long literal keeps the product in long arithmetic.
		apk.setLastModified(System.currentTimeMillis() - days * 86400000L);
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1." + days;
		info.requestedPermissions = new String[] { "android.permission.INTERNET" };
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_INSTALLED is always added, so only FLAG_SYSTEM sets Sys apart from the user apps.
		info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		info.applicationInfo.icon = 0x7f020001;
		info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
		PackageStats stats = new PackageStats(packageName);
		stats.codeSize = codeSize;
		stats.dataSize = 200;
		stats.cacheSize = 10;
		shadowOf(pm).addPackage(info, stats);
		// Resolves the icon id set above to a 48x48 bitmap, so row icons load as BitmapDrawable;
		// longPressMenuActions registers a different drawable for Alpha under the same id.
		shadowOf(pm).addDrawableResolution(packageName, 0x7f020001, new BitmapDrawable(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
	}

	/**
	 * Builds an adaptive icon with a solid blue 108x108 background and no foreground layer.
	 * longPressMenuActions registers it as Alpha's icon, so the context menu and the shortcut get
	 * a drawable that is not a bitmap.
	 */
	static AdaptiveIconDrawable adaptiveIcon() {
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.BLUE);
		background.setSize(108, 108);
		return new AdaptiveIconDrawable(background, null);
	}

	/**
	 * Polls a condition while delivering main-looper messages, which is how results posted back
	 * from background threads reach the activity. If the condition never holds, it gives up after
	 * 500 rounds with a 10 ms sleep each, at least five seconds in all, and fails through the
	 * final assertTrue.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Creates, starts and resumes a Manager. Sizes and icons arrive after the list itself, so this
	 * returns only once the list is filled, the first row has its size text and the last row has
	 * its icon.
	 */
	Manager start() throws Exception {
		Manager manager = Robolectric.buildActivity(Manager.class).setup().get();
		waitFor(() -> manager.adapter.getCount() > 0 && ((AppItem) manager.adapter.getItem(0)).sizeText != null
				&& ((AppItem) manager.adapter.getItem(manager.adapter.getCount() - 1)).icon != null);
		return manager;
	}

	/**
	 * The labels in list order, leaving out this app itself.
	 */
	static List<String> labels(Manager manager) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < manager.adapter.getCount(); i++) {
			labels.add(((AppItem) manager.adapter.getItem(i)).label);
		}
		// List.remove(Object) drops only the first row with this label.
		labels.remove("iStore");
		return labels;
	}

	/**
	 * Every label in list order, the app itself included, so an index found here matches the
	 * adapter position.
	 */
	static List<String> allLabels(Manager manager) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < manager.adapter.getCount(); i++) {
			labels.add(((AppItem) manager.adapter.getItem(i)).label);
		}
		return labels;
	}

	/**
	 * Calls onClick with a bare View that carries the id, so any handled id can be fired without
	 * finding the real button or menu item.
	 */
	static void click(Manager manager, int id) {
		View view = new View(manager);
		view.setId(id);
		manager.onClick(view);
	}

	@Test
	public void listsUserAppsWithDetailsAndFilters() throws Exception {
		Manager manager = start();
		// The app itself is also a user app, which is why the user filter below counts three rows
		// while labels() shows two.
		assertEquals(List.of("Alpha", "Beta"), labels(manager));
		View row = manager.adapter.getView(0, null, manager.listView);
		assertEquals("Alpha", ((TextView) row.findViewById(R.id.app_name)).getText().toString());
		// Alpha's size cell is code + data + cache: 3000 + 200 + 10 = 3210 bytes.
		assertEquals(android.text.format.Formatter.formatFileSize(manager, 3210), ((TextView) row.findViewById(R.id.app_size)).getText().toString());
		// The date cell must hold something other than the none placeholder.
		assertFalse(((TextView) row.findViewById(R.id.app_date)).getText().toString().equals(manager.getString(R.string.none)));
		assertTrue(((ImageView) row.findViewById(R.id.app_icon)).getDrawable() instanceof BitmapDrawable);
		// Both usage figures follow from the StatFs stats registered in setUp.
		assertEquals("195.31 MB", ((TextView) manager.findViewById(R.id.sdcard_usage)).getText().toString());
		assertEquals("3.91 MB", ((TextView) manager.findViewById(R.id.rom_usage)).getText().toString());

		click(manager, R.id.system);
		// A filter change reloads the list, so each switch is awaited rather than asserted at
		// once.
		waitFor(() -> labels(manager).equals(List.of("Sys")));
		click(manager, R.id.all);
		// All apps counts four rows: Alpha, Beta, Sys and the app itself.
		waitFor(() -> manager.adapter.getCount() == 4);
		click(manager, R.id.user);
		waitFor(() -> manager.adapter.getCount() == 3);
	}

	@Test
	public void sortsAndKeepsTheSortForNextTime() throws Exception {
		Manager manager = start();
		// Size sort puts Beta (1210 bytes in all) before Alpha (3210).
		click(manager, R.id.sort_file_size);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Beta", "Alpha"), labels(manager));
		// The chosen sort is stored under "dt", and size sort is stored as 2.
		assertEquals(2, PreferenceHelper.getInt(manager, "dt", 0));
		click(manager, R.id.sort_installation_date);
		shadowOf(Looper.getMainLooper()).idle();
		// Alpha's APK is two days old and Beta's is three.
		assertEquals(List.of("Alpha", "Beta"), labels(manager));
		click(manager, R.id.sort_developer);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Alpha", "Beta"), labels(manager));
		// Size sort is chosen again before a fresh Manager starts, so the new list must follow the
		// stored value rather than the default.
		click(manager, R.id.sort_file_size);
		Manager again = start();
		assertEquals(2, again.sortMode);
		assertEquals(List.of("Beta", "Alpha"), labels(again));
	}

	@Test
	public void uninstallSelectedSendsOneRequestPerCheckedApp() throws Exception {
		Manager manager = start();
		click(manager, R.id.delete);
		assertEquals(manager.getString(R.string.not_selected_uninstall), ShadowToast.getTextOfLatestToast());
		// One row is checked by an item click and the other by its checkbox, so both ways of
		// selecting feed the delete.
		manager.listView.performItemClick(null, 0, 0);
		((android.widget.CheckBox) manager.adapter.getView(1, null, manager.listView).findViewById(R.id.app_checked)).setChecked(true);
		click(manager, R.id.delete);
		List<Intent> requests = InstallerTest.startedActivities(manager);
		// There is one ACTION_DELETE request per checked app; the two are compared as a set, so
		// their order does not matter.
		assertEquals(2, requests.size());
		assertEquals(Intent.ACTION_DELETE, requests.get(0).getAction());
		assertEquals(java.util.Set.of("package:com.example.alpha", "package:com.example.beta"),
				java.util.Set.of(requests.get(0).getDataString(), requests.get(1).getDataString()));
	}

	@Test
	public void backupCopiesEachCheckedAppAndReportsIt() throws Exception {
		Manager manager = start();
		click(manager, R.id.backup);
		assertEquals(manager.getString(R.string.not_selected_backup), ShadowToast.getTextOfLatestToast());

		// With "st" at 252, the options screen opens on naming by app name; choosing package name
		// and saving stores 251.
		PreferenceHelper.setInt(manager, "st", 252);
		click(manager, R.id.backup_option);
		BackupOptions options = Robolectric.buildActivity(BackupOptions.class, shadowOf(manager).getNextStartedActivity()).setup().get();
		assertEquals(R.id.rbAppName, ((RadioGroup) options.findViewById(R.id.naming_style)).getCheckedRadioButtonId());
		assertEquals(options.getString(R.string.eg_app_name), ((TextView) options.findViewById(R.id.eg_save_name)).getText().toString());
		assertEquals(backups.getAbsolutePath() + "/", ((TextView) options.findViewById(R.id.save_directory)).getText().toString());
		((RadioGroup) options.findViewById(R.id.naming_style)).check(R.id.rbPackageName);
		assertEquals(options.getString(R.string.eg_package_name), ((TextView) options.findViewById(R.id.eg_save_name)).getText().toString());
		options.findViewById(R.id.save).performClick();
		assertEquals(251, PreferenceHelper.getInt(manager, "st", 0));

		// Sorting A to Z puts Alpha and then Beta in rows 0 and 1 before they are checked.
		click(manager, R.id.sort_az);
		manager.listView.performItemClick(null, 0, 0);
		manager.listView.performItemClick(null, 1, 1);
		click(manager, R.id.backup);
		Intent intent = shadowOf(manager).getNextStartedActivity();
		List<BackupItem> pending = intent.getParcelableArrayListExtra("pending_backup");
		assertEquals(2, pending.size());
		// With the inline executor the copies finish inside setup(), so the progress views already
		// show the last item: 2/2, Beta and a bar at 2.
		BackupProgress progress = Robolectric.buildActivity(BackupProgress.class, intent).setup().get();
		assertEquals("2/2", progress.percentView.getText().toString());
		assertEquals("Beta", progress.labelView.getText().toString());
		assertEquals(2, progress.progressBar.getProgress());
		// Naming by package name was saved above, so Alpha's copy is com.example.alpha.apk and
		// must match the source APK's length.
		assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "com.example.alpha.apk").length(),
				new File(backups, "com.example.alpha.apk").length());
		assertTrue(new File(backups, "com.example.beta.apk").exists());
		assertTrue(progress.isFinishing());

		// Once done, BackupProgress finishes and starts BackupReport with the results.
		BackupReport report = Robolectric.buildActivity(BackupReport.class, shadowOf(progress).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, report.adapter.getCount());
		assertEquals(R.drawable.success, report.adapter.getItem(0).status);
		assertEquals(report.getString(R.string.comfirm), report.confirmButton.getText().toString());
		report.confirmButton.performClick();
		assertTrue(report.isFinishing());
	}

	@Test
	public void backupNamedByLabelMarksAFailedCopy() throws Exception {
		// Naming by app name, so the file takes the item's label.
		PreferenceHelper.setInt(RuntimeEnvironment.getApplication(), "st", 252);
		ArrayList<BackupItem> items = new ArrayList<>();
		items.add(new BackupItem("Alpha: Pro", "com.example.alpha", pm.getApplicationInfo("com.example.alpha", 0).sourceDir, 1));
		// This item's source path does not exist, so its copy fails.
		items.add(new BackupItem("Gone", "com.example.gone", "/nowhere/gone.apk", 1));
		BackupProgress progress = Robolectric.buildActivity(BackupProgress.class, new Intent().putParcelableArrayListExtra("pending_backup", items)).setup().get();
		// The colon in the label becomes an underscore in the file name.
		assertTrue(new File(backups, "Alpha_ Pro.apk").exists());
		// Status is written into the items: 46 for the copied one and 47 for the missing source,
		// which the report then shows with the failed drawable.
		assertEquals(46, items.get(0).status);
		assertEquals(47, items.get(1).status);
		BackupReport report = Robolectric.buildActivity(BackupReport.class, shadowOf(progress).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.failed, report.adapter.getItem(1).status);
	}

	@Test
	public void cancelledBackupCopiesNothingAndNoSpaceRefusesIt() throws Exception {
		// Queues AsyncTask bodies instead of running them, so the cancel click lands before any
		// copy starts.
		List<Runnable> queued = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		ArrayList<BackupItem> items = new ArrayList<>();
		items.add(new BackupItem("Alpha", "com.example.alpha", pm.getApplicationInfo("com.example.alpha", 0).sourceDir, 1));
		BackupProgress progress = Robolectric.buildActivity(BackupProgress.class, new Intent().putParcelableArrayListExtra("pending_backup", items)).setup().get();
		progress.findViewById(R.id.cancel).performClick();
		// Running the queued work after the cancel must neither copy the file nor start a report.
		queued.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(progress.isFinishing());
		assertFalse(new File(backups, "com.example.alpha.apk").exists());
		assertNull(shadowOf(progress).getNextStartedActivity());

		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With zero free external blocks, the Manager refuses to start a backup and only shows a
		// low-space toast.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		Manager manager = start();
		manager.listView.performItemClick(null, 0, 0);
		click(manager, R.id.backup);
		assertEquals(manager.getString(R.string.sdcard_space_low), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(manager).getNextStartedActivity());
	}

	@Test
	public void backupWithoutStorageSaysSoAndStillReports() throws Exception {
		// Each AsyncTask body runs on its own thread, so waitFor must idle the main looper for the
		// result to come back.
		ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(task).start());
		// Unmounted external storage makes the backup fail, yet a report is still started.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		ArrayList<BackupItem> items = new ArrayList<>();
		items.add(new BackupItem("Alpha", "com.example.alpha", pm.getApplicationInfo("com.example.alpha", 0).sourceDir, 1));
		BackupProgress progress = Robolectric.buildActivity(BackupProgress.class, new Intent().putParcelableArrayListExtra("pending_backup", items)).setup().get();
		waitFor(progress::isFinishing);
		assertEquals(progress.getString(R.string.backup_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(BackupReport.class.getName(), shadowOf(progress).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withoutTheSizeMethodTheStatsLoaderStillEnds() throws Exception {
		// Collects the live threads that have a StatsBatchRunner frame on their stack.
		Supplier<Set<Thread>> statsLoaders = () -> Thread.getAllStackTraces().entrySet().stream()
				.filter(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().equals(StatsBatchRunner.class.getName())))
				.map(Map.Entry::getKey).collect(Collectors.toSet());
		// Loader threads from earlier tests may still be running, so only threads beyond this
		// snapshot count.
		Set<Thread> earlier = statsLoaders.get();
		java.lang.reflect.Method method = Manager.packageSizeInfoMethod;
		// Clears the static size method; the finally block puts it back so later tests still get
		// sizes.
		Manager.packageSizeInfoMethod = null;
		try {
			Manager manager = Robolectric.buildActivity(Manager.class).setup().get();
			// Unlike start(), this wait skips sizeText and waits only for the icons.
			waitFor(() -> manager.adapter.getCount() > 0 && ((AppItem) manager.adapter.getItem(manager.adapter.getCount() - 1)).icon != null);
			// Passes once every stats loader thread still alive was already present before this
			// Manager started.
			waitFor(() -> earlier.containsAll(statsLoaders.get()));
		} finally {
			Manager.packageSizeInfoMethod = method;
		}
	}

	@Test
	public void optionsCancelKeepsTheNamingChoice() {
		BackupOptions options = Robolectric.buildActivity(BackupOptions.class).setup().get();
		((RadioGroup) options.findViewById(R.id.naming_style)).check(R.id.rbAppName);
		options.findViewById(R.id.cancel).performClick();
		assertTrue(options.isFinishing());
		// The default passed is 251, so this holds only if cancel stored neither 252 nor any other
		// value.
		assertEquals(251, PreferenceHelper.getInt(options, "st", 251));
	}

	/**
	 * Fires the long-click listener directly at the label's adapter position, counted over
	 * allLabels so the app's own row is included.
	 */
	void longPress(Manager manager, String label) {
		manager.listView.getOnItemLongClickListener().onItemLongClick(manager.listView, null, allLabels(manager).indexOf(label), 0);
	}

	@Test
	public void longPressMenuActions() throws Exception {
		// Gives Alpha a launcher activity and an adaptive icon; Beta has no launcher activity,
		// which drives the fallbacks checked at the end.
		ComponentName main = new ComponentName("com.example.alpha", "com.example.alpha.Main");
		shadowOf(pm).addActivityIfNotPresent(main).nonLocalizedLabel = "Alpha";
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(pm).addIntentFilterForActivity(main, filter);
		shadowOf(pm).addDrawableResolution("com.example.alpha", 0x7f020001, adaptiveIcon());
		Manager manager = start();
		longPress(manager, "Alpha");
		assertTrue(manager.contextMenu.isShowing());
		assertEquals("Alpha", manager.labelView.getText().toString());
		assertNotNull(manager.labelView.getCompoundDrawables()[0]);

		click(manager, R.id.launch);
		assertEquals(main, shadowOf(manager).getNextStartedActivity().getComponent());
		click(manager, R.id.uninstall);
		assertEquals("package:com.example.alpha", shadowOf(manager).getNextStartedActivity().getDataString());
		click(manager, R.id.share_apk);
		// Sharing goes through a chooser; the wrapped ACTION_SEND carries a stream URI whose path
		// is Alpha's sourceDir.
		Intent chooser = shadowOf(manager).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(pm.getApplicationInfo("com.example.alpha", 0).sourceDir, ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		click(manager, R.id.google_play);
		assertEquals("market://details?id=com.example.alpha", shadowOf(manager).getNextStartedActivity().getDataString());
		click(manager, R.id.create_shortcut);
		// The shortcut is broadcast with the name, the launch intent and an icon, here built from
		// the adaptive drawable.
		Intent shortcut = shadowOf(manager.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals("Alpha", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		assertEquals(main, ((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent());
		assertNotNull(shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
		assertEquals(String.format(manager.getString(R.string.shortcut_created), "Alpha"), ShadowToast.getTextOfLatestToast());
		click(manager, R.id.export_apk);
		Intent export = shadowOf(manager).getNextStartedActivity();
		assertEquals(BackupProgress.class.getName(), export.getComponent().getClassName());
		assertEquals("com.example.alpha", ((BackupItem) export.getParcelableArrayListExtra("pending_backup").get(0)).packageName);
		click(manager, R.id.detail);
		Intent detail = shadowOf(manager).getNextStartedActivity();
		assertEquals("com.example.alpha", detail.getStringExtra("ke"));
		// The default here is true, so reading false proves "hs" was sent as false.
		assertFalse(detail.getBooleanExtra("hs", true));

		// Beta has no launcher activity, so launch falls back to the store page and the shortcut
		// is refused with a toast naming the package.
		longPress(manager, "Beta");
		click(manager, R.id.launch);
		assertEquals("market://details?id=com.example.beta", shadowOf(manager).getNextStartedActivity().getDataString());
		click(manager, R.id.create_shortcut);
		assertEquals(String.format(manager.getString(R.string.shortcut_not_created), "com.example.beta"), ShadowToast.getTextOfLatestToast());
		// After the package is gone, export starts BackupProgress with an empty pending list.
		shadowOf(pm).deletePackage("com.example.beta");
		click(manager, R.id.export_apk);
		assertTrue(shadowOf(manager).getNextStartedActivity().getParcelableArrayListExtra("pending_backup").isEmpty());
	}

	@Test
	public void tipsShowOnceAndClearCacheOpensSettingsAfterItsTip() throws Exception {
		Manager manager = start();
		// The first-run tip appears after a delay that two seconds of looper time covers, and "eq"
		// is stored false once it shows; the default of true makes that check meaningful.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(manager.tipPopup.isShowing());
		assertFalse(manager.getSharedPreferences("prefs", 0).getBoolean("eq", true));
		manager.tipPopup.getContentView().performClick();
		assertFalse(manager.tipPopup.isShowing());

		// Clear cache first shows its own tip and stores "dq" false; tapping the tip opens the
		// app's system settings page.
		longPress(manager, "Alpha");
		click(manager, R.id.clear_cache);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(manager.getSharedPreferences("prefs", 0).getBoolean("dq", true));
		manager.tipPopup.getContentView().performClick();
		Intent settings = shadowOf(manager).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
		assertEquals("package:com.example.alpha", settings.getDataString());
		// The second clear cache skips the tip and opens the settings page at once.
		click(manager, R.id.clear_cache);
		assertEquals("package:com.example.alpha", shadowOf(manager).getNextStartedActivity().getDataString());

		// Both flags are now false, so a fresh Manager creates no tip popup.
		Manager again = start();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(again.tipPopup);
	}

	@Test
	public void detailShowsTheInstalledAppWithItsSizes() throws Exception {
		// "ke" names the package to show, and "hs" is passed false, as the Manager's detail action
		// does.
		Detail detail = Robolectric.buildActivity(Detail.class, new Intent().putExtra("ke", "com.example.alpha").putExtra("hs", false)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = detail.getWindow().getDecorView();
		assertEquals("Alpha", InstallerTest.text(root, R.id.tvTitle));
		// The version and sizes come from install(): 3000 bytes of code shows as 2.93 KB, beside
		// 200 B of data and 10 B of cache.
		assertEquals("1.2", InstallerTest.text(root, R.id.tvVersion));
		assertEquals("com.example.alpha", InstallerTest.text(root, R.id.tvPackageName));
		assertEquals(pm.getApplicationInfo("com.example.alpha", 0).sourceDir, InstallerTest.text(root, R.id.tvFilePath));
		assertEquals(detail.getString(R.string.installation_date), InstallerTest.text(root, R.id.labDate));
		assertFalse(InstallerTest.text(root, R.id.tvInstallDate).isEmpty());
		// Each requested permission is followed by a newline.
		assertEquals("android.permission.INTERNET\n", InstallerTest.text(root, R.id.tvDetailPermission));
		assertEquals("2.93 KB", InstallerTest.text(root, R.id.tvCodeSize));
		assertEquals("200 B", InstallerTest.text(root, R.id.tvUserData));
		assertEquals("10 B", InstallerTest.text(root, R.id.tvCacheData));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llUser).getVisibility());
		// Copying the package name puts it on the clipboard as the first item of the primary clip.
		InstallerTest.click(detail, R.id.copy_pkg);
		assertEquals("com.example.alpha", ((android.content.ClipboardManager) detail.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
	}
}
