package com.lf.view.tools.imagecache;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * A MyImageView drawn inside a circle, as a head image.
 */
public class CircleImageView extends MyImageView {

    private Path mPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops a pending load and drops the image shown.
     */
    public void release() {
        Glide.clear(this);
        setImageDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
