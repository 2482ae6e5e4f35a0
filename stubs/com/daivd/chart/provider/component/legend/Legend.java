/* Stand-in for SmartChart's Legend (not served by any registry): plain fields, not drawn. */
package com.daivd.chart.provider.component.legend;

import com.daivd.chart.provider.component.point.LegendPoint;
import com.daivd.chart.provider.component.point.Point;

public class Legend {
    private int direction;
    private final Point point = new LegendPoint();
    private float percent;

    public int getDirection() { return direction; }
    public void setDirection(int direction) { this.direction = direction; }
    public Point getPoint() { return point; }
    public float getPercent() { return percent; }
    public void setPercent(float percent) { this.percent = percent; }
}
