/* Stand-in for RxTool's RxSPTool (not served by any registry): string values in one SharedPreferences file. */
package com.vondear.rxtool;

import android.content.Context;
import android.content.SharedPreferences;

public final class RxSPTool {
    private static final String FILE = "rxtool_sp";

    private RxSPTool() {}

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** The saved value, or "" when none is set. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
