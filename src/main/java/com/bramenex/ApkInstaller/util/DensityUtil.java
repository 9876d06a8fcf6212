/*
 * Converts dp to whole pixels, rounding half up: 3 dp at density 1.5 is 4.5 + 0.5, so 5.
 */
package com.bramenex.ApkInstaller.util;

import android.content.Context;

public final class DensityUtil {

	public static int dipToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}
}
