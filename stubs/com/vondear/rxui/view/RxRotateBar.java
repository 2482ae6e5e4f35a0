/* Stand-in for RxTool's RxRotateBar (not served by any registry): a ring of rating arcs around a centre text. */
package com.vondear.rxui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import java.util.ArrayList;
import java.util.List;

public class RxRotateBar extends View {
    public interface AnimatorListener {
        void onRotateStart();
        void onRotateEnd();
        void onRatingStart();
        void onRatingEnd();
    }

    private static final int[] COLORS = {0xFF3F88C5, 0xFFE94F37, 0xFF44AF69, 0xFFF6AE2D};
    private final List<RxRotateBarBasic> bars = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float density;
    private String centerText = "";
    private AnimatorListener listener;
    private ValueAnimator animator;
    private float progress = 1f; // share of each rate drawn, 0..1
    private float angle;

    public RxRotateBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void addRatingBar(RxRotateBarBasic bar) {
        if (bar != null) bars.add(bar);
        invalidate();
    }

    /** Hides the drawn rates (the bars stay) until the next show(). */
    public void clear() {
        if (animator != null) { animator.removeAllListeners(); animator.cancel(); }
        progress = 0f;
        angle = 0f;
        invalidate();
    }

    /** Rotates the ring once while the rates grow from 0 to their current values. */
    public void show() {
        if (animator != null) { animator.removeAllListeners(); animator.cancel(); }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            angle = 360f * progress;
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator a) {
                if (listener != null) { listener.onRotateStart(); listener.onRatingStart(); }
            }
            @Override public void onAnimationEnd(Animator a) {
                progress = 1f;
                angle = 0f;
                invalidate();
                if (listener != null) { listener.onRatingEnd(); listener.onRotateEnd(); }
            }
        });
        animator.start();
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    public void setAnimatorListener(AnimatorListener l) {
        listener = l;
    }

    @Override protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float stroke = 10 * density;
        float r = Math.min(cx, cy) - stroke - 24 * density;
        if (r <= 0) return;
        paint.setTextSize(18 * density);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        canvas.drawText(centerText, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        int n = bars.size();
        if (n == 0) return;
        float sweep = 360f / n, gap = Math.min(12f, sweep / 4);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setTextSize(12 * density);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < n; i++) {
            RxRotateBarBasic bar = bars.get(i);
            float start = -90 + i * sweep + gap / 2, full = sweep - gap;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setColor(Color.LTGRAY);
            canvas.drawArc(oval, start, full, false, paint);
            paint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, full * bar.getRate() / RxRotateBarBasic.MAX * progress, false, paint);
            double mid = Math.toRadians(start + full / 2);
            float tr = r + stroke / 2 + 12 * density;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(bar.getTitle(), cx + (float) (tr * Math.cos(mid)), cy + (float) (tr * Math.sin(mid)) + 4 * density, paint);
        }
        canvas.restore();
    }
}
