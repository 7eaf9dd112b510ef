package com.lf.entry.helper;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * One page of a ViewFlow.
 */
public class EntryItemView extends RelativeLayout {

    public EntryItemView(Context context) {
        super(context);
    }
}
