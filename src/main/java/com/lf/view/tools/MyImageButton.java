/*
 * An ImageButton that adds nothing; its two constructors let it be built in code or inflated from
 * layout XML with attributes.
 */
package com.lf.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A plain ImageButton.
 */
public class MyImageButton extends ImageButton {

    public MyImageButton(Context context) {
        super(context);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
