/*
 * Toggles the checked flag of the AppItem behind a tapped row, so tapping the row acts like
 * tapping its checkbox.
 */
package com.bramenex.ApkInstaller.ui;

import android.view.View;
import android.widget.AdapterView;

import com.bramenex.ApkInstaller.model.AppItem;

final class ManagerItemClickListener implements AdapterView.OnItemClickListener {
    final Manager manager;

    ManagerItemClickListener(Manager manager) {
        this.manager = manager;
    }

    @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppItem appItem = (AppItem) manager.listView.getItemAtPosition(position);
        appItem.checked = !appItem.checked;
        // Rebinds the rows so the checkbox shows the flipped flag.
        manager.adapter.notifyDataSetChanged();
    }
}
