/*
 * Tests the permission settings screen, whose three rows show "关闭" or "开启" according to the
 * notification listener setting, the accessibility services setting and the overlay permission.
 * The labels are read again when the activity resumes, and tapping each row's layout starts the
 * matching system settings screen. The last test checks NotifyCenter.checkIsAssist against the
 * listener setting alone.
 */
package com.briroza.findplug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.provider.Settings;
import android.widget.TextView;

import com.briroza.findplug.tool.NotifyCenter;
import com.mobi.tool.RTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PremissionSettingActivityTest {

    /**
     * Rows are numbered 1 to 3, and each label's id, tv_switch_ plus the number, is looked up by
     * name through RTool.
     */
    private String label(PremissionSettingActivity activity, int row) {
        return ((TextView) activity.findViewById(RTool.id(activity, "tv_switch_" + row))).getText().toString();
    }

    private void click(PremissionSettingActivity activity, String id) {
        activity.findViewById(RTool.id(activity, id)).performClick();
    }

    @Test
    public void labelsFollowTheThreeSettingsAndRowsOpenThem() {
        // The controller is kept so the activity can be paused and resumed after the settings
        // change.
        ActivityController<PremissionSettingActivity> controller = Robolectric.buildActivity(PremissionSettingActivity.class).setup();
        PremissionSettingActivity activity = controller.get();
        for (int row = 1; row <= 3; row++) {
            assertEquals("关闭", label(activity, row));
        }

        ContentResolver resolver = activity.getContentResolver();
        // Both secure settings hold package/class component names; here each one names this app's
        // package with its own service.
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
                "com.lf.couponplug/com.briroza.findplug.tool.NotifyCenter");
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.lf.couponplug/com.briroza.findplug.tool.CouponPlugService");
        ShadowSettings.setCanDrawOverlays(true);
        // A pause and a resume make the screen read the three settings again, so the new values
        // show in the labels.
        controller.pause().resume();
        for (int row = 1; row <= 3; row++) {
            assertEquals("开启", label(activity, row));
        }

        click(activity, "layout_1");
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, "layout_2");
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(activity, "layout_3");
        // The overlay row opens a screen whose data is a package: URI naming this app.
        assertEquals("package:com.lf.couponplug", shadowOf(activity).getNextStartedActivity().getDataString());
        click(activity, "titlebar_btn_left");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notifyCenterCountsOnlyWhenTheSettingNamesThisPackage() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A list that names only another package must not count as enabled.
        Settings.Secure.putString(resolver, "enabled_notification_listeners", "com.other/com.other.Listener");
        assertFalse(NotifyCenter.checkIsAssist(RuntimeEnvironment.getApplication()));
        // Entries are separated by colons, so this app's entry is found even when it comes after
        // another one.
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
                "com.other/com.other.Listener:com.lf.couponplug/com.briroza.findplug.tool.NotifyCenter");
        assertTrue(NotifyCenter.checkIsAssist(RuntimeEnvironment.getApplication()));
    }
}
