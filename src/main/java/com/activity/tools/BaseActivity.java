package com.activity.tools;

import android.support.v4.app.FragmentActivity;

/**
 * The base of the app's own FragmentActivity screens.
 */
public class BaseActivity extends FragmentActivity {
}
