package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.DownloadCheckTask;

public class LoadUtils {

    /**
     * Params every request carries: the app's package name and version.
     */
    public static void addUniversalParam(Context context, DownloadCheckTask task) {
        task.addParams("packageName", context.getPackageName());
        task.addParams("version", SoftwareData.getAppliactionVersion(context));
    }
}
