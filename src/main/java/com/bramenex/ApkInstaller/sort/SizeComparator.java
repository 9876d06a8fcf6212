/*
 * Orders apk entries by file size, read from disk on every comparison; a null path or a missing
 * file counts as 0 bytes.
 */
package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.ApkItem;

import java.io.File;
import java.util.Comparator;

public final class SizeComparator
  implements Comparator
{
  /**
   * Order stays 1, so after negation a 5 MB file sorts before a 2 MB one.
   */
  int order = 1;

  public final int compare(Object first, Object second) {
    ApkItem item1 = (ApkItem)first;
    ApkItem item2 = (ApkItem)second;
    long size1;
    if (item1.path != null)
      size1 = new File(item1.path).length();
    else
      size1 = 0L;

    long size2;
    if (item2.path != null)
      size2 = new File(item2.path).length();
    else
      size2 = 0L;

    // Largest first for a positive order
    int result = size1 == size2 ? 0 : (size1 < size2 ? -1 : 1);
    return result * -order;
  }
}
