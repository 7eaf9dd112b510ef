/*
 * Keeps one shared loader that fetches the share configuration and reduces the reply to its share
 * address string.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;

import org.json.JSONObject;

/**
 * 分享配置: the address that shared goods link to.
 */
public class GoodsShareLoader extends BeanNetLoader {

	private static final String SHARE_CONFIG_URL = "https://coupon.example/taobao/getShareConfig.json";

	private static GoodsShareLoader mGoodsShareLoader;

	public static GoodsShareLoader getInstance(Context context) {
		// Created on the first call with that call's context; later contexts are ignored.
		if (mGoodsShareLoader == null) {
			mGoodsShareLoader = new GoodsShareLoader(context);
		}
		return mGoodsShareLoader;
	}

	private GoodsShareLoader(Context context) {
		super(context, null);
	}

	@Override
	public Object onParseBean(JSONObject json) {
		// optString returns an empty string when "share_url" is missing, so after such a load
		// getShareUrl gives "" rather than null.
		return json.optString("share_url");
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = SHARE_CONFIG_URL;
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}

	/** The loaded share address; null before the config has loaded. */
	public String getShareUrl() {
		// The cast holds because onParseBean only returns a String.
		return (String) get();
	}
}
