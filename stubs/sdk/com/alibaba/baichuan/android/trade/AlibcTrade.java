/*
 * Stand-in for the Alibaba Baichuan trade SDK's page opener (no registry serves it): opens the
 * page's URL in the given WebView, carrying the taoke pid as the query parameter "pid".
 */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

    /**
     * Always opens H5 in the WebView; no payment happens here, so the callback is never called.
     */
    public static int show(Activity activity, WebView webView, WebViewClient client, WebChromeClient chromeClient,
                           AlibcBasePage page, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                           Map<String, String> exParams, AlibcTradeCallback callback) {
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        String url = page.getUrl();
        if (taokeParams.pid.length() > 0) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("pid", taokeParams.pid).build().toString();
        }
        if (!client.shouldOverrideUrlLoading(webView, url)) {
            webView.loadUrl(url);
        }
        return 0;
    }
}
