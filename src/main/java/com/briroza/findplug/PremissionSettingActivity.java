/*
 * Shows whether notification-listener, accessibility and overlay-window access are granted, and
 * opens the matching system settings page when a row is tapped. refreshView reads all three
 * through CouponPlugManager. It runs in onCreate and again in onResume, so the labels update after
 * the user returns from a settings page. Which rows appear depends on API level and device brand.
 * Screen creation and each row tap are recorded as DataCollect events, and the base class adds
 * resume and pause tracking.
 */
package com.briroza.findplug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.findplug.tool.CouponPlugManager;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.mobi.tool.RTool;

public class PremissionSettingActivity extends PlugBaseActivity implements View.OnClickListener {
    /**
     * Status labels for the notification, accessibility and overlay rows, assigned in onCreate
     * before the first refreshView.
     */
    private TextView mTv1, mTv2, mTv3;
    /**
     * Request code passed with the overlay settings request in requestAlertWindowPermission.
     */
    private static final int REQUEST_CODE = 1089;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_premission_setting"));

        findViewById(RTool.id(this, "layout_1")).setOnClickListener(this);
        findViewById(RTool.id(this, "layout_2")).setOnClickListener(this);
        // The overlay row stays visible only on M and above or on the brand matched here. Below
        // KitKat, and from KitKat up to before M on other brands, it is hidden, matching the cases
        // where checkPermission counts overlay access as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {//4.4以上都有
            findViewById(RTool.id(this, "layout_3")).setVisibility(View.GONE);
        } else if (Build.BRAND.equals("OPPO")) {

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

        } else {
            findViewById(RTool.id(this, "layout_3")).setVisibility(View.GONE);
        }
        // The listener is attached even when the row is hidden; a view with GONE visibility
        // receives no taps.
        findViewById(RTool.id(this, "layout_3")).setOnClickListener(this);
        findViewById(RTool.id(this, "titlebar_btn_left")).setOnClickListener(this);
        mTv1 = (TextView) findViewById(RTool.id(this, "tv_switch_1"));
        mTv2 = (TextView) findViewById(RTool.id(this, "tv_switch_2"));
        mTv3 = (TextView) findViewById(RTool.id(this, "tv_switch_3"));
        // Notification listener settings exist from API 18, so that row is hidden below it.
        // Otherwise a label shows the uppercased brand name followed by a suffix.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            findViewById(RTool.id(this, "layout_1")).setVisibility(View.GONE);
        }else {
            TextView shipei = (TextView) findViewById(RTool.id(this, "tv_shipei"));
            shipei.setText(Build.BRAND.toUpperCase() + " 适配");
        }
        refreshView();
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_premission_set"), "create");

        // An extra row is made visible only when the uppercased brand contains the given text.
        if (Build.BRAND.toUpperCase().contains("VIVO")) {
            findViewById(RTool.id(this, "layout_4")).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Refreshing on every resume picks up changes the user just made in a system settings
        // page.
        refreshView();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == RTool.id(this, "layout_1")) {
            // Opens the notification-listener settings by action string, with a long toast telling
            // the user what to tick and to press back.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
            Toast.makeText(this, "勾选自动找券后按返回键即可。", Toast.LENGTH_LONG).show();
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_premission_set"), "click_sp");
        } else if (v.getId() == RTool.id(this, "layout_2")) {
            Intent accessibleIntent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(accessibleIntent);
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_premission_set"), "click_fz");
        } else if (v.getId() == RTool.id(this, "layout_3")) {
            // M and above use the standard overlay permission screen. Below M, only the matched
            // brand opens its own page; other pre-M devices only record the event.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestAlertWindowPermission();
            } else if (Build.BRAND.equals("OPPO")) {
                applyOPPOPermission(this);
            }
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_premission_set"), "click_xf");
        } else if (v.getId() == RTool.id(this, "titlebar_btn_left")) {
            finish();
        }
    }

    private void requestAlertWindowPermission() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The package: URI points the settings screen at this app's own entry.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void refreshView() {
        // Each label shows the "on" text when its check passes and the "off" text otherwise.
        boolean notification, accessibility, windows;
        notification = CouponPlugManager.notificationListenerEnable(this);
        if (notification)
            mTv1.setText("开启");
        else
            mTv1.setText("关闭");
        accessibility = CouponPlugManager.isAccessibilitySettingsOn(this);
        if (accessibility)
            mTv2.setText("开启");
        else
            mTv2.setText("关闭");
        windows = CouponPlugManager.getAppOps(this);
        if (windows)
            mTv3.setText("开启");
        else
            mTv3.setText("关闭");
    }

    public void applyOPPOPermission(Context context) {
        Intent intent = new Intent();
        // Explicit component in the brand's security app. FLAG_ACTIVITY_NEW_TASK lets this start
        // from any Context, not only an Activity.
        intent.setClassName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity");
        intent.putExtra("packageName", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
