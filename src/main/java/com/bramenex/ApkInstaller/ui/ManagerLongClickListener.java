/*
 * On a long press, records the row's position and package name on the Manager. It closes any open
 * popups, puts the app's icon (or a default) scaled to 32dp and its label into the header, and
 * then shows the context menu in the middle of the list.
 */
package com.bramenex.ApkInstaller.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.bramenex.ApkInstaller.model.AppItem;
import com.bramenex.ApkInstaller.sort.AppUtils;
import com.bramenex.ApkInstaller.util.DensityUtil;

final class ManagerLongClickListener implements AdapterView.OnItemLongClickListener {
    final Manager manager;

    ManagerLongClickListener(Manager manager) {
        this.manager = manager;
    }

    @Override public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // selectedPosition and packageName are kept on the Manager so that menu actions chosen
        // later know which app they apply to.
        manager.selectedPosition = position;

        AppItem appItem = (AppItem) manager.adapter.getItem(position);
        // Runs before the context menu opens, so other popups are closed first.
        manager.dismissPopups();
        manager.packageName = appItem.appInfo.packageName;
        // The default icon is stored on the item itself, so later reads see it too.
        if (appItem.icon == null) {
            appItem.icon = manager.defaultIcon;
        }
        // The null check above ensures a non-null drawable is passed here.
        Bitmap bitmap = AppUtils.getIconBitmap(appItem.icon);
        int pixel = DensityUtil.dipToPx(manager, 32.0F);
        BitmapDrawable iconLarge = new BitmapDrawable(manager.getResources(), Bitmap.createScaledBitmap(bitmap, pixel, pixel, true));
        manager.labelView.setCompoundDrawablesWithIntrinsicBounds(iconLarge, null, null, null);
        manager.labelView.setText(appItem.label);

        manager.contextMenu.showAtLocation(manager.listView, Gravity.CENTER, 0, 0);
        // Returning true consumes the long press, so no item click, and no check toggle, follows
        // it.
        return true;
    }
}
