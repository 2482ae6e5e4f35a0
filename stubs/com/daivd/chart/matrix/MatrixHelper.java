/* Stand-in for SmartChart's MatrixHelper (not served by any registry): the width multiple as a plain field. */
package com.daivd.chart.matrix;

public class MatrixHelper {
    private float widthMultiple = 1f;

    public float getWidthMultiple() { return widthMultiple; }
    public void setWidthMultiple(float widthMultiple) { this.widthMultiple = widthMultiple; }
}
