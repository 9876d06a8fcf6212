package com.bramenex.ApkInstaller.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page loading progress of the Featured web view.
 */
final class FeaturedChromeClient extends WebChromeClient {

  final Featured featured;

  FeaturedChromeClient(Featured featured) {
    super();
    this.featured = featured;
  }

  @Override
  public void onProgressChanged(WebView view, int newProgress) {
    // newProgress runs from 0 to 100, matching a progress bar with the default maximum of 100.
    this.featured.progressBar.setProgress(newProgress);
  }

}
