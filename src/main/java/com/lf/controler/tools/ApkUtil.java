/*
 * Checks whether a package is installed by asking the PackageManager for its info.
 */
package com.lf.controler.tools;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkUtil {

    public static boolean isInstall(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
