/*
 * Orders apk entries by file modification time, read from disk on every comparison; a null path
 * counts as time 0.
 */
package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.ApkItem;

import java.io.File;
import java.util.Comparator;

public final class ModifiedTimeComparator
  implements Comparator
{
  /**
   * Order is fixed at 1, so after the negation below the newest file comes first. A missing file
   * also reads as 0 and sorts last.
   */
  int order = 1;

  public final int compare(Object first, Object second) {
    ApkItem item1 = (ApkItem)first;
    ApkItem item2 = (ApkItem)second;
    long time1;
    if (item1.path != null)
      time1 = new File(item1.path).lastModified();
    else
      time1 = 0L;

    long time2;
    if (item2.path != null)
      time2 = new File(item2.path).lastModified();
    else
      time2 = 0L;

    // Newest first for a positive order
    int result = time1 == time2 ? 0 : (time1 < time2 ? -1 : 1);
    return result * -order;
  }
}
