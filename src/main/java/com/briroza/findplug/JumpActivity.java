/*
 * Turns the url extra into an intent-scheme Intent and starts it, limited to one fixed package.
 * The activity then finishes whether or not the launch worked.
 */
package com.briroza.findplug;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import mobi.alsanex.findcoupon_plug.R;

public class JumpActivity extends PlugBaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump);

        String url = getIntent().getStringExtra("url");
        try {
            // With URI_INTENT_SCHEME an intent: URI may set a component, a selector and flags, so
            // those are reset below; a malformed url throws and is caught.
            Intent localIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            localIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing the component and selector and adding BROWSABLE keeps the intent to what a
            // browsable link can reach, and the next line removes every URI-grant flag.
            localIntent.setComponent(null);
            localIntent.setSelector(null);
            localIntent.setFlags(localIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
            localIntent.setPackage("com.taobao.taobao");
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is added above because the start comes from the application context, not
            // from an activity.
            getApplicationContext().startActivity(localIntent);
        } catch (Exception e) {
        }
        // Runs on both the success and the caught-exception paths, so this screen never stays
        // open.
        finish();
    }
}
