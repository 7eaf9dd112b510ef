/*
 * Loads search results page by page from a remote service and builds one TaoKeBean from each JSON
 * item by reading its fields one at a time. One shared instance is built on the application
 * context through getInstance, and release drops it. The constructor sets both the start method
 * and the start index of the paging base to 1. initDownloadTask sets the URL, the code version,
 * the app key and the common parameters.
 */
package com.briroza.findplug.tool;

import android.content.Context;

import com.briroza.findplug.bean.TaoKeBean;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTaoKeLoader extends FenYeMapLoader2<TaoKeBean>{

	private static SearchTaoKeLoader mSearchRecommendLoader;
	private Context mContext;
	
	public static SearchTaoKeLoader getInstance(Context context){
		if(mSearchRecommendLoader==null){
			mSearchRecommendLoader = new SearchTaoKeLoader(context.getApplicationContext());
		}
		return mSearchRecommendLoader;
	}
	
	private SearchTaoKeLoader(Context context) {
		super(context);
		mContext = context;
		setStartMethod(1);
		// The coupon loader does not make these two calls, so the two loaders can page
		// differently.
		setStartIndex(1);
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = "https://coupon.example/taobao/getShopListByTbk.json";
		task.addParams("codeVersion", LocalConsts.CODE_VERSION);
		task.addParams("appKey", mContext.getString(RTool.string(mContext, "appkey")));
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}

	@Override
	protected String getPageIndexNameOnWeb() {
		return "start_page";
	}

	@Override
	protected String getPageCountNameOnWeb() {
		return "size";
	}

	@Override
	public TaoKeBean onParseBean(JSONObject object) {
		TaoKeBean taokeBean=new TaoKeBean();
		// getString, getLong, getInt, getDouble and getJSONArray throw JSONException on a missing
		// or mistyped key. The catch then returns the bean with only the fields set before that
		// key, so a partly filled bean still gets returned.
		try {
			taokeBean.setItem_url(object.getString("itemUrl"));
			taokeBean.setNick(object.getString("nick"));
			taokeBean.setNum_iid(object.getLong("numIid"));
			taokeBean.setPict_url(object.getString("pictUrl"));
			taokeBean.setProvcity(object.getString("provcity"));
			taokeBean.setReserve_price(object.getString("reservePrice"));
			taokeBean.setSeller_id(object.getInt("sellerId"));
			// smallImages is copied item by item into a String array for the preview images; an
			// empty JSON array gives a zero-length array.
			JSONArray smallArray=object.getJSONArray("smallImages");
			String smallimage[]=new String[smallArray.length()];
			for(int i=0;i<smallArray.length();i++){
				smallimage[i]=smallArray.getString(i);
			}
			taokeBean.setPreviewimage(smallimage);
			taokeBean.setTitle(object.getString("title"));
			taokeBean.setUser_type(object.getInt("userType"));
			taokeBean.setVolume(object.getInt("volume"));
			taokeBean.setZk_final_price(object.getString("zkFinalPrice"));
			taokeBean.setTkRate(object.getString("tkRate"));
			// These last two keys are in snake_case, unlike the camelCase keys above.
			taokeBean.setFrom_where(object.getString("from_where"));
			taokeBean.setShare_money(object.getDouble("share_money"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return taokeBean;
	}

	@Override
	public void release() {
		super.release();
		// Clears the shared instance so the next getInstance builds a new loader.
		mSearchRecommendLoader = null;
	}
}
