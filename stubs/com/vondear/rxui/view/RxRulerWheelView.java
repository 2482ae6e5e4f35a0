/* Stand-in for RxTool's RxRulerWheelView (not served by any registry): a row of equal cells, one selected; a tap selects a cell. */
package com.vondear.rxui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class RxRulerWheelView extends View {
    public interface OnWheelItemSelectedListener {
        void onWheelItemChanged(RxRulerWheelView wheelView, int position);
        void onWheelItemSelected(RxRulerWheelView wheelView, int position);
    }

    private final List<String> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int selected;
    private OnWheelItemSelectedListener listener;

    public RxRulerWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
    }

    public void setItems(List<String> list) {
        items.clear();
        if (list != null) items.addAll(list);
        if (selected >= items.size()) selected = 0;
        invalidate();
    }

    public void selectIndex(int index) {
        selected = Math.max(0, Math.min(items.size() - 1, index));
        invalidate();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener l) {
        listener = l;
    }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                resolveSize((int) (48 * density), heightSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        int n = items.size();
        if (n == 0) return;
        float cell = (float) getWidth() / n, h = getHeight();
        float baseline = h / 2 - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < n; i++) {
            float left = i * cell;
            if (i == selected) {
                paint.setColor(0xFF3F88C5);
                canvas.drawRoundRect(left + 2, 4, left + cell - 2, h - 4, 6 * density, 6 * density, paint);
            }
            paint.setColor(i == selected ? 0xFFFFFFFF : 0xFF333333);
            canvas.drawText(items.get(i), left + cell / 2, baseline, paint);
        }
    }

    /**
     * This stub selects a cell only when a touch lifts (ACTION_UP), then fires onWheelItemChanged
     * and onWheelItemSelected together; RxTool's view instead scrolls and flings under a drag and
     * reports the item it settles on.
     */
    @Override public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty() || getWidth() == 0) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int i = (int) (event.getX() / ((float) getWidth() / items.size()));
            selected = Math.max(0, Math.min(items.size() - 1, i));
            invalidate();
            if (listener != null) {
                listener.onWheelItemChanged(this, selected);
                listener.onWheelItemSelected(this, selected);
            }
            performClick();
        }
        return true;
    }
}
