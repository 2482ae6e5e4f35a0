/* Stand-in for RxTool's RxTickerView (not served by any registry): a TextView whose animated text change fades in. */
package com.vondear.rxui.view.ticker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RxTickerView extends TextView {
    private char[] characterList = new char[0];
    private long animationDuration = 350;

    public RxTickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public char[] getCharacterList() {
        return characterList;
    }

    public void setCharacterList(char[] list) {
        characterList = list == null ? new char[0] : list;
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    /** Sets the text at once; when animate, it fades in over the animation duration. */
    public void setText(String text, boolean animate) {
        setText(text);
        if (animate && animationDuration > 0) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(animationDuration);
        }
    }
}
