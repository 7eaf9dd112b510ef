package com.lf.view.tools.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Splash screen: once every named load step is done, opens the class set by setGoToClass with its
 * extras and closes.
 */
public class BaseWelcomeActivity extends Activity {

    private String mGoToClass;
    private Bundle mExtras;
    private ArrayList<String> mLoadProgressNames = new ArrayList<String>();

    protected void setGoToClass(String className, Bundle extras) {
        mGoToClass = className;
        mExtras = extras;
    }

    protected void addLoadProgressName(String name) {
        mLoadProgressNames.add(name);
    }

    protected void loadProgressDone(String name) {
        // Only the step that ends the last pending one opens the next screen, and only once.
        if (mLoadProgressNames.remove(name) && mLoadProgressNames.isEmpty()) {
            Intent intent = new Intent();
            intent.setClassName(this, mGoToClass);
            intent.putExtras(mExtras);
            startActivity(intent);
            finish();
        }
    }
}
