/*
 * Base activity that reports each resume and pause to DataCollect before the framework callback
 * runs, so subclasses get usage tracking by extending it.
 */
package com.briroza.findplug;

import android.app.Activity;

import com.lf.tools.datacollect.DataCollect;

public class PlugBaseActivity extends Activity {
    @Override
    protected void onResume() {
        DataCollect.getInstance(this).onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        DataCollect.getInstance(this).onPause(this);
        super.onPause();
    }
}
