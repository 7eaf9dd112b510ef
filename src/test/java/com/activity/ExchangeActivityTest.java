/*
 * Robolectric tests of exchanging earnings for products and of the exchange history. open()
 * credits an order through RebateOrderActivityTest.applyFor, starts ExchangeActivity, and waits
 * for four products and a positive income snapshot. choose() clicks one product row and returns
 * the toast that reports the outcome. One test checks that a successful exchange lowers the
 * snapshot by 5 and updates the label, and that an unaffordable product is refused. The other
 * checks that ExchangeHistory lists the exchange. tearDown releases the IncomeLoader singleton,
 * whose snapshot both tests read.
 */
package com.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.rebate.RebateOrderActivityTest;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.mm.activity.content.exchange.ExchangeHistory;
import com.mobi.tool.RTool;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        IncomeLoader.getInstance(mApp).release();
    }

    /** Credits an order (goods 3 earns 6.45) and opens the exchange screen once it shows. */
    private ExchangeActivity open() throws Exception {
        // The id is unique per run and leaves remainder 3 modulo 42; for example, 1000 ms gives
        // 42003. The helper's comment ties that remainder to goods 3.
        RebateOrderActivityTest.applyFor(String.valueOf(System.currentTimeMillis() * 42 + 3));
        ExchangeActivity activity = Robolectric.setupActivity(ExchangeActivity.class);
        ListView list = activity.findViewById(RTool.id(activity, "list_exchange_product"));
        // The product list and the income load separately, so the wait covers both before any
        // product is chosen.
        Backend.idleUntil(() -> list.getCount() == 4 && IncomeLoader.getInstance(mApp).getMemorySnapshot().getMoney() > 0);
        return activity;
    }

    /** Chooses the product at this position and waits for the toast that tells the result. */
    private String choose(ExchangeActivity activity, int position) throws Exception {
        ListView list = activity.findViewById(RTool.id(activity, "list_exchange_product"));
        // Clears earlier toasts so that the wait below can only end on the toast from this click.
        ShadowToast.reset();
        list.performItemClick(null, position, 0);
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void exchangeLowersTheEarningsOrIsRefused() throws Exception {
        ExchangeActivity activity = open();
        // The balance is taken before the exchange so the drop can be measured against it.
        double money = IncomeLoader.getInstance(mApp).getMemorySnapshot().getMoney();
        assertEquals("兑换成功：5元手机话费", choose(activity, 0));
        Backend.idleUntil(() -> IncomeLoader.getInstance(mApp).getMemorySnapshot().getMoney() < money);
        // A delta of 0.001 allows for double rounding; for example, 6.45 - 5 need not be exactly
        // 1.45 in binary.
        assertEquals(money - 5, IncomeLoader.getInstance(mApp).getMemorySnapshot().getMoney(), 0.001);
        TextView shown = activity.findViewById(RTool.id(activity, "tv_exchange_money"));
        // The label is built by string concatenation of the double, so a balance of 1.45 must read
        // "当前收益：1.45元".
        assertEquals("当前收益：" + IncomeLoader.getInstance(mApp).getMemorySnapshot().getMoney() + "元", shown.getText().toString());

        // Position 3 is the fourth product, which costs more than the remaining balance, so the
        // exchange is refused with a toast instead of being made.
        assertEquals("收益不足，无法兑换500元京东E卡", choose(activity, 3));
    }

    @Test
    public void historyShowsTheExchanges() throws Exception {
        // Makes one exchange of the first product, so the history has at least one row to show.
        choose(open(), 0);
        ExchangeHistory history = Robolectric.setupActivity(ExchangeHistory.class);
        ListView list = history.findViewById(RTool.id(history, "list_exchange_history"));
        Backend.idleUntil(() -> list.getCount() > 0);
        // Asks the adapter for row 0 directly, which gives a filled row view without waiting for
        // the ListView to lay out children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("兑换成功", ((TextView) row.findViewById(RTool.id(history, "msg_title"))).getText().toString());
        assertEquals("5元手机话费", ((TextView) row.findViewById(RTool.id(history, "txt_name"))).getText().toString());
    }
}
