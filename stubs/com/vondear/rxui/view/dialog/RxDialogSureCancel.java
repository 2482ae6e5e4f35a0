/* Stand-in for RxTool's RxDialogSureCancel (not served by any registry): a Dialog with logo, title, content and 确定/取消 built in code. */
package com.vondear.rxui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RxDialogSureCancel extends Dialog {
    final LinearLayout root;
    final int pad;
    private final ImageView logoView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView sureView;
    private final TextView cancelView;

    public RxDialogSureCancel(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        root.setPadding(pad, pad, pad, pad);
        logoView = new ImageView(context);
        logoView.setImageResource(android.R.drawable.ic_dialog_info);
        root.addView(logoView);
        titleView = text(context, "提示", 18);
        contentView = text(context, "", 15);
        root.addView(titleView);
        root.addView(contentView);
        LinearLayout buttons = new LinearLayout(context);
        sureView = text(context, "确定", 16);
        cancelView = text(context, "取消", 16);
        buttons.addView(sureView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        sureView.setOnClickListener(v -> cancel());
        cancelView.setOnClickListener(v -> cancel());
        setContentView(root);
    }

    private TextView text(Context context, String s, int sp) {
        TextView t = new TextView(context);
        t.setText(s);
        t.setTextSize(sp);
        t.setTextColor(0xFF333333);
        t.setGravity(Gravity.CENTER);
        t.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        return t;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getSureView() {
        return sureView;
    }

    public TextView getCancelView() {
        return cancelView;
    }
}
