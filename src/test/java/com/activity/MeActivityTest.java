/*
 * Robolectric tests of MeActivity's account area and its rebate intro dialog. open() starts the
 * backend and signs out on a bare host activity. When asked, it signs in to Taobao, waits until
 * the sign-in state matches, and then starts MeActivity. shown() packs the default-head flag,
 * name, current earnings and total earnings into one "a|b|c|d" string so that a single assertion
 * covers the header. tapIn() clicks a dialog button and drains the main looper. logoutDialog()
 * opens the logout dialog from the head and taps one of its buttons. filledDot() draws the page
 * indicator on a shadow canvas to find the filled dot.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.rebate.RebateOrderActivity;
import com.activity.rebate.RebateOrderActivityTest;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.coupon.logic.money.IncomeSnapshot;
import com.lf.entry.helper.CircleFlowIndicator;
import com.lf.mm.activity.content.exchange.ExchangeHistory;
import com.mobi.tool.RTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class MeActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final CouponAccountManager mAccount = CouponAccountManager.getInstance(mApp);
    private MeActivity mMe;

    @After
    public void tearDown() {
        IncomeLoader.getInstance(mApp).release();
    }

    /** Signs out, then in when asked, and opens the Me screen. */
    private void open(boolean signedIn) throws Exception {
        Backend.start();
        Activity host = Robolectric.setupActivity(Activity.class);
        // Signs out first on every call, so a signed-in run always makes a new sign-in rather than
        // reusing an earlier one.
        mAccount.loginOut(host);
        if (signedIn) {
            mAccount.loginTaoBao(host);
        }
        // Sign-in and sign-out finish later, so the wait blocks until isLogin() equals the
        // requested state.
        Backend.idleUntil(() -> mAccount.isLogin() == signedIn);
        mMe = Robolectric.setupActivity(MeActivity.class);
    }

    private String text(String id) {
        return ((TextView) mMe.findViewById(RTool.id(mMe, id))).getText().toString();
    }

    /** Default head or not, name, earnings, all earnings. */
    private String shown() {
        ImageView head = mMe.findViewById(RTool.id(mMe, "image_head"));
        boolean defaultHead = head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() == RTool.drawable(mApp, "qq_image_default_head");
        return defaultHead + "|" + text("tv_name") + "|" + text("tv_cur_income") + "|" + text("tv_all_income");
    }

    private String str(String name) {
        return mApp.getString(RTool.string(mApp, name));
    }

    private void tap(String id) {
        mMe.findViewById(RTool.id(mMe, id)).performClick();
    }

    private void tapIn(Dialog dialog, String id) {
        dialog.findViewById(RTool.id(mMe, id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the head, then this labelled button of the logout dialog, which closes. */
    private void logoutDialog(String button, String label) {
        tap("image_head");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(label, ((TextView) dialog.findViewById(RTool.id(mMe, button))).getText().toString());
        tapIn(dialog, button);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void signsInShowsTheUserOpensItsPagesAndSignsOut() throws Exception {
        // Credits an order whose id leaves remainder 3 modulo 42, so earnings of at least 6.45
        // appear after sign-in.
        RebateOrderActivityTest.applyFor(String.valueOf(System.currentTimeMillis() * 42 + 3));
        open(false);
        assertEquals("true|" + str("me_default_nick") + "|0.0|0.0", shown());

        // Tapping the name signs in behind a wait dialog, which must close once total income
        // reaches 6.45.
        tap("tv_name");
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        Backend.idleUntil(() -> Double.parseDouble(text("tv_all_income")) >= 6.45);
        assertFalse(wait.isShowing());
        IncomeSnapshot income = IncomeLoader.getInstance(mApp).getMemorySnapshot();
        // After sign-in, the head is not the default, and the figures match the IncomeLoader
        // snapshot.
        assertEquals("false|淘宝用户|" + income.getMoney() + "|" + income.getHistoryMoney(), shown());
        String[] rows = {"layout_income", "tv_exchange", "layout_exchange"};
        Class<?>[] opened = {RebateOrderActivity.class, ExchangeActivity.class, ExchangeHistory.class};
        // Each row at index i must start the activity at the same index in opened.
        for (int i = 0; i < 3; i++) {
            tap(rows[i]);
            assertEquals(opened[i].getName(), shadowOf(mMe).getNextStartedActivity().getComponent().getClassName());
        }

        // Cancel leaves the account signed in; quit signs out and the header returns to the
        // default head, nick and zero earnings.
        logoutDialog("dialog_account_logout_cancel", "取消");
        assertTrue(mAccount.isLogin());
        logoutDialog("dialog_account_logout_quit", "退出");
        assertFalse(mAccount.isLogin());
        assertEquals("true|" + str("me_default_nick") + "|0.0|0.0", shown());
    }

    /** The filled dot's index. */
    private int filledDot(CircleFlowIndicator dots) {
        // Drawing onto a shadow canvas records each circle with its paint, so the filled dot is
        // found by its colour.
        Canvas canvas = new Canvas();
        dots.draw(canvas);
        // The indicator must draw four circles, one per intro page.
        assertEquals(4, shadowOf(canvas).getCirclePaintHistoryCount());
        int i = 0;
        while (shadowOf(canvas).getDrawnCircle(i).paint.getColor() != 0xeeFF5A39) {
            i++;
        }
        return i;
    }

    private void assertOrdersPageOpened() {
        Intent intent = shadowOf(mMe).getNextStartedActivity();
        assertEquals(AliWebActivity.class.getName() + " http://h5.m.taobao.com/mlapp/olist.html " + str("me_order"),
                intent.getComponent().getClassName() + " " + intent.getStringExtra("url") + " " + intent.getStringExtra("from_where"));
    }

    @Test
    public void introShowsThreeTimesThenTheOrdersPageOpensAtOnce() throws Exception {
        open(true);
        tap("layout_get_rebate");
        Dialog intro = ShadowDialog.getLatestDialog();
        CircleFlowIndicator dots = intro.findViewById(RTool.id(mMe, "circle_flow"));
        assertEquals(0, filledDot(dots));
        View flow = intro.findViewById(RTool.id(mMe, "view_flow"));
        // A drag from x 200 to x 20 on the flow view moves forward one page, so the filled dot
        // moves from 0 to 1.
        flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 50, 0));
        assertEquals(1, filledDot(dots));
        // The intro's first button closes the dialog and, when signed in, opens the orders page in
        // AliWebActivity with that URL and the me_order label.
        tapIn(intro, "dialog_first");
        assertFalse(intro.isShowing());
        assertOrdersPageOpened();

        open(false);
        // While signed out, showings 2 and 3 still bring up the intro and raise the
        // show_tip_view_times counter to 2 and then 3. Each button tap then shows the cart_unlogin
        // toast and starts nothing.
        for (int time = 2; time <= 3; time++) {
            tap("layout_get_rebate");
            intro = ShadowDialog.getLatestDialog();
            assertTrue(intro.isShowing());
            assertEquals(time, mApp.getSharedPreferences("app_info", 0).getInt("show_tip_view_times", 0));
            tapIn(intro, "dialog_first");
            assertEquals(str("cart_unlogin"), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(mMe).getNextStartedActivity());
        }

        open(true);
        // After three showings, the tap opens the orders page at once; the latest dialog is the
        // previous intro, which is no longer showing.
        tap("layout_get_rebate");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertOrdersPageOpened();
    }
}
