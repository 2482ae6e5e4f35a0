/* Stand-in for SmartChart's MultiLineBubbleTip (not served by any registry): which points get a tip and their text lines;
 * the colour and alpha are plain fields, the drawables and paint are not used (LineChart draws no tips). */
package com.daivd.chart.provider.component.tip;

import android.content.Context;
import android.graphics.Paint;

public abstract class MultiLineBubbleTip<C> {
    private int colorFilter;
    private float alpha = 1f;

    public MultiLineBubbleTip(Context context, int backgroundDrawableId, int arrowDrawableId, Paint paint) {
    }

    public abstract boolean isShowTip(C c, int position);

    public abstract String[] format(C c, int position);

    public void setColorFilter(int colorFilter) { this.colorFilter = colorFilter; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
}
