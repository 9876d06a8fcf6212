/*
 * Starts iStore in Robolectric and drives its WebView through the clients the activity installed.
 * It checks the progress dialog, the title, which links leave the portal, the network-error dialog
 * and the bottom menu.
 */
package com.vn.dravanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bramenex.ApkInstaller.ui.Installer;
import com.bramenex.ApkInstaller.ui.Manager;
import com.normerex.xomcobac.danhbai.fun52.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	@Test
	public void loadsThePortalWithItsProgressDialogAndTitle() {
		iStore portal = Robolectric.buildActivity(iStore.class).setup().get();
		WebView web = portal.findViewById(R.id.webkit);
		// The portal URL is loaded on start, and the first dialog shown is the progress dialog.
		assertEquals("https://portal.example/", shadowOf(web).getLastLoadedUrl());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
		assertTrue(progress.isShowing());
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		// The message is the uversion string, a space, the percentage and " %".
		assertEquals(portal.getString(R.string.uversion) + " 40 %", shadowOf(progress).getMessage().toString());
		shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Portal");
		// Only the app_name prefix followed by " - " is checked.
		assertTrue(portal.getTitle().toString().startsWith(portal.getString(R.string.app_name) + " - "));
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://portal.example/");
		assertFalse(progress.isShowing());

		// The first two calls' return values are not checked, only the activity each starts.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.example.app");
		assertEquals("market://details?id=com.example.app", shadowOf(portal).getNextStartedActivity().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/a");
		assertEquals("https://news.example/a", shadowOf(portal).getNextStartedActivity().getDataString());
		// A link on the portal's own host returns false, so the WebView loads it itself, and no
		// activity is started.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://portal.example/games"));
		assertNull(shadowOf(portal).getNextStartedActivity());
	}

	@Test
	public void loadErrorShowsTheNetworkDialogWhoseButtonClosesIt() {
		iStore portal = Robolectric.buildActivity(iStore.class).setup().get();
		WebView web = portal.findViewById(R.id.webkit);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP, passed through the older four-argument
		// onReceivedError.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "https://portal.example/");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		View button = dialog.findViewById(R.id.netwButtonId);
		assertNotNull(button);
		button.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void bottomMenuOpensTheScreensAndHides() {
		iStore portal = Robolectric.buildActivity(iStore.class).setup().get();
		// like opens Installer and share opens Manager.
		portal.findViewById(R.id.like).performClick();
		assertEquals(Installer.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());
		portal.findViewById(R.id.share).performClick();
		assertEquals(Manager.class.getName(), shadowOf(portal).getNextStartedActivity().getComponent().getClassName());

		ImageView hide = portal.findViewById(R.id.hide);
		// The first click must make the menu INVISIBLE, keeping its space, set ic_hide and animate
		// the button; the second click shows the menu again with ic_show.
		hide.performClick();
		assertEquals(View.INVISIBLE, portal.findViewById(R.id.menu_bottom).getVisibility());
		assertEquals(R.drawable.ic_hide, shadowOf(hide.getDrawable()).getCreatedFromResId());
		assertNotNull(hide.getAnimation());
		hide.performClick();
		assertEquals(View.VISIBLE, portal.findViewById(R.id.menu_bottom).getVisibility());
		assertEquals(R.drawable.ic_show, shadowOf(hide.getDrawable()).getCreatedFromResId());
	}
}
