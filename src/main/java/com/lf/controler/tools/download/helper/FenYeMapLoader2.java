package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A paged loader whose results are kept per LoadParam: each load asks for the next page of those
 * params and adds its items to their list. The page goes out as getPageIndexNameOnWeb() (the first
 * item's offset, or with setStartMethod(1) the page number counted from setStartIndex) and
 * getPageCountNameOnWeb() (the page size). A page shorter than the page size is the last one.
 */
public abstract class FenYeMapLoader2<T> extends BaseNetLoader {

    public static final int PAGE_SIZE = 36;

    private int mStartMethod = 0;
    private int mStartIndex = 0;
    /** Keyed by a copy of the params, so a LoadParam changed after its load keeps its results. */
    private HashMap<LoadParam, Pages<T>> mPages = new HashMap<LoadParam, Pages<T>>();

    private static class Pages<T> {
        ArrayList<T> mList = new ArrayList<T>();
        int mLoaded;
        boolean mLoading;
        boolean mReachBottom;
    }

    public FenYeMapLoader2(Context context) {
        super(context);
    }

    protected abstract DownloadCheckTask initDownloadTask();

    protected abstract String getPageIndexNameOnWeb();

    protected abstract String getPageCountNameOnWeb();

    /** Returns the item, or null to drop it. */
    public abstract T onParseBean(JSONObject json);

    protected void setStartMethod(int startMethod) {
        mStartMethod = startMethod;
    }

    protected void setStartIndex(int startIndex) {
        mStartIndex = startIndex;
    }

    public void loadResource(LoadParam param) {
        final LoadParam key = copy(param);
        Pages<T> pages = mPages.get(key);
        if (pages == null) {
            pages = new Pages<T>();
            mPages.put(key, pages);
        }
        if (pages.mLoading || pages.mReachBottom) {
            return;
        }
        pages.mLoading = true;
        final Pages<T> loading = pages;
        Map<String, String> params = new HashMap<String, String>(key.getParams());
        int start = mStartMethod == 1 ? pages.mLoaded + mStartIndex : pages.mLoaded * PAGE_SIZE + mStartIndex;
        params.put(getPageIndexNameOnWeb(), String.valueOf(start));
        params.put(getPageCountNameOnWeb(), String.valueOf(PAGE_SIZE));
        request(initDownloadTask(), params, key.getPostParams(), new Result() {
            @Override
            public void onResult(Object data, String message) {
                loading.mLoading = false;
                if (mPages.get(key) != loading) {
                    return;
                }
                if (!(data instanceof JSONArray)) {
                    broadcast(false, message);
                    return;
                }
                JSONArray array = (JSONArray) data;
                for (int i = 0; i < array.length(); i++) {
                    T bean = onParseBean(array.optJSONObject(i));
                    if (bean != null) {
                        loading.mList.add(bean);
                    }
                }
                loading.mLoaded++;
                loading.mReachBottom = array.length() < PAGE_SIZE;
                broadcast(true, null);
            }
        });
    }

    /** Forgets what was loaded for these params and loads their first page again. */
    public void refreshResource(LoadParam param) {
        mPages.remove(copy(param));
        loadResource(param);
    }

    /** Everything loaded so far for these params. */
    public ArrayList<T> get(LoadParam param) {
        Pages<T> pages = mPages.get(copy(param));
        return pages == null ? new ArrayList<T>() : pages.mList;
    }

    public boolean isReachBottom(LoadParam param) {
        Pages<T> pages = mPages.get(copy(param));
        return pages != null && pages.mReachBottom;
    }

    public void release(LoadParam param) {
        mPages.remove(copy(param));
    }

    public void release() {
        mPages.clear();
    }

    private static LoadParam copy(LoadParam param) {
        LoadParam copy = new LoadParam();
        copy.getParams().putAll(param.getParams());
        copy.getPostParams().putAll(param.getPostParams());
        return copy;
    }
}
