package com.bramenex.ApkInstaller.ui;

import com.bramenex.ApkInstaller.sort.LabelComparator;
import com.bramenex.ApkInstaller.sort.PackageNameComparator;
import com.bramenex.ApkInstaller.sort.SourceModifiedComparator;
import com.bramenex.ApkInstaller.sort.TotalSizeComparator;
import com.bramenex.ApkInstaller.model.AppItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The application list object is a utility class that encapsulates the list of applications
 * shown by the manager activity. Synchronizes sort and merge operations.
 */
final class AppList {
  /**
   * items holds the display order; itemsByPackage maps package names to the same objects, so a
   * change through either is seen in both.
   */
  ArrayList<AppItem> items = new ArrayList<AppItem>();
  HashMap<String, AppItem> itemsByPackage = new HashMap<String, AppItem>();

  /**
   * Primary method for sorting the list of items. Unknown sort modes leave the list unchanged.
   * 
   * @param sortMode - The sort mode to use
   * @param direction - The direction to sort
   */
  final void sortItems(int sortMode, int direction) {
    // sortItems and mergeItems lock this instance, so a sort never runs during a merge from
    // another thread.
    synchronized(this) {
      switch (sortMode) {
      case 0:
        Collections.sort(items, new LabelComparator(direction));
        break;
  
      case 1:
        Collections.sort(items, new PackageNameComparator(direction));
        break;
      
      case 2:
        Collections.sort(items, new TotalSizeComparator(direction));
        break; 
      
      case 3:
        Collections.sort(items, new SourceModifiedComparator(direction));
        break;
      }
    }
  }
  
  /**
   * Makes items match newList while reusing existing cached objects, so details loaded earlier are
   * kept.
   */
  final void mergeItems(ArrayList<AppItem> newList) {
    synchronized(this) {
      // retainAll uses AppItem.equals; listed items with no equal entry in newList leave the list
      // but keep their itemsByPackage entry.
      items.retainAll(newList);
      for (AppItem i : newList) {
        AppItem current = itemsByPackage.get(i.appInfo.packageName);
        if (current == null) {
          itemsByPackage.put(i.appInfo.packageName, i);
        } else {
          // An existing item keeps its label, sizes, date and icon; only info and the pinned,
          // selected and enabled fields are copied.
          current.appInfo = i.appInfo;
          current.pinned = i.pinned;
          current.checked = i.checked;
          current.enabled = i.enabled;
          i = current;
        }
        // contains also uses equals; new packages are appended at the end until the next sort.
        if (!items.contains(i)) {
          items.add(i);
        }
      }
    }
  }
  
}
