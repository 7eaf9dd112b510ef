package com.lf.tools.datacollect;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Event statistics, counted locally in the prefs file "data_collect": each event (and each
 * event with its label) counts its occurrences, each activity its resumes and pauses.
 */
public class DataCollect {

    private static DataCollect mInstance;

    private SharedPreferences mPreferences;

    private DataCollect(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("data_collect", 0);
    }

    public static synchronized DataCollect getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataCollect(context);
        }
        return mInstance;
    }

    public void addEvent(Context context, String eventId) {
        count(eventId);
    }

    public void addEvent(Context context, String eventId, String label) {
        count(eventId);
        count(eventId + ":" + label);
    }

    public void onResume(Activity activity) {
        count("resume:" + activity.getClass().getName());
    }

    public void onPause(Activity activity) {
        count("pause:" + activity.getClass().getName());
    }

    private int getCount(String key) {
        return mPreferences.getInt(key, 0);
    }

    private void count(String key) {
        mPreferences.edit().putInt(key, getCount(key) + 1).apply();
    }
}
