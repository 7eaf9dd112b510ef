/*
 * Stand-in for the Umeng analytics SDK (no registry serves it): counts resumes and pauses locally.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static int mResumes;
    private static int mPauses;

    public static void onResume(Context context) {
        mResumes++;
    }

    public static void onPause(Context context) {
        mPauses++;
    }
}
