/*
 * A WebView that forwards every scroll change, with new and old offsets, to one optional listener
 * that the host sets.
 */
package com.activity.view.tools;

import android.content.Context;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling to an ObScrollListener.
 */
public class ObscrollWebView extends WebView {

    private ObScrollListener mObScrollListener;

    public ObscrollWebView(Context context) {
        super(context);
    }

    public void setObScrollListener(ObScrollListener listener) {
        mObScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The WebView's own handling runs first, so the listener sees the new offsets after they
        // have been applied.
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener is optional and null until setObScrollListener is called.
        if (mObScrollListener != null) {
            mObScrollListener.scrollChange(x, y, oldx, oldy);
        }
    }

    public interface ObScrollListener {
        void scrollChange(int x, int y, int oldx, int oldy);
    }
}
