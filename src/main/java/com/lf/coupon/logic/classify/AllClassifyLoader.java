/*
 * Fetches the class tree from the backend and parses the reply's "list" array into ClassifyBean
 * objects, which are kept in a single list owned by the loader. initDownloadTask builds the
 * request, onParseBean fills the list, and get returns that list whether or not a load has
 * finished.
 */
package com.lf.coupon.logic.classify;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the goods classes into the one list that get() returns, so an adapter built on it before
 * the load shows them after it.
 */
public class AllClassifyLoader extends BeanNetLoader {

	private Context mContext;
	private List<ClassifyBean> mClassifyList = new ArrayList<ClassifyBean>();

	public AllClassifyLoader(Context context) {
		super(context, null);
		mContext = context.getApplicationContext();
	}

	@Override
	public Object onParseBean(JSONObject json) {
		// Clearing and refilling the same list, instead of making a new one, keeps references held
		// by callers current; a reply without "list" leaves it empty.
		mClassifyList.clear();
		JSONArray list = json.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			mClassifyList.add(new ClassifyBean(list.optJSONObject(i)));
		}
		return mClassifyList;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		DownloadCheckTask task = new DownloadCheckTask();
		task.mIsSimple = true;
		task.mUrl = "https://coupon.example/taobao/getClassifyList.json";
		task.addParams("appKey", mContext.getString(RTool.string(mContext, "appkey")));
		LoadUtils.addUniversalParam(mContext, task);
		return task;
	}

	@Override
	public List<ClassifyBean> get() {
		return mClassifyList;
	}

	public void loadResource() {
		loadResource(null, null);
	}
}
