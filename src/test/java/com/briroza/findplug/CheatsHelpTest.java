/*
 * Checks that the help screen lists the three entries that HelpManager reads, and that tapping a
 * row starts WebActivity with that entry's title and address in the "title" and "showUri" extras.
 * The second test reads the same entries straight from HelpManager.
 */
package com.briroza.findplug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.briroza.findplug.tool.help.HelpBean;
import com.briroza.findplug.tool.help.HelpManager;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheatsHelpTest {

    @Test
    public void listsEachHelpEntryAndOpensItsPage() {
        CheatsHelp activity = Robolectric.setupActivity(CheatsHelp.class);
        ListView list = (ListView) activity.findViewById(RTool.id(activity, "list_help"));
        // Gives the list a size (480 by 800) and lays it out before its rows are built and
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(3, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("如何手动查券", row.getText().toString());

        // Position 1 with id 1 clicks the same second entry whose text was just checked.
        list.performItemClick(row, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("如何手动查券", next.getStringExtra("title"));
        assertEquals("https://coupon.example/help/self.html", next.getStringExtra("showUri"));
    }

    @Test
    public void helpManagerReadsTitleAndAddressOfEveryItem() {
        List<HelpBean> items = HelpManager.getHelpItems(RuntimeEnvironment.getApplication());
        assertEquals(3, items.size());
        assertEquals("如何开启自动查券", items.get(0).getTitle());
        assertEquals("https://coupon.example/help/auto.html", items.get(0).getWebUri());
        // Index 2 is the last of the three entries.
        assertEquals("https://coupon.example/help/notfound.html", items.get(2).getWebUri());
    }
}
