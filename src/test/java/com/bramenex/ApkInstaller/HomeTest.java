/*
 * Drives Main, Rating and ADB under Robolectric and checks the intents each click starts, taking
 * them one at a time from the shadow activity. Robolectric gives every test fresh preferences, so
 * the launch counter and the "sz" flag start from nothing. Storage is mounted before each test
 * because Main starts nothing while it is unmounted, as the rating test shows.
 */
package com.bramenex.ApkInstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bramenex.ApkInstaller.prefs.PreferenceHelper;
import com.bramenex.ApkInstaller.ui.ADB;
import com.bramenex.ApkInstaller.ui.Installer;
import com.bramenex.ApkInstaller.ui.Manager;
import com.bramenex.ApkInstaller.ui.Rating;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The home grid, its more popup, the launch count that leads to Rating, and the ADB screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() {
		// Main only counts launches and may open Rating while this state is mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static Intent next(android.app.Activity activity) {
		// Removes and returns the oldest started intent, so each call uses up one, and it returns
		// null once none remain.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void tilesAndMorePopupOpenTheirTargets() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = main.findViewById(R.id.grid);
		Class<?>[] screens = { Installer.class, Manager.class, ADB.class };
		for (int i = 0; i < 3; i++) {
			// A null view still reaches the grid's item click listener at position i. Positions 0
			// to 2 open the three screens in order.
			grid.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
		}
		// Position 3 opens a web page rather than one of the app's screens.
		grid.performItemClick(null, 3, 3);
		assertEquals("http://app-site.example", next(main).getDataString());
		// Passing tile 0's view as convertView checks that the adapter rebinds a recycled tile
		// with tile 1's title.
		View manage = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals(main.getString(R.string.manage), ((TextView) manage.findViewById(R.id.app_name)).getText().toString());

		main.findViewById(R.id.more).performClick();
		// The more button shows a PopupWindow. The latest one the application shadow recorded
		// gives its content view.
		View popup = shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
		popup.findViewById(R.id.help).performClick();
		assertEquals("http://app-site.example", next(main).getDataString());
		popup.findViewById(R.id.more_apps).performClick();
		assertEquals("market://search?q=pub:Sample+Publisher", next(main).getDataString());
	}

	@Test
	public void ratingOpensFromTheSixthLaunchUntilAnswered() {
		// Each iteration builds a fresh Main, which counts as one launch, and only the sixth one
		// opens Rating.
		for (int launch = 1; launch <= 6; launch++) {
			Main main = Robolectric.buildActivity(Main.class).setup().get();
			Intent started = next(main);
			assertEquals(launch == 6, started != null && started.getComponent().getClassName().equals(Rating.class.getName()));
		}
		// After six launches the stored "sl" counter reads 7.
		assertEquals(7, PreferenceHelper.getInt(RuntimeEnvironment.getApplication(), "sl", 0));

		Rating rating = Robolectric.buildActivity(Rating.class).setup().get();
		// Later closes Rating without setting "sz", so the next Main launch opens it again.
		rating.findViewById(R.id.later).performClick();
		assertTrue(rating.isFinishing());
		assertEquals(Rating.class.getName(), next(Robolectric.buildActivity(Main.class).setup().get()).getComponent().getClassName());

		// With storage unmounted Main starts nothing, even though the prompt is still due.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertNull(next(Robolectric.buildActivity(Main.class).setup().get()));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		rating = Robolectric.buildActivity(Rating.class).setup().get();
		// Rate it opens the store page for this package, and the last assertion shows that no
		// prompt follows.
		rating.findViewById(R.id.rate_it).performClick();
		assertEquals("market://details?id=" + rating.getPackageName(), next(rating).getDataString());
		assertTrue(rating.isFinishing());
		assertNull(next(Robolectric.buildActivity(Main.class).setup().get()));
	}

	@Test
	public void neverStopsThePrompt() {
		Rating rating = Robolectric.buildActivity(Rating.class).setup().get();
		// Never stores "sz" as true, the same flag PreferenceHelper.disableRatingPrompt sets.
		rating.findViewById(R.id.never).performClick();
		assertTrue(rating.isFinishing());
		assertTrue(rating.getSharedPreferences("prefs", 0).getBoolean("sz", false));
	}

	static String rowValue(ListView list, int position) {
		// Builds a fresh row view for the position and reads its value text, so the list never
		// needs a layout pass.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.app_value)).getText().toString();
	}

	@Test
	public void adbShowsTheDebuggingStatusAndOpensEachRow() {
		ADB adb = Robolectric.buildActivity(ADB.class).setup().get();
		ListView list = adb.findViewById(R.id.adb);
		assertEquals(3, list.getAdapter().getCount());
		// Before anything is written, ADB_ENABLED does not read 1, so row 0 shows disabled.
		assertEquals(adb.getString(R.string.disabled), rowValue(list, 0));
		assertEquals(adb.getString(R.string.pc_version), rowValue(list, 1));

		list.performItemClick(null, 0, 0);
		// Row 0 names the development settings screen by component instead of using a settings
		// action.
		assertEquals("com.android.settings.DevelopmentSettings", next(adb).getComponent().getClassName());
		list.performItemClick(null, 1, 1);
		assertEquals("http://appsetup.example/faqs/how-to-install-apk.html", next(adb).getDataString());
		list.performItemClick(null, 2, 2);
		assertEquals("http://driversetup.example/", next(adb).getDataString());
		adb.findViewById(R.id.back).performClick();
		assertTrue(adb.isFinishing());

		// The setting is written before a new ADB is built, because the status is only read in
		// onCreate.
		Settings.Global.putInt(adb.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
		ADB enabled = Robolectric.buildActivity(ADB.class).setup().get();
		assertEquals(enabled.getString(R.string.enabled), rowValue((ListView) enabled.findViewById(R.id.adb), 0));
		assertFalse(enabled.isFinishing());
	}
}
