/* Stand-in for RxTool's RxImageTool (not served by any registry): dp to px by the system display density. */
package com.vondear.rxtool;

import android.content.res.Resources;

public final class RxImageTool {
    private RxImageTool() {}

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
