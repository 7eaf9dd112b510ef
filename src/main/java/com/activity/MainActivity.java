/*
 * Builds the main tabbed screen on TabClickActivity. It fills four pages: home, plug, cart and me.
 * The tab bar is the "main_grid_tab" GridView. On creation it checks for an update with
 * UpdateManager, checks the clipboard and records an open event. It forwards resume and pause to
 * DataCollect and releases the update manager when destroyed.
 */
package com.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.briroza.findplug.PlugFragment;
import com.lf.app.App;
import com.lf.coupon.logic.data.LocalConsts;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.update.UpdateManager;
import com.mobi.tool.RTool;

public class MainActivity extends TabClickActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (mManager == null) {
			mManager = new UpdateManager(this);
		}
		mManager.checkUpdate(LocalConsts.getUpdateDownloadTask(this), true);
        checkClipBoard();

        //数据收集
        DataCollect.getInstance(this).addEvent(this, App.string("collect_open"));
    }

	@Override
	protected void initPage() {
		// Pages are added in tab order, so HomeFragment sits at position 0.
		addPage(App.string("activity_main_home"), "qq_image_activity_main_btm_home",new HomeFragment());
		addPage(App.string("activity_main_class"), "qq_image_activity_main_btm_class",new PlugFragment());
		addPage(App.string("activity_main_shop"), "qq_image_activity_main_btm_cart",new CartFragment());
		addPage(App.string("activity_main_my"), "qq_image_activity_main_btm_me",new MeFragment());
	}

	@Override
	protected int getContentView() {
		return RTool.layout(this, "qq_activity_main");
	}

	@Override
	public GridView getTab() {
		return (GridView) findViewById(RTool.id(this, "main_grid_tab"));
	}

	UpdateManager mManager;

	public interface OnClickHomeListener {
		public void clickHome();
	}

	/**
	 * Selects position 0, which is the Home page added first in initPage.
	 */
	OnClickHomeListener mOnClickHomeListener = new OnClickHomeListener() {
		@Override
		public void clickHome() {
			clickPosition(0);
		}
	};



	@Override
	protected void onResume() {
		// DataCollect hears the resume before the superclass handles it, and likewise for the
		// pause below.
		DataCollect.getInstance(this).onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		DataCollect.getInstance(this).onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mManager != null) {
			mManager.release();
		}
	}
}
