/*
 * Converts a length in dp to whole screen pixels using the display density, rounding to nearest:
 * 10 dp at density 1.5 gives 15.5, cut to 15.
 */
package com.raltetix.news.shuqianrb.util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
