/*
 * Factory for DownloadCheckTask objects aimed at three rebate endpoints, which apply for a rebate,
 * list records and delete records. Each call returns a new simple-mode task. The apply and delete
 * tasks get shared parameters from LoadUtils, while the record task gets only its URL.
 */
package com.lf.coupon.logic.rebate;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.LoadUtils;

public class RebateTaskUrl {

	/** 申请返利地址 */
	private static final String REBATE_APPLY_URL = "https://coupon.example/taobao/shopRebateAdd.json";
	public static DownloadCheckTask getApplyRebateTask(Context context) {
		DownloadCheckTask checkTask = new DownloadCheckTask();
		checkTask.mIsSimple = true;
		// The URL already holds a query string with the current time in milliseconds and ends with
		// "&", so it differs from call to call.
		checkTask.mUrl = REBATE_APPLY_URL+"?time="+System.currentTimeMillis()+"&";
		LoadUtils.addUniversalParam(context, checkTask);
		return checkTask;
	}
	
	/**申请相关记录*/
	private static final String REBATE_RECORD_URL = "https://coupon.example/taobao/shopRebateGet.json";
	/**
	 * No shared parameters are added here. The context argument is unused.
	 */
	public static DownloadCheckTask getRebateRecordTask(Context context) {
		DownloadCheckTask checkTask = new DownloadCheckTask();
		checkTask.mIsSimple = true;
		checkTask.mUrl = REBATE_RECORD_URL;
		return checkTask;
	}
	
	
	/**删除相关记录*/
	private static final String REBATE_DEL_URL = "https://coupon.example/taobao/shopRebateDel.json";
	/**
	 * The task carries only the URL and the shared parameters. No record id is added here.
	 */
	public static DownloadCheckTask delRebateTask(Context context) {
		DownloadCheckTask checkTask = new DownloadCheckTask();
		checkTask.mIsSimple = true;
		checkTask.mUrl = REBATE_DEL_URL;
		LoadUtils.addUniversalParam(context, checkTask);
		return checkTask;
	}
	
}
