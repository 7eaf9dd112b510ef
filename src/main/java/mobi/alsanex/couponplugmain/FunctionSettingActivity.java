/*
 * Lets the user toggle two stored flags, spf_plug_switch_auto and spf_plug_switch_self, through
 * two switches. onCreate wires up the switches and the title bar back button. refreshView then
 * copies the stored flags into the switches, and each later toggle is written straight back
 * through PlugSwitchManager.
 */
package mobi.alsanex.couponplugmain;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.briroza.findplug.PlugBaseActivity;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.lf.couponplug.R;

public class FunctionSettingActivity extends PlugBaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
    private SwitchCompat mSwitchAutoJump;
    private SwitchCompat mSwitchSelfJump;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_setting_switch);

        mSwitchAutoJump = (SwitchCompat) findViewById(com.lf.couponss.R.id.sc_switch_auto);
        mSwitchAutoJump.setOnCheckedChangeListener(this);
        mSwitchSelfJump = (SwitchCompat) findViewById(com.lf.couponss.R.id.sc_switch_self);
        mSwitchSelfJump.setOnCheckedChangeListener(this);
        findViewById(com.lf.base.R.id.titlebar_btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunctionSettingActivity.this.finish();
            }
        });
        // This runs after both listeners are attached, so any setChecked that changes a switch's
        // state fires onCheckedChanged and stores the same value again.
        refreshView();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Dispatches on view id, so a button with any other id changes nothing.
        if(compoundButton.getId()==com.lf.couponss.R.id.sc_switch_auto){
            PlugSwitchManager.refreshSwitch(this,"spf_plug_switch_auto",b);
        }
        else if(compoundButton.getId()==com.lf.couponss.R.id.sc_switch_self){
            PlugSwitchManager.refreshSwitch(this,"spf_plug_switch_self",b);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void refreshView(){
        // True checks the switch and false unchecks it, so each switch mirrors the value stored at
        // the time of the call.
        if(PlugSwitchManager.getSwitch(this,"spf_plug_switch_auto")){
            mSwitchAutoJump.setChecked(true);
        }
        else{
            mSwitchAutoJump.setChecked(false);
        }

        if(PlugSwitchManager.getSwitch(this,"spf_plug_switch_self")){
            mSwitchSelfJump.setChecked(true);
        }
        else{
            mSwitchSelfJump.setChecked(false);
        }
    }



}
