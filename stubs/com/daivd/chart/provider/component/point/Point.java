/* Stand-in for SmartChart's Point (not served by any registry): only holds its point style. */
package com.daivd.chart.provider.component.point;

import com.daivd.chart.data.style.PointStyle;

public class Point {
    private final PointStyle pointStyle = new PointStyle();

    public PointStyle getPointStyle() { return pointStyle; }
}
