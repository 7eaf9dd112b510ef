/*
 * Loads search results page by page from a remote coupon list service and maps each JSON item to a
 * GoodsBean with fastjson. One shared instance is kept. Callers add text to its action with
 * addAction, and getAction appends that text to the base action. release clears the shared
 * instance, so the next getInstance builds a new loader with empty action text.
 */
package com.briroza.findplug.tool;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.briroza.findplug.bean.GoodsBean;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

import org.json.JSONObject;

public class SearchCouponLoader extends FenYeMapLoader2<GoodsBean>{

	private Context mContext;
	private StringBuilder mActionString;
	private static SearchCouponLoader mSearchCouponLoader;
	
	public static SearchCouponLoader getInstance(Context context){
		if(mSearchCouponLoader==null){
			mSearchCouponLoader = new SearchCouponLoader(context);
		}
		return mSearchCouponLoader;
	}
	
	private SearchCouponLoader(Context context) {
		super(context);
		// The application context is kept, so the shared loader does not keep a caller's activity
		// alive.
		mContext = context.getApplicationContext();
		mActionString = new StringBuilder();
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = "https://coupon.example/taobao/getShopList.json";
		task.addParams("codeVersion", LocalConsts.CODE_VERSION);
		task.addParams("appKey", mContext.getString(RTool.string(mContext, "appkey")));
		// Common parameters from LoadUtils are added after the loader's own code version and app
		// key.
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}

	@Override
	protected String getPageIndexNameOnWeb() {
		// Query parameter names the paging base class uses for the page index and page size.
		return "start_page";
	}

	@Override
	protected String getPageCountNameOnWeb() {
		return "size";
	}

	@Override
	public GoodsBean onParseBean(JSONObject jsonObject) {
		return JSON.parseObject(jsonObject.toString(), GoodsBean.class);
	}
	
	@Override
	public String getAction() {
		return super.getAction()+mActionString.toString();
	}
	
	public void addAction(String str) {
		// Appended text builds up, and nothing here resets it; each call makes the action longer
		// until release drops the instance.
		mActionString.append(str);
	}

	@Override
	public void release() {
		super.release();
		mContext = null;
		mSearchCouponLoader = null;
	}
}
