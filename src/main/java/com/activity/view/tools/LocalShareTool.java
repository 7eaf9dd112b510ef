/*
 * Shares plain text by starting an ACTION_SEND intent limited to a single app package.
 */
package com.activity.view.tools;

import android.app.Activity;
import android.content.Intent;

public class LocalShareTool {

    /**
     * Hands the text to QQ.
     */
    public static void shareQQText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With a package set, startActivity throws ActivityNotFoundException if that app is not
        // installed.
        intent.setPackage("com.tencent.mobileqq");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(intent);
    }
}
