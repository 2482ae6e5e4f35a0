/* Stand-in for SmartChart's mark type (not served by any registry): told the tapped point; LineChart draws it if a View. */
package com.daivd.chart.provider.component.mark;

public interface IMark<C> {
    void refreshMark(C data, int position);
}
