/* Stand-in for SmartChart's PointStyle (not served by any registry): the point shape as a plain field. */
package com.daivd.chart.data.style;

public class PointStyle {
    private int shape;

    public void setShape(int shape) { this.shape = shape; }
}
