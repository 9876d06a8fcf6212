package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.AppItem;

import java.io.File;
import java.util.Comparator;

/**
 * Orders AppItems by the modification time of their source file. A null source counts as 0.
 */
public final class SourceModifiedComparator
  implements Comparator
{
  int order;

  public SourceModifiedComparator(int paramInt)
  {
    this.order = paramInt;
  }

  public final int compare(Object paramObject1, Object paramObject2) {
    AppItem localAppItem1 = (AppItem)paramObject1;
    AppItem localAppItem2 = (AppItem)paramObject2;
    long l1;
    if (localAppItem1.appInfo.sourceDir != null)
      l1 = new File(localAppItem1.appInfo.sourceDir).lastModified();
    else
      l1 = 0L;

    long l2;
    if (localAppItem2.appInfo.sourceDir != null)
      l2 = new File(localAppItem2.appInfo.sourceDir).lastModified();
    else
      l2 = 0L;

    int j = l1 == l2 ? 0 : (l1 < l2 ? -1 : 1);
    // The result is negated, so order 1 puts the newest first and -1 the oldest.
    return j * -order;
  }
}
