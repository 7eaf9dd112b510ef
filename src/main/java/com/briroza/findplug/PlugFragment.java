/*
 * Support-library fragment form of the coupon-plug home screen, with the same switch, permission
 * and overlay logic as MainActivity but working through getContext() and getView(). onCreateView
 * inflates the layout by name via App.layout. onActivityCreated then attaches listeners and sets
 * labels, because by that point getView() returns the inflated view. The automatic switch is
 * stored on only after checkPermission passes, and turning it on can create the TopLeftView
 * overlay and show a dialog keyed by TAG_PLUG_TOPVIEW_DES. The dialog calls cast getContext() to
 * Activity, so the fragment must be attached to an Activity host.
 */
package com.briroza.findplug;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.briroza.findplug.tool.CouponPlugManager;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.lf.app.App;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.mobi.tool.RTool;

import java.util.HashMap;

import mobi.alsanex.findcoupon_plug.R;

public class PlugFragment extends Fragment implements View.OnClickListener {
    /**
     * Dialog key shared by onShow and onCancel, so the listener closes the dialog opened in
     * showTopViewDesDialog.
     */
    private final String TAG_PLUG_TOPVIEW_DES = "TAG_PLUG_TOPVIEW_DES";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters are not resolved against
        // the container.
        return inflater.inflate(App.layout("plug_activity_main"), null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getView().findViewById(R.id.iv_zd_find).setOnClickListener(this);
        getView().findViewById(R.id.iv_sd_find).setOnClickListener(this);
        getView().findViewById(R.id.layout_permission_manager).setOnClickListener(this);
        getView().findViewById(R.id.layout_function_setting).setOnClickListener(this);
        getView().findViewById(R.id.layout_app_problem).setOnClickListener(this);
        getView().findViewById(R.id.iv_zd_question).setOnClickListener(this);
        getView().findViewById(R.id.iv_sd_question).setOnClickListener(this);

        // If the stored automatic flag is on but the permissions fail or the overlay isn't
        // showing, the flag is reset to false so the label matches the real state.
        if (PlugSwitchManager.getSwitch(getContext(),"spf_plug_auto")) {
            if (checkPermission() && TopLeftView.getInstance(getContext()).isShowing()) {
                ((TextView) getView().findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_open));
            } else {
                PlugSwitchManager.refreshSwitch(getContext(),"spf_plug_auto",false);
                ((TextView) getView().findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_close));
            }
        } else {
            ((TextView) getView().findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_close));
        }
        // The manual label just mirrors its stored flag, with no permission check.
        if (PlugSwitchManager.getSwitch(getContext(),"spf_plug_self")) {
            ((TextView) getView().findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_open));
        } else {
            ((TextView) getView().findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_close));
        }

    }

    /**
     * 三个权限都OK返回true
     */
    private boolean checkPermission() {
        boolean notification, accessibility, windows;
        notification = CouponPlugManager.notificationListenerEnable(getContext());
        accessibility = CouponPlugManager.isAccessibilitySettingsOn(getContext());
        windows = CouponPlugManager.getAppOps(getContext());
        // Same overlay rule as checkPermission in MainActivity. For example, on API 23 the
        // getAppOps answer decides, while on API 18 windows is forced true.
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
            Intent it_per = new Intent(getContext(), PremissionSettingActivity.class);
            startActivity(it_per);
        } else if (v.getId() == R.id.iv_zd_find) {
            // Turning the automatic switch on needs all three permissions, otherwise a toast asks
            // the user to set them. Turning it off only clears the flag and the label here.
            if (!PlugSwitchManager.getSwitch(getContext(),"spf_plug_auto")) {
                if (checkPermission()) {
                    PlugSwitchManager.refreshSwitch(getContext(),"spf_plug_auto",true);
                    ((TextView) getView().findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_open));

                    if (PlugSwitchManager.getSwitch(getContext(),"spf_plug_switch_topview")) {
                        // KitKat up to before M uses a toast-type overlay window; other API levels
                        // use a phone-type window.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            TopLeftView.getInstance(getContext()).createView(WindowManager.LayoutParams.TYPE_TOAST);
                        } else {
                            TopLeftView.getInstance(getContext()).createView(WindowManager.LayoutParams.TYPE_PHONE);
                        }

                        showTopViewDesDialog();
                    }
                } else {
                    Toast.makeText(getContext(), "请先设置权限", Toast.LENGTH_SHORT).show();
                }
            } else {
                PlugSwitchManager.refreshSwitch(getContext(),"spf_plug_auto",false);
                ((TextView) getView().findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_close));
            }
        } else if (v.getId() == R.id.iv_sd_find) {
            // The manual switch flips its stored flag and label in one step, with no checks.
            if (PlugSwitchManager.getSwitch(getContext(),"spf_plug_self")) {
                PlugSwitchManager.refreshSwitch(getContext(),"spf_plug_self",false);
                ((TextView) getView().findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_close));

            } else {
                PlugSwitchManager.refreshSwitch(getContext(),"spf_plug_self",true);
                ((TextView) getView().findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_open));
            }
        } else if (v.getId() == R.id.layout_app_problem) {
            Intent it_help = new Intent(getContext(), CheatsHelp.class);
            startActivity(it_help);
        } else if (v.getId() == R.id.layout_function_setting) {

        } else if (v.getId() == R.id.iv_zd_question) {

        } else if (v.getId() == R.id.iv_sd_question) {

        }
    }

    public void showTopViewDesDialog() {
        // getContext() is cast to Activity because DialogManager takes an Activity. The layout and
        // button id are resolved by name through RTool.
        View xmlLayout = LayoutInflater.from(getContext()).inflate(RTool.layout(getContext(), "dialog_topview_des"), null);
        HashMap<Integer, String> idAndContents = new HashMap<>();
        idAndContents.put(RTool.id(getContext(), "dialog_first"), getString(R.string.plug_topview_des_button));
        DialogManager.getDialogManager().onShow((Activity) getContext(), xmlLayout, idAndContents, TAG_PLUG_TOPVIEW_DES, mDialogClickListener);
    }

    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view, String key) {
            // Handles only dialog_first. RTool and the cast need getContext() to be non-null, so
            // the fragment must still be attached when the button is tapped.
            if (view.getId() == RTool.id(getContext(), "dialog_first")) {
                DialogManager.getDialogManager().onCancel((Activity) getContext(), TAG_PLUG_TOPVIEW_DES);
            }
        }
    };
}
