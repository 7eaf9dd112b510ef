/*
 * Checks the two finder switches on the settings screen: their defaults, that clicking one stores
 * its new state through PlugSwitchManager, and that a newly created screen shows the stored
 * states. The title bar's left button closes the screen.
 */
package mobi.alsanex.couponplugmain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;

import com.briroza.findplug.tool.PlugSwitchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FunctionSettingActivityTest {

    /**
     * Finds a switch by view id, for ids from the app's R class.
     */
    private SwitchCompat find(FunctionSettingActivity activity, int id) {
        return (SwitchCompat) activity.findViewById(id);
    }

    @Test
    public void switchesShowDefaultsStoreTogglesAndReopenWithThem() {
        FunctionSettingActivity activity = Robolectric.setupActivity(FunctionSettingActivity.class);
        SwitchCompat auto = find(activity, com.lf.couponss.R.id.sc_switch_auto);
        SwitchCompat self = find(activity, com.lf.couponss.R.id.sc_switch_self);
        // With fresh preferences the auto switch starts off and the self switch starts on.
        assertFalse(auto.isChecked());
        assertTrue(self.isChecked());

        auto.performClick();
        self.performClick();
        Context context = RuntimeEnvironment.getApplication();
        // Each click writes straight to the stored switch, without any save step.
        assertTrue(PlugSwitchManager.getSwitch(context, PlugSwitchManager.SPF_SWITCH_AUTO));
        assertFalse(PlugSwitchManager.getSwitch(context, PlugSwitchManager.SPF_SWITCH_SELF));

        FunctionSettingActivity again = Robolectric.setupActivity(FunctionSettingActivity.class);
        // The second screen reads its switches from storage, not from defaults.
        assertTrue(find(again, com.lf.couponss.R.id.sc_switch_auto).isChecked());
        assertFalse(find(again, com.lf.couponss.R.id.sc_switch_self).isChecked());

        again.findViewById(com.lf.base.R.id.titlebar_btn_left).performClick();
        assertTrue(again.isFinishing());
    }
}
