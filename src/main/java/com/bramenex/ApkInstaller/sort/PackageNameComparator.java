package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.AppItem2;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders AppItem2 by package name using the default locale's Collator. Order 1 is ascending and -1
 * descending.
 */
public final class PackageNameComparator
  implements Comparator
{
  Collator collator = Collator.getInstance();
  int order;

  public PackageNameComparator(int paramInt)
  {
    this.order = paramInt;
  }

  public final int compare(Object paramObject1, Object paramObject2) {
    int i = collator.compare(((AppItem2)paramObject1).appInfo.packageName, ((AppItem2)paramObject2).appInfo.packageName);
    return i * order;
  }
}
