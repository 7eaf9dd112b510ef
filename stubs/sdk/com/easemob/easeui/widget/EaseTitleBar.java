/*
 * Stand-in for the Easemob UI kit's title bar (no registry serves it): a back button and a title.
 */
package com.easemob.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseTitleBar extends LinearLayout {

    private final TextView mLeftLayout;
    private final TextView mTitleView;

    public EaseTitleBar(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        mLeftLayout = new TextView(context);
        mLeftLayout.setText("返回");
        mLeftLayout.setPadding(24, 24, 24, 24);
        addView(mLeftLayout);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(18);
        addView(mTitleView);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        mLeftLayout.setOnClickListener(listener);
    }
}
