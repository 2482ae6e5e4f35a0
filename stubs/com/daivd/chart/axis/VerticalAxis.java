/* Stand-in for SmartChart's VerticalAxis (not served by any registry): adds the start-at-zero flag as a plain field. */
package com.daivd.chart.axis;

public class VerticalAxis extends BaseAxis {
    private boolean startZero;

    public boolean isStartZero() { return startZero; }
    public void setStartZero(boolean startZero) { this.startZero = startZero; }
}
