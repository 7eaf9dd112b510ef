/*
 * Robolectric tests of MainActivity's four tabs and its launch-time behaviour, run against the
 * test backend started in setUp. open() builds and resumes the activity and drains the main
 * looper. view() and text() look up views by resource name. tab() taps a tab cell and checks that
 * exactly one page is visible and only that cell is activated. clipboardDialog() finds the showing
 * clipboard-offer dialog, and copy() puts text on the system clipboard before open(). The tests
 * cover the launcher entry and open counter, the home goods list, the plug tab's switches, the
 * cart's sign-in gate, the Me tab's sign-in and unread count, and the clipboard search offer.
 * tearDown releases the SearchCouponLoader and TopLeftView singletons.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.activity.rebate.RebateOrderActivityTest;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.LoginCallback;
import com.briroza.findplug.CheatsHelp;
import com.briroza.findplug.PlugFragment;
import com.briroza.findplug.PremissionSettingActivity;
import com.briroza.findplug.TopLeftView;
import com.briroza.findplug.tool.SearchCouponLoader;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lf.chat.ChatActivity;
import com.lf.chat.ChatMsgManager;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.mobi.tool.RTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application mApp;
    private MainActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        SearchCouponLoader.getInstance(mApp).release();
        TopLeftView.getInstance(mApp).release();
    }

    private MainActivity open() {
        // setup() drives the activity through create, start and resume; the idle that follows runs
        // work the activity posted to the main looper during those steps.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return mActivity;
    }

    private View view(String id) {
        return mActivity.findViewById(RTool.id(mApp, id));
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the tab cell and returns the one page shown. */
    private Fragment tab(int position) {
        GridView grid = mActivity.getTab();
        // The cell view is passed along with its position, because the tab grid's click handling
        // may read either.
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = null;
        for (Fragment page : mActivity.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                // Fails if a second visible page is found, so the method returns the only visible
                // page, or null if none is visible.
                assertNull(shown);
                shown = page;
            }
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The tapped cell must be activated and every other cell must not be; for example,
            // tapping 2 of 4 expects false, false, true, false.
            assertEquals(i == position, grid.getChildAt(i).isActivated());
        }
        return shown;
    }

    private Dialog clipboardDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shadow's list also holds dialogs shown earlier, so only one still showing with
            // the clipboard content view counts; null means no offer is up.
            if (dialog.isShowing() && dialog.findViewById(RTool.id(mApp, "dialog_clipboard_content")) != null) {
                return dialog;
            }
        }
        return null;
    }

    private void copy(String text) {
        ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void opensOnHomeSwitchesAndMarksTabsChecksUpdateAndRecordsTheOpen() throws Exception {
        // The manifest must declare MainActivity under the MAIN action and LAUNCHER category for
        // this package.
        assertTrue(mApp.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mApp.getPackageName()), 0).stream().anyMatch(r -> r.activityInfo.name.equals(MainActivity.class.getName())));
        open();
        // A single open() must leave the data_collect counter collect_open at 1.
        assertEquals(1, mApp.getSharedPreferences("data_collect", 0).getInt("collect_open", 0));
        // The alert arrives only after the backend answers, so the test waits for it rather than
        // checking at once.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        GridView grid = mActivity.getTab();
        assertEquals(4, grid.getChildCount());
        // The first fragment in the manager is the home page, which must be visible with tab 0
        // activated before any tap.
        Fragment home = mActivity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomeFragment && home.isVisible() && grid.getChildAt(0).isActivated());
        assertTrue(tab(1) instanceof PlugFragment);
        assertTrue(tab(2) instanceof CartFragment);
        assertTrue(tab(3) instanceof MeFragment);
        // Going back to tab 0 must show the same HomeFragment instance, not a new one.
        assertTrue(tab(0) == home);
        // clickPosition switches tabs without a grid tap, and must move the activated mark and
        // hide home just as a tap does.
        mActivity.clickPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getChildAt(3).isActivated() && !grid.getChildAt(0).isActivated() && !home.isVisible());
        // a restored home keeps its one goods list
        for (Fragment page : Robolectric.buildActivity(MainActivity.class).setup().recreate().get().getSupportFragmentManager().getFragments()) {
            if (page instanceof HomeFragment) {
                assertEquals(1, page.getChildFragmentManager().getFragments().size());
            }
        }
    }

    @Test
    public void homeListsCouponGoodsLoadsMoreAndOpensSearchAndGoods() throws Exception {
        open();
        RecyclerView list = (RecyclerView) view("load_more_recycler");
        // The first page gives 37 adapter items, and item 0 is the "为你推荐" title row.
        Backend.idleUntil(() -> list.getAdapter().getItemCount() >= 37);
        assertEquals(37, list.getAdapter().getItemCount());
        assertEquals("为你推荐", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Scrolling to the last item, position 36, must load the next page, which brings the count
        // to at least 43.
        list.scrollToPosition(36);
        Backend.idleUntil(() -> list.getAdapter().getItemCount() >= 43);
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(AliWebActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        view("home_layout_search").performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());

        // The observer counts full data-set changes, so the two broadcasts below must each trigger
        // exactly one refresh of the list.
        final int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // One broadcast is the logout action and the other is IncomeLoader's own action; each must
        // refresh the list.
        mApp.sendBroadcast(new Intent("logout_success"));
        mApp.sendBroadcast(new Intent(IncomeLoader.getInstance(mApp).getAction()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, changes[0]);
    }

    @Test
    public void plugTabTogglesFindingAndOpensItsScreens() {
        open();
        tab(1);
        view("iv_sd_find").performClick();
        // The manual switch flips between "已开启" and "已关闭" on each tap.
        assertEquals("已开启", text("tv_statue_self"));
        view("iv_sd_find").performClick();
        assertEquals("已关闭", text("tv_statue_self"));
        view("iv_zd_find").performClick();
        // Without the plug permissions, the automatic switch shows a toast and stays off.
        assertEquals("请先设置权限", ShadowToast.getTextOfLatestToast());
        assertEquals("已关闭", text("tv_statue_auto"));
        // Once permissions are granted, the same tap turns automatic finding on and shows the
        // TopLeftView overlay.
        Backend.grantPlugPermissions(mApp);
        view("iv_zd_find").performClick();
        assertEquals("已开启", text("tv_statue_auto"));
        assertTrue(TopLeftView.getInstance(mApp).isShowing());
        view("iv_zd_find").performClick();
        assertEquals("已关闭", text("tv_statue_auto"));
        view("layout_permission_manager").performClick();
        assertEquals(PremissionSettingActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        view("layout_app_problem").performClick();
        assertEquals(CheatsHelp.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cartTabAsksForSignInThenShowsTheCart() {
        // A callback that does nothing, since only the sign-in state matters for the cart tab.
        LoginCallback none = new LoginCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        };
        // Signing out before open() makes the cart tab show its unlogin layout the first time.
        AlibcLogin.getInstance().logout(none);
        open();
        tab(2);
        assertEquals(View.VISIBLE, view("cart_unlogin").getVisibility());
        AlibcLogin.getInstance().showLogin(none);
        // Switching away and back makes the cart tab check the sign-in state again, after which it
        // hides the unlogin layout and loads the cart page in its WebView.
        tab(0);
        tab(2);
        assertEquals(View.GONE, view("cart_unlogin").getVisibility());
        assertTrue(shadowOf((WebView) view("cart_web")).getLastLoadedUrl().startsWith("https://h5.m.taobao.com/mlapp/cart.html"));
    }

    @Test
    public void meTabSignsInShowsEarningsAndOpensRebatesAndMessages() throws Exception {
        // Credits an order first, so the earnings shown after sign-in are above zero.
        RebateOrderActivityTest.applyFor(String.valueOf(System.currentTimeMillis()));
        CouponAccountManager account = CouponAccountManager.getInstance(mApp);
        account.loginOut(Robolectric.setupActivity(android.app.Activity.class));
        // loginOut completes later, so the test waits until the account reports signed out.
        Backend.idleUntil(() -> !account.isLogin());
        // Marks earlier messages read, so only the two messages received below count toward the
        // unread badge.
        ChatMsgManager.getInstance(mApp).markAllMessagesAsRead();
        for (int i = 0; i < 2; i++) {
            // Both messages come from chat-service-id and carry an ext_msg attribute; the badge
            // must read "2" and the message row must open that chat.
            EMMessage message = EMMessage.createTxtMessage("chat-service-id", "消息");
            message.setAttribute("ext_msg", "{\"dowhat\":\"open_list\",\"content\":\"{}\"}");
            EMChatManager.getInstance().receiveMessage(message);
        }
        open();
        tab(3);
        assertEquals("点击登录", text("me_tv_name"));
        assertEquals("0.0", text("me_tv_all_income"));
        assertEquals("2", text("me_tv_unread"));
        view("me_layout_account").performClick();
        // Tapping the account row signs in; the wait ends when the all-income text changes from
        // "0.0".
        Backend.idleUntil(() -> !text("me_tv_all_income").equals("0.0"));
        assertEquals("淘宝用户", text("me_tv_name"));
        assertTrue(Double.parseDouble(text("me_tv_all_income")) > 0);
        // The dialog most recently shown during sign-in must be closed once the earnings appear.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        view("me_layout_rebate").performClick();
        assertEquals(MeActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
        view("me_layout_msg").performClick();
        Intent chat = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("chat-service-id", chat.getStringExtra("userId"));
    }

    @Test
    public void clipboardTextFromElsewhereIsOfferedForSearch() {
        // Text copied before open() is offered in a dialog; its first button starts SearchActivity
        // with that text as word and closes the dialog.
        copy("保温杯");
        open();
        Dialog offer = clipboardDialog();
        assertEquals("保温杯", ((TextView) offer.findViewById(RTool.id(mApp, "dialog_clipboard_content"))).getText().toString());
        offer.findViewById(RTool.id(mApp, "dialog_first")).performClick();
        Intent search = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("保温杯", search.getStringExtra("word"));
        assertFalse(offer.isShowing());
    }

    @Test
    public void clipboardCheckSkipsTheAppsOwnTextAndAnEmptyClipboard() {
        // The coupon_clipboard preferences hold texts the app itself put out; a clipboard equal to
        // either of them, or empty, must raise no offer dialog.
        mApp.getSharedPreferences("coupon_clipboard", 0).edit().putString("clipboard", "分享的口令").putString("clipboard_wx", "微信口令").commit();
        for (String own : new String[]{"分享的口令", "微信口令", ""}) {
            copy(own);
            open();
            // The copied text is passed as the assertion message so that a failure names which
            // case showed a dialog.
            assertNull(own, clipboardDialog());
        }
        copy("耳机");
        open();
        // The second button closes the offer without starting any activity.
        clipboardDialog().findViewById(RTool.id(mApp, "dialog_second")).performClick();
        assertNull(clipboardDialog());
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }
}
