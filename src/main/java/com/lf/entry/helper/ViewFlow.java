/*
 * Shows one page of an Adapter at a time, building only the selected page and up to mSideBuffer
 * pages on each side as children. refresh rebuilds that window whenever the adapter, selection,
 * side buffer or indicator changes, and when the adapter reports a data change. onLayout places
 * the built pages side by side, each as wide as the flow, and scrolls so the selected one fills
 * the view. A swipe sets a new selection, which goes through the same refresh.
 */
package com.lf.entry.helper;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A horizontal pager over an Adapter. It holds the pages within the side buffer of the selected
 * one side by side and shows the selected one; a swipe past the touch slop moves one page.
 */
public class ViewFlow extends AdapterView<Adapter> {

    private Adapter mAdapter;
    private int mCurrent;
    /**
     * mFirst is the adapter position of child 0, so the selected page is child mCurrent - mFirst.
     */
    private int mFirst;
    private int mSideBuffer = 1;
    private float mDownX;
    private int mTouchSlop;
    private CircleFlowIndicator mIndicator;

    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mDataSetObserver);
        mCurrent = 0;
        refresh();
    }

    /**
     * How many pages on each side of the selected one are kept built.
     */
    public void setSideBuffer(int sideBuffer) {
        mSideBuffer = sideBuffer;
        refresh();
    }

    @Override
    public void setSelection(int position) {
        mCurrent = position;
        refresh();
    }

    @Override
    public View getSelectedView() {
        return getChildAt(mCurrent - mFirst);
    }

    /**
     * This flow never moves on its own, so there is no timer to stop.
     */
    public void stopAutoFlow() {
    }

    public void setFlowIndicator(CircleFlowIndicator indicator) {
        mIndicator = indicator;
        refresh();
    }

    private void refresh() {
        removeAllViewsInLayout();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        // Clamping makes an out-of-range selection, such as a swipe past the last page, stop at
        // the ends; with an empty adapter it becomes 0 and no page is built.
        mCurrent = Math.max(0, Math.min(mCurrent, count - 1));
        // Example: count 5, current 3 and side buffer 1 give mFirst 2 and build pages 2, 3 and 4,
        // with the selected page as child 1.
        mFirst = Math.max(0, mCurrent - mSideBuffer);
        for (int i = mFirst; i < count && i <= mCurrent + mSideBuffer; i++) {
            // Views are built anew with no view to reuse, so every refresh calls getView for each
            // page in the window.
            addViewInLayout(mAdapter.getView(i, null, this), -1,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (mIndicator != null) {
            mIndicator.onSwitched(mCurrent, count);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(i * width, 0, (i + 1) * width, bottom - top);
        }
        // Scrolling by the selected page's child index times the width brings that page into view;
        // in the example above the flow scrolls one width.
        scrollTo((mCurrent - mFirst) * width, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mDownX;
            // Swiping left shows the next page, swiping right the previous one.
            if (Math.abs(dx) > mTouchSlop) {
                setSelection(dx < 0 ? mCurrent + 1 : mCurrent - 1);
            }
        }
        // Returning true for every event keeps the gesture, so the UP that ends a swipe reaches
        // this method.
        return true;
    }
}
