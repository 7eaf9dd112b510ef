/*
 * An ImageView that can load its image from an address through Glide and otherwise acts as a plain
 * ImageView; CircleImageView builds on it.
 */
package com.lf.view.tools.imagecache;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class MyImageView extends ImageView {

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the image at this address.
     */
    public void setImagePath(String url) {
        // Glide is bound to the view's context, so the load follows that context's lifecycle.
        Glide.with(getContext()).load(url).into(this);
    }
}
