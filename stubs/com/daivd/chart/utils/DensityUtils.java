/* Stand-in for SmartChart's DensityUtils (not served by any registry): sp to px from the scaled density. */
package com.daivd.chart.utils;

import android.content.Context;

public class DensityUtils {
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
