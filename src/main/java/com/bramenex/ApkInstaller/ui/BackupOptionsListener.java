/*
 * Keeps the example save name on the backup options screen in step with the chosen naming radio
 * button, package name or app name.
 */
package com.bramenex.ApkInstaller.ui;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.bramenex.ApkInstaller.R;

/**
 * Updates the example save name when the naming option changes.
 */
final class BackupOptionsListener implements RadioGroup.OnCheckedChangeListener {

  final BackupOptions options;

  BackupOptionsListener(BackupOptions options) {
    this.options = options;
  }
  
  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    // Any other checked id, including -1 when the group is cleared, leaves the example text as it
    // was.
    if (checkedId == R.id.rbPackageName) {
      ((TextView) this.options.findViewById(R.id.eg_save_name)).setText(R.string.eg_package_name);
    } else if (checkedId == R.id.rbAppName) {
      ((TextView) this.options.findViewById(R.id.eg_save_name)).setText(R.string.eg_app_name);
    }
  }
  
}
