/*
 * Orders apps by the sum of code, data and cache sizes. Order is not negated here, so a positive
 * order sorts smallest first.
 */
package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.AppItem;

import java.util.Comparator;

public final class TotalSizeComparator
  implements Comparator
{
  int order;

  public TotalSizeComparator(int order)
  {
    this.order = order;
  }

  public final int compare(Object first, Object second) {
    AppItem item1 = (AppItem)first;
    AppItem item2 = (AppItem)second;
    // For example, 10 + 5 + 1 = 16 against 20 + 0 + 0 = 20 gives -1 with order 1.
    long size1 = item1.codeSize + item1.dataSize + item1.cacheSize;
    long size2 = item2.codeSize + item2.dataSize + item2.cacheSize;
    int result = size1 == size2 ? 0 : (size1 < size2 ? -1 : 1);
    return result * order;
  }
}
