/* Stand-in for SmartChart's ChartTitle (not served by any registry): plain fields; its font style draws the chart name. */
package com.daivd.chart.provider.component.title;

import com.daivd.chart.data.style.FontStyle;

public class ChartTitle {
    private final FontStyle fontStyle = new FontStyle();
    private int direction;
    private float percent;

    public FontStyle getFontStyle() { return fontStyle; }
    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
    public float getPercent() { return percent; }
    public void setPercent(float percent) { this.percent = percent; }
}
