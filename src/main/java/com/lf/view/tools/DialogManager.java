package com.lf.view.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows layouts as dialogs, each kept under its activity and a tag until it closes.
 */
public class DialogManager {

    private static DialogManager mDialogManager;

    // 对话框 → 标签
    private HashMap<Dialog, String> mDialogs = new HashMap<Dialog, String>();

    public static synchronized DialogManager getDialogManager() {
        if (mDialogManager == null) {
            mDialogManager = new DialogManager();
        }
        return mDialogManager;
    }

    /**
     * Shows the layout under the tag. Each id gets its text (an empty text leaves the view as it
     * is) and its taps go to the listener.
     */
    public void onShow(Activity activity, View layout, HashMap<Integer, String> idToText,
                       final String tag, final DialogClickListener listener) {
        onCancel(activity, tag);
        Dialog dialog = new Dialog(activity);
        dialog.setOwnerActivity(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        for (Map.Entry<Integer, String> entry : idToText.entrySet()) {
            View view = layout.findViewById(entry.getKey());
            if (entry.getValue().length() > 0) {
                ((TextView) view).setText(entry.getValue());
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDialogItemClick(v, tag);
                }
            });
        }
        // Closed by the back key too: forget it then.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mDialogs.remove(d);
            }
        });
        mDialogs.put(dialog, tag);
        dialog.show();
    }

    public void onCancel(Activity activity, String tag) {
        for (Dialog dialog : new ArrayList<Dialog>(mDialogs.keySet())) {
            if (dialog.getOwnerActivity() == activity && tag.equals(mDialogs.get(dialog))) {
                mDialogs.remove(dialog);
                dialog.dismiss();
            }
        }
    }

    public void onDestory(Activity activity) {
        for (Dialog dialog : new ArrayList<Dialog>(mDialogs.keySet())) {
            if (dialog.getOwnerActivity() == activity) {
                mDialogs.remove(dialog);
                dialog.dismiss();
            }
        }
    }
}
