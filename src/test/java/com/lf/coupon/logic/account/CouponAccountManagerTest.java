/*
 * Drives the account manager through a full sign-out, failed sign-in, platform sign-in and
 * sign-out against the loopback backend. Outcomes are observed only through the five account
 * broadcasts, whose actions are recorded in arrival order, and through isLogin and the current
 * user. Each step waits for its broadcast before checking state.
 */
package com.lf.coupon.logic.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testutil.Backend;

@RunWith(RobolectricTestRunner.class)
public class CouponAccountManagerTest {

    @Test
    public void signsInThroughThePlatformAndOut() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Keeps every action in arrival order, so later waits can compare positions, not just
        // presence.
        final List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"login_success", "login_fail", "not_login", "logout_success", "logout_fail"}) {
            filter.addAction(action);
        }
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);
        Activity activity = Robolectric.setupActivity(Activity.class);
        CouponAccountManager manager = CouponAccountManager.getInstance(app);
        // Signs out first so the test starts signed out, whatever state an earlier test left.
        manager.loginOut(activity);
        Backend.idleUntil(() -> actions.contains("logout_success"));
        assertFalse(manager.isLogin());
        assertNull(manager.getCouponUser().getUser_id());

        // Without a platform session, login() is answered with not_login.
        manager.login();
        Backend.idleUntil(() -> actions.contains("not_login"));
        // autoLogin is only called here; the final check that no login_fail was ever received
        // covers it.
        manager.autoLogin();

        manager.loginTaoBao(activity);
        Backend.idleUntil(() -> actions.contains("login_success"));
        assertTrue(manager.isLogin());
        String userId = manager.getCouponUser().getUser_id();
        // The backend gives the platform user a numeric id above 10000.
        assertTrue(Integer.parseInt(userId) > 10000);
        assertEquals("淘宝用户", manager.getCouponUser().getName());
        // Reading the user again gives the same id, so it is stored, not regenerated.
        assertEquals(userId, manager.getCouponUser().getUser_id());

        manager.loginOut(activity);
        // The list already holds the first logout_success, so the wait is for one that arrives
        // after login_success.
        Backend.idleUntil(() -> actions.lastIndexOf("logout_success") > actions.indexOf("login_success"));
        assertFalse(manager.isLogin());
        assertEquals(-1, actions.indexOf("login_fail"));
    }
}
