/* Stand-in for SmartChart's LineChart (not served by any registry): a View drawing each series of its ChartData as a line
 * through its points, x labels under it. Point i sits at x = width * (i + 0.5) / n (n = number of x labels); a tap (ACTION_UP)
 * picks the point of the slot under x, shows the provider's mark there and tells the click listener. Other styling: plain fields. */
package com.daivd.chart.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daivd.chart.axis.HorizontalAxis;
import com.daivd.chart.axis.VerticalAxis;
import com.daivd.chart.data.ChartData;
import com.daivd.chart.data.LineData;
import com.daivd.chart.data.style.FontStyle;
import com.daivd.chart.listener.OnClickColumnListener;
import com.daivd.chart.matrix.MatrixHelper;
import com.daivd.chart.provider.LineProvider;
import com.daivd.chart.provider.component.legend.Legend;
import com.daivd.chart.provider.component.title.ChartTitle;

import java.util.List;

/**
 * Draws only the x labels, the optional chart name, each series' line and dots, and the mark at a
 * tapped point. Unlike SmartChart's LineChart, which draws its axes and legend, the axes, legend
 * and title settings held here are never drawn except the title font. startChartAnim only redraws
 * instead of animating.
 */
public class LineChart extends View {
    private final LineProvider provider = new LineProvider();
    private final VerticalAxis leftVerticalAxis = new VerticalAxis();
    private final VerticalAxis rightVerticalAxis = new VerticalAxis();
    private final HorizontalAxis horizontalAxis = new HorizontalAxis();
    private final Legend legend = new Legend();
    private final ChartTitle chartTitle = new ChartTitle();
    private final MatrixHelper matrixHelper = new MatrixHelper();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ChartData<LineData> chartData;
    private OnClickColumnListener<LineData> onClickColumnListener;
    private int lineModel;
    private boolean zoom, showChartName, firstAnim = true;
    private LineData selectedLine;
    private int selectedPosition;
    private float top, bottom, min, max;

    public LineChart(Context context) { this(context, null); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public ChartData<LineData> getChartData() { return chartData; }
    public void setChartData(ChartData<LineData> chartData) { this.chartData = chartData; selectedLine = null; invalidate(); }
    public int getLineModel() { return lineModel; }
    public void setLineModel(int lineModel) { this.lineModel = lineModel; }
    public VerticalAxis getLeftVerticalAxis() { return leftVerticalAxis; }
    public VerticalAxis getRightVerticalAxis() { return rightVerticalAxis; }
    public HorizontalAxis getHorizontalAxis() { return horizontalAxis; }
    public LineProvider getProvider() { return provider; }
    public Legend getLegend() { return legend; }
    public ChartTitle getChartTitle() { return chartTitle; }
    public MatrixHelper getMatrixHelper() { return matrixHelper; }
    public void setZoom(boolean zoom) { this.zoom = zoom; }
    public void setShowChartName(boolean showChartName) { this.showChartName = showChartName; invalidate(); }
    public boolean isFirstAnim() { return firstAnim; }
    public void setFirstAnim(boolean firstAnim) { this.firstAnim = firstAnim; }
    public void startChartAnim(int duration) { invalidate(); }
    public void setOnClickColumnListener(OnClickColumnListener<LineData> listener) { onClickColumnListener = listener; }

    private int count() { return chartData == null ? 0 : chartData.getCharXDataList().size(); }

    private float xAt(int i) { return getWidth() * (i + 0.5f) / count(); }

    private float yAt(double v) { return (float) (bottom - (v - min) / (max - min) * (bottom - top)); }

    /** Sets top/bottom of the plot and the value range. */
    private void measurePlot() {
        float dp = getResources().getDisplayMetrics().density;
        chartTitle.getFontStyle().fillPaint(paint);
        top = 16 * dp + (showChartName ? paint.getTextSize() * 1.5f : 0);
        new FontStyle().fillPaint(paint);
        bottom = getHeight() - Math.min(paint.getTextSize() * 2 + 8 * dp, getHeight() / 2f);
        min = Float.MAX_VALUE;
        max = -Float.MAX_VALUE;
        for (LineData line : chartData.getColumnDataList()) {
            for (Double v : line.getChartYDataList()) { min = Math.min(min, v.floatValue()); max = Math.max(max, v.floatValue()); }
        }
        if (!(max > min)) { min -= 1; max += 1; }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0 || getWidth() <= 0) return;
        measurePlot();
        float dp = getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            canvas.drawText(String.valueOf(chartData.getCharXDataList().get(i)), xAt(i), bottom + paint.getTextSize() * 1.5f, paint);
        }
        if (showChartName) {
            chartTitle.getFontStyle().fillPaint(paint);
            canvas.drawText(String.valueOf(chartData.getChartName()), getWidth() / 2f, top - paint.getTextSize() * 0.5f, paint);
        }
        for (LineData line : chartData.getColumnDataList()) {
            List<Double> ys = line.getChartYDataList();
            Path path = new Path();
            for (int i = 0; i < ys.size() && i < n; i++) {
                if (i == 0) path.moveTo(xAt(i), yAt(ys.get(i))); else path.lineTo(xAt(i), yAt(ys.get(i)));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(line.getColor());
                canvas.drawCircle(xAt(i), yAt(ys.get(i)), 3 * dp, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * dp);
            canvas.drawPath(path, paint);
        }
        if (provider.isOpenMark() && selectedLine != null && provider.getMarkView() instanceof View) {
            View mark = (View) provider.getMarkView();
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mark.measure(spec, spec);
            mark.layout(0, 0, mark.getMeasuredWidth(), mark.getMeasuredHeight());
            float x = xAt(selectedPosition), y = yAt(selectedLine.getChartYDataList().get(selectedPosition));
            canvas.save();
            canvas.translate(Math.max(0, Math.min(x - mark.getWidth() / 2f, getWidth() - mark.getWidth())),
                    Math.max(0, y - mark.getHeight() - 6 * dp));
            mark.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = count();
        if (n == 0 || getWidth() <= 0) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = Math.max(0, Math.min(n - 1, (int) (event.getX() * n / getWidth())));
            for (LineData line : chartData.getColumnDataList()) {
                if (index >= line.getChartYDataList().size()) continue;
                selectedLine = line;
                selectedPosition = index;
                if (provider.isOpenMark() && provider.getMarkView() != null) provider.getMarkView().refreshMark(line, index);
                if (onClickColumnListener != null) onClickColumnListener.onClickColumn(line, index);
                invalidate();
                break;
            }
            performClick();
        }
        return true;
    }
}
