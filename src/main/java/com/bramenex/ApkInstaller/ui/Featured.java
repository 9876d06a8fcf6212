/*
 * Shows a web-hosted catalog of featured apps in a WebView, with a popup menu that switches among
 * three categories. Each category click stores an index in featuredCategory and calls loadFeed,
 * which builds the URL from that index. The fields connectionLost, errorView and progressBar are
 * package-visible so that helper classes can update them. ConnectionReceiver is registered only
 * between onResume and onPause, and it reloads the feed when the network returns after
 * connectionLost was set.
 */
package com.bramenex.ApkInstaller.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.bramenex.ApkInstaller.R;
import com.bramenex.ApkInstaller.util.BackupPaths;

public class Featured extends Activity
		implements View.OnClickListener, View.OnLongClickListener {

	private PopupWindow categoryMenu;
	private WebChromeClient chromeClient = new FeaturedChromeClient(this);
	private BroadcastReceiver connectionReceiver;
	boolean connectionLost;
	private int featuredCategory;
	private WebViewClient viewClient = new FeaturedWebViewClient(this);
	private ImageView categoryView;
	private WebView webView;
	View errorView;
	ProgressBar progressBar;

	final void loadFeed() {
		// Builds the base URL plus a category segment; for example, category 1 gives
		// ".../featured/power-user". Any value outside 0–2 loads the bare base URL.
		StringBuffer b = new StringBuffer("http://catalog.example/featured/");
		// The WebView is made visible again on every load, in case it was hidden after an error.
		this.webView.setVisibility(View.VISIBLE);
		switch (this.featuredCategory) {
		default:
			break;
		case 0:
			b.append("must-have");
			break;
		case 1:
			b.append("power-user");
			break;
		case 2:
			b.append("hot-titles");
		}
		this.webView.loadUrl(b.toString());
	}

	private void dismissMenu() {
		if (categoryMenu != null && categoryMenu.isShowing()) {
			categoryMenu.dismiss();
		}
	}

	public void onBackPressed() {

		// While the connection is lost, back closes the activity. Otherwise back steps through the
		// WebView's history first, and the default back action runs only when no history is left.
		if (connectionLost) {
			finish();
		} else if (webView.canGoBack()) {
			webView.goBack();
			return;
		}
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.must_have:
			this.featuredCategory = 0;
			dismissMenu();
			loadFeed();
			break;
		case R.id.power_user:
			this.featuredCategory = 1;
			dismissMenu();
			loadFeed();
			break;
		case R.id.hot_titles:
			this.featuredCategory = 2;
			dismissMenu();
			loadFeed();
			break;
		case R.id.category:
			dismissMenu();
			// Any open menu is dismissed first, then the category menu drops down under the
			// category icon.
			this.categoryMenu.showAsDropDown(this.categoryView);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.featured);
		connectionLost = false;
		featuredCategory = 0;
		connectionReceiver = new ConnectionReceiver(this);
		errorView = findViewById(R.id.error);
		categoryView = (ImageView) findViewById(R.id.category);
		categoryView.setOnClickListener(this);
		View view = getLayoutInflater().inflate(R.layout.more_featured_menu, null);
		((Button) view.findViewById(R.id.must_have)).setOnClickListener(this);
		((Button) view.findViewById(R.id.power_user)).setOnClickListener(this);
		((Button) view.findViewById(R.id.hot_titles)).setOnClickListener(this);
		view.setFocusableInTouchMode(true);
		categoryMenu = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		categoryMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bg));
		categoryMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		categoryMenu.setTouchable(true);
		categoryMenu.setOutsideTouchable(true);
		categoryMenu.update();
		findViewById(R.id.back).setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setMax(100);
		webView = (WebView) findViewById(R.id.featured);
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(viewClient);
		// JavaScript is enabled for the catalog pages loaded by loadFeed.
		webView.getSettings().setJavaScriptEnabled(true);
		loadFeed();
	}

	protected void onDestroy() {
		dismissMenu();
		super.onDestroy();
	}

	/**
	 * Returning true marks the long click as handled, so nothing else acts on it.
	 */
	public boolean onLongClick(View view) {
		return true;
	}

	protected void onPause() {
		// Paired with the registration in onResume; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(connectionReceiver);
		super.onPause();
	}

	protected void onResume() {
		registerReceiver(connectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		super.onResume();
	}

	/**
	 * Static nested class that holds an explicit reference to the activity instead of an implicit
	 * outer one.
	 */
	public static class ConnectionReceiver extends BroadcastReceiver {

		final Featured featured;

		public ConnectionReceiver(Featured activity) {
			super();
			featured = activity;
		}

		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				boolean connected = BackupPaths.isNetworkAvailable(context);
				// Reloads only on the change from lost to connected. Broadcasts while already
				// connected do nothing, and a loss is not recorded here.
				if (connected && featured.connectionLost) {
					featured.connectionLost = false;
					featured.errorView.setVisibility(View.GONE);
					featured.loadFeed();
				}
			}
		}
	}
}
