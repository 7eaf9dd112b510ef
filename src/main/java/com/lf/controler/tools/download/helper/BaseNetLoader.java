package com.lf.controler.tools.download.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a loader's requests off the main thread and reports on it: every answer is
 * {"status":"ok","data":...} or {"status":"fail","message":"..."}; the loader then broadcasts its
 * action with "baseloader_status" and, on failure, "message".
 */
abstract class BaseNetLoader {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected Context mContext;

    BaseNetLoader(Context context) {
        mContext = context.getApplicationContext();
    }

    public String getAction() {
        return getClass().getName();
    }

    /** Called on the main thread with the answer's "data", or with null and a message on failure. */
    interface Result {
        void onResult(Object data, String message);
    }

    void request(final DownloadCheckTask task, final Map<String, String> params,
                 final Map<String, String> postParams, final Result result) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                String message;
                try {
                    JSONObject answer = new JSONObject(task.download(params, postParams));
                    message = answer.optString("message", "");
                    if ("ok".equals(answer.optString("status"))) {
                        data = answer.opt("data");
                    }
                } catch (Exception e) {
                    message = "网络异常";
                }
                final Object finalData = data;
                final String finalMessage = message;
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult(finalData, finalMessage);
                    }
                });
            }
        });
    }

    protected void broadcast(boolean status, String message) {
        Intent intent = new Intent(getAction());
        intent.putExtra("baseloader_status", status);
        if (!status) {
            intent.putExtra("message", message);
        }
        mContext.sendBroadcast(intent);
    }
}
