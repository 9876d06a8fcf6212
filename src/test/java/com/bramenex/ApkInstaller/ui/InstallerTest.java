/*
 * Runs every AsyncTask inline through ShadowPausedAsyncTask and idles the main looper, so scan,
 * load and delete results are in place before the assertions. setUp lays out the same storage tree
 * for every test: two valid archives at different depths, a text file and an unparsable .apk. It
 * also registers the second package as installed. Helpers find adapter rows by label, drain the
 * started intents and call onClick with bare views that carry a button id.
 */
package com.bramenex.ApkInstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.model.ApkItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The APK installer, its Delete screen and Detail in archive mode, run from the Installer screen.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallerTest {
	/**
	 * External storage root and the two valid archives built in setUp.
	 */
	File root;
	File first;
	File second;

	@Before
	public void setUp() throws Exception {
		// Runnable::run does background work on the calling thread at execute time. Anything
		// posted back to the main thread still waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		root = Environment.getExternalStorageDirectory();
		// The first archive sits two folders down, so a scan that finds it must look inside
		// subfolders.
		first = TestApks.build(new File(root, "a/b/first.apk"), "com.example.first", "Zeta", "1.0");
		second = TestApks.build(new File(root, "second.apk"), "com.example.second", "Alpha", "2.0");
		// A non-.apk file and an .apk that cannot be parsed. Neither should appear in the scan
		// list.
		Files.writeString(new File(root, "notes.txt").toPath(), "not an apk");
		Files.writeString(new File(root, "a/broken.apk").toPath(), "broken");
		// Only com.example.second is registered with the package manager, so Alpha shows as
		// installed and Zeta does not.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.second";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
	}

	static void idle() {
		// Runs everything queued on the main looper, including results posted from the inline
		// tasks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	Installer start() {
		Installer installer = Robolectric.buildActivity(Installer.class).setup().get();
		idle();
		return installer;
	}

	static ApkItem item(Installer installer, String label) {
		// A linear search by label that returns null when no row matches.
		for (int i = 0; i < installer.adapter.getCount(); i++) {
			if (((ApkItem) installer.adapter.getItem(i)).label.equals(label)) {
				return (ApkItem) installer.adapter.getItem(i);
			}
		}
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<Intent> startedActivities(Activity activity) {
		List<Intent> intents = new ArrayList<>();
		// Takes queued started intents in order until none remain.
		for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
			intents.add(i);
		}
		return intents;
	}

	@Test
	public void scanListsEachReadableApkWithItsInstalledStatus() {
		Installer installer = start();
		// Only the two parsable archives survive the scan. When it ends, the loading bar is hidden
		// and the more button is shown.
		assertEquals(2, installer.adapter.getCount());
		assertEquals(View.GONE, installer.loadingBar.getVisibility());
		assertEquals(View.VISIBLE, installer.moreButton.getVisibility());
		// A null convertView builds a fresh row for the item found by label, whatever the sort
		// order.
		View zeta = installer.adapter.getView(installer.adapter.getPosition(item(installer, "Zeta")), null, installer.listView);
		assertEquals("1.0", text(zeta, R.id.app_version));
		assertEquals(installer.getString(R.string.not_installed), text(zeta, R.id.app_status));
		// Only the unit suffix is checked, because the exact byte size depends on how the archive
		// was built.
		assertTrue(text(zeta, R.id.app_size).endsWith("B"));
		assertTrue(((android.widget.ImageView) zeta.findViewById(R.id.app_icon)).getDrawable() instanceof BitmapDrawable);
		View alpha = installer.adapter.getView(installer.adapter.getPosition(item(installer, "Alpha")), null, installer.listView);
		assertEquals(installer.getString(R.string.installed), text(alpha, R.id.app_status));
	}

	@Test
	public void emptyScanShowsNothingFoundWithALinkToFeatured() {
		first.delete();
		second.delete();
		// Both valid archives were deleted first, so the scan finds nothing. The list stays empty
		// through a pause and resume, and the empty view shows the no-items title.
		ActivityController<Installer> controller = Robolectric.buildActivity(Installer.class).setup();
		controller.pause().resume();
		idle();
		Installer installer = controller.get();
		assertEquals(0, installer.adapter.getCount());
		assertEquals(installer.getString(R.string.no_items_to_show), text(installer.findViewById(android.R.id.empty), R.id.empty_title));
		// The more apps link in the empty view opens Featured and closes the installer.
		installer.findViewById(R.id.more_apps).performClick();
		assertEquals(Featured.class.getName(), shadowOf(installer).getNextStartedActivity().getComponent().getClassName());
		assertTrue(installer.isFinishing());
	}

	@Test
	public void leavingTheScreenCancelsARunningScan() throws Exception {
		List<Runnable> queued = new ArrayList<>();
		// Queueing the work instead of running it lets the test pause the activity before the
		// scan's background work starts.
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		ActivityController<Installer> controller = Robolectric.buildActivity(Installer.class).setup();
		controller.pause();
		// Running the queued work after the pause adds no rows, and the loading bar still ends up
		// hidden.
		queued.forEach(Runnable::run);
		idle();
		assertEquals(0, controller.get().adapter.getCount());
		assertEquals(View.GONE, controller.get().loadingBar.getVisibility());
	}

	@Test
	public void installSelectedSendsOneRequestPerCheckedFile() {
		Installer installer = start();
		// With nothing checked, install shows a toast and starts nothing.
		installer.findViewById(R.id.install_selected).performClick();
		assertEquals(installer.getString(R.string.not_selected_install), ShadowToast.getTextOfLatestToast());
		assertTrue(startedActivities(installer).isEmpty());

		// A row tap toggles that item's checked flag.
		installer.listView.performItemClick(null, 0, 0);
		assertTrue(((ApkItem) installer.adapter.getItem(0)).checked);
		// Row 1 is checked through its checkbox, so the tap path and the checkbox path both feed
		// the selection.
		View row = installer.adapter.getView(1, null, installer.listView);
		((android.widget.CheckBox) row.findViewById(R.id.app_checked)).setChecked(true);
		installer.findViewById(R.id.install_selected).performClick();
		// One VIEW intent per checked archive, each with the package archive MIME type and a file
		// URI.
		List<Intent> requests = startedActivities(installer);
		assertEquals(2, requests.size());
		for (Intent request : requests) {
			assertEquals(Intent.ACTION_VIEW, request.getAction());
			assertEquals("application/vnd.android.package-archive", request.getType());
			assertEquals("file", request.getData().getScheme());
		}
		// A second tap on row 0 clears its flag again.
		installer.listView.performItemClick(null, 0, 0);
		assertFalse(((ApkItem) installer.adapter.getItem(0)).checked);
	}

	@Test
	public void selectAllAndDeselectAll() {
		Installer installer = start();
		// The anonymous View sets its id in an initializer, so onClick gets the id without any
		// menu being inflated.
		installer.onClick(new View(installer) { { setId(R.id.select_all); } });
		assertTrue(((ApkItem) installer.adapter.getItem(0)).checked && ((ApkItem) installer.adapter.getItem(1)).checked);
		installer.onClick(new View(installer) { { setId(R.id.deselect_all); } });
		assertFalse(((ApkItem) installer.adapter.getItem(0)).checked || ((ApkItem) installer.adapter.getItem(1)).checked);
	}

	static void click(Activity activity, int id) {
		// Calls the activity's onClick directly with a bare view holding the id. The cast fails
		// for an activity that is not a View.OnClickListener.
		View view = new View(activity);
		view.setId(id);
		((View.OnClickListener) activity).onClick(view);
	}

	@Test
	public void sortsByNamePackageSizeAndDate() throws Exception {
		Installer installer = start();
		// Sorting by label A to Z puts Alpha before Zeta.
		click(installer, R.id.sort_az);
		assertEquals("Alpha", ((ApkItem) installer.adapter.getItem(0)).label);
		// Sorting by package name puts com.example.first before com.example.second.
		click(installer, R.id.sort_developer);
		assertEquals("com.example.first", ((ApkItem) installer.adapter.getItem(0)).appInfo.packageName);
		// Appending 10000 zero bytes makes Zeta's file clearly larger. The size sort then lists it
		// first, so larger files come first.
		Files.write(first.toPath(), new byte[10000], java.nio.file.StandardOpenOption.APPEND);
		click(installer, R.id.sort_file_size);
		assertEquals("Zeta", ((ApkItem) installer.adapter.getItem(0)).label);
		// Moving the second archive's modified time a minute later puts Alpha first, so newer
		// files come first.
		second.setLastModified(first.lastModified() + 60000);
		click(installer, R.id.sort_modified_date);
		assertEquals("Alpha", ((ApkItem) installer.adapter.getItem(0)).label);
	}

	@Test
	public void longPressMenuActsOnThatRow() {
		Installer installer = start();
		// After the A to Z sort, position 1 is Zeta, and the long press opens installMenu for that
		// row.
		click(installer, R.id.sort_az);
		// The row's icon is replaced with ManagerTest.adaptiveIcon, yet the menu label's left
		// compound drawable must still be a BitmapDrawable.
		item(installer, "Zeta").icon = ManagerTest.adaptiveIcon();
		installer.listView.getOnItemLongClickListener().onItemLongClick(installer.listView, null, 1, 1);
		assertTrue(installer.installMenu.isShowing());
		assertEquals("Zeta", installer.labelView.getText().toString());
		assertTrue(installer.labelView.getCompoundDrawables()[0] instanceof BitmapDrawable);

		// Each menu action works on the long-pressed row. Install opens its file URI and the store
		// action uses its package. Delete gets only its path, and detail gets "hs" true with the
		// path under "ke".
		click(installer, R.id.install);
		assertEquals(Uri("file://" + first.getAbsolutePath()), shadowOf(installer).getNextStartedActivity().getData());
		click(installer, R.id.google_play);
		assertEquals(Uri("market://details?id=com.example.first"), shadowOf(installer).getNextStartedActivity().getData());
		click(installer, R.id.delete_apk);
		Intent delete = shadowOf(installer).getNextStartedActivity();
		assertEquals(Delete.class.getName(), delete.getComponent().getClassName());
		assertEquals(List.of(first.getAbsolutePath()), delete.getStringArrayListExtra("pending_delete"));
		click(installer, R.id.detail);
		Intent detail = shadowOf(installer).getNextStartedActivity();
		assertTrue(detail.getBooleanExtra("hs", false));
		assertEquals(first.getAbsolutePath(), detail.getStringExtra("ke"));
	}

	static android.net.Uri Uri(String s) {
		// A short helper so the expected intent data reads as a plain string.
		return android.net.Uri.parse(s);
	}

	@Test
	public void deleteSelectedListsAndDeletesTheArchives() {
		Installer installer = start();
		// Delete with nothing checked only shows a toast.
		click(installer, R.id.delete_selected);
		assertEquals(installer.getString(R.string.not_selected_delete), ShadowToast.getTextOfLatestToast());

		click(installer, R.id.select_all);
		click(installer, R.id.delete_selected);
		Intent intent = shadowOf(installer).getNextStartedActivity();
		// Delete is built from the exact intent Installer started, so the path list reaches it
		// unchanged.
		Delete delete = Robolectric.buildActivity(Delete.class, intent).setup().get();
		idle();
		assertEquals(2, delete.adapter.getCount());
		View row = delete.adapter.getView(0, null, null);
		// This test does not fix the row order in Delete, so either label is accepted.
		assertTrue(List.of("Alpha", "Zeta").contains(text(row, R.id.tvLabel)));
		assertTrue(((android.widget.ImageView) row.findViewById(R.id.ivIcon)).getDrawable() != null);
		// After deletion both files are gone, a finished toast shows, result code 1 is set and
		// Delete closes.
		delete.deleteButton.performClick();
		idle();
		assertFalse(first.exists() || second.exists());
		assertEquals(delete.getString(R.string.delete_finished), ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(delete).getResultCode());
		assertTrue(delete.isFinishing());
	}

	@Test
	public void cancelOnDeleteLeavesTheFiles() {
		// An unparsable path still gets a row, with a null label.
		ArrayList<String> paths = new ArrayList<>(List.of(first.getAbsolutePath(), new File(root, "a/broken.apk").getAbsolutePath()));
		Delete delete = Robolectric.buildActivity(Delete.class, new Intent().putStringArrayListExtra("pending_delete", paths)).setup().get();
		idle();
		assertEquals(2, delete.adapter.getCount());
		assertNull(delete.adapter.getItem(1).label);
		// Cancel closes the screen and the archive is still on disk.
		delete.findViewById(R.id.cancel).performClick();
		assertTrue(delete.isFinishing());
		assertTrue(first.exists());
	}

	@Test
	public void detailShowsTheArchive() {
		// "hs" true selects archive mode, and "ke" carries the file path.
		Detail detail = Robolectric.buildActivity(Detail.class,
				new Intent().putExtra("hs", true).putExtra("ke", first.getAbsolutePath())).setup().get();
		assertEquals("Zeta", text(detail.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals("1.0", text(detail.getWindow().getDecorView(), R.id.tvVersion));
		assertEquals("com.example.first", text(detail.getWindow().getDecorView(), R.id.tvPackageName));
		assertEquals(first.getAbsolutePath(), text(detail.getWindow().getDecorView(), R.id.tvFilePath));
		// In archive mode the date row is labelled as the last modified date.
		assertEquals(detail.getString(R.string.last_modified_date), text(detail.getWindow().getDecorView(), R.id.labDate));
		assertFalse(text(detail.getWindow().getDecorView(), R.id.tvInstallDate).isEmpty());
		// The assertion expects the built archive's size in the KB range.
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tvCodeSize).endsWith("KB"));
		// Permissions are listed one per line, starting with INTERNET.
		assertTrue(text(detail.getWindow().getDecorView(), R.id.tvDetailPermission).startsWith("android.permission.INTERNET\n"));
		// The user data and cache rows are hidden for an archive.
		assertEquals(View.GONE, detail.findViewById(R.id.llUser).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.llCache).getVisibility());

		// The actions button opens the menu. The copy actions put the package name and then the
		// path on the clipboard, each with a toast.
		detail.findViewById(R.id.actions).performClick();
		click(detail, R.id.copy_pkg);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("com.example.first", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(detail.getString(R.string.copied_to_clipboard), ShadowToast.getTextOfLatestToast());
		click(detail, R.id.copy_location);
		assertEquals(first.getAbsolutePath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void detailWithoutAFileClosesAndAnUnreadableArchiveShowsOnlyItsPath() {
		// Without "ke", Detail closes at once.
		assertTrue(Robolectric.buildActivity(Detail.class, new Intent().putExtra("hs", true)).setup().get().isFinishing());
		String broken = new File(root, "a/broken.apk").getAbsolutePath();
		// An unparsable archive leaves the title empty, but its path can still be copied.
		Detail detail = Robolectric.buildActivity(Detail.class, new Intent().putExtra("hs", true).putExtra("ke", broken)).setup().get();
		assertEquals("", text(detail.getWindow().getDecorView(), R.id.tvTitle));
		click(detail, R.id.copy_location);
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(broken, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void featuredButtonOpensFeaturedAndTheFastScrollerDragsTheList() throws Exception {
		// Forty copies of the first archive plus the two originals give 42 rows, a list long
		// enough to scroll.
		new File(root, "many").mkdirs();
		for (int i = 0; i < 40; i++) {
			Files.copy(first.toPath(), new File(root, "many/copy" + i + ".apk").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		Installer installer = start();
		assertEquals(42, installer.adapter.getCount());
		com.bramenex.ApkInstaller.widget.FastScroller scroller = installer.findViewById(R.id.fastscroll);
		ListView list = installer.listView;
		// Measuring and laying out at 480 by 800 gives the scroller a height to place its thumb
		// against.
		scroller.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		scroller.layout(0, 0, 480, 800);
		list.smoothScrollToPosition(5);
		// onScroll is called directly with 5 as the first visible row, 10 visible and 42 in total.
		// The scroller then shows, so its state is above 0.
		scroller.onScroll(list, 5, 10, 42);
		assertTrue(scroller.getState() > 0);
		long now = SystemClock.uptimeMillis();
		// Touches land near the right edge of the 480 wide view.
		int x = 475;
		// thumbOffset is read by reflection, and a press 2 px below the thumb's top must be
		// consumed.
		assertTrue(scroller.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, field(scroller, "thumbOffset") + 2, 0)));
		// Dragging to y 790, near the bottom, scrolls the list past position 30.
		scroller.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 790, 0));
		idle();
		assertTrue(list.getSelectedItemPosition() > 30 || list.getFirstVisiblePosition() > 30);

		// The featured button opens Featured.
		installer.findViewById(R.id.featured).performClick();
		assertEquals(Featured.class.getName(), shadowOf(installer).getNextStartedActivity().getComponent().getClassName());

		List<Map<String, String>> groups = new ArrayList<>();
		List<List<Map<String, String>>> children = new ArrayList<>();
		// 60 groups of five children each. Expanding group 0 gives 65 flat rows, the total passed
		// to onScroll.
		for (int i = 0; i < 60; i++) {
			groups.add(Map.of("n", "group" + i));
			children.add(List.of(Map.of("n", "a"), Map.of("n", "b"), Map.of("n", "c"), Map.of("n", "d"), Map.of("n", "e")));
		}
		// A scroller built in code is enabled and given the expandable list as its child.
		scroller = new com.bramenex.ApkInstaller.widget.FastScroller(installer);
		scroller.enable();
		ExpandableListView groupList = new ExpandableListView(installer);
		scroller.addView(groupList);
		groupList.setAdapter(new SimpleExpandableListAdapter(installer, groups, android.R.layout.simple_expandable_list_item_1, new String[] { "n" },
				new int[] { android.R.id.text1 }, children, android.R.layout.simple_list_item_1, new String[] { "n" }, new int[] { android.R.id.text1 }));
		groupList.expandGroup(0);
		scroller.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		scroller.layout(0, 0, 480, 800);
		scroller.onScroll(groupList, 5, 10, 65);
		assertTrue(scroller.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, field(scroller, "thumbOffset") + 2, 0)));
		// After dragging to y 400 and laying out again, the expected group is 60 × thumbOffset ÷
		// (800 − thumbHeight). For example, a thumb at 380 with height 40 gives 60 × 380 ÷ 760 =
		// 30, the group that should be first visible.
		scroller.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 400, 0));
		scroller.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		scroller.layout(0, 0, 480, 800);
		int group = (int) (60f * field(scroller, "thumbOffset") / (800 - field(scroller, "thumbHeight")));
		assertEquals(group, ExpandableListView.getPackedPositionGroup(groupList.getExpandableListPosition(groupList.getFirstVisiblePosition())));
	}

	static int field(com.bramenex.ApkInstaller.widget.FastScroller scroller, String name) throws Exception {
		// Reads a private int field by name through reflection and throws when the field is
		// missing.
		java.lang.reflect.Field field = scroller.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.getInt(scroller);
	}
}
