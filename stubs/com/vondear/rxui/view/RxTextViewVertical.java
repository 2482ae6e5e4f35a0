/* Stand-in for RxTool's RxTextViewVertical (not served by any registry): a TextView cycling through a list of texts. */
package com.vondear.rxui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class RxTextViewVertical extends TextView {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> texts = new ArrayList<>();
    private int index;
    private long stillTime = 3000;
    private long animTime = 300;
    private OnItemClickListener listener;
    private final Runnable next = new Runnable() {
        @Override public void run() {
            if (texts.isEmpty()) return;
            index = (index + 1) % texts.size();
            showCurrent(true);
            handler.postDelayed(this, stillTime);
        }
    };

    public RxTextViewVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setOnClickListener(v -> {
            if (listener != null && !texts.isEmpty()) listener.onItemClick(index);
        });
    }

    /** Replaces the texts and shows the first one (an empty list shows nothing). */
    public void setTextList(ArrayList<String> list) {
        texts.clear();
        if (list != null) texts.addAll(list);
        index = 0;
        showCurrent(false);
    }

    /** Text size in sp, padding in px on every side, and text colour. */
    public void setText(float textSize, int padding, int textColor) {
        setTextSize(textSize);
        setPadding(padding, padding, padding, padding);
        setTextColor(textColor);
    }

    public void setTextStillTime(long time) {
        stillTime = time;
    }

    public void setAnimTime(long time) {
        animTime = time;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public void startAutoScroll() {
        handler.removeCallbacks(next);
        if (!texts.isEmpty()) handler.postDelayed(next, stillTime);
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(next);
    }

    /**
     * In this stub a new text fades in over animTime, while RxTool's view slides each new text in
     * vertically.
     */
    private void showCurrent(boolean fade) {
        setText(texts.isEmpty() ? "" : texts.get(index));
        if (fade) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(animTime);
        }
    }
}
