/* Stand-in for SmartChart's HorizontalAxis (not served by any registry): adds the label rotation as a plain field. */
package com.daivd.chart.axis;

public class HorizontalAxis extends BaseAxis {
    private int rotateAngle;

    public int getRotateAngle() { return rotateAngle; }
    public void setRotateAngle(int rotateAngle) { this.rotateAngle = rotateAngle; }
}
