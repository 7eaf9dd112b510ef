package com.lf.tool;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

/**
 * Exposed to a page's JavaScript: showHtmlSource broadcasts the page's html inside the app while
 * the page is alive, unless made with report false.
 */
public class JavaScriptObject {

    private static final String ACTION_HTML_SOURCE = "COM.LF.MM.CONTROL.TASK.TOOL_BROADCAST_HTML_SOURCE";

    private Activity mActivity;
    private boolean mReport;
    private boolean mIsAlive = true;

    public JavaScriptObject(Activity activity) {
        this(activity, true);
    }

    public JavaScriptObject(Activity activity, boolean report) {
        mActivity = activity;
        mReport = report;
    }

    public void setIsAlive(boolean isAlive) {
        mIsAlive = isAlive;
    }

    @JavascriptInterface
    public void showHtmlSource(String html) {
        if (mReport && mIsAlive) {
            Intent intent = new Intent(ACTION_HTML_SOURCE);
            intent.putExtra(ACTION_HTML_SOURCE, html);
            intent.setPackage(mActivity.getPackageName());
            mActivity.sendBroadcast(intent);
        }
    }
}
