/*
 * Runs the coupon-plug home screen: taps on its buttons and rows all go to one onClick, two stored
 * switches are shown in status labels, and some rows open other screens. The automatic switch is
 * read and written through PlugSwitchManager. It can be set on only after checkPermission confirms
 * notification-listener, accessibility and overlay access. Turning it on can also create the
 * TopLeftView overlay and show a description dialog. The manual switch toggles with no checks.
 * Showing and cancelling the dialog both use TAG_PLUG_TOPVIEW_DES, so DialogManager closes the
 * same dialog it opened.
 */
package com.briroza.findplug;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.findplug.tool.CouponPlugManager;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.mobi.tool.RTool;

import java.util.HashMap;

import mobi.alsanex.findcoupon_plug.R;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Key under which DialogManager tracks the overlay description dialog; showTopViewDesDialog
     * and the click listener pass the same value so onCancel finds the dialog that onShow opened.
     */
    private final String TAG_PLUG_TOPVIEW_DES = "TAG_PLUG_TOPVIEW_DES";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plug_activity_main);


        findViewById(R.id.iv_zd_find).setOnClickListener(this);
        findViewById(R.id.iv_sd_find).setOnClickListener(this);
        findViewById(R.id.layout_permission_manager).setOnClickListener(this);
        findViewById(R.id.layout_function_setting).setOnClickListener(this);
        findViewById(R.id.layout_app_problem).setOnClickListener(this);
        findViewById(R.id.layout_app_me).setOnClickListener(this);
        findViewById(R.id.iv_zd_question).setOnClickListener(this);
        findViewById(R.id.iv_sd_question).setOnClickListener(this);

        // A stored "on" for the automatic switch is kept only if the permissions still pass and
        // the overlay is showing. Otherwise the stored flag is reset to false so label and
        // preference agree, e.g. after accessibility access was turned off while the app was
        // closed.
        if (PlugSwitchManager.getSwitch(this,"spf_plug_auto")) {
            if (checkPermission() && TopLeftView.getInstance(this).isShowing()) {
                ((TextView) findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_open));
            } else {
                PlugSwitchManager.refreshSwitch(this,"spf_plug_auto",false);
                ((TextView) findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_close));
            }
        } else {
            ((TextView) findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_close));
        }
        // The manual switch needs no permission, so its label simply mirrors the stored flag.
        if (PlugSwitchManager.getSwitch(this,"spf_plug_self")) {
            ((TextView) findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_open));
        } else {
            ((TextView) findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_close));
        }

    }

    /**
     * 三个权限都OK返回true
     */
    private boolean checkPermission() {
        boolean notification, accessibility, windows;
        notification = CouponPlugManager.notificationListenerEnable(this);
        accessibility = CouponPlugManager.isAccessibilitySettingsOn(this);
        windows = CouponPlugManager.getAppOps(this);
        // Overlay result: below KitKat it is forced true; for the brand matched here and on M and
        // above the getAppOps value stands; on KitKat up to before M for other brands it is forced
        // true. For example, API 21 on another brand gives windows = true whatever getAppOps
        // returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) windows = true;
        else if (Build.BRAND.equals("OPPO")) {
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

        } else {
            windows = true;
        }
        return (notification && accessibility && windows);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_permission_manager) {
            Intent it_per = new Intent(this, PremissionSettingActivity.class);
            startActivity(it_per);
        } else if (v.getId() == R.id.iv_zd_find) {
            // Turning the automatic switch on requires all three permissions. Turning it off only
            // clears the flag and the label in this method.
            if (!PlugSwitchManager.getSwitch(this,"spf_plug_auto")) {
                if (checkPermission()) {
                    PlugSwitchManager.refreshSwitch(this,"spf_plug_auto",true);
                    ((TextView) findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_open));

                    if (PlugSwitchManager.getSwitch(this,"spf_plug_switch_topview")) {
                        // API 19 to 22 (KitKat up to before M) creates the overlay as a toast-type
                        // window; all other levels use a phone-type window.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                        } else {
                            TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                        }

                        // The description dialog appears only when the overlay switch is on, right
                        // after the overlay has been created.
                        showTopViewDesDialog();
                    }
                } else {
                    // Without the permissions the flag stays off and a short toast asks the user
                    // to set permissions first.
                    Toast.makeText(this, "请先设置权限", Toast.LENGTH_SHORT).show();
                }
            } else {
                PlugSwitchManager.refreshSwitch(this,"spf_plug_auto",false);
                ((TextView) findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_close));
            }
        } else if (v.getId() == R.id.iv_sd_find) {
            if (PlugSwitchManager.getSwitch(this,"spf_plug_self")) {
                PlugSwitchManager.refreshSwitch(this,"spf_plug_self",false);
                ((TextView) findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_close));

            } else {
                PlugSwitchManager.refreshSwitch(this,"spf_plug_self",true);
                ((TextView) findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_open));
            }
        } else if (v.getId() == R.id.layout_app_problem) {
            Intent it_help = new Intent(this, CheatsHelp.class);
            startActivity(it_help);
        } else if (v.getId() == R.id.layout_function_setting) {
            // Any exception from resolving or starting this screen is caught and ignored, so the
            // tap then has no visible effect.
            try {
                Intent it = new Intent(this, mobi.alsanex.couponplugmain.FunctionSettingActivity.class);
                startActivity(it);
            } catch (Exception e) {
            }
        } else if (v.getId() == R.id.iv_zd_question) {

        } else if (v.getId() == R.id.iv_sd_question) {

        } else if (v.getId() == R.id.layout_app_me) {
            Log.i("ccc","layout_app_me");
            try {
                // The screen class is looked up by name at runtime, so this compiles without it.
                // If the class can't be found or started, the exception is logged under tag ccc
                // and nothing opens.
                Class<?> me = Class.forName("com.activity.MeActivity");
                Intent it = new Intent(this, me);
                startActivity(it);
            } catch (Exception e) {
                Log.i("ccc","layout_app_me   "+e.toString());
            }
        }
    }

    /**
     * The layout and button id are resolved by name through RTool at runtime. The map pairs the
     * view id of dialog_first with its label text and is handed to DialogManager together with the
     * tag and the listener.
     */
    public void showTopViewDesDialog() {
        View xmlLayout = LayoutInflater.from(this).inflate(RTool.layout(this, "dialog_topview_des"), null);
        HashMap<Integer, String> idAndContents = new HashMap<>();
        idAndContents.put(RTool.id(this, "dialog_first"), getString(R.string.plug_topview_des_button));
        DialogManager.getDialogManager().onShow(this, xmlLayout, idAndContents, TAG_PLUG_TOPVIEW_DES, mDialogClickListener);
    }

    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view, String key) {
            // Only the dialog_first button is handled; it closes the dialog using the same tag
            // that opened it.
            if (view.getId() == RTool.id(MainActivity.this, "dialog_first")) {
                DialogManager.getDialogManager().onCancel(MainActivity.this, TAG_PLUG_TOPVIEW_DES);
            } 
        }
    };
}
