/*
 * Keeps one shared loader that sends a statistics event to the backend and keeps the raw reply as
 * its result.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;

import org.json.JSONObject;

/**
 * 服务器统计: records an event (user_id, type, goods_id, goods_name, from_where,
 * package_name); the result is the record kept.
 */
public class ServerStatisticLoader extends BeanNetLoader {

	private static final String URL = "https://coupon.example/taobao/serverStatistic.json";

	private static ServerStatisticLoader mServerStatisticLoader;

	public static ServerStatisticLoader getInstance(Context context) {
		// The instance is made on the first call and reused after that, keeping the first call's
		// context.
		if (mServerStatisticLoader == null) {
			mServerStatisticLoader = new ServerStatisticLoader(context);
		}
		return mServerStatisticLoader;
	}

	private ServerStatisticLoader(Context context) {
		super(context, null);
	}

	@Override
	public Object onParseBean(JSONObject json) {
		// No parsing is done: the result is the reply JSONObject itself.
		return json;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = URL;
		// Besides the URL, only the universal parameters are added when the task is built.
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}
}
