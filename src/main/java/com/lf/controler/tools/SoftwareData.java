/*
 * Static helpers that read app facts through the PackageManager and keep an open counter in
 * private preferences.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Facts about the installed app.
 */
public class SoftwareData {

    /**
     * Counts the app's opens in the prefs file "software_data".
     */
    public static void userOpen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("software_data", Context.MODE_PRIVATE);
        // Each call adds one to "open_times" (starting from 0 when the key is missing), and apply
        // writes the change in the background.
        preferences.edit().putInt("open_times", preferences.getInt("open_times", 0) + 1).apply();
    }

    public static String getAppliactionVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version, never null.
            return "";
        }
    }

    public static String getMetaData(String name, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // When the bundle exists but lacks the key, String.valueOf(null) gives the text
            // "null"; an integer value such as 5 comes back as "5".
            return info.metaData == null ? null : String.valueOf(info.metaData.get(name));
        } catch (PackageManager.NameNotFoundException e) {
            // A null return here and one from a missing bundle look the same to the caller.
            return null;
        }
    }
}
