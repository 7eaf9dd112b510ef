/*
 * Robolectric tests of SearchActivity and its load-more adapter, run against the test backend;
 * setUp starts it and tearDown releases the two search loader singletons and starts it again.
 * open() launches the activity with the given extras. rows() reduces the adapter to a run-length
 * string of view types, which expectRows() waits for. row() and rowText() scroll to and read one
 * result row, search() types a word and taps search, and tapOpensAliWeb() taps a row and checks
 * where it goes. The tests cover result rows and their targets, paging and pull-to-refresh,
 * failure rows, sort tabs, search history, opening from extras, and the adapter's single state
 * row.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.activity.view.tools.LoadRVAdapter;
import com.briroza.findplug.tool.SearchCouponLoader;
import com.briroza.findplug.tool.SearchTaoKeLoader;
import com.lf.coupon.logic.search.SearchHistory;
import com.mobi.tool.RTool;
import com.my.coupon.adapter.CouponLoadRVAdapter;
import com.my.coupon.modules.RecommendTitleModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private SearchActivity mActivity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() throws Exception {
        SearchCouponLoader.getInstance(mApp).release();
        SearchTaoKeLoader.getInstance(mApp).release();
        Backend.start();
    }

    private void open(Intent intent) {
        mActivity = Robolectric.buildActivity(SearchActivity.class, intent.setClass(mApp, SearchActivity.class)).setup().get();
    }

    private <T extends View> T view(String id) {
        return mActivity.findViewById(RTool.id(mApp, id));
    }

    private RecyclerView list() {
        return view("load_more_recycler");
    }

    /** Row types, runs as type*count: 4 coupon goods, 7 recommended, below 0 a state row. */
    private static String rows(RecyclerView.Adapter<?> adapter) {
        String rows = "";
        // n counts the length of the current run. It is reset to 0 when a run is written and
        // raised to 1 by the loop step, so it always starts at 1.
        for (int i = 0, n = 1, count = adapter.getItemCount(); i < count; i++, n++) {
            int type = adapter.getItemViewType(i);
            // A run ends at the last item or where the next type differs. For example, types
            // 4,7,7,-2 give "4 7*2 -2", and an empty adapter gives "".
            if (i + 1 == count || adapter.getItemViewType(i + 1) != type) {
                rows += " " + type + (n > 1 ? "*" + n : "");
                n = 0;
            }
        }
        return rows.trim();
    }

    private void expectRows(String want) throws Exception {
        try {
            Backend.idleUntil(() -> want.equals(rows(list().getAdapter())));
        } catch (AssertionError e) {
            // If the wait gives up with an AssertionError, this comparison fails again with the
            // expected and actual row strings side by side.
            assertEquals(want, rows(list().getAdapter()));
        }
    }

    private View row(int position) {
        // The holder exists only for laid-out rows, so the list is scrolled and the looper drained
        // before the lookup.
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, String id) {
        return ((TextView) row(position).findViewById(RTool.id(mApp, id))).getText().toString();
    }

    private void search(String word) {
        ((EditText) view("edit_edit")).setText(word);
        view("search_button_search").performClick();
    }

    private Intent tapOpensAliWeb(int position) {
        row(position).performClick();
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(AliWebActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void searchShowsCouponGoodsThenRecommendedItemsAndOpensThem() throws Exception {
        open(new Intent());
        ShadowInputMethodManager ime = shadowOf(mApp.getSystemService(InputMethodManager.class));
        // History stays invisible while no searches have been saved.
        assertEquals(View.INVISIBLE, view("search_list_history").getVisibility());
        // The keyboard is shown only after a delay, so 200 ms of looper time pass before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(ime.isSoftInputVisible());
        // An empty word starts no search, and the results layout stays gone.
        search("");
        assertEquals(View.GONE, view("search_layout_coupons").getVisibility());
        search("机");
        assertFalse(ime.isSoftInputVisible());
        assertEquals(View.VISIBLE, view("search_layout_coupons").getVisibility());
        // The word "机" gives one coupon item, then two recommended items, then state row -2.
        expectRows("4 7*2 -2");
        assertEquals("无线蓝牙耳机 运动降噪", rowText(0, "coupon_listitem_name"));
        // The coupon row passes its goods as a JSON string extra, which must hold goods_id 5003.
        assertTrue(tapOpensAliWeb(0).getStringExtra("goods").contains("\"goods_id\":\"5003\""));
        assertEquals("索尼数码相机 高清防抖", rowText(1, "layout_search_recommend_listitem_name"));
        assertEquals("https://item.taobao.com/item.htm?id=700000", tapOpensAliWeb(1).getStringExtra("url"));
        // Searching the same word again replaces the rows rather than appending, so the row string
        // is unchanged.
        search("机");
        expectRows("4 7*2 -2");

        ((EditText) view("edit_edit")).setText("杯");
        ((EditText) view("edit_edit")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        expectRows("4*36");
        open(new Intent());
        assertEquals(View.VISIBLE, view("search_list_history").getVisibility());
        // The stored history lists the newest word first.
        assertEquals(Arrays.asList("杯", "机"), new SearchHistory().getHistory(mApp));
    }

    @Test
    public void scrollLoadsOnToRecommendedPullRefreshesFailureShowsError() throws Exception {
        open(new Intent().putExtra("sort", "sale"));
        // The sort extra "sale" selects tab 1 before any search runs.
        assertEquals(1, ((GridView) view("search_grid_tab")).getCheckedItemPosition());
        expectRows("4*36");
        // Scrolling to the last of 36 goods loads the rest: 42 goods in all, then four recommended
        // items and the -2 state row.
        list().scrollToPosition(35);
        expectRows("4*42 7*4 -2");

        // Scrolls back to the top, since the pull gesture below only refreshes when the list is at
        // its start.
        row(0);
        SwipeRefreshLayout refresh = view("search_layout_coupons");
        // Each pair is an action code and a y value: down at 10, moves to 300 and 400, up at 400,
        // which pulls the list down by 390 px.
        for (int[] e : new int[][]{{0, 10}, {2, 300}, {2, 400}, {1, 400}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        assertTrue(refresh.isRefreshing());
        // the spinner's view animation, which then tells the listener, never ends without drawing
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        Backend.idleUntil(() -> !refresh.isRefreshing());
        // A refresh goes back to the first page of 36 goods.
        assertEquals("4*36", rows(list().getAdapter()));

        // Points the server at a path that yields nothing, so the next refresh and search fail.
        System.setProperty("coupon.server", Backend.start().getUrl() + "/nothing");
        // after paging, a failed pull shows the load error, not the load-more one
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The 36 goods already shown stay, and error state row -4 is added after them.
        expectRows("4*36 -4");
        search("杯");
        // A new search that fails clears the rows and leaves only the -4 row with its retry text.
        expectRows("-4");
        assertEquals("加载出错，下拉刷新重试", rowText(0, "load_state_text"));
    }

    @Test
    public void sortTabsReloadTheSearchInTheirOrder() throws Exception {
        open(new Intent());
        search("杯");
        expectRows("4*36");
        GridView tabs = view("search_grid_tab");
        String[] first = {"红色陶瓷马克杯 大容量办公室水杯", "玻璃杯 简约款23号", "不锈钢保温杯 男女士便携", "玻璃杯 简约款1号"};
        // Tabs are tapped in the order 1, 2, 3, 0, and first is indexed by tab number, so each
        // reload must start with that tab's first product.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tabs.performItemClick(null, tab, tab);
            expectRows("4*36");
            assertEquals(first[tab], rowText(0, "coupon_listitem_name"));
            assertEquals(tab, tabs.getCheckedItemPosition());
        }
    }

    @Test
    public void historyIsNewestFirstOnceItsRowsSearchClearEmptiesIt() throws Exception {
        // Adding "机" again moves it to the front, so the history reads 机, 马克杯, and position 1 is
        // "马克杯".
        for (String word : new String[]{"机", "马克杯", "机"}) {
            new SearchHistory().addHistory(mApp, word);
        }
        open(new Intent());
        ListView history = view("search_list_history");
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("马克杯", history.getItemAtPosition(1));
        history.performItemClick(null, 1, 1);
        expectRows("4 -2");
        // Searching "马克杯" from the history moves it to the front.
        assertEquals(Arrays.asList("马克杯", "机"), new SearchHistory().getHistory(mApp));
        // Tapping the edit box brings the history list back over the results.
        view("edit_edit").performClick();
        assertEquals(View.VISIBLE, history.getVisibility());
        view("search_history_layout_clear").performClick();
        assertEquals(0, new SearchHistory().getHistory(mApp).size());
        assertEquals(View.GONE, history.getVisibility());
    }

    @Test
    public void openedWithWordAndTitleGoesStraightToResults() throws Exception {
        // With word and title extras, the title becomes the hint and the search runs at once; the
        // sort "best" selects tab 0.
        open(new Intent().putExtra("word", "保温杯").putExtra("title", "保温杯").putExtra("sort", "best"));
        assertEquals("保温杯", ((EditText) view("edit_edit")).getHint().toString());
        assertEquals(View.GONE, view("search_list_history").getVisibility());
        assertEquals(0, ((GridView) view("search_grid_tab")).getCheckedItemPosition());
        expectRows("4 -2");
        assertEquals("不锈钢保温杯 男女士便携", rowText(0, "coupon_listitem_name"));
    }

    @Test
    public void adapterShowsOneStateRowAfterItsRows() {
        LoadRVAdapter adapter = new CouponLoadRVAdapter();
        // With no items, showLoading leaves a single state row, -5.
        adapter.showLoading();
        assertEquals("-5", rows(adapter));
        adapter.addAll(Arrays.asList(new RecommendTitleModule(), new RecommendTitleModule()));
        adapter.hideLoading();
        adapter.showLoadDone();
        adapter.hideLoadingMore();
        // After two title rows, load-done leaves one state row, -2, at the end, and
        // showLoadMoreFail replaces it with -3 rather than adding a second row.
        assertEquals("5*2 -2", rows(adapter));
        adapter.showLoadMoreFail();
        assertEquals("5*2 -3", rows(adapter));
        // clear removes the state row as well as the items, so nothing is left.
        adapter.clear();
        assertEquals("", rows(adapter));
    }
}
