/*
 * Callback pair for a backup run: per-item progress, then a finish signal.
 */
package com.bramenex.ApkInstaller.sort;

public interface BackupListener
{
  void onFinished();

  void onProgress(int current, int total, String label, String packageName);
}
