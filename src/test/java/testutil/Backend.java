package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.shadows.ShadowSettings;

import coupon.CouponServer;

import java.util.function.BooleanSupplier;

/**
 * Runs stubs/server on a loopback port for the tests and points the app's "coupon.server" at it.
 */
public class Backend {

    private static CouponServer sServer;

    public static CouponServer start() throws Exception {
        if (sServer == null) {
            sServer = new CouponServer(0);
        }
        System.setProperty("coupon.server", sServer.getUrl());
        // answers to an earlier test's requests land now, not in the middle of this test
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        return sServer;
    }

    /** Runs the main looper until the condition holds, as the app's requests answer on it. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Grants the plug's three permissions: notification listener, accessibility and overlay. */
    public static void grantPlugPermissions(Context context) {
        Settings.Secure.putString(context.getContentResolver(), "enabled_notification_listeners",
                "com.lf.couponplug/com.briroza.findplug.tool.NotifyCenter");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.lf.couponplug/com.briroza.findplug.tool.CouponPlugService");
        ShadowSettings.setCanDrawOverlays(true);
    }
}
