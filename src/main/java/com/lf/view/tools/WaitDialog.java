/*
 * A ProgressDialog configured in one constructor call with its message and cancel rules; onShow
 * and onCancle simply show and dismiss it.
 */
package com.lf.view.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待对话框: a spinning progress dialog with a message.
 */
public class WaitDialog extends ProgressDialog {

    /**
     * cancelable lets the back key close it; cancelOnTouchOutside lets a tap outside the dialog
     * close it.
     */
    public WaitDialog(Context context, String msg, boolean cancelable, boolean cancelOnTouchOutside) {
        super(context);
        setMessage(msg);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void onShow() {
        show();
    }

    public void onCancle() {
        dismiss();
    }
}
