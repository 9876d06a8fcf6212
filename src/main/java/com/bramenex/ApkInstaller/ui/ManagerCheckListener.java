/*
 * Copies a row checkbox's new state into the AppItem at the list position stored in the checkbox's
 * tag.
 */
package com.bramenex.ApkInstaller.ui;

import android.widget.CompoundButton;

import com.bramenex.ApkInstaller.model.AppItem;

final class ManagerCheckListener implements CompoundButton.OnCheckedChangeListener {
    final Manager manager;

    ManagerCheckListener(Manager manager) {
        this.manager = manager;
    }

    /**
     * The tag must be an Integer holding the position of the row the checkbox is currently bound
     * to.
     */
    @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((AppItem) manager.listView.getItemAtPosition((Integer) buttonView.getTag())).checked = isChecked;
    }
}
