/*
 * Tests a paging loader that keeps a separate growing result list for each distinct set of request
 * parameters. Each test drives a loader against the loopback backend and waits on the success or
 * failure broadcast it sends. setUp registers one receiver for the coupon and taoke loaders'
 * actions, and load() waits until that receiver has collected a new intent. The loader singletons
 * are released after every test.
 */
package com.lf.controler.tools.download.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.briroza.findplug.bean.GoodsBean;
import com.briroza.findplug.bean.TaoKeBean;
import com.briroza.findplug.tool.SearchCouponLoader;
import com.briroza.findplug.tool.SearchTaoKeLoader;
import com.lf.controler.tools.download.DownloadCheckTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class FenYeMapLoader2Test {

    private Application mApp;
    /**
     * Holds every intent received on either loader action, in delivery order; load() compares its
     * size before and after a request to know a page has arrived.
     */
    private final List<Intent> mBroadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mApp = RuntimeEnvironment.getApplication();
        // Both loaders come from getInstance, so these are the same instances the tests use, and
        // one receiver listens on both actions.
        IntentFilter filter = new IntentFilter(SearchCouponLoader.getInstance(mApp).getAction());
        filter.addAction(SearchTaoKeLoader.getInstance(mApp).getAction());
        mApp.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        // The loaders are process-wide singletons, so each is released after every test.
        SearchCouponLoader.getInstance(mApp).release();
        SearchTaoKeLoader.getInstance(mApp).release();
    }

    /**
     * Two params built from the same word compare equal (checked in
     * loadParamsAreEqualWhenTheirParamsAre), so a fresh call can look up results stored under an
     * earlier one.
     */
    private static LoadParam word(String word) {
        LoadParam param = new LoadParam();
        param.addParams("word", word);
        param.addParams("from_where", "plug");
        return param;
    }

    /**
     * Starts one page request and runs the main looper until at least one more broadcast has been
     * collected; Backend.idleUntil fails the test with "timed out" after 10 seconds.
     */
    private void load(FenYeMapLoader2<?> loader, LoadParam param) throws InterruptedException {
        int before = mBroadcasts.size();
        loader.loadResource(param);
        Backend.idleUntil(() -> mBroadcasts.size() > before);
    }

    @Test
    public void pagesByOffsetKeepResultsPerParamsAndStopAtTheLastPage() throws Exception {
        SearchCouponLoader loader = SearchCouponLoader.getInstance(mApp);
        LoadParam glass = word("%E7%8E%BB%E7%92%83%E6%9D%AF"); // 玻璃杯, 37 goods
        load(loader, glass);
        assertTrue(mBroadcasts.get(0).getBooleanExtra("baseloader_status", false));
        // Of the 37 goods, the first page brings 36, so more remain and the bottom is not reached
        // yet.
        assertEquals(36, loader.get(glass).size());
        assertFalse(loader.isReachBottom(glass));
        load(loader, glass);
        // A new but equal LoadParam finds the same list, so results are stored by parameter value,
        // not by object identity.
        List<GoodsBean> all = loader.get(word("%E7%8E%BB%E7%92%83%E6%9D%AF"));
        assertEquals(37, all.size());
        assertEquals("玻璃杯 简约款37号", all.get(36).getGoods_name());
        // The second page adds only the last good (36 + 1 = 37), and the loader then reports the
        // bottom for these params.
        assertTrue(loader.isReachBottom(glass));

        LoadParam mug = word("%E9%A9%AC%E5%85%8B%E6%9D%AF"); // 马克杯
        load(loader, mug);
        assertEquals(1, loader.get(mug).size());
        // Loading a different word leaves the glass list at 37, so each params key keeps its own
        // pages.
        assertEquals(37, loader.get(glass).size());

        loader.refreshResource(glass);
        // The refresh empties the stored list before any reply comes back, and the next load
        // starts again from the first page of 36.
        assertEquals(0, loader.get(glass).size());
        load(loader, glass);
        assertEquals(36, loader.get(glass).size());
    }

    @Test
    public void pagesByNumberFromTheStartIndex() throws Exception {
        SearchTaoKeLoader loader = SearchTaoKeLoader.getInstance(mApp);
        // An empty word still makes a request; the taoke loader returns 4 items on one page and
        // already reports the bottom.
        LoadParam all = word("");
        load(loader, all);
        assertEquals(4, loader.get(all).size());
        assertEquals(700000L, loader.get(all).get(0).getNum_iid());
        assertTrue(loader.isReachBottom(all));
    }

    @Test
    public void droppedItemsAndFailuresAreReported() throws Exception {
        FenYeMapLoader2<String> cheap = new FenYeMapLoader2<String>(mApp) {
            @Override
            protected DownloadCheckTask initDownloadTask() {
                DownloadCheckTask task = new DownloadCheckTask();
                task.mUrl = "https://coupon.example/taobao/getShopList.json";
                return task;
            }

            @Override
            protected String getPageIndexNameOnWeb() {
                return "start_page";
            }

            @Override
            protected String getPageCountNameOnWeb() {
                return "size";
            }

            @Override
            public String onParseBean(JSONObject json) {
                // Returning null drops an item: only goods priced under 12 are kept, 2 from the
                // first page in this data, yet the loader still does not report the bottom.
                return json.optDouble("goods_price") < 12 ? json.optString("goods_id") : null;
            }

            @Override
            public String getAction() {
                // Reuses the coupon loader's action so the receiver registered in setUp also hears
                // this loader.
                return SearchCouponLoader.getInstance(mApp).getAction();
            }
        };
        LoadParam glass = word("%E7%8E%BB%E7%92%83%E6%9D%AF");
        load(cheap, glass);
        assertEquals(2, cheap.get(glass).size());
        assertFalse(cheap.isReachBottom(glass));

        // Points the loader at a path the backend does not serve, so the next load ends in a
        // failure broadcast; the following setUp calls Backend.start again, which restores the
        // property even if an assertion here fails.
        System.setProperty("coupon.server", Backend.start().getUrl() + "/nothing");
        load(cheap, word("x"));
        Intent failed = mBroadcasts.get(mBroadcasts.size() - 1);
        assertFalse(failed.getBooleanExtra("baseloader_status", true));
        // A failure broadcast has status false and carries a non-empty "message" extra.
        assertTrue(failed.getStringExtra("message").length() > 0);
        Backend.start();
    }

    @Test
    public void loadParamsAreEqualWhenTheirParamsAre() {
        LoadParam a = word("a");
        assertEquals(a, word("a"));
        assertEquals(a.hashCode(), word("a").hashCode());
        // Equality follows the parameter values, and adding a post parameter is enough to make two
        // params differ.
        assertNotEquals(a, word("b"));
        LoadParam posted = word("a");
        posted.addPostParams("user_id", "1");
        assertNotEquals(a, posted);
    }

    @Test
    public void taokeFieldsAreReadInOrderUntilAMissingKey() throws Exception {
        TaoKeBean bean = SearchTaoKeLoader.getInstance(mApp).onParseBean(new JSONObject(
                "{\"itemUrl\":\"u\",\"nick\":\"n\",\"numIid\":5,\"pictUrl\":\"p\",\"reservePrice\":\"9\",\"title\":\"t\"}"));
        assertEquals("u", bean.getItem_url());
        assertEquals(5L, bean.getNum_iid());
        assertEquals("p", bean.getPict_url());
        // Parsing fills item URL, nick, num_iid and picture, then stops: reserve price and title
        // stay null although both keys are present.
        assertEquals(null, bean.getReserve_price());
        assertEquals(null, bean.getTitle());
    }
}
