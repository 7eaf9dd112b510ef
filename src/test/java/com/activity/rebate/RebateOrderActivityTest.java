/*
 * Robolectric tests for the rebate order screen and the paged rebate record loader, run against
 * the test backend. applyFor signs in, sends one apply request per order number through
 * ApplyRebateLoader, and waits until that loader's broadcast action has arrived once per order.
 * The tests then open RebateOrderActivity, or query RebateRecordFenYeLoader directly, for the same
 * user. Both loader singletons are released after each test so loads from one test don't carry
 * into the next.
 */
package com.activity.rebate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.coupon.logic.account.CouponAccountManager;
import com.lf.coupon.logic.rebate.ApplyRebateLoader;
import com.lf.coupon.logic.rebate.RebateRecord;
import com.lf.coupon.logic.rebate.RebateRecordFenYeLoader;
import com.mobi.tool.RTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class RebateOrderActivityTest {

    @After
    public void tearDown() {
        // Both loaders are singletons on the application, so without a release the next test would
        // reuse their state.
        ApplyRebateLoader.getInstance(RuntimeEnvironment.getApplication()).release();
        RebateRecordFenYeLoader.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    /** Signs in and applies for the orders as AliWebActivity's get-rebate button does; the user id. */
    public static String applyFor(String... orders) throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        CouponAccountManager account = CouponAccountManager.getInstance(app);
        account.loginTaoBao(Robolectric.setupActivity(Activity.class));
        Backend.idleUntil(account::isLogin);
        // A one-element array gives the anonymous receiver a counter it can change, since it may
        // only capture effectively final locals.
        final int[] answers = {0};
        // The receiver is registered before any request is sent, so no answer broadcast can go
        // uncounted.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers[0]++;
            }
        }, new IntentFilter(ApplyRebateLoader.getInstance(app).getAction()));
        for (String order : orders) {
            LoadParam param = new LoadParam();
            // The user and shopping-account ids come from the signed-in account, which is why the
            // wait for isLogin must come first.
            param.addPostParams("user_id", account.getCouponUser().getUser_id());
            param.addPostParams("taobao_id", account.getCouponUser().getTaobao_id());
            param.addPostParams("order_num", order);
            ApplyRebateLoader.getInstance(app).loadResource(param.getParams(), param.getPostParams());
        }
        // Blocks until every request has answered once, whether accepted or rejected, so callers
        // can read the records straight away.
        Backend.idleUntil(() -> answers[0] == orders.length);
        return account.getCouponUser().getUser_id();
    }

    @Test
    public void listsTheAppliedOrdersWithTheirStatePageByPage() throws Exception {
        List<String> orders = new ArrayList<>();
        // Multiplying the millisecond clock by 100 leaves room for 100 suffixes, so each run gets
        // fresh order numbers; a clock of 5 would give 500 to 539.
        for (long i = 0, base = System.currentTimeMillis() * 100; i < 40; i++) {
            orders.add(String.valueOf(base + i));
        }
        applyFor(orders.toArray(new String[0]));
        RebateOrderActivity activity = Robolectric.setupActivity(RebateOrderActivity.class);
        ListView list = activity.findViewById(RTool.id(activity, "list_rebate_order"));
        Backend.idleUntil(() -> list.getCount() > 0);
        // The first page holds 36 rows, fewer than the 40 orders applied, so a second page must
        // exist.
        assertEquals(36, list.getCount());
        // Selecting the last row of the first page (index 35) is what makes the list ask for the
        // next page.
        list.setSelection(35);
        Backend.idleUntil(() -> list.getCount() > 36);
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Passing a null convertView makes the adapter build a new row for each position.
            View row = list.getAdapter().getView(i, null, list);
            String text = ((TextView) row.findViewById(android.R.id.text2)).getText().toString();
            // The order number is taken from the adapter's item and then looked for in the row's
            // text, so text and data must agree.
            listed.add(((RebateRecord) list.getItemAtPosition(i)).getOrder_num());
            assertTrue(text.contains("订单号：" + listed.get(i)));
            assertTrue(text.contains("返利收益已到账"));
            assertFalse(((TextView) row.findViewById(android.R.id.text1)).getText().toString().isEmpty());
        }
        // This checks only that every applied order is present, not their order or the total
        // count.
        assertTrue(listed.containsAll(orders));
    }

    @Test
    public void dropsFailedApplicationsWithoutMessage() throws Exception {
        // The good order number is fresh for this run; the same number with a "bad" prefix is
        // expected to fail at the backend.
        String good = String.valueOf(System.currentTimeMillis() * 100 + 99);
        String user = applyFor("bad" + good, good);
        LoadParam param = new LoadParam();
        param.addParams("user_id", user);
        RebateRecordFenYeLoader loader = RebateRecordFenYeLoader.getInstance(RuntimeEnvironment.getApplication());
        // The paged loader takes the user id as a plain parameter here, not as a post parameter.
        loader.loadResource(param);
        Backend.idleUntil(() -> !loader.get(param).isEmpty());
        // The first record is the good order, so the failed application left no record ahead of it
        // and no message was needed.
        assertEquals(good, loader.get(param).get(0).getOrder_num());
        for (RebateRecord record : loader.get(param)) {
            assertFalse(record.getOrder_num().startsWith("bad"));
        }
    }
}
