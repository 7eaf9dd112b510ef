/*
 * Checks PlugSwitchManager's switches kept in the SPF_SWITCH_FILE preferences. Before any write,
 * SPF_AUTO reads false and SPF_SWITCH_TOPVIEW reads true; values written through refreshSwitch
 * take their place, and an int 7 stored directly under SPF_SWITCH_SELF reads as on.
 */
package com.briroza.findplug.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlugSwitchManagerTest {

    @Test
    public void storedValueWinsOverDefaultAndUnknownNumbersFallBack() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PlugSwitchManager.getSwitch(context, PlugSwitchManager.SPF_AUTO));
        assertTrue(PlugSwitchManager.getSwitch(context, PlugSwitchManager.SPF_SWITCH_TOPVIEW));

        PlugSwitchManager.refreshSwitch(context, PlugSwitchManager.SPF_AUTO, true);
        PlugSwitchManager.refreshSwitch(context, PlugSwitchManager.SPF_SWITCH_TOPVIEW, false);
        assertTrue(PlugSwitchManager.getSwitch(context, PlugSwitchManager.SPF_AUTO));
        assertFalse(PlugSwitchManager.getSwitch(context, PlugSwitchManager.SPF_SWITCH_TOPVIEW));

        // Writes the raw int without going through refreshSwitch; commit saves it at once, so the
        // next read sees it.
        context.getSharedPreferences(PlugSwitchManager.SPF_SWITCH_FILE, 0).edit()
                .putInt(PlugSwitchManager.SPF_SWITCH_SELF, 7).commit();
        assertTrue(PlugSwitchManager.getSwitch(context, PlugSwitchManager.SPF_SWITCH_SELF));
    }
}
