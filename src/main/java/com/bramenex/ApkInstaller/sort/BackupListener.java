package com.bramenex.ApkInstaller.sort;

/**
 * Callbacks from BackupTask, per item and at the end.
 */
public abstract interface BackupListener
{
  public abstract void onFinished();

  /**
   * Arguments are the 1-based position, total, label and package name.
   */
  public abstract void onProgress(int paramInt1, int paramInt2, String paramString1, String paramString2);
}
