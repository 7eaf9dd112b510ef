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

    public static synchronized DataCollect getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataCollect();
        }
        return mInstance;
    }

    public void addEvent(Context context, String eventId) {
        count(context, eventId);
    }

    public void addEvent(Context context, String eventId, String label) {
        count(context, eventId);
        count(context, eventId + ":" + label);
    }

    public void onResume(Activity activity) {
        count(activity, "resume:" + activity.getClass().getName());
    }

    public void onPause(Activity activity) {
        count(activity, "pause:" + activity.getClass().getName());
    }

    private void count(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("data_collect", Context.MODE_PRIVATE);
        preferences.edit().putInt(key, preferences.getInt(key, 0) + 1).apply();
    }
}
