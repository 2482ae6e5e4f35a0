/* Stand-in for SmartChart's LevelLine (not served by any registry): a value and its line style, kept but not drawn. */
package com.daivd.chart.provider.component.level;

import com.daivd.chart.data.style.LineStyle;

public class LevelLine {
    private final LineStyle lineStyle = new LineStyle();
    private final double value;

    public LevelLine(double value) { this.value = value; }

    public LineStyle getLineStyle() { return lineStyle; }
}
