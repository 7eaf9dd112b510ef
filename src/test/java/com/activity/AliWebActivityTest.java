/*
 * Robolectric tests of AliWebActivity. Each test begins with Backend.start, opens the activity
 * with goods extras, a goods JSON or a data URI, and then checks the coupon or rebate bar, the
 * address the WebView loaded, the share popup and its targets, and the rebate flow on an order
 * detail page. Helpers drive the page the way a WebView would and wait on the backend until a new
 * toast appears. tearDown releases the ApplyRebateLoader singleton so its state does not carry
 * into the next test.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.rebate.ApplyRebateLoader;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class AliWebActivityTest {

    /**
     * One coupon goods item: cut_money 10 and coupons_money 19.9 appear in the coupon bar,
     * goods_link is the first page loaded, promote_links is loaded after the bar is tapped, and
     * share_money 1.5 is the share reward.
     */
    static final String GOODS = "{\"goods_id\":\"5000\",\"goods_name\":\"马克杯\",\"cut_money\":10,\"coupons_money\":19.9,"
            + "\"share_money\":1.5,\"goods_link\":\"https://h5.m.taobao.com/awp/core/detail.htm?id=5000\","
            + "\"promote_links\":\"https://uland.taobao.com/coupon/edetail?itemId=5000\",\"goods_image\":\"\"}";
    private Application mApp;
    private AliWebActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        ApplyRebateLoader.getInstance(mApp).release();
    }

    private AliWebActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume; it is kept in mActivity so
        // the view helpers search its views.
        return mActivity = Robolectric.buildActivity(AliWebActivity.class, intent.setClass(mApp, AliWebActivity.class)).setup().get();
    }

    private View view(String id) {
        return mActivity.findViewById(RTool.id(mApp, id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private WebView web() {
        // The WebView is read as the first child of this container rather than by an id of its
        // own.
        return (WebView) ((ViewGroup) view("activity_taobaohtml_content")).getChildAt(0);
    }

    private String url() {
        // The address most recently passed to loadUrl, as the shadow records it.
        return shadowOf(web()).getLastLoadedUrl();
    }

    /** The page goes to the url as a page does: the client is asked, then the load finishes. */
    private void pageLoads(String url) {
        WebViewClient client = shadowOf(web()).getWebViewClient();
        // If the client takes over the url, the page does not load it itself; onPageFinished is
        // sent either way, so the activity sees the new page address.
        if (!client.shouldOverrideUrlLoading(web(), url)) {
            web().loadUrl(url);
        }
        client.onPageFinished(web(), url);
        // a real WebView's getUrl stays the page's address after the javascript: calls
        shadowOf(web()).pushEntryToHistory(url);
    }

    private static String toastAfter(View tapped) throws Exception {
        // The count is taken before the tap, and the wait is for a toast beyond it, so a toast
        // from an earlier tap is never returned.
        int shown = ShadowToast.shownToastCount();
        tapped.performClick();
        Backend.idleUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void couponGoodsShowsTheCouponBarAndItsTapLoadsTheCoupon() {
        open(new Intent().putExtra("goods", GOODS));
        // Coupon goods show the bar with coupon amount 10 and after-coupon price 19.9, and the
        // first page loaded is goods_link.
        assertEquals(View.VISIBLE, view("layout_coupon_info").getVisibility());
        assertEquals("内部优惠券10元", text("tv_coupon_info_name"));
        assertEquals("券后", text("tv_coupon_info_quanhou"));
        assertEquals("19.9", text("tv_coupon_info_price"));
        assertTrue(url().startsWith("https://h5.m.taobao.com/awp/core/detail.htm?id=5000"));
        // Tapping the bar hides it and loads promote_links in its place.
        view("layout_coupon_info").performClick();
        assertEquals(View.GONE, view("layout_coupon_info").getVisibility());
        assertTrue(url().startsWith("https://uland.taobao.com/coupon/edetail?itemId=5000"));
    }

    @Test
    public void plainGoodsShowsTheRebateBarAndTheItemPage() {
        // Without a goods JSON, istk "0" with goods_id, tkRate and title as extras gives the
        // rebate bar: tkRate 6.5 as the rebate, no get-coupon button, and the item page for
        // goods_id 5003.
        open(new Intent().putExtra("istk", "0").putExtra("goods_id", "5003").putExtra("tkRate", "6.5")
                .putExtra("goods_name", "耳机").putExtra("title", "商品详情"));
        assertEquals("商品详情", text("strategy_activity_title"));
        assertEquals("内部返利优惠", text("tv_coupon_info_name"));
        assertEquals("返利", text("tv_coupon_info_quanhou"));
        assertEquals("6.5", text("tv_coupon_info_price"));
        assertEquals(View.GONE, view("layout_coupon_info_get_coupon").getVisibility());
        assertTrue(url().startsWith("https://h5.m.taobao.com/awp/core/detail.htm?id=5003"));
    }

    @Test
    public void orderDetailPageAppliesForTheRebate() throws Exception {
        CouponAccountManager account = CouponAccountManager.getInstance(mApp);
        open(new Intent().putExtra("url", "http://h5.m.taobao.com/mlapp/olist.html"));
        // Logging in is awaited on the account singleton before any order page is loaded.
        account.loginTaoBao(mActivity);
        Backend.idleUntil(account::isLogin);
        assertTrue(url().startsWith("http://h5.m.taobao.com/mlapp/olist.html"));
        View rebate = view("activity_taobaohtml_get_rebate");
        assertEquals(View.GONE, rebate.getVisibility());
        // A time-based order number differs from run to run.
        String order = String.valueOf(System.currentTimeMillis());
        // Loading an order detail page with a bizOrderId makes the rebate button visible.
        pageLoads("https://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=" + order);
        assertEquals(View.VISIBLE, rebate.getVisibility());
        // The first tap reports the rebate claimed; a second tap on the same order gets the
        // rebate-already-paid message with the rebatedone tab text.
        assertEquals("返利领取成功", toastAfter(rebate));
        assertEquals("返利收益已到账," + mActivity.getString(RTool.string(mApp, "fragment_rebate_tab_rebatedone")), toastAfter(rebate));
        // An empty bizOrderId makes the tap report that the order number must not be empty.
        pageLoads("https://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=");
        assertEquals("订单号不能为空", toastAfter(rebate));
        // the orders page has no goods to share
        assertEquals(View.GONE, view("activity_taobaohtml_share").getVisibility());
    }

    @Test
    public void shareButtonOpensThePopupWhoseRowsShare() throws Exception {
        open(new Intent().putExtra("goods", GOODS));
        View share = view("activity_taobaohtml_share");
        // The share button becomes visible only later, so the test waits on the backend for it.
        Backend.idleUntil(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        assertTrue(shadowOf(mApp).getLatestPopupWindow().isShowing());
        View popup = shadowOf(mApp).getLatestPopupWindow().getContentView();
        // share_money 1.5 fills the reward line of the popup.
        assertEquals("好友通过你的分享下单，你可获得1.5元奖励", ((TextView) popup.findViewById(RTool.id(mApp, "layout_coupondetail_share_benefitdes_frontpart"))).getText());

        popup.findViewById(RTool.id(mApp, "layout_coupondetail_share_copy")).performClick();
        // The copy row puts the share text on the clipboard: name, coupon 10, price 19.9 and a
        // share link with the app package and goods_id 5000; the same text is also saved in the
        // coupon_clipboard prefs.
        String copied = ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith("马克杯\n【优惠券】10元\n【券后价】19.9元\n【下单链接 】https://coupon.example/share/" + mApp.getPackageName() + ".html?goods_id=5000"));
        assertEquals(copied, mApp.getSharedPreferences("coupon_clipboard", 0).getString("clipboard", null));

        // Each pair is a share row and the package its send intent must target; every such intent
        // carries the goods_id link in its text.
        String[][] apps = {{"qq", "com.tencent.mobileqq"}, {"qqzone", "com.qzone"}, {"wxcircle", "com.tencent.mm"}};
        for (String[] app : apps) {
            popup.findViewById(RTool.id(mApp, "layout_coupondetail_share_" + app[0])).performClick();
            Intent sent = shadowOf(mActivity).getNextStartedActivity();
            assertEquals(app[1], sent.getPackage());
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("goods_id=5000"));
        }
        View weixin = popup.findViewById(RTool.id(mApp, "layout_coupondetail_share_weixin"));
        // Without WeChat installed, the weixin row only shows a toast; after a package named
        // com.tencent.mm is installed, the same tap opens a dialog holding the copied text.
        assertEquals("您还没有安装微信", toastAfter(weixin));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(mApp.getPackageManager()).installPackage(wx);
        weixin.performClick();
        TextView command = ShadowDialog.getLatestDialog().findViewById(RTool.id(mApp, "dialog_copy_command_content"));
        assertEquals(copied, command.getText().toString());

        // The rule row opens WebActivity on the share instructions page, its address carrying a
        // time parameter.
        popup.findViewById(RTool.id(mApp, "layout_coupondetail_share_ruledetail")).performClick();
        Intent rule = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(rule.getStringExtra("showUri").startsWith("https://coupon.example/share_instruction.html?time="));
    }

    @Test
    public void getDataReadsTheGoodsJsonThenTheDataUri() {
        // a goods JSON wins over extras; its istk true is the plain-goods path
        open(new Intent().putExtra("taoke_goods", "{\"istk\":true,\"goods_id\":\"5001\",\"tkRate\":\"3.5\"}").putExtra("tkRate", "9"));
        assertEquals("3.5", text("tv_coupon_info_price"));
        assertTrue(url().startsWith("https://h5.m.taobao.com/awp/core/detail.htm?id=5001"));
        // a number too large for an int reads as its digits
        open(new Intent().putExtra("taoke_goods", "{\"istk\":true,\"goods_id\":12345678901}"));
        assertTrue(url().startsWith("https://h5.m.taobao.com/awp/core/detail.htm?id=12345678901"));
        // the data URI wins over a goods extra
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("androidcoupon://{\"data\":{\"cut_money\":\"8\",\"coupons_money\":\"12\","
                + "\"title\":\"好券\",\"goods_link\":\"https://h5.m.taobao.com/awp/core/detail.htm?id=5002\"}}"));
        // The androidcoupon scheme resolves to AliWebActivity through the manifest.
        assertEquals(AliWebActivity.class.getName(), mApp.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // Even with GOODS also attached, the URI's title, cut_money 8 and goods_link are the ones
        // used.
        open(view.putExtra("goods", GOODS));
        assertEquals("好券", text("strategy_activity_title"));
        assertEquals("内部优惠券8元", text("tv_coupon_info_name"));
        assertTrue(url().startsWith("https://h5.m.taobao.com/awp/core/detail.htm?id=5002"));
    }

    @Test
    public void aClickLinkWithEBeforeSpmCountsAsTheCouponReceived() {
        open(new Intent().putExtra("goods", GOODS));
        WebViewClient client = shadowOf(web()).getWebViewClient();
        // With spm before e the click link is not counted, so no toast appears.
        client.shouldOverrideUrlLoading(web(), "https://s.click.taobao.com/t?spm=a1&e=m%3D2");
        assertNull(ShadowToast.getTextOfLatestToast());
        // With e before spm it counts as the coupon received: the tips toast shows cut_money 10
        // and the bar stays visible.
        client.shouldOverrideUrlLoading(web(), "https://s.click.taobao.com/t?e=m%3D2&spm=a1");
        assertEquals(String.format(mApp.getString(RTool.string(mApp, "layout_taobaohtml_tips")), "10"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view("layout_coupon_info").getVisibility());
        // A second such link shows no new toast, so the count stays 1, but it hides the coupon
        // bar.
        client.shouldOverrideUrlLoading(web(), "https://s.click.taobao.com/t?e=m%3D3&spm=a2");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(View.GONE, view("layout_coupon_info").getVisibility());
    }

    @Test
    public void rebateRecordStopsReadingAtTheFirstMissingKey() throws Exception {
        RebateRecord record = new RebateRecord(new JSONObject("{\"app_key\":\"k\",\"icon_url\":\"https://i/\",\"auction_infos\":"
                + "\"[{\\\"detail_order_id\\\":\\\"1\\\",\\\"auction_id\\\":\\\"2\\\",\\\"real_pay\\\":\\\"3\\\",\\\"auction_pict_url\\\":\\\"a.png\\\","
                + "\\\"auction_title\\\":\\\"t\\\",\\\"auction_amount\\\":\\\"1\\\"}]\",\"buyer_id\":\"b\",\"create_time\":\"c\","
                + "\"failure_info\":\"\",\"from_where\":\"app\",\"goods_name\":\"杯\",\"id\":7,\"msg_id\":\"m7\",\"order_num\":\"9\"}"));
        assertEquals("https://i/a.png", record.getAuction_infos().get(0).getAuction_pict_url());
        assertEquals("杯", record.getGoods_name());
        // goods_price is missing: id, msg_id and order_num after it stay unread
        assertEquals(0, record.getId());
        assertNull(record.getMsg_id());
        assertNull(record.getOrder_num());
    }
}
