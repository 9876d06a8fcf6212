package com.bramenex.ApkInstaller.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;

import com.bramenex.ApkInstaller.R;

/**
 * Runnable subclass designed to set the animation style for a popup window before calling
 * its 'show' method.
 */
final class TipsRunnable implements Runnable {
  private final int code;
  // Reference to containing Manager instance
  final Manager owner;
  
  /**
   * Creates a new TipsRunnable instance.
   * 
   * @param owner - The parent of this tips runnable
   * @param code  - The type of tips runnable to create
   */
  TipsRunnable(Manager owner, int code) {
    this.owner = owner;
    this.code = code;
  }
  
  /**
   * Does nothing without a window token, since showAtLocation needs the anchor attached to a
   * window; the preference is then left unchanged too.
   */
  @Override
  public void run() {
    // Only show the popup once the list view is attached to a window
    if (owner.listView.getWindowToken() != null) {
      // Change the style to animate
      owner.tipPopup.setAnimationStyle(R.style.tips);
      // Show the popup
      owner.tipPopup.showAtLocation(owner.listView, Gravity.CENTER, 0, 0);
      SharedPreferences settings;
      // Update settings
      switch (this.code) {
      // Codes 0x21 and 0x22 clear "eq" or "dq" in "prefs" once the tip has shown; other codes only
      // show it. commit() blocks until written.
      case 0x21:
        settings = owner.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("eq", false).commit();
        break;
      case 0x22:
        settings = owner.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        settings.edit().putBoolean("dq", false).commit();
        break;
      }
    }
  }
}
