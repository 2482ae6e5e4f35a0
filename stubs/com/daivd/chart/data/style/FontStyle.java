/* Stand-in for SmartChart's FontStyle (not served by any registry): text colour and size, with a shared default size. */
package com.daivd.chart.data.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.daivd.chart.utils.DensityUtils;

public class FontStyle {
    private static int defaultTextSize = 30;
    private int textColor = Color.DKGRAY;
    private int textSize;

    public static void setDefaultTextSpSize(Context context, int sp) {
        defaultTextSize = DensityUtils.sp2px(context, sp);
    }

    public FontStyle setTextColor(int textColor) { this.textColor = textColor; return this; }

    public FontStyle setTextSpSize(Context context, int sp) {
        textSize = DensityUtils.sp2px(context, sp);
        return this;
    }

    /** Puts this style on the paint (the shared default size unless a size was set). */
    public void fillPaint(Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize > 0 ? textSize : defaultTextSize);
    }
}
