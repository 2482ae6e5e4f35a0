/* Stand-in for SmartChart's line provider (not served by any registry): cross, point, tip and level lines as plain fields, and the mark LineChart shows on a tap. */
package com.daivd.chart.provider;

import com.daivd.chart.data.LineData;
import com.daivd.chart.provider.component.cross.VerticalCross;
import com.daivd.chart.provider.component.level.LevelLine;
import com.daivd.chart.provider.component.mark.IMark;
import com.daivd.chart.provider.component.point.Point;
import com.daivd.chart.provider.component.tip.MultiLineBubbleTip;

import java.util.ArrayList;
import java.util.List;

/**
 * Only holds the cross, point, tip, level lines and open flags. Unlike SmartChart's provider,
 * which draws the cross, tips and level lines, nothing here draws them.
 */
public class LineProvider {
    private final List<LevelLine> levelLines = new ArrayList<>();
    private VerticalCross cross;
    private Point point = new Point();
    private MultiLineBubbleTip<LineData> tip;
    private IMark<LineData> markView;
    private boolean openCross, openMark;

    public VerticalCross getCross() { return cross; }
    public void setCross(VerticalCross cross) { this.cross = cross; }
    public Point getPoint() { return point; }
    public void setPoint(Point point) { this.point = point; }
    public MultiLineBubbleTip<LineData> getTip() { return tip; }
    public void setTip(MultiLineBubbleTip<LineData> tip) { this.tip = tip; }
    public void setOpenCross(boolean openCross) { this.openCross = openCross; }
    public boolean isOpenMark() { return openMark; }
    public void setOpenMark(boolean openMark) { this.openMark = openMark; }
    public IMark<LineData> getMarkView() { return markView; }
    public void setMarkView(IMark<LineData> markView) { this.markView = markView; }
    public void addLevelLine(LevelLine levelLine) { levelLines.add(levelLine); }
}
