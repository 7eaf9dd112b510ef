/*
 * Stand-in for the Alibaba sign-in SDK's activity-result hook (no registry serves it): the
 * stand-in opens no screens, so there is no result to take.
 */
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
