/* Stand-in for RxTool's RxRotateBarBasic (not served by any registry): one titled rating (0..10) of an RxRotateBar. */
package com.vondear.rxui.view;

public class RxRotateBarBasic {
    public static final int MAX = 10;
    private final String title;
    private int rate;

    public RxRotateBarBasic(int rate, String title) {
        this.title = title == null ? "" : title;
        setRate(rate);
    }

    /** Clamped to 0..10. */
    public void setRate(int rate) {
        this.rate = Math.max(0, Math.min(MAX, rate));
    }

    public int getRate() {
        return rate;
    }

    public String getTitle() {
        return title;
    }
}
