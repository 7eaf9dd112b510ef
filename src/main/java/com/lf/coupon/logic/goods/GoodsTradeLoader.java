/*
 * Keeps one shared loader that posts a trade record to the backend and keeps the whole reply as
 * its result.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;

import org.json.JSONObject;

/**
 * 成交记录: records a paid order (user_id, taobao_id, order_num); the result is the record kept.
 */
public class GoodsTradeLoader extends BeanNetLoader {

	private static final String URL = "https://coupon.example/taobao/goodsTrade.json";

	private static GoodsTradeLoader mGoodsTradeLoader;

	public static GoodsTradeLoader getInstance(Context context) {
		// Built once, from the first caller's context.
		if (mGoodsTradeLoader == null) {
			mGoodsTradeLoader = new GoodsTradeLoader(context);
		}
		return mGoodsTradeLoader;
	}

	private GoodsTradeLoader(Context context) {
		super(context, null);
	}

	@Override
	public Object onParseBean(JSONObject json) {
		// The reply JSONObject is returned unparsed, so callers read whatever fields the backend
		// sends.
		return json;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = URL;
		// The request carries only the universal parameters; no trade fields are added here.
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}
}
