/*
 * Opens the web screen with a title and an address in its intent, then checks that the title bar
 * shows the title, the WebView loads the address and the title bar's left button finishes the
 * screen.
 */
package com.lf.view.tools.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobi.tool.RTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsTitleLoadsAddressAndBackCloses() {
        Intent intent = new Intent().putExtra("title", "帮助").putExtra("showUri", "https://coupon.example/help/a.html");
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(RTool.id(activity, "titlebar_text_title"));
        assertEquals("帮助", title.getText().toString());
        WebView web = (WebView) activity.findViewById(RTool.id(activity, "web_webview"));
        // Robolectric does not fetch pages, so the shadow's last loaded URL is the proof of the
        // load.
        assertEquals("https://coupon.example/help/a.html", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(RTool.id(activity, "titlebar_btn_left")).performClick();
        assertTrue(activity.isFinishing());
    }
}
