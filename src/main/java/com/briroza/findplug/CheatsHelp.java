/*
 * Lists help entries from HelpManager in a ListView and opens WebActivity for the tapped entry.
 * onCreate inflates the layout found by name through RTool, binds the views, then loads the data.
 * The list held in mLists is both given to the adapter and read by onItemClick, so a tapped
 * position picks the HelpBean at that index. The back image closes the screen, and onResume and
 * onPause report to MobclickAgent.
 */
package com.briroza.findplug;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.briroza.findplug.tool.help.HelpBean;
import com.briroza.findplug.tool.help.HelpExAdapter;
import com.briroza.findplug.tool.help.HelpManager;
import com.lf.view.tools.activity.WebActivity;
import com.mobi.tool.RTool;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CheatsHelp extends PlugBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RTool.layout(this, "activity_cheats"));

        // Must run before initData, which sets the adapter on mHelpList; in the other order that
        // field would still be null.
        findViewById();
        initData();
    }

    private ImageView mBackImage;
    private ListView mHelpList;

    private void findViewById() {
        mBackImage = (ImageView) findViewById(RTool.id(this, "titlebar_btn_left"));
        mBackImage.setOnClickListener(this);
        mHelpList = (ListView) findViewById(RTool.id(this, "list_help"));
        mHelpList.setOnItemClickListener(this);
    }

    private void initData() {
        mLists = HelpManager.getHelpItems(this);

        HelpExAdapter adapter = new HelpExAdapter(this, 0, mLists);
        mHelpList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here; clicks from any other view do nothing.
        if (v == mBackImage) {
            finish();
        }
    }

    private List<HelpBean> mLists;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // The extras use the keys title and showUri, so any screen reading this intent must use
        // the same keys.
        bundle.putString("title", mLists.get(position).getTitle());
        bundle.putString("showUri", mLists.get(position).getWebUri());

        intent.putExtras(bundle);

        intent.setClass(this, WebActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called as a pair on every resume and pause of
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


}
