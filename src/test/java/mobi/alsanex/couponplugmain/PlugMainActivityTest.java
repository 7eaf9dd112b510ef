/*
 * Tests the couponplug main screens, the splash screen and the floating icon against the loopback
 * backend. Permissions, app-op modes, SDK level and device brand are set through Robolectric
 * shadows before clicking, and results are read from labels, toasts, started intents, dialogs and
 * the views in the window manager. The icon view and the income loader are singletons, so both are
 * released after each test.
 */
package mobi.alsanex.couponplugmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.LoginCallback;
import com.briroza.findplug.PremissionSettingActivity;
import com.briroza.findplug.TopLeftView;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.lf.couponss.R;
import com.lf.coupon.logic.money.IncomeLoader;
import com.lf.view.tools.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;


import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class PlugMainActivityTest {

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // The icon and the loader outlive an activity, so releasing them keeps one test's icon or
        // loaded data from leaking into the next.
        TopLeftView.getInstance(mApp).release();
        IncomeLoader.getInstance(mApp).release();
    }

    private String label(android.app.Activity activity, int id) {
        // Reads a TextView's text by view id; the status labels are checked this way.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The floating icon's window type. */
    private int iconWindowType() {
        // Looks through every view added to the window manager for the one holding the icon view
        // and returns the type in its layout params; -1 means no icon window is attached.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(mApp.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(com.mobi.tool.RTool.id(mApp, "iv_icon")) != null) {
                return ((WindowManager.LayoutParams) view.getLayoutParams()).type;
            }
        }
        return -1;
    }

    /**
     * Callback for the platform's sign-in and sign-out calls when the test does not need their
     * result.
     */
    static final LoginCallback NO_CALLBACK = new LoginCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(int code, String msg) {
        }
    };

    /**
     * Starts the splash screen, runs the looper until it finishes itself and returns the intent it
     * started.
     */
    private Intent splash() throws Exception {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        Backend.idleUntil(welcome::isFinishing);
        return shadowOf(welcome).getNextStartedActivity();
    }

    @Test
    public void splashSignsInThenOpensTheMainScreen() throws Exception {
        AlibcLogin.getInstance().logout(NO_CALLBACK);
        // The splash opens the main screen even when nobody is signed in.
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());

        AlibcLogin.getInstance().showLogin(NO_CALLBACK);
        // An array holds the flag because the anonymous receiver can only capture effectively
        // final locals.
        final boolean[] income = {false};
        mApp.registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                income[0] = intent.getBooleanExtra("baseloader_status", false);
            }
        }, new android.content.IntentFilter(IncomeLoader.getInstance(mApp).getAction()));
        assertEquals(MainActivity.class.getName(), splash().getComponent().getClassName());
        // When signed in, the splash's path also leads to a successful income load.
        Backend.idleUntil(() -> income[0]);
    }

    @Test
    public void autoFindingNeedsPermissionsAndTogglesTheIcon() throws Exception {
        PlugSwitchManager.refreshSwitch(mApp, PlugSwitchManager.SPF_AUTO, true);
        // The stored "on" was set just before, so the cleared flag and the off label come from
        // this screen's start.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // stored "on" without permissions or icon is cleared
        assertFalse(PlugSwitchManager.getSwitch(mApp, PlugSwitchManager.SPF_AUTO));
        assertEquals("已关闭", label(activity, R.id.tv_statue_auto));

        activity.findViewById(R.id.iv_zd_find).performClick();
        assertEquals("请先设置权限", ShadowToast.getTextOfLatestToast());
        // Without permissions a click only shows the toast and opens the permission settings
        // screen.
        assertEquals(PremissionSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Backend.grantPlugPermissions(mApp);
        // Self is stored as on, yet after auto is turned on the self label reads off.
        PlugSwitchManager.refreshSwitch(mApp, PlugSwitchManager.SPF_SELF, true);
        activity.findViewById(R.id.iv_zd_find).performClick();
        assertEquals("已开启", label(activity, R.id.tv_statue_auto));
        assertEquals("已关闭", label(activity, R.id.tv_statue_self));
        assertTrue(TopLeftView.getInstance(mApp).isShowing());
        // With permissions granted at the default SDK level the icon window is of phone type.
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE,
                iconWindowType());
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog that appears when auto is turned on is dismissed through its dialog_first
        // button.
        dialog.findViewById(com.mobi.tool.RTool.id(mApp, "dialog_first")).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.iv_zd_find).performClick();
        // A second click turns auto off and also removes the icon.
        assertFalse(TopLeftView.getInstance(mApp).isShowing());
        assertEquals("已关闭", label(activity, R.id.tv_statue_auto));

        activity.findViewById(R.id.iv_sd_find).performClick();
        assertEquals("已开启", label(activity, R.id.tv_statue_self));
        assertTrue(TopLeftView.getInstance(mApp).isShowing());
        activity.findViewById(R.id.iv_sd_find).performClick();
        assertEquals("已关闭", label(activity, R.id.tv_statue_self));

        // the stored flag holds on reopening while the icon shows
        activity.findViewById(R.id.iv_zd_find).performClick();
        // Unlike the screen created at the test's start, this one keeps the stored flag, since the
        // icon is showing.
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        assertEquals("已开启", label(again, R.id.tv_statue_auto));
    }

    @Test
    public void windowTypeAndOverlayCheckFollowSdkAndBrand() {
        Backend.grantPlugPermissions(mApp);
        // the overlay app op is denied; below API 23 only OPPO counts it
        shadowOf((AppOpsManager) mApp.getSystemService(Context.APP_OPS_SERVICE)).setMode(24,
                android.os.Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_ERRORED);
        // Build fields are static and outlive the test, so the finally block restores them
        // whatever the outcome.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            MainActivity activity = Robolectric.setupActivity(MainActivity.class);
            activity.findViewById(R.id.iv_sd_find).performClick();
            // At API 21 on a non-OPPO brand the denied overlay op is ignored, and the icon uses a
            // toast-type window.
            assertEquals(WindowManager.LayoutParams.TYPE_TOAST, iconWindowType());
            // Turns self off again so the next click is an attempt to turn it on.
            activity.findViewById(R.id.iv_sd_find).performClick();
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO");
            activity.findViewById(R.id.iv_sd_find).performClick();
            // With the brand set to OPPO, the same denied op now blocks the icon with the
            // permission toast.
            assertEquals("请先设置权限", ShadowToast.getTextOfLatestToast());
            shadowOf((AppOpsManager) mApp.getSystemService(Context.APP_OPS_SERVICE)).setMode(24,
                    android.os.Process.myUid(), mApp.getPackageName(), AppOpsManager.MODE_ALLOWED);
            activity.findViewById(R.id.iv_sd_find).performClick();
            // Once the op is allowed, the OPPO device at API 21 gets a phone-type window, not a
            // toast-type one.
            assertEquals(WindowManager.LayoutParams.TYPE_PHONE, iconWindowType());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "robolectric");
        }
    }

    @Test
    public void rowsOpenTheirScreensAndBackNeedsTwoQuickPresses() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // rows and screens pair up by index: clicking rows[i] must start screens[i].
        int[] rows = {R.id.layout_permission_manager, R.id.layout_function_setting, R.id.layout_app_problem, R.id.layout_app_me};
        String[] screens = {PremissionSettingActivity.class.getName(), FunctionSettingActivity.class.getName(),
                "com.briroza.findplug.CheatsHelp", "com.activity.MeActivity"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // Two targets are named by string, so the check compares class names only.
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        activity.findViewById(R.id.iv_sd_question).performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), help.getComponent().getClassName());
        // The help address comes from a string resource, handed to WebActivity as the "showUri"
        // extra.
        assertEquals(activity.getString(R.string.find_coupon_self_question_url), help.getStringExtra("showUri"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        Thread.sleep(900);
        // Coming 900 ms after the first, this press counts as a new first press and does not
        // finish.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(activity.isFinishing());
        // Pressed straight after the previous one, this press finishes the screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDialogOffersANewerVersionOnly() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The update check answers over the network, so the looper runs until its dialog shows.
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(mApp.getMainLooper()).idle();
        // Accepting opens the 1.1 apk's download address from the backend.
        assertEquals("https://coupon.example/download/couponplug-1.1.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowAlertDialog.reset();
        // reset clears the latest dialog, so after versionCode is raised to 2 a null dialog means
        // the same answer is no longer newer and nothing is offered.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName()).versionCode = 2;
        Robolectric.setupActivity(MainActivity.class);
        // The sleep and idle give the update reply time to arrive before the absence of a dialog
        // is checked.
        Thread.sleep(300);
        shadowOf(mApp.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pluginMainScreenTogglesAndOpensTheAppScreens() {
        // The plugin's own main screen, a different class from this package's MainActivity.
        com.briroza.findplug.MainActivity activity = Robolectric.setupActivity(com.briroza.findplug.MainActivity.class);
        activity.findViewById(R.id.iv_sd_find).performClick();
        assertEquals("已开启", label(activity, R.id.tv_statue_self));
        // No permissions are granted here, so turning self on changes the label but shows no icon.
        assertFalse(TopLeftView.getInstance(mApp).isShowing());
        activity.findViewById(R.id.iv_zd_find).performClick();
        assertEquals("请先设置权限", ShadowToast.getTextOfLatestToast());
        // Without permissions, auto shows the permission toast and stays off.
        assertEquals("已关闭", label(activity, R.id.tv_statue_auto));

        activity.findViewById(R.id.layout_function_setting).performClick();
        assertEquals(FunctionSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.layout_app_me).performClick();
        assertEquals("com.activity.MeActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
