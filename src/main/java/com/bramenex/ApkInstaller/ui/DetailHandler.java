package com.bramenex.ApkInstaller.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards package statistics messages to the Detail activity.
 */
final class DetailHandler extends Handler {
  
  final Detail detail;
  
  DetailHandler(Detail detail) 
  {
    this.detail = detail;
  }
  
  @Override
  public void handleMessage(Message msg) {
    // Every message, whatever its what code, goes to Detail.handleStatsMessage on this handler's
    // thread.
    Detail.handleStatsMessage(detail, msg);
  }

}
