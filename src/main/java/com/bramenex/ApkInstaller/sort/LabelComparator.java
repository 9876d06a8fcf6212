/*
 * Orders app entries by display label using locale-aware collation. The sign of order sets the
 * direction: 1 keeps ascending, -1 reverses, and 0 makes every pair equal.
 */
package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.AppItem2;

import java.text.Collator;
import java.util.Comparator;

public final class LabelComparator
  implements Comparator
{
  /**
   * getInstance takes its rules from the default locale at the time the comparator is built.
   */
  Collator collator = Collator.getInstance();
  int order;

  public LabelComparator(int order)
  {
    this.order = order;
  }

  public final int compare(Object first, Object second) {
    AppItem2 item1 = (AppItem2)first;
    AppItem2 item2 = (AppItem2)second;
    // Falls back to the package name when there is no label
    String label1 = item1.label == null ? item1.appInfo.packageName : item1.label;
    String label2 = item2.label == null ? item2.appInfo.packageName : item2.label;
    return collator.compare(label1, label2) * order;
  }
}
