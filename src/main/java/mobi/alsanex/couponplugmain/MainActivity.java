/*
 * Serves as the home screen for two coupon-finding modes, auto and self, whose on/off state lives
 * in PlugSwitchManager under spf_plug_auto and spf_plug_self. onCreate checks the stored auto flag
 * against the real permission and floating-view state, fills the two status labels and starts an
 * update check. onClick turns a mode on only when checkPermission passes; it clears the other
 * mode's flag and label and creates the TopLeftView overlay, or else sends the user to the
 * permission screen. Other clicks open helper screens, and every click branch logs an event under
 * the category from App.string("tj_mainactivity").
 */
package mobi.alsanex.couponplugmain;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.activity.MeActivity;
import com.activity.view.CustomToastShow;
import com.briroza.findplug.CheatsHelp;
import com.briroza.findplug.PlugBaseActivity;
import com.briroza.findplug.PremissionSettingActivity;
import com.briroza.findplug.TopLeftView;
import com.briroza.findplug.tool.CouponPlugManager;
import com.briroza.findplug.tool.PlugSwitchManager;
import com.lf.app.App;
import com.lf.coupon.logic.data.LocalConsts;
import com.lf.couponss.R;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.DialogClickListener;
import com.lf.view.tools.DialogManager;
import com.lf.view.tools.activity.WebActivity;
import com.lf.view.tools.update.UpdateManager;
import com.mobi.tool.RTool;

import java.util.HashMap;

public class MainActivity extends PlugBaseActivity implements View.OnClickListener {

    /**
     * showTopViewDesDialog and the dialog listener share this tag, so the cancel call closes the
     * same dialog that was opened.
     */
    private final String TAG_PLUG_TOPVIEW_DES="TAG_PLUG_TOPVIEW_DES";
    /**
     * This is static, so the back-press timestamp survives a new MainActivity instance, and its
     * start value of 0 makes the first press look far from any earlier one.
     */
    private static long mLastClickTime = 0;
    private CustomToastShow mToast = new CustomToastShow();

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

