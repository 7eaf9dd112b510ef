/*
 * Robolectric test of ClassFragment hosted in a bare FragmentActivity and fed by the test backend.
 * open() adds the fragment with commitNow and returns its class list, and started() reads the next
 * activity the host started. The single test checks the first-level rows, the second-level grid
 * that starts SearchActivity, and the title-bar button. It also checks a load result broadcast
 * while the fragment's view is detached. Last, it points the coupon.server property at a path that
 * yields nothing and expects the network-error toast.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lf.coupon.logic.classify.AllClassifyLoader;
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
public class ClassFragmentTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private FragmentActivity mHost;

    @After
    public void tearDown() throws Exception {
        // Backend.start() also runs after the test, because the test's last step leaves the
        // coupon.server property pointing at a /nothing path of a backend it started.
        Backend.start();
    }

    private ListView open() {
        mHost = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow builds the fragment's view synchronously, so the findViewById on the next line
        // finds the list; with a plain commit the lookup would run before the view exists.
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ClassFragment()).commitNow();
        return mHost.findViewById(RTool.id(mApp, "class_list_class"));
    }

    private Intent started() {
        // Each call takes the next pending start from the shadow, so repeated calls see successive
        // starts, and each one must be SearchActivity.
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void classesShowTheirSecondLevelThatOpensSearchAndAFailureToasts() throws Exception {
        Backend.start();
        ListView list = open();
        // Both conditions are needed: the adapter must report four first-level classes, and at
        // least two rows must be laid out, because the following lines read children 1 and 0.
        Backend.idleUntil(() -> list.getCount() == 4 && list.getChildCount() > 1);
        assertEquals("服饰", ((TextView) list.getChildAt(1).findViewById(RTool.id(mApp, "class_1_title"))).getText().toString());
        GridView grid = list.getChildAt(0).findViewById(RTool.id(mApp, "class_1_grid"));
        assertEquals(3, grid.getCount());
        // Clicks the third cell (position 2) of the first row's grid; the started search carries
        // that entry's text as both its word and its title.
        grid.performItemClick(null, 2, 2);
        Intent search = started();
        assertEquals("玻璃杯", search.getStringExtra("word"));
        assertEquals("玻璃杯", search.getStringExtra("title"));
        mHost.findViewById(RTool.id(mApp, "titlebar_btn_right")).performClick();
        // The title-bar right button also starts SearchActivity, but with no word extra.
        assertNull(started().getStringExtra("word"));
        // a result for a destroyed view is left to the view made again
        Fragment page = mHost.getSupportFragmentManager().getFragments().get(0);
        // Detaching destroys the view, so the loader-finished broadcast that follows arrives with
        // no list to fill; reattaching must build a new list that still reaches four rows.
        mHost.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        mApp.sendBroadcast(new Intent(new AllClassifyLoader(mApp).getAction()).putExtra("baseloader_status", true));
        shadowOf(Looper.getMainLooper()).idle();
        mHost.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        ListView again = mHost.findViewById(RTool.id(mApp, "class_list_class"));
        Backend.idleUntil(() -> again.getCount() == 4);

        // A fresh backend's URL with /nothing appended gives a server that returns no usable data,
        // so the newly opened fragment must show the "网络异常" toast.
        System.setProperty("coupon.server", Backend.start().getUrl() + "/nothing");
        open();
        Backend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }
}
