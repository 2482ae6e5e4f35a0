package com.sun.schulte.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

import com.daivd.chart.data.LineData;
import com.daivd.chart.provider.component.mark.IMark;

/**
 * The mark the statistics chart draws at a tapped point: a small TextView whose text becomes the
 * point's value followed by the series unit, e.g. "12.35s". Built in code, without resources.
 */
public class CustomMarkView extends TextView implements IMark<LineData> {

    public CustomMarkView(Context context) {
        super(context);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(Color.WHITE);
        setBackgroundColor(0xCC333333);
    }

    @Override
    public void refreshMark(LineData data, int position) {
        setText(data.getChartYDataList().get(position) + data.getUnit());
    }
}
