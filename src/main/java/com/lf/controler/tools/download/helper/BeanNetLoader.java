/*
 * Loads a single result: each call builds a fresh request, runs it through BaseNetLoader, and on
 * success turns the answer's data object into a bean with onParseBean and keeps it. It then
 * broadcasts success or failure under getAction(). Receivers should read the result through get()
 * after the success broadcast.
 */
package com.lf.controler.tools.download.helper;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONObject;

import java.util.Map;

/**
 * A loader of one result: the answer's data object, parsed by onParseBean.
 */
public abstract class BeanNetLoader extends BaseNetLoader {

    private String mAction;
    /**
     * Holds the latest parsed result until release or the next successful load replaces it.
     */
    private Object mBean;

    /** action: the broadcast action; null uses the class name. */
    public BeanNetLoader(Context context, String action) {
        super(context);
        mAction = action;
    }

    public abstract Object onParseBean(JSONObject json);

    protected abstract DownloadCheckTask initDownloadTask();

    @Override
    public String getAction() {
        // An explicit action makes the broadcasts independent of the class name.
        return mAction == null ? super.getAction() : mAction;
    }

    public void loadResource(Map<String, String> params, Map<String, String> postParams) {
        // initDownloadTask runs once per load, so each request starts from a new task with its own
        // params.
        request(initDownloadTask(), params, postParams, new Result() {
            @Override
            public void onResult(Object data, String message) {
                // A data object is the only success; a null (network or status failure) or an
                // array both count as failure.
                if (data instanceof JSONObject) {
                    // Parsing comes before the broadcast so receivers that call get() see the new
                    // bean.
                    mBean = onParseBean((JSONObject) data);
                    broadcast(true, null);
                } else {
                    broadcast(false, message);
                }
            }
        });
    }

    public void loadWithParams(Map<String, String> params) {
        loadResource(params, null);
    }

    /**
     * Identical to loadResource; it exists alongside the single-map form.
     */
    public void loadWithParams(Map<String, String> params, Map<String, String> postParams) {
        loadResource(params, postParams);
    }

    /** The last result loaded, or null. */
    public Object get() {
        return mBean;
    }

    public void release() {
        // After release, get() returns null until a load succeeds again.
        mBean = null;
    }
}
