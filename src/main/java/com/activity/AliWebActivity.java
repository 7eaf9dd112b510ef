/*
 * Shows a WebView that opens a product detail page, a coupon link, an order list or a given URL
 * through AlibcTrade.show, with a coupon or rebate card above it, a share popup and a button to
 * claim a rebate. onCreate builds the views, fills the SDK extras, registers one receiver for
 * several loader actions, and then picks the page to open from "istk", "cut_money" and "url" as
 * returned by getData. getData reads the launch Intent again on every call, so each feature reads
 * its parameters from the same source. MyWebViewClient and mWebChromeClient count navigations,
 * spot the coupon-claim link, show the rebate button on order detail pages and inject scripts into
 * each page. Broadcasts from the loaders then drive the share button, the sold-out check, coupon
 * claiming and the rebate result, and onDestroy releases the WebView, the SDK and the receiver.
 */
package com.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.tools.BaseActivity;
import com.activity.view.tools.LocalShareTool;
import com.activity.view.tools.ObscrollWebView;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.lf.app.App;
import com.lf.controler.tools.ApkUtil;
import com.lf.controler.tools.SoftwareData;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.goods.CheckCouponPeriodLoader;
import com.lf.coupon.logic.goods.GoodsShareLoader;
import com.lf.coupon.logic.goods.GoodsTradeLoader;
import com.lf.coupon.logic.goods.ServerStatisticLoader;
import com.lf.coupon.logic.rebate.ApplyRebateLoader;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.tool.JavaScriptObject;
import com.lf.tools.datacollect.DataCollect;
import com.lf.tools.share.ShareBean;
import com.lf.tools.share.ShareImage;
import com.lf.tools.share.ShareManager;
import com.lf.tools.share.SharePlatform;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.UnitConvert;
import com.lf.view.tools.WaitDialog;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.imagecache.MyImageView;
import com.mobi.tool.RTool;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class AliWebActivity extends BaseActivity {
    /**
     * Created in initView and added to the content layout there; every AlibcTrade.show call
     * renders into it, and onDestroy destroys it and sets it to null.
     */
    private ObscrollWebView mWebView;
    /**
     * Extra parameters passed to every AlibcTrade.show call; initParams fills them, and in
     * onCreate it runs before the first show call.
     */
    private HashMap<String, String> exParams = new HashMap<String, String>();
    /**
     * Counts URLs that go through shouldOverrideUrlLoading; refreshView shows the close button
     * once the count passes 1.
     */
    private int openUrlCount;
    private LinearLayout mContentLinearLayout;
    /**
     * Set to true at most once, by shouldOverrideUrlLoading when it sees the claim link; it is
     * never reset, so later navigations keep hiding the corner card and the success toast shows
     * only once.
     */
    private boolean isReceiveBefore = false;// 是否点了领取优惠券按钮
    /**
     * A single instance is passed to every show call, so navigation counting, claim detection and
     * the rebate-button toggle apply to all pages opened here.
     */
    private MyWebViewClient mMyWebViewClient = new MyWebViewClient();

    /**
     * onCreate replaces this with the app string "coupon_pid" before it builds any
     * AlibcTaokeParams.
     */
    private String PID = "YOUR_ALIMAMA_PID";
    /**
     * Tag that DialogManager uses to tell the copy-command dialog apart when showing and
     * cancelling it.
     */
    private String mDialog_CopyCommand = "Dialog_CopyCommand";
    /**
     * Exposed to page scripts as "myObject"; onPageFinished calls its showHtmlSource, and
     * onDestroy marks it not alive before removing the interface.
     */
    private JavaScriptObject mJsObject;

    private View mCouponLayout, mCouponLayoutShow;
    private boolean mNeedAddCoupon = true;// 是否需要添加优惠券
    private float mCouponLayoutHeight = 0;
    /**
     * Filled by initParams only when both launch times parse; otherwise both stay null.
     */
    private String mStartTime, mEndTime;// 优惠券开始结束时间
    /**
     * Built on the first tap of the share button and reused on later taps.
     */
    private PopupWindow mSharePop;
    private ProgressBar mProgressBar;
    /**
     * Shown when a rebate request is sent; the receiver cancels it when the ApplyRebateLoader
     * action arrives, whether the request succeeded or failed.
     */
    private WaitDialog mWaitDialog;// 等待对话框

    /**
     * Fades the coupon overlay as the page scrolls: alpha = (255 - scrollY) / 255, clamped at 0. A
     * scrollY of 51 gives 204 / 255 = 0.8, and a scrollY of 300 gives -45, which clamps to 0 and
     * hides the overlay. It reads mWebView.getScrollY() rather than the y argument.
     */
    ObscrollWebView.ObScrollListener mObScrollListener = new ObscrollWebView.ObScrollListener() {
        @Override
        public void scrollChange(int x, int y, int oldx, int oldy) {
            float l = 255 - mWebView.getScrollY();
            if (l < 0) {
                l = 0;
            }
            l = l / 255f;
            // Fading applies only while the card is shown, so once hideRightCornerLayout sets it
            // to GONE, scrolling no longer brings the overlay back.
            if (mCouponLayout.getVisibility() != View.GONE) {
                if (l == 0) {
                    mCouponLayoutShow.setVisibility(View.GONE);
                } else {
                    mCouponLayoutShow.setVisibility(View.VISIBLE);
                }
                mCouponLayoutShow.setAlpha(l);
            }
        }
    };
    /**
     * One listener serves the title-bar buttons, the rebate and share buttons and every item in
     * the share popup; it tells them apart by view ids that RTool looks up on each click.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == RTool.id(App.mContext, "strategy_activity_back")) {
                // Back goes through onBackPressed, so the web history is walked before the
                // activity finishes.
                onBackPressed();
            } else if (v.getId() == RTool.id(App.mContext, "strategy_activity_close")) {
                finish();
            }
            // 获取返利
            else if (v.getId() == RTool.id(App.mContext, "activity_taobaohtml_get_rebate")) {
                // The order number comes from the bizOrderId query parameter of the current page;
                // the button is visible only when onPageFinished has seen an order detail URL that
                // contains bizOrderId.
                Uri uri = Uri.parse(mWebView.getUrl());
                // 获取指定参数
                String order_num = uri.getQueryParameter("bizOrderId");

                LoadParam param = new LoadParam();
                param.addPostParams("user_id", CouponAccountManager.getInstance(AliWebActivity.this).getCouponUser().getUser_id());
                param.addPostParams("taobao_id", CouponAccountManager.getInstance(AliWebActivity.this).getCouponUser().getTaobao_id());
                param.addPostParams("order_num", order_num);
                // The dialog is shown before the request starts; the outcome comes back as an
                // ApplyRebateLoader broadcast to mBroadcastReceiver, which cancels it.
                mWaitDialog.onShow();
                ApplyRebateLoader.getInstance(AliWebActivity.this).loadResource(param.getParams(), param.getPostParams());
            }
            // 分享
            else if (v.getId() == RTool.id(App.mContext, "activity_taobaohtml_share")) {
                showSharePopWindow();
            }
            //QQ分享
            else if (RTool.id(AliWebActivity.this, "layout_coupondetail_share_qq") == v.getId()) {
                try {
                    // The QQ text share sends the URL-decoded share text; the catch is needed only
                    // because decode declares the exception, and Java always supports UTF-8.
                    LocalShareTool.shareQQText(AliWebActivity.this, URLDecoder.decode(getShareText(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                DataCollect.getInstance(App.mContext).addEvent(AliWebActivity.this, App.string("collect_share"), "qq");
            }
            //空间分享
            else if (RTool.id(AliWebActivity.this, "layout_coupondetail_share_qqzone") == v.getId()) {
                shareCoupon(SharePlatform.QQ_ZONE);
                DataCollect.getInstance(App.mContext).addEvent(AliWebActivity.this, App.string("collect_share"), "qq_zone");
            }
            //微信分享
            else if (RTool.id(AliWebActivity.this, "layout_coupondetail_share_weixin") == v.getId()) {
                // The copy-command dialog opens only if the com.tencent.mm package is installed;
                // otherwise a toast is shown. The share event is logged in both cases.
                if (ApkUtil.isInstall(AliWebActivity.this, "com.tencent.mm")) {
                    showCopyCommandDialog();
                } else {
                    Toast.makeText(AliWebActivity.this, getString(RTool.string(AliWebActivity.this, "layout_coupondetail_share_wxnotinstall")), Toast.LENGTH_SHORT).show();
                }
                DataCollect.getInstance(App.mContext).addEvent(AliWebActivity.this, App.string("collect_share"), "wx");
            }
            //朋友圈分享
            else if (RTool.id(AliWebActivity.this, "layout_coupondetail_share_wxcircle") == v.getId()) {
                shareCoupon(SharePlatform.WEIXIN_FRIEND);
                DataCollect.getInstance(App.mContext).addEvent(AliWebActivity.this, App.string("collect_share"), "wx_circle");
            }
            //取消分享
            else if (RTool.id(AliWebActivity.this, "layout_coupondetail_share_cancel") == v.getId()) {
                // This only dismisses the popup; mPopWindowDismissListener then brings the window
                // alpha back to 1.
                if (mSharePop != null) {
                    if (mSharePop.isShowing()) {
                        mSharePop.dismiss();
                    }
                }
            }
            //点击复制
            else if (RTool.id(AliWebActivity.this, "layout_coupondetail_share_copy") == v.getId()) {
                //获取剪贴板管理服务
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 获取要分享的文字
                String configUrl = getShareText();
                // 将文本内容放到系统剪贴板里。
                ClipData clipData = ClipData.newPlainText("label",
                        configUrl);
                // Unlike the QQ path, the share text is copied without URL-decoding.
                cm.setPrimaryClip(clipData);
                // 将文本内容临时保存
                SharedPreferences sp = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("clipboard", configUrl).apply();
                Toast.makeText(AliWebActivity.this, getString(RTool.string(AliWebActivity.this, "layout_coupondetail_share_copydone")), Toast.LENGTH_SHORT).show();
                DataCollect.getInstance(App.mContext).addEvent(AliWebActivity.this, App.string("collect_share"), "copy");
            }
            //规则说明
            else if (RTool.id(AliWebActivity.this, "layout_coupondetail_share_ruledetail") == v.getId()) {
                Intent intent = new Intent(AliWebActivity.this,
                        WebActivity.class);
                intent.putExtra("title",
                        getString(RTool.string(AliWebActivity.this,
                                "layout_coupondetail_share_ruledetail")));
                // Adding the current time in milliseconds gives a different URL on every open.
                String url = getString(RTool.string(AliWebActivity.this,
                        "share_instruction")) + "?time=" + System.currentTimeMillis();
                intent.putExtra("showUri", url);
                startActivity(intent);
                DataCollect.getInstance(App.mContext).addEvent(AliWebActivity.this, App.string("collect_share_explain"));
            }
            //优惠券图片
            else if (RTool.id(AliWebActivity.this, "layout_coupondetail_share_image") == v.getId()) {

            }
        }

        /**
         * 分享优惠券
         */
        private void shareCoupon(SharePlatform spf) {
            // Builds the share payload from the launch data: the link from configShareUrl, the
            // image from goods_image and the content from the decoded goods_name. If decoding
            // throws, the content is left unset.
            ShareBean bean = new ShareBean();
            //分享链接
            bean.setUrl(configShareUrl());
            //分享图片
            bean.setImage(new ShareImage(AliWebActivity.this, getData("goods_image")));
            //设置content
            try {
                bean.setContent(URLDecoder.decode(getData("goods_name"), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // An istk of "0" uses the taoke title; any other value, including a missing key, uses
            // the coupon title with the amount in parentheses, e.g. cut_money "5" gives "(5)元".
            if ("0".equals(getData("istk"))) {
                bean.setTitle(getString(RTool.string(AliWebActivity.this, "layout_coupondetail_share_taoke")));
            } else {
                bean.setTitle(getString(RTool.string(AliWebActivity.this, "layout_coupondetail_share_des")) +
                        "(" + getData("cut_money") + ")元");
            }
            ShareManager.getInstance(AliWebActivity.this).directShare(AliWebActivity.this, bean, spf, null);
        }
    };

    /**
     * Order matters here: initView creates mWebView before any show call, PID is set before any
     * taoke params are built, and the receiver is registered before GoodsShareLoader starts, so
     * its broadcast is not missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initParams();
        PID = App.string("coupon_pid");
        // The share-loader, coupon-receive, statistic and rebate actions are always registered;
        // the HTML-source action is added only when cut_money exists, so the sold-out check runs
        // only on coupon pages.
        IntentFilter intentFilter = new IntentFilter(GoodsShareLoader.getInstance(this).getAction());
        if (getData("cut_money") != null) {

            intentFilter.addAction("COM.LF.MM.CONTROL.TASK.TOOL_BROADCAST_HTML_SOURCE");
        }
        intentFilter.addAction("BROADCAST_RECEIVE_COUPON");
        intentFilter.addAction(ServerStatisticLoader.getInstance(App.mContext).getAction());
        intentFilter.addAction(ApplyRebateLoader.getInstance(App.mContext).getAction());
        registerReceiver(mBroadcastReceiver, intentFilter);
        mCouponLayoutHeight = UnitConvert.DpToPx(this, 63);
        // Three cases: istk "0" opens a detail page by goods_id with the rebate card (type 0); a
        // present cut_money opens goods_link with the coupon card (type 1) and starts loading the
        // share URL; anything else opens "url". getData returns "1" for istk when the JSON has no
        // such key.
        if ("0".equals(getData("istk"))) {//普通商品
            AlibcBasePage alibcBasePage = new AlibcDetailPage(getData("goods_id"));
            AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
            AlibcTrade.show(this, mWebView, mMyWebViewClient, mWebChromeClient,
                    alibcBasePage, alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
            showCouponLayout(0);
            mWebView.setObScrollListener(mObScrollListener);
        } else {
            AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
            AlibcTradeSDK.setForceH5(true);
            AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
            if (getData("cut_money") != null) {//优惠券
                AlibcTrade.show(this, mWebView, mMyWebViewClient, mWebChromeClient,
                        new AlibcPage(getData("goods_link")), alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
                showCouponLayout(1);
                mWebView.setObScrollListener(mObScrollListener);
                // The share button stays hidden until this loader broadcasts its action to the
                // receiver.
                GoodsShareLoader.getInstance(this).loadWithParams(null);
            } else {//打开指定链接
                String openUrl = getData("url");
                // Only an exact match opens the SDK's order list page; any other URL, including
                // variants of this one, opens as a plain page.
                if (openUrl != null && openUrl.equals("http://h5.m.taobao.com/mlapp/olist.html")) {
                    AlibcBasePage ordersPage = new AlibcMyOrdersPage(0, true);
                    AlibcTrade.show(this, mWebView, mMyWebViewClient, mWebChromeClient,
                            ordersPage, alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
                } else {
                    AlibcTrade.show(this, mWebView, mMyWebViewClient, mWebChromeClient,
                            new AlibcPage(getData("url")), alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
                }
            }
        }
        // Used only by the rebate button and the rebate broadcast; it is created after the page is
        // opened.
        mWaitDialog = new WaitDialog(this, "正在获取返利数据...", true, true);
    }

    /**
     * Creates the WebView in code and adds it to the content container at full size, then turns on
     * JavaScript, DOM storage and the app cache and attaches the JS bridge before any page loads.
     */
    private void initView() {
        setContentView(RTool.layout(this,
                "activity_taobaohtml"));
        mWebView = new ObscrollWebView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mContentLinearLayout = (LinearLayout) findViewById(RTool.id(this,
                "activity_taobaohtml_content"));
        mContentLinearLayout.addView(mWebView, params);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // Which JavaScriptObject constructor is used depends on cut_money: the form with false is
        // used when there is no coupon amount.
        if (getData("cut_money") == null) {// 普通商品显示jsobj
            mJsObject = new JavaScriptObject(this, false);
        } else {
            mJsObject = new JavaScriptObject(this);

        }
        mWebView.addJavascriptInterface(mJsObject, "myObject");
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        TextView t;
        // Title order: the plain "title" extra first, then "title" from getData, then the default
        // layout string.
        if (getIntent().getStringExtra("title") != null) {
            t = (TextView) findViewById(RTool.id(this,
                    "strategy_activity_title"));
            t.setText(getIntent().getStringExtra("title"));
        } else if (getData("title") != null) {
            t = (TextView) findViewById(RTool.id(this,
                    "strategy_activity_title"));
            t.setText(getData("title"));
        } else {
            t = (TextView) findViewById(RTool.id(this,
                    "strategy_activity_title"));
            t.setText(getResources().getString(
                    RTool.string(this, "layout_taobaohtml_title")));
        }

        // The close button starts hidden; refreshView shows it after the second intercepted
        // navigation.
        View v1 = findViewById(RTool.id(this, "strategy_activity_close"));
        v1.setVisibility(View.GONE);
        v1.setOnClickListener(mOnClickListener);

        v1 = findViewById(RTool.id(this, "strategy_activity_back"));
        v1.setOnClickListener(mOnClickListener);
        mProgressBar = (ProgressBar) findViewById(RTool.id(this, "web_progressbar"));


        mCouponLayout = findViewById(RTool.id(this, "layout_coupon_info"));
        mCouponLayoutShow = findViewById(RTool.id(this, "layout_coupon_info_show"));
        findViewById(RTool.id(this, "activity_webview"));

        v1 = findViewById(RTool.id(this, "activity_taobaohtml_get_rebate"));
        v1.setOnClickListener(mOnClickListener);
        findViewById(RTool.id(this, "activity_taobaohtml_share")).setOnClickListener(mOnClickListener);
    }

    /**
     * Fills the fixed SDK extras and turns the launch start and end times into "yyyy.MM.dd"
     * strings.
     */
    private void initParams() {
        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");// 自定义参数部分，可任意增减

        if (getData("start_time") != null && getData("end_time") != null) {
            // The input pattern has no separator between the date and the time and ends in a
            // literal ".0", so the launch strings must match it exactly.
            SimpleDateFormat originalsdf = new SimpleDateFormat(
                    "yyyy-MM-ddHH:mm:ss.0");
            SimpleDateFormat changesdf = new SimpleDateFormat("yyyy.MM.dd");
            Date startDate = null;
            Date endDate = null;
            try {
                startDate = originalsdf.parse(getData("start_time"));
                endDate = originalsdf.parse(getData("end_time"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If either time fails to parse, neither field is set, because the catch skips the
            // formatting for both.
            if (startDate != null && endDate != null) {
                mStartTime = changesdf.format(startDate);
                mEndTime = changesdf.format(endDate);
            }
        }

    }

    private String getData(String p) {
        String result = null;
        if (getIntent().getData() == null) {
            try {
                String goods = getIntent().getStringExtra("goods");
                String taoke_goods = getIntent().getStringExtra("taoke_goods");
                String params = null;
                if (goods != null && goods.length() > 0) {
                    params = goods;
                } else if (taoke_goods != null && taoke_goods.length() > 0) {
                    params = taoke_goods;
                } else {
                    result = getIntent().getStringExtra(p);
                    return result;
                }
                JSONObject paramsJSONObject = new JSONObject(params);
                // For istk, a missing key gives "1", true gives "0" and false gives "1"; callers
                // treat "0" as a plain item.
                if (p.equals("istk")) {
                    if (!paramsJSONObject.has("istk")) {
                        return "1";
                    }
                    result = paramsJSONObject.getBoolean("istk") ? "0"
                            : "1";
                } else {
                    // Numbers become decimal strings and booleans use the same true "0" / false
                    // "1" mapping. For example, {"cut_money":5,"price":12.5} gives "5" and "12.5".
                    Object value = paramsJSONObject.get(p);
                    if (value instanceof Integer) {
                        result = "" + ((Integer) value).intValue();
                    } else if (value instanceof Long) {
                        result = "" + ((Long) value).longValue();
                    } else if (value instanceof Double) {
                        result = "" + ((Double) value).doubleValue();
                    } else if (value instanceof Boolean) {
                        // 布尔值 true 记为 "0"，false 记为 "1"
                        result = ((Boolean) value).booleanValue() ? "0" : "1";
                    } else {
                        result = (String) value;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Uri uri = getIntent().getData();
            try {
                // The URI text with its scheme prefix removed must be a JSON object that holds a
                // "data" object; the JSON is parsed again on every call.
                JSONObject paramsJSON = new JSONObject(uri.toString().replace(
                        uri.getScheme() + "://", ""));
                JSONObject paramsJSONObject = (JSONObject) paramsJSON
                        .get("data");
                result = paramsJSONObject.getString(p);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Hands every activity result to the auth SDK's CallbackContext; super is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back walks the WebView history first and finishes only when there is no page to go back to.
     */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            // On a coupon page where the coupon has not been claimed, this sets mNeedAddCoupon
            // again before going back.
            if (getData("cut_money") != null && !isReceiveBefore) {//未领取优惠券
                mNeedAddCoupon = true;
            }
            mWebView.goBack();
        } else {
            finish();
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL the WebView is about to load is counted here; returning false lets the
            // WebView load it normally.
            openUrlCount += 1;
            refreshView();
            if (isReceiveBefore) {
                hideRightCornerLayout();
            }
            // Detects the claim link: the URL must contain the click-redirect path, nothing must
            // be claimed yet, and "e=" must come before "spm=". If "spm=" is absent, its index is
            // -1 and the test fails; if only "e=" is absent, -1 is less than the spm index and the
            // test passes.
            if (url.contains("s.click.taobao.com/t") && !isReceiveBefore && url.indexOf("e=") < url.indexOf("spm=")) {//领取优惠券的链接
                isReceiveBefore = true;
                // 提示优惠券领取成功
                if (getData("cut_money") != null) {
                    String format = getResources().getString(RTool.string(AliWebActivity.this, "layout_taobaohtml_tips"));
                    String value = String.format(format, getData("cut_money"));
                    Toast.makeText(AliWebActivity.this, value, Toast.LENGTH_LONG).show();
                }
                DataCollect.getInstance(AliWebActivity.this).
                        addEvent(AliWebActivity.this, getString(RTool.string(AliWebActivity.this, "statistics_coupon_receive")), getData("from_where"));
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("ccc", "url  " + url);
            // The rebate button is shown only on order detail URLs that carry bizOrderId, and it
            // is hidden on every other finished page.
            if (url.contains("h5.m.taobao.com/mlapp/odetail.html") && url.contains("bizOrderId")) {//当前页面是订单详情页面
                findViewById(RTool.id(AliWebActivity.this, "activity_taobaohtml_get_rebate")).setVisibility(View.VISIBLE);
            } else {
                findViewById(RTool.id(AliWebActivity.this, "activity_taobaohtml_get_rebate")).setVisibility(View.GONE);
            }
            // autoLogin runs after every finished page load.
            CouponAccountManager.getInstance(AliWebActivity.this).autoLogin();
            // Injects two scripts: the first clicks the element found by the given selector, and
            // the second passes the page markup, wrapped in head tags, to the bridge's
            // showHtmlSource.
            view.loadUrl("javascript:function setTop(){document.querySelector('._3Lu7Mc5xFXsGgOVGPt8e2w').click();}setTop();");
            view.loadUrl("javascript:window.myObject.showHtmlSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }


    }

    /**
     * Builds the share message. With cut_money it lists the name, the coupon amount, the
     * post-coupon price and the link; with tkRate it lists the name, the price and the link;
     * otherwise only the name and the link. The first two forms need coupons_money to be a number,
     * because parseDouble throws on null or other text.
     */
    public String getShareText() {
        String shareText = "";
        if (getData("cut_money") != null) {
            // This pattern drops trailing zeros and has no grouping, so 19.90 prints as "19.9" and
            // 20.0 prints as "20".
            DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
            shareText =
                    getData("goods_name")
                            + "\n【优惠券】" + getData("cut_money") + "元" +
                            "\n【券后价】" + decimalFormat.format(Double.parseDouble(getData("coupons_money"))) + "元" +
                            "\n【下单链接 】" + configShareUrl();
        } else if (getData("tkRate") != null) {
            DecimalFormat decimalFormat = new DecimalFormat("###################.###########");
            shareText =
                    getData("goods_name")
                            + "\n【商品价格】" + decimalFormat.format(Double.parseDouble(getData("coupons_money"))) + "元" +
                            "\n【下单链接 】 " + configShareUrl();
        } else {
            shareText = getData("goods_name")
                    + "\n【下单链接 】 "
                    + configShareUrl();
        }
        return shareText;
    }

    /**
     * Toggles the share popup. On first use it inflates the layout, wires every item to
     * mOnClickListener and sizes the popup to the screen width. Later taps show it at the bottom
     * with the window dimmed to 0.7 alpha, or dismiss it if it is already showing.
     */
    private void showSharePopWindow() {
        if (mSharePop == null) {
            WindowManager windowManager = getWindow().getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);

            View shareContent = LayoutInflater.from(this).inflate(
                    RTool.layout(this, "layout_coupondetail_share"), null);
            TextView benefitMoneyText = (TextView) shareContent.findViewById(RTool.id(
                    this, "layout_coupondetail_share_benefitdes_frontpart"));
            // "$" in the benefit text is replaced with share_money only when the popup is built,
            // so later changes to that value are not shown; share_money must be present, because
            // replace throws on null.
            String text = benefitMoneyText.getText().toString().replace("$", getData("share_money"));
            benefitMoneyText.setText(text);
            shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_ruledetail")).setOnClickListener(mOnClickListener);
            shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_copy")).setOnClickListener(mOnClickListener);
            shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_qq")).setOnClickListener(mOnClickListener);
            shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_qqzone")).setOnClickListener(mOnClickListener);
            shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_weixin")).setOnClickListener(mOnClickListener);
            shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_wxcircle")).setOnClickListener(mOnClickListener);
            shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_cancel")).setOnClickListener(mOnClickListener);
            shareContent.findViewById(RTool.id(this, "layout_coupondetail_share_image")).setOnClickListener(mOnClickListener);

            mSharePop = new PopupWindow(shareContent, dm.widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Focus plus a background drawable let outside touches and the back key dismiss the
            // popup, which then triggers the alpha restore.
            mSharePop.setFocusable(true);
            mSharePop.setBackgroundDrawable(new BitmapDrawable());
            mSharePop.setOnDismissListener(mPopWindowDismissListener);
        }
        if (mSharePop != null && !mSharePop.isShowing()) {
            WindowManager.LayoutParams windowLp = getWindow().getAttributes();
            windowLp.alpha = 0.7f;
            getWindow().setAttributes(windowLp);
            View decorView = getWindow().getDecorView();
            mSharePop.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
        } else if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

    /**
     * Shows the copy-command dialog through DialogManager, passing a map from view id to text: the
     * decoded share text and the labels of both buttons. If decoding throws, the content entry is
     * left out. Clicks go to mDialogClickListener under the mDialog_CopyCommand tag.
     */
    public void showCopyCommandDialog() {
        View xmlLayout = LayoutInflater.from(this).inflate(RTool
                .layout(this, "dialog_copy_command"), null);// 获取弹出dialog的布局文件对象
        HashMap<Integer, String> idAndContents = new HashMap<Integer, String>();// 设置TextView
        try {
            idAndContents.put(
                    RTool.id(this, "dialog_copy_command_content"),
                    URLDecoder.decode(getShareText(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        idAndContents.put(
                RTool.id(this, "dialog_copy_command_firstbtn"),
                getString(RTool.string(this, "dialog_copy_command_firstbtn")));
        idAndContents.put(
                RTool.id(this, "dialog_copy_command_secondbtn"),
                getString(RTool.string(this,
                        "dialog_copy_command_secondbtn")));
        DialogManager.getDialogManager().onShow(this, xmlLayout,
                idAndContents, mDialog_CopyCommand, mDialogClickListener);
    }

    /**
     * The first button only cancels the dialog. The second copies the decoded goods_name joined
     * directly to the share URL, saves it under "clipboard_wx", launches the LauncherUI activity
     * of com.tencent.mm in a new task, and then cancels the dialog.
     */
    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View v, String s) {
            if (v.getId() == RTool.id(AliWebActivity.this, "dialog_copy_command_firstbtn")) {
                DialogManager.getDialogManager().onCancel(AliWebActivity.this, mDialog_CopyCommand);

            } else if (v.getId() == RTool.id(AliWebActivity.this, "dialog_copy_command_secondbtn")) {
                //获取剪贴板管理服务
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                String shareWxContent = "";
                ClipData clipData = null;
                try {
                    shareWxContent = URLDecoder.decode(getData("goods_name"), "utf-8") + configShareUrl();
                    clipData = ClipData.newPlainText("label",
                            shareWxContent);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                cm.setPrimaryClip(clipData);
                // 将文本内容临时保存
                SharedPreferences sp = getSharedPreferences("coupon_clipboard", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("clipboard_wx", shareWxContent).apply();
                Intent intent = new Intent();
                ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(componentName);
                startActivity(intent);
                DialogManager.getDialogManager().onCancel(AliWebActivity.this, mDialog_CopyCommand);
            }
        }
    };
    PopupWindow.OnDismissListener mPopWindowDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            recoverSharePopWindow();
        }
    };

    /**
     * Pairs with the 0.7 alpha set in showSharePopWindow; it runs on every dismissal, including
     * outside touches.
     */
    private void recoverSharePopWindow() {
        if (mSharePop != null) {
            WindowManager.LayoutParams windowLp = getWindow().getAttributes();
            windowLp.alpha = 1.0f;
            getWindow().setAttributes(windowLp);
        }
    }

    WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden above 98 percent and shows the progress otherwise.
            if (newProgress > 98) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
            }
            // The click script is injected again on every progress update, not only when the page
            // finishes, so it runs as soon as the element exists.
            view.loadUrl("javascript:function setTop(){document.querySelector('._3Lu7Mc5xFXsGgOVGPt8e2w').click();}setTop();");
            super.onProgressChanged(view, newProgress);
        }
    };

    /**
     * 打开多个页面后显示关闭按钮
     */
    private void refreshView() {
        // The close button appears only after more than one navigation has been intercepted, and
        // nothing here hides it again.
        if (openUrlCount > 1) {
            findViewById(
                    RTool.id(this, "strategy_activity_close"))
                    .setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles every action registered in onCreate; any exception thrown while handling one is
     * caught and dropped, so a failed branch leaves the UI unchanged.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (GoodsShareLoader.getInstance(AliWebActivity.this).getAction().equals(intent.getAction())) {
                    findViewById(RTool.id(AliWebActivity.this, "activity_taobaohtml_share")).setVisibility(View.VISIBLE);
                } else if ("COM.LF.MM.CONTROL.TASK.TOOL_BROADCAST_HTML_SOURCE".equals(intent.getAction())) {
                    final String htmlsource = intent.getStringExtra("COM.LF.MM.CONTROL.TASK.TOOL_BROADCAST_HTML_SOURCE");
                    if (htmlsource.contains("优惠券已发完") || htmlsource.contains("宝贝找不到了")) {// 优惠券已经抢光
                        HashMap<String, String> paramsMap = new HashMap<String, String>();
                        paramsMap.put("goods_id", getData("goods_id"));
                        paramsMap.put("coupons_link", getData("promote_links"));
                        HashMap<String, String> postMap = new HashMap<String, String>();
                        postMap.put("goods_name", getData("goods_name"));
                        CheckCouponPeriodLoader.getInstance(AliWebActivity.this).loadWithParams(paramsMap, postMap);
                    }
                } else if (ServerStatisticLoader.getInstance(App.mContext).getAction().equals(intent.getAction())) {

                } else if ("BROADCAST_RECEIVE_COUPON".equals(intent.getAction())) {
                    // Claiming from a broadcast does the same as tapping the type-1 card: it hides
                    // the card and opens promote_links in this WebView.
                    hideRightCornerLayout();
                    AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
                    AlibcTradeSDK.setForceH5(true);
                    AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
                    AlibcTrade.show(AliWebActivity.this, mWebView, mMyWebViewClient, mWebChromeClient,
                            new AlibcPage(getData("promote_links")), alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
                }
                // 订单结果返回
                else if (ApplyRebateLoader.getInstance(App.mContext).getAction().equals(intent.getAction())) {
                    boolean status = intent.getBooleanExtra("baseloader_status", false);
                    // The wait dialog is cancelled before branching, so it closes on both success
                    // and failure; on failure the loader's "message" extra is shown.
                    mWaitDialog.onCancle();
                    if (status) {
                        RebateRecord rebateRecord = (RebateRecord) ApplyRebateLoader.getInstance(AliWebActivity.this).get();
                        Log.i("ccc", "RebateRecord   " + rebateRecord);
                        Log.i("ccc", "RebateRecord   " + rebateRecord.getMsg_id());
                        showRebateResult(AliWebActivity.this, rebateRecord);
                    } else {
                        String msg = intent.getStringExtra("message");
                        Toast.makeText(AliWebActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                }

            } catch (Exception e) {
            }
        }
    };

    /**
     * 隐藏右上角优惠券图片
     */
    private void hideRightCornerLayout() {
        // Setting the card to GONE also stops the scroll listener from fading the overlay.
        mCouponLayout.setVisibility(View.GONE);
    }


    /**
     * 显示优惠券布局
     */
    private void showCouponLayout(int type) {
        mCouponLayout.setVisibility(View.VISIBLE);
        MyImageView couponImage;
        TextView name, quanhou, price;
        View getCoupon = null;
        couponImage = (MyImageView) findViewById(RTool.id(AliWebActivity.this, "image_coupon_info_goods"));
        name = (TextView) findViewById(RTool.id(AliWebActivity.this, "tv_coupon_info_name"));
        quanhou = (TextView) findViewById(RTool.id(AliWebActivity.this, "tv_coupon_info_quanhou"));
        price = (TextView) findViewById(RTool.id(AliWebActivity.this, "tv_coupon_info_price"));
        getCoupon = findViewById(RTool.id(AliWebActivity.this, "layout_coupon_info_get_coupon"));
        couponImage.setImagePath(getData("goods_image"));
        if (type == 1) {
            name.setText("内部优惠券" + getData("cut_money") + "元");
            quanhou.setText("券后");
            price.setText(getData("coupons_money"));
            // Tapping hides the card first, so the claim page opens without it and the card cannot
            // be tapped twice.
            mCouponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideRightCornerLayout();
                    AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
                    AlibcTradeSDK.setForceH5(true);
                    AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
                    AlibcTrade.show(AliWebActivity.this, mWebView, mMyWebViewClient, mWebChromeClient,
                            new AlibcPage(getData("promote_links")), alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
                    DataCollect.getInstance(App.mContext).addEvent(AliWebActivity.this, App.string("click_receive_coupon"), getData("from_where"));
                }
            });
        } else if (type == 0) {
            name.setText("内部返利优惠");
            quanhou.setText("返利");
            price.setText(getData("tkRate"));
            getCoupon.setVisibility(View.GONE);
            mCouponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideRightCornerLayout();
                    Intent intent = new Intent(AliWebActivity.this, WebActivity.class);
                    intent.putExtra("title", getString(RTool.string(AliWebActivity.this, "activity_applyrebate")));
                    intent.putExtra("showUri", getString(RTool.string(AliWebActivity.this, "applyrebate_help")));
                    AlibcTaokeParams alibcTaokeParams = new AlibcTaokeParams(PID, "", null);
                    AlibcTradeSDK.setForceH5(true);
                    AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
                    AlibcTrade.show(AliWebActivity.this, mWebView, mMyWebViewClient, mWebChromeClient,
                            new AlibcPage(getString(RTool.string(AliWebActivity.this, "applyrebate_help"))), alibcShowParams, alibcTaokeParams, exParams, mAlibcTradeCallback);
                }
            });
        }
    }

    /**
     * On a successful payment it shows a toast and logs a coupon or non-coupon pay event,
     * depending on whether promote_links exists. It then sends a statistic with type "1" and the
     * product fields, and a trade record whose order_num is the string form of the paid order
     * list. onFailure does nothing.
     */
    AlibcTradeCallback mAlibcTradeCallback = new AlibcTradeCallback() {
        @Override
        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
            //交易成功
            Toast.makeText(AliWebActivity.this, getString(RTool.string(AliWebActivity.this, "taobao_paysuccess_toast")), Toast.LENGTH_SHORT).show();
            if (getData("promote_links") != null) {// 优惠券页面
                DataCollect.getInstance(AliWebActivity.this).addEvent(AliWebActivity.this, getString(RTool.string(AliWebActivity.this, "statistics_coupon_pay")), getData("from_where"));
            } else {// 普通商品支付
                DataCollect.getInstance(AliWebActivity.this).addEvent(AliWebActivity.this, getString(RTool.string(AliWebActivity.this, "statistics_nocoupon_pay")), getData("from_where"));
            }
            HashMap<String, String> serverStatisticParams = new HashMap<String, String>();
            serverStatisticParams.put("user_id", CouponAccountManager.getInstance(AliWebActivity.this).getCouponUser().getUser_id());
            serverStatisticParams.put("type", "1");
            serverStatisticParams.put("goods_id", getData("goods_id"));
            serverStatisticParams.put("goods_name", getData("goods_name"));
            serverStatisticParams.put("from_where", getData("from_where"));
            serverStatisticParams.put("package_name", getPackageName());
            ServerStatisticLoader.getInstance(App.mContext).loadWithParams(serverStatisticParams);

            HashMap<String, String> goodsTradeParams = new HashMap<>();
            goodsTradeParams.put("user_id", CouponAccountManager.getInstance(AliWebActivity.this).getCouponUser().getUser_id());
            goodsTradeParams.put("taobao_id", CouponAccountManager.getInstance(AliWebActivity.this).getCouponUser().getTaobao_id());
            goodsTradeParams.put("order_num", alibcTradeResult.payResult.paySuccessOrders.toString());
            GoodsTradeLoader.getInstance(App.mContext).loadWithParams(goodsTradeParams);
        }

        @Override
        public void onFailure(int i, String s) {

        }
    };

    /**
     * 显示返利结果
     */
    private void showRebateResult(final Context context, RebateRecord rebateBean) {
        String order_num = Uri.parse(mWebView.getUrl()).getQueryParameter("bizOrderId");
        Log.i("ccc", "RebateRecord   " + order_num);
        Log.i("ccc", "RebateRecord   " + rebateBean.getOrder_num());
        if (rebateBean.getOrder_num().equals(order_num)) {
            if (rebateBean.getMsg_id() != null && rebateBean.getMsg_id().length() > 0) {
                String title = "返利失败";
                String des = "";
                // 待返利
                if (rebateBean.getOrder_status() == 2) {
                    if (rebateBean.getIs_true() == 2) {
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_noorder_text"));
                    } else if (rebateBean.getIs_true() == 0) {
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_order_text"));
                    } else {
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_child_waitrebate_text"));
                    }
                }
                // 已返利
                else if (rebateBean.getOrder_status() == 6) {
                    if (rebateBean.getMsg_id() != null && rebateBean.getMsg_id().length() > 0) {
                        if (rebateBean.getIs_true() == 2) {
                            des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_noorder_text"));
                        } else if (rebateBean.getIs_true() == 0) {
                            des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_order_text"));
                        } else {
                            title = "返利收益已到账";
                            des = context.getString(RTool.string(context, "fragment_rebate_tab_rebatedone"));
                        }
                    } else {
                        title = "返利收益已到账";
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_rebatedone"));
                    }
                } else if (rebateBean.getOrder_status() == 7) {
                    if (rebateBean.getIs_true() == 2) {
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_noorder_text"));
                    } else if (rebateBean.getIs_true() == 0) {
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_child_compare_order_text"));
                    } else {
                        des = context.getString(RTool.string(context, "fragment_rebate_tab_child_waitrebate_text"));
                    }
                } else if (rebateBean.getOrder_status() == 4 || rebateBean.getOrder_status() == 8) {
                    des = context.getString(RTool.string(context, "layout_rebate_canceldes"));
                }
                // A status outside 2, 4, 6, 7 and 8 leaves des empty, so the toast shows just the
                // title followed by a comma.
                Toast.makeText(context, title + "," + des, Toast.LENGTH_LONG).show();
            } else {
                Log.i("ccc", "RebateRecord   !!!!");
                if (rebateBean.getStatus() == 1 || rebateBean.getStatus() == 0) {
                    Toast.makeText(context, "返利领取成功", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, rebateBean.getFailure_info(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds the share link: the host comes from GoodsShareLoader, with a built-in default when
     * that is null or empty. It then appends goods_id, user_id, app_key, the android source, the
     * package name, the app version, the UMENG_CHANNEL meta-data as market, and a fixed
     * web_source.
     */
    private String configShareUrl() {
        String urlHost = GoodsShareLoader.getInstance(AliWebActivity.this).getShareUrl();
        if (urlHost == null || urlHost.length() <= 0) {
            urlHost = "http://coupon-share.example/share.html";
        }
        return urlHost + "?goods_id=" + getData("goods_id") + "&user_id=" + CouponAccountManager.getInstance(AliWebActivity.this).getCouponUser().getUser_id() +
                "&app_key=" + getString(RTool.string(AliWebActivity.this, "appkey")) + "&askSrc=android" +
                "&packageName=" + getPackageName()
                + "&version=" + SoftwareData.getAppliactionVersion(AliWebActivity.this) +
                "&market=" + SoftwareData.getMetaData("UMENG_CHANNEL", AliWebActivity.this) +
                "&web_source=app_android_share";
    }

    @Override
    protected void onResume() {
        // The WebView is resumed and paused along with the activity, and DataCollect is told about
        // each change, before super is called.
        mWebView.onResume();
        DataCollect.getInstance(this).onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        DataCollect.getInstance(this).onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent first, then its clients, JS bridge and
        // JavaScript are turned off so no callbacks reach this activity during teardown, and then
        // its cache, including disk files, is cleared before destroy.
        mContentLinearLayout.removeAllViews();
        if (null != mWebView) {
            mWebView.removeAllViews();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mJsObject.setIsAlive(false);
            mWebView.removeJavascriptInterface("myObject");
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        // The SDK is shut down and the receiver unregistered here, matching the registration in
        // onCreate; mBroadcastReceiver is set by a field initializer, so the null check always
        // passes.
        AlibcTradeSDK.destory();
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        DialogManager.getDialogManager().onDestory(AliWebActivity.this);
        super.onDestroy();
    }
}
