package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.AppItem2;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders AppItem2 by label using the default locale's Collator, so ordering follows language rules
 * rather than character codes.
 */
public final class LabelComparator
  implements Comparator
{
  Collator collator = Collator.getInstance();
  int order;

  public LabelComparator(int paramInt)
  {
    this.order = paramInt;
  }

  public final int compare(Object paramObject1, Object paramObject2) {
    AppItem2 localAppItem21 = (AppItem2)paramObject1;
    AppItem2 localAppItem22 = (AppItem2)paramObject2;
    // Falls back to the package name when there is no label
    String str1 = localAppItem21.label == null ? localAppItem21.appInfo.packageName : localAppItem21.label.toString();
    String str2 = localAppItem22.label == null ? localAppItem22.appInfo.packageName : localAppItem22.label.toString();
    // Order 1 sorts ascending and -1 descending. An order of 0 makes all items compare equal.
    return collator.compare(str1, str2) * order;
  }
}
