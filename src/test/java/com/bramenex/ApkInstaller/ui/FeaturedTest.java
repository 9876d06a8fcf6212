/*
 * Checks Featured, a WebView screen. Choosing a category changes the loaded page, and chrome
 * client progress drives the progress bar. Store links leave the WebView as market scheme intents
 * while other links load in place, and back goes through WebView history. A load error shows an
 * error view until a connectivity broadcast reports a connection.
 */
package com.bramenex.ApkInstaller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bramenex.ApkInstaller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FeaturedTest {

	@Test
	public void loadsTheChosenCategoryAndFollowsProgress() {
		Featured featured = Robolectric.buildActivity(Featured.class).setup().get();
		WebView web = featured.findViewById(R.id.featured);
		ShadowWebView shadow = shadowOf(web);
		// The must-have category is the page loaded when the screen opens.
		assertEquals("http://catalog.example/featured/must-have", shadow.getLastLoadedUrl());
		// The category button opens the chooser, and InstallerTest.click then calls the activity's
		// onClick with a bare view carrying each chosen id.
		featured.findViewById(R.id.category).performClick();
		InstallerTest.click(featured, R.id.hot_titles);
		assertEquals("http://catalog.example/featured/hot-titles", shadow.getLastLoadedUrl());
		InstallerTest.click(featured, R.id.power_user);
		assertEquals("http://catalog.example/featured/power-user", shadow.getLastLoadedUrl());
		// Progress goes straight to the chrome client that Featured registered, and the bar
		// mirrors the percentage.
		shadow.getWebChromeClient().onProgressChanged(web, 60);
		assertEquals(60, ((ProgressBar) featured.findViewById(R.id.progress)).getProgress());

		// A store details link returns true, so the WebView does not load it. Featured instead
		// starts an intent for the same package id.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.example.app"));
		assertEquals("market://details?id=com.example.app", shadowOf(featured).getNextStartedActivity().getDataString());
		// Any other link is loaded by Featured in the same WebView.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://catalog.example/app/1");
		assertEquals("http://catalog.example/app/1", shadow.getLastLoadedUrl());

		shadow.setCanGoBack(true);
		// With history available, back steps the WebView back once and the activity stays open.
		featured.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(featured.isFinishing());
	}

	@Test
	public void loadErrorShowsTheErrorViewUntilTheConnectionReturns() {
		Featured featured = Robolectric.buildActivity(Featured.class).setup().get();
		WebView web = featured.findViewById(R.id.featured);
		// An error on the page hides the WebView and shows errorView.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "http://catalog.example/featured/must-have");
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, featured.errorView.getVisibility());

		ConnectivityManager connectivity = (ConnectivityManager) featured.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected network info makes the broadcast leave the error view in place.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		featured.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast reaches the receiver through the main looper, so it has to be idled before
		// asserting.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, featured.errorView.getVisibility());

		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		featured.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Once connected, the views swap back and the WebView's last URL is still the must-have
		// page.
		assertEquals(View.GONE, featured.errorView.getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals("http://catalog.example/featured/must-have", shadowOf(web).getLastLoadedUrl());

		// After a fresh error, back finishes the activity even though the WebView could go back,
		// and goBack is never called.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "x");
		shadowOf(web).setCanGoBack(true);
		featured.onBackPressed();
		assertTrue(featured.isFinishing());
		assertEquals(0, shadowOf(web).getGoBackInvocations());
	}
}
