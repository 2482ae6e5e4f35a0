/* Stand-in for RxTool's RxDialogEditSureCancel (not served by any registry): the sure/cancel dialog with an EditText above the buttons. */
package com.vondear.rxui.view.dialog;

import android.content.Context;
import android.widget.EditText;

public class RxDialogEditSureCancel extends RxDialogSureCancel {
    private final EditText editText;

    public RxDialogEditSureCancel(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setTextColor(0xFF333333);
        root.addView(editText, root.getChildCount() - 1);
    }

    public EditText getEditText() {
        return editText;
    }
}
