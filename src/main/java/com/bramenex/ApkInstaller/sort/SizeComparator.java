package com.bramenex.ApkInstaller.sort;

import com.bramenex.ApkInstaller.model.ApkItem;

import java.io.File;
import java.util.Comparator;

/**
 * Orders ApkItems by file length. A null path counts as 0 bytes.
 */
public final class SizeComparator
  implements Comparator
{
  /**
   * With -1 the smallest files come first. Missing files also read as 0.
   */
  int order = 1;

  public final int compare(Object paramObject1, Object paramObject2) {
    ApkItem localApkItem1 = (ApkItem)paramObject1;
    ApkItem localApkItem2 = (ApkItem)paramObject2;
    long l1;
    if (localApkItem1.path != null)
      l1 = new File(localApkItem1.path).length();
    else
      l1 = 0L;

    long l2;
    if (localApkItem2.path != null)
      l2 = new File(localApkItem2.path).length();
    else
      l2 = 0L;

    // Largest first for a positive order
    int j = l1 == l2 ? 0 : (l1 < l2 ? -1 : 1);
    return j * -order;
  }
}
