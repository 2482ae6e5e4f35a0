/* Stand-in for SmartChart's LineData (not served by any registry): one series; the direction int is ignored. */
package com.daivd.chart.data;

import java.util.List;

public class LineData {
    private final String name;
    private final String unit;
    private final int color;
    private final List<Double> chartYDataList;

    public LineData(String name, String unit, int direction, int color, List<Double> chartYDataList) {
        this.name = name;
        this.unit = unit;
        this.color = color;
        this.chartYDataList = chartYDataList;
    }

    public String getName() { return name; }
    public String getUnit() { return unit; }
    public int getColor() { return color; }
    public List<Double> getChartYDataList() { return chartYDataList; }
}
