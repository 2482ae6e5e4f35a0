/* Stand-in for SmartChart's LegendPoint (not served by any registry): the legend's point, a Point. */
package com.daivd.chart.provider.component.point;

public class LegendPoint extends Point {
}
