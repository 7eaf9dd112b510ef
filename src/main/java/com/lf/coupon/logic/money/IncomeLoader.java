package com.lf.coupon.logic.money;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.coupon.logic.account.CouponAccountManager;

import org.json.JSONObject;

/**
 * Loads the earnings of the user set with setUserId and keeps the last ones in memory.
 */
public class IncomeLoader extends BeanNetLoader {

	private static IncomeLoader mIncomeLoader;

	private String mUserId;

	public static IncomeLoader getInstance(Context context) {
		if (mIncomeLoader == null) {
			mIncomeLoader = new IncomeLoader(context);
		}
		return mIncomeLoader;
	}

	private IncomeLoader(Context context) {
		super(context, null);
	}

	public void setUserId(String userId) {
		mUserId = userId;
	}

	public void loadResource() {
		loadResource(null, null);
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		return IncomeTaskCenter.getIncomeTask(mContext, mUserId);
	}

	@Override
	public Object onParseBean(JSONObject json) {
		return new IncomeSnapshot(json);
	}

	/**
	 * The last earnings loaded; zero before a load and while signed out.
	 */
	public IncomeSnapshot getMemorySnapshot() {
		if (get() == null || !CouponAccountManager.getInstance(mContext).isLogin()) {
			return new IncomeSnapshot();
		}
		return (IncomeSnapshot) get();
	}
}
