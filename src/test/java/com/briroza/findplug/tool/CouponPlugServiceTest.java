/*
 * Drives CouponPlugService with made-up accessibility events that copy the shopping app's item
 * detail page, then checks the floating top-left icon's image and the activities that get started.
 * setUp turns the SPF_AUTO switch on and creates the TopLeftView overlay before the service
 * starts; tearDown releases the overlay and both search loader singletons. Entering the detail
 * page is a window change to DetailActivity followed by a scroll whose node tree may hold the
 * title. The icon then moves from normal to find, and on to yq or fl as the backend answers.
 */
package com.briroza.findplug.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.briroza.findplug.JumpTKActivity;
import com.briroza.findplug.TopLeftView;
import com.mobi.tool.RTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import mobi.alsanex.findcoupon_plug.R;
import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class CouponPlugServiceTest {

    /**
     * The window class name of the shopping app's item detail page.
     */
    static final String DETAIL = "com.taobao.tao.detail.activity.DetailActivity";
    private Application mApp;
    private CouponPlugService mService;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mApp = RuntimeEnvironment.getApplication();
        PlugSwitchManager.refreshSwitch(mApp, PlugSwitchManager.SPF_AUTO, true);
        // The overlay has to exist before the service handles events, because icon() reads it back
        // from the window manager.
        TopLeftView.getInstance(mApp).createView(WindowManager.LayoutParams.TYPE_PHONE);
        mService = Robolectric.setupService(CouponPlugService.class);
    }

    @After
    public void tearDown() {
        TopLeftView.getInstance(mApp).release();
        SearchCouponLoader.getInstance(mApp).release();
        SearchTaoKeLoader.getInstance(mApp).release();
    }

    static AccessibilityNodeInfo node(String className, String id, String text) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setViewIdResourceName(id);
        node.setText(text);
        return node;
    }

    /**
     * Robolectric's shadow lets the test attach a source node, which the system would otherwise
     * fill in.
     */
    static AccessibilityEvent event(int type, String className, AccessibilityNodeInfo source) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setClassName(className);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(source);
        return event;
    }

    /** A scroll in the detail page; with a title, the nodes hold it as the shopping app shows it. */
    static AccessibilityEvent scrolled(String title) {
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", null, null);
        // The title node sits inside this title box under the root, with the ids the shopping app
        // uses; with a null title the box stays empty, so no title can be read.
        AccessibilityNodeInfo box = node("android.widget.LinearLayout", "com.taobao.taobao:id/detail_main_title_ll", null);
        if (title != null) {
            ((ShadowAccessibilityNodeInfo) Shadow.extract(box)).addChild(
                    node("android.widget.TextView", "com.taobao.taobao:id/detail_main_title_text", title));
        }
        ((ShadowAccessibilityNodeInfo) Shadow.extract(root)).addChild(box);
        return event(AccessibilityEvent.TYPE_VIEW_SCROLLED, "android.widget.ScrollView", root);
    }

    static AccessibilityEvent windowChanged(String className) {
        return event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, className, node("android.widget.FrameLayout", null, null));
    }

    private ImageView icon() {
        // Takes the view added to the window manager last, which is the overlay created in setUp.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return (ImageView) views.get(views.size() - 1).findViewById(RTool.id(mApp, "iv_icon"));
    }

    private int iconImage() {
        // Compares the resource id the icon's background was made from, so the result is one of
        // the R.mipmap ids.
        return shadowOf(icon().getBackground()).getCreatedFromResId();
    }

    private void openDetail(String title) {
        mService.onAccessibilityEvent(windowChanged(DETAIL));
        mService.onAccessibilityEvent(scrolled(title));
    }

    @Test
    public void titleWithCouponShowsFoundAndOpensTheLink() throws Exception {
        // With SPF_SWITCH_AUTO also on, this test expects the coupon link to open without a tap.
        PlugSwitchManager.refreshSwitch(mApp, PlugSwitchManager.SPF_SWITCH_AUTO, true);
        openDetail("红色陶瓷马克杯 大容量办公室水杯");
        // the begin-search broadcast is queued before any answer can be
        shadowOf(mApp.getMainLooper()).runOneTask();
        // After only that first task, the icon shows the searching image.
        assertEquals(R.mipmap.image_coupon_topview_statue_find, iconImage());

        // The yq image means a coupon answer has come back; the page opened with it targets the
        // shopping app and carries itemId=5000.
        Backend.idleUntil(() -> iconImage() == R.mipmap.image_coupon_topview_statue_yq);
        Intent opened = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.taobao.taobao", opened.getPackage());
        assertTrue(opened.getDataString().contains("itemId=5000"));

        // Tapping the icon opens the same link again.
        icon().performClick();
        Intent tapped = shadowOf(mApp).getNextStartedActivity();
        assertEquals("com.taobao.taobao", tapped.getPackage());
        assertEquals(opened.getDataString(), tapped.getDataString());

        // a second visit asks the backend again
        mService.onAccessibilityEvent(windowChanged("com.taobao.tao.TBMainActivity"));
        // Leaving for the main page puts the icon back to normal.
        assertEquals(R.mipmap.image_coupon_topview_statue_normal, iconImage());
        openDetail("红色陶瓷马克杯 大容量办公室水杯");
        Backend.idleUntil(() -> iconImage() == R.mipmap.image_coupon_topview_statue_yq);
    }

    @Test
    public void titleWithoutCouponShowsNullThenFanliAndTapOpensTheItem() throws Exception {
        // This title has no coupon, so the search ends on the fl image and nothing opens on its
        // own.
        openDetail("机械键盘 青轴游戏");
        Backend.idleUntil(() -> iconImage() == R.mipmap.image_coupon_topview_statue_fl);
        assertNull(shadowOf(mApp).getNextStartedActivity());

        icon().performClick();
        Intent tapped = shadowOf(mApp).getNextStartedActivity();
        assertEquals(JumpTKActivity.class.getName(), tapped.getComponent().getClassName());
        // The tap carries the goods id from the backend's answer to JumpTKActivity.
        assertEquals("700001", tapped.getStringExtra("goods_id"));

        // JumpTKActivity hands the shopping app a link holding the goods id and the pid, then
        // finishes itself.
        JumpTKActivity jump = Robolectric.buildActivity(JumpTKActivity.class, tapped).setup().get();
        Intent handed = shadowOf(jump).getNextStartedActivity();
        assertEquals("com.taobao.taobao", handed.getPackage());
        assertTrue(handed.getDataString().contains("700001"));
        assertTrue(handed.getDataString().contains("YOUR_TAOKE_PID"));
        assertTrue(jump.isFinishing());
    }

    @Test
    public void titleIsReadOncePerFreshEntryAndEventsWithoutTitleChangeNothing() throws Exception {
        // With no title in the tree, the service stays armed (needListenChange true) and no search
        // starts.
        openDetail(null);
        assertTrue(mService.needListenChange);
        assertEquals(R.mipmap.image_coupon_topview_statue_normal, iconImage());

        mService.onAccessibilityEvent(scrolled("机械键盘 青轴游戏"));
        // Once a title has been read the flag is cleared, so later scrolls don't start a new
        // search.
        assertFalse(mService.needListenChange);
        Backend.idleUntil(() -> iconImage() == R.mipmap.image_coupon_topview_statue_fl);

        // coming back from the in-app browser does not arm a new search
        mService.onAccessibilityEvent(windowChanged("com.taobao.browser.BrowserActivity"));
        assertEquals(R.mipmap.image_coupon_topview_statue_normal, iconImage());
        // Coming back to the detail page from the browser leaves the service unarmed.
        mService.onAccessibilityEvent(windowChanged(DETAIL));
        assertFalse(mService.needListenChange);

        // with the plug switched off, events are ignored
        PlugSwitchManager.refreshSwitch(mApp, PlugSwitchManager.SPF_AUTO, false);
        // Even a fresh entry through the main page no longer arms the service.
        mService.onAccessibilityEvent(windowChanged("com.taobao.tao.TBMainActivity"));
        mService.onAccessibilityEvent(windowChanged(DETAIL));
        assertFalse(mService.needListenChange);
    }
}
