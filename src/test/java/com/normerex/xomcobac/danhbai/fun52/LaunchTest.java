/*
 * Queries the package manager for this app's MAIN/LAUNCHER activities and builds each one with the
 * intent a launcher would send. It renders each window's decor view to a file and prints its
 * texts. It then asserts the views each screen must hold, and that both iStore and Main were
 * started.
 */
package com.normerex.xomcobac.danhbai.fun52;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: launches each MAIN/LAUNCHER activity of the manifest as a launcher would,
 * saves a PNG of its window under target/ and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	/**
	 * Walks the tree depth first, parents before children. An invisible or gone view is skipped
	 * together with all its children, and an empty TextView adds nothing.
	 */
	static List<String> texts(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	static void savePng(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out at exactly 480 by 800 gives every PNG the same size, whatever
		// the emulated screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The paths are relative to the working directory, and an earlier PNG with the same
		// activity name is overwritten.
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void eachLauncherScreenStartsWithItsViews() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> entries = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		List<String> started = new ArrayList<>();
		for (ResolveInfo entry : entries) {
			Class<? extends Activity> type = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
			// The copy keeps the launcher's action and category and names the component; setup()
			// takes the activity through create, start and resume and makes it visible.
			Activity activity = Robolectric.buildActivity(type, new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)).setup().get();
			savePng(activity, type.getSimpleName());
			System.out.println(type.getSimpleName() + ": " + texts(activity.getWindow().getDecorView(), new ArrayList<String>()));
			started.add(type.getSimpleName());
			// Only iStore is checked for the web view and bottom menu; every other launcher
			// activity must have a GridView with id grid holding 4 items, or the cast or count
			// fails.
			if (type.getSimpleName().equals("iStore")) {
				assertNotNull(activity.findViewById(R.id.webkit));
				assertEquals(View.VISIBLE, activity.findViewById(R.id.menu_bottom).getVisibility());
			} else {
				assertEquals(4, ((GridView) activity.findViewById(R.id.grid)).getAdapter().getCount());
			}
		}
		// The started names form the failure message.
		assertTrue(started.toString(), started.contains("iStore") && started.contains("Main"));
	}
}
