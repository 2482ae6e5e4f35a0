/* Stand-in for SmartChart's VerticalCross (not served by any registry): only holds its line style. */
package com.daivd.chart.provider.component.cross;

import com.daivd.chart.data.style.LineStyle;

public class VerticalCross {
    private final LineStyle crossStyle = new LineStyle();

    public LineStyle getCrossStyle() { return crossStyle; }
}
