/*
 * Orders app entries by package name using the default locale's Collator; order multiplies the
 * result, so -1 reverses it.
 */
package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.AppItem2;

import java.text.Collator;
import java.util.Comparator;

public final class PackageNameComparator
  implements Comparator
{
  Collator collator = Collator.getInstance();
  int order;

  public PackageNameComparator(int order)
  {
    this.order = order;
  }

  public final int compare(Object first, Object second) {
    return collator.compare(((AppItem2)first).appInfo.packageName, ((AppItem2)second).appInfo.packageName) * order;
  }
}
