/*
 * Holds five switches for plug feature settings and a refreshView method that sets each switch
 * from a boolean read through PlugSwitchManager by its preference key. onCreate and onResume only
 * call their super methods, and the click and checked-change callbacks have empty bodies.
 * refreshView depends on all five switch fields being assigned before it is called.
 */
package com.briroza.findplug;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.briroza.findplug.tool.PlugSwitchManager;

/**
 * 功能设置页面
 */
public class FunctionSettingActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Each switch matches one key in refreshView: auto, self, topview, notification and
     * notifystatue.
     */
    private SwitchCompat mSwitchAutoJump;
    private SwitchCompat mSwitchSelfJump;
    private SwitchCompat mSwitchTopView;
    private SwitchCompat mSwitchNotification;
    private SwitchCompat mSwitchNotifyStatue;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reads the five keys in a fixed order and copies each result into its switch; if any field is
     * still null, setChecked throws NullPointerException.
     */
    private void refreshView() {

        // Each if/else sets the switch to the stored value, so a true for spf_plug_switch_auto
        // turns mSwitchAutoJump on and a false turns it off.
        if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_auto")) {
            mSwitchAutoJump.setChecked(true);
        } else {
            mSwitchAutoJump.setChecked(false);
        }
        if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_self")) {
            mSwitchSelfJump.setChecked(true);
        } else {
            mSwitchSelfJump.setChecked(false);
        }

        if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_topview")) {
            mSwitchTopView.setChecked(true);
        } else {
            mSwitchTopView.setChecked(false);
        }
        if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_notification")) {
            mSwitchNotification.setChecked(true);
        } else {
            mSwitchNotification.setChecked(false);
        }
        if (PlugSwitchManager.getSwitch(this, "spf_plug_switch_notifystatue")) {
            mSwitchNotifyStatue.setChecked(true);
        } else {
            mSwitchNotifyStatue.setChecked(false);
        }
    }
}
