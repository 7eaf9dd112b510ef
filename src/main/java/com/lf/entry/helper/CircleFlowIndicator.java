package com.lf.entry.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a page of a ViewFlow in a row: the current page's dot is filled, the others are rings.
 */
public class CircleFlowIndicator extends View {

    private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private int mCurrent;
    private int mCount;

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mFillPaint.setColor(0xFFFFFFFF);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setColor(0xFFFFFFFF);
    }

    public void setFillColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mStrokePaint.setColor(color);
        invalidate();
    }

    /**
     * Told by ViewFlow which of its count pages shows.
     */
    void onSwitched(int current, int count) {
        mCurrent = current;
        mCount = count;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int step = (int) (mRadius * 3);
        setMeasuredDimension(resolveSize(mCount * step, widthMeasureSpec), resolveSize(step, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = mRadius * 3;
        // The row of dots is centred.
        float x = (getWidth() - (mCount - 1) * step) / 2;
        for (int i = 0; i < mCount; i++) {
            canvas.drawCircle(x + i * step, getHeight() / 2f, mRadius, i == mCurrent ? mFillPaint : mStrokePaint);
        }
    }
}
