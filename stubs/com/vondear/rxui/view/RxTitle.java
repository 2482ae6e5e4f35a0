/* Stand-in for RxTool's RxTitle (not served by any registry): a title bar with a "<" back icon and the layout's android:text as title. */
package com.vondear.rxui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxTitle extends LinearLayout {
    private final TextView leftIcon;
    private final TextView title;

    public RxTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        leftIcon = new TextView(context);
        leftIcon.setText("<");
        leftIcon.setTextSize(22);
        leftIcon.setTextColor(0xFF333333);
        leftIcon.setPadding(pad, pad, pad, pad);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        title.setTextColor(0xFF333333);
        title.setPadding(pad, pad, pad, pad);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        title.setText(text == null ? "" : text);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Kotlin property leftIconVisibility: shows (VISIBLE) or removes (GONE) the left icon. */
    public void setLeftIconVisibility(boolean visible) {
        leftIcon.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean getLeftIconVisibility() {
        return leftIcon.getVisibility() == VISIBLE;
    }

    public boolean isLeftIconVisibility() {
        return getLeftIconVisibility();
    }

    public void setTitleColor(int color) {
        title.setTextColor(color);
    }

    /** Title text size in px. */
    public void setTitleSize(float px) {
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /** Tapping the left icon finishes the activity. */
    public void setLeftFinish(Activity activity) {
        leftIcon.setOnClickListener(v -> {
            if (activity != null) activity.finish();
        });
    }
}
