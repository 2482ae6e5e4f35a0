/* Stand-in for RxTool's RxTickerUtils (not served by any registry): the default character list of RxTickerView. */
package com.vondear.rxui.view.ticker;

public final class RxTickerUtils {
    private RxTickerUtils() {}

    /** The digits '0'..'9'. */
    public static char[] getDefaultNumberList() {
        return "0123456789".toCharArray();
    }
}
