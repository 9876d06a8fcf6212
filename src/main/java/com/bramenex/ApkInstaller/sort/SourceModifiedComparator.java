/*
 * Orders installed apps by when the apk at sourceDir was last modified, newest first for a
 * positive order.
 */
package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.AppItem;

import java.io.File;
import java.util.Comparator;

public final class SourceModifiedComparator
  implements Comparator
{
  int order;

  public SourceModifiedComparator(int order)
  {
    this.order = order;
  }

  public final int compare(Object first, Object second) {
    AppItem item1 = (AppItem)first;
    AppItem item2 = (AppItem)second;
    long time1;
    // A null sourceDir counts as time 0, as does a missing file, so such apps sort last when order
    // is positive.
    if (item1.appInfo.sourceDir != null)
      time1 = new File(item1.appInfo.sourceDir).lastModified();
    else
      time1 = 0L;

    long time2;
    if (item2.appInfo.sourceDir != null)
      time2 = new File(item2.appInfo.sourceDir).lastModified();
    else
      time2 = 0L;

    int result = time1 == time2 ? 0 : (time1 < time2 ? -1 : 1);
    // With times 100 and 200 and order 1, the result is -1 * -1 = 1, so the later file comes
    // first.
    return result * -order;
  }
}
