/*
 * Opens a product detail page for the goods_id extra through AlibcTrade.show in H5 mode, using a
 * WebView created in code and passing the PID field as taoke parameters. MyWebViewClient checks
 * every URL the page tries to load. When a URL contains PID, it is parsed as an intent-scheme URI,
 * narrowed the same way as in JumpActivity, and sent to a fixed package, and the activity
 * finishes. The chrome client and the trade callback add nothing beyond their defaults. onDestroy
 * destroys the WebView that onCreate created.
 */
package com.briroza.findplug;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.HashMap;

import mobi.alsanex.findcoupon_plug.R;

public class JumpTKActivity extends PlugBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jump);

        String goods_id = getIntent().getStringExtra("goods_id");
        Log.i("ccc", "goods_id " + " " + goods_id);
        // Kept in a field so that onDestroy can destroy it; AlibcTrade.show is given this view to
        // load into.
        mWebView = new WebView(JumpTKActivity.this);

        //商品详情页面
        HashMap<String, String> exParams = new HashMap<String, String>();
        AlibcBasePage alibcBasePage = new AlibcDetailPage(goods_id);
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        // PID is an instance field with an initializer, so it is already set when onCreate reads
        // it here, and MyWebViewClient matches URLs against the same value.
        AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
        AlibcTrade.show(JumpTKActivity.this, mWebView, mMyWebViewClient, mWebChromeClient, alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
    }

    /**
     * 淘客Pid参数，请添加您的淘客pid，必填
     */
    private String PID = "YOUR_TAOKE_PID";
    private WebView mWebView;

    class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // A plain substring test on the whole URL; any URL without PID skips the launch and
            // loads as usual.
            if (url.contains(PID)) {
                try {
                    Intent localIntent = Intent.parseUri(url,
                            Intent.URI_INTENT_SCHEME);
                    localIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                    localIntent.setComponent(null);
                    localIntent.setSelector(null);
                    // Same narrowing as JumpActivity: the component and selector are cleared,
                    // BROWSABLE is required, and all URI-grant flags are dropped before the
                    // package is fixed.
                    localIntent.setFlags(localIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    localIntent.setPackage("com.taobao.taobao");
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Started from the activity here, though NEW_TASK is still set; finish follows
                    // only if startActivity did not throw.
                    JumpTKActivity.this.startActivity(localIntent);
                    JumpTKActivity.this.finish();
                } catch (Exception e) {
                }
            }
            // False in every case, so the WebView goes on loading the URL itself, even after the
            // intent was launched.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

    }

    /**
     * Created with the activity object, before onCreate hands it to AlibcTrade.show.
     */
    private MyWebViewClient mMyWebViewClient = new MyWebViewClient();


    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    };


    /**
     * Both callbacks are empty, so a successful or failed trade has no effect on this screen.
     */
    AlibcTradeCallback mAlibcTradeCallback = new AlibcTradeCallback() {
        @Override
        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
        }

        @Override
        public void onFailure(int i, String s) {
        }
    };

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy; this needs onCreate to have run past
        // the line that assigns mWebView.
        mWebView.destroy();
        super.onDestroy();
    }
}
