package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.AppItem;

import java.util.Comparator;

/**
 * Orders AppItems by code plus data plus cache size.
 */
public final class TotalSizeComparator
  implements Comparator
{
  int order;

  public TotalSizeComparator(int paramInt)
  {
    this.order = paramInt;
  }

  public final int compare(Object paramObject1, Object paramObject2) {
    AppItem localAppItem1 = (AppItem)paramObject1;
    AppItem localAppItem2 = (AppItem)paramObject2;
    long l1 = localAppItem1.codeSize + localAppItem1.dataSize + localAppItem1.cacheSize;
    long l2 = localAppItem2.codeSize + localAppItem2.dataSize + localAppItem2.cacheSize;
    int i = l1 == l2 ? 0 : (l1 < l2 ? -1 : 1);
    // This result is not negated, so order 1 puts smallest first, e.g. 10+5+0=15 before 20.
    return i * order;
  }
}
