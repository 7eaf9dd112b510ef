/*
 * Callback for a tap on one of a dialog's views, given the tapped view and the tag the dialog was
 * shown under.
 */
package com.lf.view.tools;

import android.view.View;

public interface DialogClickListener {

    void onDialogItemClick(View v, String tag);
}
