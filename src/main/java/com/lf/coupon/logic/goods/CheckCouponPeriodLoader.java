/*
 * Keeps one shared loader that sends the coupon validity request and reduces the reply to a single
 * Boolean.
 */
package com.lf.coupon.logic.goods;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;

import org.json.JSONObject;

/**
 * 优惠券有效期: asks whether a goods' coupon (goods_id, coupons_link; post goods_name) is still
 * valid; the result is a Boolean.
 */
public class CheckCouponPeriodLoader extends BeanNetLoader {

	private static final String URL = "https://coupon.example/taobao/checkCouponPeriod.json";

	private static CheckCouponPeriodLoader mCheckCouponPeriodLoader;

	public static CheckCouponPeriodLoader getInstance(Context context) {
		// The first call's context creates the instance; contexts passed later are ignored.
		if (mCheckCouponPeriodLoader == null) {
			mCheckCouponPeriodLoader = new CheckCouponPeriodLoader(context);
		}
		return mCheckCouponPeriodLoader;
	}

	private CheckCouponPeriodLoader(Context context) {
		super(context, null);
	}

	@Override
	public Object onParseBean(JSONObject json) {
		// optBoolean yields false when "valid" is missing or not a boolean, so an unexpected reply
		// reads as an invalid coupon.
		return json.optBoolean("valid");
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = URL;
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}
}
