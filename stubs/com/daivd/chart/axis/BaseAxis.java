/* Stand-in for SmartChart's axis base (not served by any registry): direction, grid flag and styles as plain fields. */
package com.daivd.chart.axis;

import com.daivd.chart.data.style.LineStyle;

public class BaseAxis {
    private final LineStyle axisStyle = new LineStyle();
    private final LineStyle gridStyle = new LineStyle();
    private int axisDirection;
    private boolean drawGrid;

    public LineStyle getAxisStyle() { return axisStyle; }
    public LineStyle getGridStyle() { return gridStyle; }
    public int getAxisDirection() { return axisDirection; }
    public void setAxisDirection(int axisDirection) { this.axisDirection = axisDirection; }
    public boolean isDrawGrid() { return drawGrid; }
    public void setDrawGrid(boolean drawGrid) { this.drawGrid = drawGrid; }
}
