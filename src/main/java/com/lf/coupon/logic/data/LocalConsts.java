/*
 * Builds the request that asks the backend for update information.
 */
package com.lf.coupon.logic.data;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

public class LocalConsts {

	private static final String UPDATE_URL = "https://coupon.example/taobao/getUpdateInfo.json";

	/**
	 * Asks the backend for the newest version of the app.
	 */
	public static DownloadCheckTask getUpdateDownloadTask(Context context) {
		// A new task is built on each call, carrying the appKey read from the string resource
		// named "appkey" plus the universal parameters.
		DownloadCheckTask checkTask = new DownloadCheckTask();
		checkTask.mIsSimple = true;
		checkTask.mUrl = UPDATE_URL;
		checkTask.addParams("appKey", context.getString(RTool.string(context, "appkey")));
		LoadUtils.addUniversalParam(context, checkTask);
		return checkTask;
	}
}