        // A stored auto flag is kept only if permissions still pass and the overlay is showing;
        // otherwise it is reset to false so the label and the stored state agree.
        if(PlugSwitchManager.getSwitch(this,"spf_plug_auto")){
            if(this.checkPermission()&& TopLeftView.getInstance(this).isShowing()){
                ((TextView)findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_open));
            }
            else{
                PlugSwitchManager.refreshSwitch(this, "spf_plug_auto",false);
                ((TextView)findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_close));
            }
        }
        else{
            ((TextView)findViewById(R.id.tv_statue_auto)).setText(getString(R.string.plug_find_coupon_close));
        }
        // The self flag is shown as stored, with no permission or overlay check.
        if(PlugSwitchManager.getSwitch(this,"spf_plug_self")){
            ((TextView)findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_open));
        }
        else{
            ((TextView)findViewById(R.id.tv_statue_self)).setText(getString(R.string.plug_find_coupon_close));
        }
        // Starts an update check with the download task from LocalConsts each time the activity is
        // created.
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdate(LocalConsts.getUpdateDownloadTask(this), true);
    }

    /**
     * Returns true only when the notification listener, the accessibility service and the overlay
     * permission all report enabled. The getAppOps result counts only on API 23+ or on the one
     * brand tested; elsewhere it is forced to true.
     */
    private boolean checkPermission(){
        boolean isNotificationOn=CouponPlugManager.notificationListenerEnable(this);
        boolean isAccessibilitySettingsOn=CouponPlugManager.isAccessibilitySettingsOn(this);
        boolean isFloatPermission=CouponPlugManager.getAppOps(this);
        // Example: on an API 21 device of another brand, isFloatPermission is true whatever
        // getAppOps returned, so only the other two checks decide.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
            isFloatPermission=true;
        }
        else{
            // The overlay permission is only really checked on OPPO or on API 23+
            if(Build.BRAND.equals("OPPO")||Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            }
            else{
                isFloatPermission=true;
            }
        }
        return isNotificationOn&&isAccessibilitySettingsOn&&isFloatPermission;
    }


    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.layout_permission_manager){
            Intent i = new Intent(this, PremissionSettingActivity.class);
            startActivity(i);
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_mainactivity"), "click_permission");
        }
        else if(view.getId()==R.id.iv_zd_find){
            // Tapping auto toggles it: off goes through the permission check to on, and on
            // releases the overlay and stores false.
            if (!PlugSwitchManager.getSwitch(MainActivity.this, "spf_plug_auto")) {
                if (this.checkPermission()) {
                    PlugSwitchManager.refreshSwitch(MainActivity.this, "spf_plug_auto", true);
                    // Auto and self are kept mutually exclusive, so enabling auto always clears
                    // the self flag and label.
                    PlugSwitchManager.refreshSwitch(MainActivity.this, "spf_plug_self", false);
                    ((TextView) findViewById(R.id.tv_statue_self)).setText(this.getString(R.string.plug_find_coupon_close));
                    ((TextView) findViewById(R.id.tv_statue_auto)).setText(this.getString(R.string.plug_find_coupon_open));
                    // The overlay and its description dialog are created only when
                    // spf_plug_switch_topview is set, but the auto flag is stored as on either
                    // way.
                    if (PlugSwitchManager.getSwitch(MainActivity.this, "spf_plug_switch_topview")) {
                        // Window type by API level: 19 to 22 uses TYPE_TOAST unless the brand
                        // matches, which gets TYPE_PHONE, and levels below 19 or 23 and up also
                        // get TYPE_PHONE. Example: API 21 on another brand gives TYPE_TOAST, while
                        // API 26 gives TYPE_PHONE.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                            if (Build.BRAND.equals("OPPO")) {
                                TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                            } else {
                                TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                            }
                        }
                        else{
                            TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                        }
                        showTopViewDesDialog();
                    }
                } else {
                    // Without permissions nothing is stored; a short toast appears and the
                    // permission screen opens.
                    Toast.makeText(this, "请先设置权限", Toast.LENGTH_SHORT).show();
                    Intent i = new Intent(this, PremissionSettingActivity.class);
                    startActivity(i);
                }
            } else {
                // Turning auto off releases the overlay got from TopLeftView.getInstance before
                // storing false.
                TopLeftView.getInstance(this).release();
                PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", false);
                ((TextView) findViewById(R.id.tv_statue_auto)).setText(this.getString(R.string.plug_find_coupon_close));
            }
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_mainactivity"), "click_auto");
        }
        else if(view.getId()==R.id.iv_sd_find){
            // Self checks its own flag first, so turning it off needs no permission. Turning it on
            // needs checkPermission and, unlike auto, ignores spf_plug_switch_topview and always
            // creates the overlay and shows the dialog.
            if (PlugSwitchManager.getSwitch(this, "spf_plug_self")) {
                TopLeftView.getInstance(this).release();
                PlugSwitchManager.refreshSwitch(this, "spf_plug_self", false);
                ((TextView) findViewById(R.id.tv_statue_self)).setText(this.getString(R.string.plug_find_coupon_close));
            } else if (this.checkPermission()) {
                PlugSwitchManager.refreshSwitch(this, "spf_plug_self", true);
                PlugSwitchManager.refreshSwitch(this, "spf_plug_auto", false);
                ((TextView) findViewById(R.id.tv_statue_auto)).setText(this.getString(R.string.plug_find_coupon_close));
                ((TextView) findViewById(R.id.tv_statue_self)).setText(this.getString(R.string.plug_find_coupon_open));

                // This uses the same window-type rule as the auto branch, so the two stay in step
                // only if both are edited together.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    if(Build.BRAND.equals("OPPO")){
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                    }
                    else{
                        TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_TOAST);
                    }
                }
                else{
                    TopLeftView.getInstance(this).createView(WindowManager.LayoutParams.TYPE_PHONE);
                }
                this.showTopViewDesDialog();
            }
            else{
                Toast.makeText(this,"请先设置权限",Toast.LENGTH_SHORT).show();
                Intent i=new Intent(this, PremissionSettingActivity.class);
                startActivity(i);
            }
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_mainactivity"), "click_self");
        }
        else if(view.getId()==R.id.layout_app_problem){
            Intent i = new Intent(this, CheatsHelp.class);
            startActivity(i);
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_mainactivity"), "click_problem");
        }
        else if(view.getId()==R.id.layout_function_setting){
            Intent i = new Intent(this, FunctionSettingActivity.class);
            startActivity(i);
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_mainactivity"), "click_function");

        }
        else if(view.getId()==R.id.iv_zd_question){
            // Passes a title and a page address from string resources to WebActivity under the
            // keys title and showUri.
            Intent intent = new Intent(  );
            Bundle bundle = new Bundle();
            bundle.putString("title",this.getResources().getString(R.string.find_coupon_auto_question_title));
            bundle.putString("showUri",  this.getResources().getString(R.string.find_coupon_auto_question_url));
            intent.putExtras( bundle);
            intent.setClass( this,WebActivity.class );
            startActivity( intent );
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_mainactivity"), "click_question_auto");
        }
        else if(view.getId()==R.id.iv_sd_question){
            Intent intent = new Intent(  );
            Bundle bundle = new Bundle();
            bundle.putString("title",this.getResources().getString(R.string.find_coupon_self_question_title));
            bundle.putString("showUri",  this.getResources().getString(R.string.find_coupon_self_question_url));
            intent.putExtras( bundle);
            intent.setClass( this,WebActivity.class );
            startActivity( intent );
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_mainactivity"), "click_question_self");
        }
        else if(view.getId()==R.id.layout_app_me){
            Intent i = new Intent(this, MeActivity.class);
            startActivity(i);
            DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_mainactivity"), "click_fanli");
        }
    }

    /**
     * Inflates the dialog layout found by name through RTool, maps its dialog_first view id to the
     * button text and hands both to DialogManager under TAG_PLUG_TOPVIEW_DES. Each call also logs
     * a dialog_des event.
     */
    public void showTopViewDesDialog(){
        View xmlLayout = LayoutInflater.from( this ).inflate(
                RTool.layout(this,"dialog_topview_des"), null);
        HashMap<Integer,String> idAndContents = new HashMap<>();
        idAndContents.put(RTool.id(this,"dialog_first"), this.getString(R.string.plug_topview_des_button));
        DialogManager.getDialogManager().onShow(this, xmlLayout, idAndContents,
                TAG_PLUG_TOPVIEW_DES, mDialogClickListener);
        DataCollect.getInstance(App.mContext).addEvent(App.mContext, App.string("tj_mainactivity"), "dialog_des");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is handled here; every other key falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // A second back press within 800 ms quits
            long time = System.currentTimeMillis();
            // abs keeps the gap positive even if the clock moved backwards. Example: presses at
            // 1000 and 1500 ms give 500, below 800, so the activity finishes, while presses 2000
            // ms apart show the quit toast instead.
            long timeD = Math.abs( time - mLastClickTime );
            // The time is stored before the test, so each press is measured against the one just
            // before it, whether or not that one showed the toast.
            mLastClickTime = time;
            if ( timeD < 800 ){
                if(mToast!=null){
                    mToast.cancel();
                }
                finish();
                return true;
            }
            if(mToast == null){
                mToast = new CustomToastShow();
            }
            // The back press is consumed in both cases, so the default back handling never runs
            // for this key.
            mToast.showToast(this, getString(RTool.string(this,"activity_main_quit")), Toast.LENGTH_SHORT);
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }

    }
    /**
     * Closes the description dialog when its dialog_first button is clicked; a click on any other
     * view leaves it open.
     */
    DialogClickListener mDialogClickListener = new DialogClickListener() {
        @Override
        public void onDialogItemClick(View view,String s) {
            if(view.getId()==RTool.id(MainActivity.this,"dialog_first")){
                DialogManager.getDialogManager().onCancel(MainActivity.this, TAG_PLUG_TOPVIEW_DES);
            }
        }
    };
}
