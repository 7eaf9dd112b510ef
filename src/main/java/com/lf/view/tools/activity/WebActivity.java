/*
 * Opens a page in a WebView: onCreate fills the title bar from the "title" extra, makes the left
 * button finish, enables JavaScript and loads the "showUri" extra; onDestroy destroys the WebView
 * before the activity's own teardown.
 */
package com.lf.view.tools.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mobi.tool.RTool;

/**
 * Shows the page of the extra "showUri" under a title bar with the extra "title".
 */
public class WebActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are found by resource name through RTool, so the layout must define these ids in
        // the app's own package.
        setContentView(RTool.layout(this, "activity_web"));
        ((TextView) findViewById(RTool.id(this, "titlebar_text_title"))).setText(getIntent().getStringExtra("title"));
        findViewById(RTool.id(this, "titlebar_btn_left")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(RTool.id(this, "web_webview"));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("showUri"));
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
