/* Stand-in for SmartChart's OnClickColumnListener (not served by any registry): told which series and point a tap chose. */
package com.daivd.chart.listener;

public interface OnClickColumnListener<C> {
    void onClickColumn(C c, int position);
}
