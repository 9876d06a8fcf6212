/*
 * Handles the Featured screen's WebView inside the app. A load error swaps the page for the error
 * view and sets connectionLost. Play Store detail links open through AppUtils.openMarket.
 */
package com.bramenex.ApkInstaller.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramenex.ApkInstaller.sort.AppUtils;

final class FeaturedWebViewClient extends WebViewClient {
	final Featured featured;

	FeaturedWebViewClient(Featured featured) {
		this.featured = featured;
	}

	@Override public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		view.setVisibility(View.GONE);
		// A blank page replaces the failed one, so the error page is not kept in the hidden view.
		view.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		featured.errorView.setVisibility(View.VISIBLE);
		featured.connectionLost = true;
	}

	@Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// For example, "...details?id=com.example.app" yields the package name "com.example.app".
		if (url.startsWith("https://play.google.com/store/apps/details?id=")) {
			String packageName = url.substring("https://play.google.com/store/apps/details?id=".length());
			AppUtils.openMarket(featured, packageName);
		} else {
			view.loadUrl(url);
		}
		// Returning true tells the WebView that this client handled every URL, whether it was
		// routed or reloaded here.
		return true;
	}
}
