/*
 * Builds ready-to-run download tasks for two shop income endpoints, one for a given user's income
 * money and one for income detail. Each task is a new simple-mode DownloadCheckTask with a fixed
 * URL, codeVersion "1" and an app key read from the string resource named "appkey". LoadUtils then
 * adds the shared parameters. The task is returned without being sent.
 */
package com.lf.coupon.logic.money;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

public class IncomeTaskCenter {
	private static final String INCOME_URL = "https://coupon.example/taobao/shopIncomeMoneyGet.json";
	public static DownloadCheckTask getIncomeTask(Context context,
			String userId) {
		DownloadCheckTask checkTask = new DownloadCheckTask();
		checkTask.mIsSimple = true;
		checkTask.mUrl = INCOME_URL;
		checkTask.addParams("user_id", userId);
		checkTask.addParams("codeVersion", "1");
		// The app key is looked up by resource name through RTool, so a build without an "appkey"
		// string resource cannot produce this parameter.
		checkTask.addParams("appKey",context.getString(RTool.string(context, "appkey")));
		// The shared parameters are added after the task-specific ones, to the same task object.
		LoadUtils.addUniversalParam(context, checkTask);
		return checkTask;
	}
	
	
	private static final String INCOME_DETAIL_URL = "https://coupon.example/taobao/shopIncomeGet.json";
	/**
	 * Unlike getIncomeTask, this sends no user_id, so the request carries only codeVersion, appKey
	 * and the shared parameters.
	 */
	public static DownloadCheckTask getIncomeDetailTask(Context context
			) {
		DownloadCheckTask checkTask = new DownloadCheckTask();
		checkTask.mIsSimple = true;
		checkTask.mUrl = INCOME_DETAIL_URL;
		checkTask.addParams("codeVersion", "1");
		checkTask.addParams("appKey",context.getString(RTool.string(context, "appkey")));
		LoadUtils.addUniversalParam(context, checkTask);
		return checkTask;
	}
	
	
}
