package com.lf.tools.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Hands shares to the platform's own app. The image is not sent: it is only an address.
 */
public class ShareManager {

    private static ShareManager mInstance;

    public static synchronized ShareManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ShareManager();
        }
        return mInstance;
    }

    /**
     * Sends the title, content and link as text to the platform's app; the listener, if any,
     * hears when that app is missing.
     */
    public void directShare(Activity activity, ShareBean bean, SharePlatform platform, ShareListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(platform.mPackageName);
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.mTitle);
        intent.putExtra(Intent.EXTRA_TEXT, bean.mTitle + "\n" + bean.mContent + "\n" + bean.mUrl);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onShareFail(platform);
            }
        }
    }

    public interface ShareListener {
        void onShareFail(SharePlatform platform);
    }
}
