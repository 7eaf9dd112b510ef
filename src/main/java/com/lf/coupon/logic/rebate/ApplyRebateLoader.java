/*
 * Lazily created singleton loader that asks RebateTaskUrl for the rebate-apply task and turns each
 * JSON object from the response into a RebateRecord. release clears both the held context and the
 * static instance, so the next getInstance call builds a new loader.
 */
package com.lf.coupon.logic.rebate;

import android.content.Context;
import android.util.Log;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;

import org.json.JSONObject;

public class ApplyRebateLoader extends BeanNetLoader{

	private static ApplyRebateLoader mApplyRebateLoader;

	private Context mContext;
	
	/**
	 * Only the first caller's context is kept, and later calls ignore theirs until release resets
	 * the instance.
	 */
	public static ApplyRebateLoader getInstance(Context context){
		if (mApplyRebateLoader == null) {
			mApplyRebateLoader = new ApplyRebateLoader(context);
		}
		return mApplyRebateLoader;
	}

	private ApplyRebateLoader(Context context) {
		super(context, null);
		mContext = context;
	}
	
	@Override
	public Object onParseBean(JSONObject json) {
		// Every parsed object is logged at info level before the record is built.
		Log.i("ccc", "解析异常--->"+json.toString());
		return new RebateRecord(json);
	}

	@Override
	public DownloadCheckTask initDownloadTask() {
		return RebateTaskUrl.getApplyRebateTask(mContext);
	}
	
	@Override
	public void release() {
		mContext = null;
		mApplyRebateLoader = null;
		super.release();
	}
	
}
