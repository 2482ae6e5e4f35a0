/* Stand-in for RxTool's RxToast (not served by any registry): plain Android toasts. */
package com.vondear.rxtool.view;

import android.content.Context;
import android.widget.Toast;

public final class RxToast {
    private RxToast() {}

    /** Any duration other than LENGTH_LONG (e.g. 500) is shown as LENGTH_SHORT. */
    private static Toast make(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        make(context, text, duration).show();
    }

    /** An information toast for the caller to show; withIcon is accepted and ignored. */
    public static Toast info(Context context, String text, int duration, boolean withIcon) {
        return make(context, text, duration);
    }

    /** An error toast for the caller to show; withIcon is accepted and ignored. */
    public static Toast error(Context context, String text, int duration, boolean withIcon) {
        return make(context, text, duration);
    }
}
