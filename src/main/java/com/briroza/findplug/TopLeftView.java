package com.briroza.findplug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.mobi.tool.RTool;

import mobi.alsanex.findcoupon_plug.R;

/**
 * 悬浮在屏幕上的状态图标
 */
public class TopLeftView {
	/**
	 * The STATUS_* values are passed to refreshView to pick the icon image. Only STATUS_FIND and
	 * STATUS_FANLI make a click on the icon open something.
	 */
	public final static int STATUS_NORMAL = 0;
	public final static int STATUS_NULL = 1;
	public final static int STATUS_FIND = 2;
	public final static int STATUS_FINDING = 3;
	public final static int STATUS_CLICK = 4;
	public final static int STATUS_FANLI = 5;

	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mLayoutParams;
	private ImageView mIcon;
	private View mView;

	private String mJumpUrl;

	/**
	 * Set to true once release() has removed the view and unregistered the receiver, so a second
	 * release() call does nothing.
	 */
	private boolean isReleased = false;

	// 单例
	private TopLeftView(Context context) {
		// Only the application context is kept, because this singleton outlives any single
		// activity or service that calls getInstance.
		mContext = context.getApplicationContext();
		mWindowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	}

	private static TopLeftView mTopLeftView;
	private Context mContext;

	/**
	 * Lazily creates one shared instance. After release() clears it, the next call builds a fresh
	 * object that has no view yet.
	 */
	public static TopLeftView getInstance(Context context) {
		if (mTopLeftView == null) {
			mTopLeftView = new TopLeftView(context);
		}
		return mTopLeftView;
	}

	/**
	 * 创建悬浮窗
	 * 
	 * @param type 悬浮窗的窗口类型
	 */
	public void createView(final int type) {
		// Only the first call while no view exists inflates the layout, adds the window and
		// registers the receiver. Later calls do nothing, so the receiver is registered once per
		// view.
		if (mView == null) {
			mView = View.inflate(mContext, RTool.layout(mContext, "coupon_plug_deskview"), null);
			mIcon = (ImageView) mView.findViewById(RTool.id(mContext, "iv_icon"));
			mWindowManager.addView(mView, getLayoutParams(type));
			isReleased = false;

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.briroza.plug.begin.search");
			// The "begin search" broadcast switches the icon to STATUS_FINDING. The matching
			// unregister is in release().
			mContext.registerReceiver(mBroadcastReceiver, intentFilter);

			mIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// In STATUS_FIND, mJumpUrl holds a link. In STATUS_FANLI it holds an item
						// id, which is sent as "goods_id".
						if (curStatus == STATUS_FIND) {
							// On the single checked brand, the link goes through JumpActivity.
							// Elsewhere it is parsed as an intent URI and pinned to the target
							// package.
							if(Build.BRAND.equals("OPPO")){
								Intent jumpIntent = new Intent(mContext, JumpActivity.class);
								jumpIntent.putExtra("url", mJumpUrl);
								// FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a
								// non-activity context.
								jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(jumpIntent);
							}else{
								// parseUri throws on a malformed or null link. The catch below
								// swallows that, so the plain "click" event is still recorded.
								Intent localIntent = Intent.parseUri(mJumpUrl, Intent.URI_INTENT_SCHEME);
								localIntent.setPackage("com.taobao.taobao");
								localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(localIntent);
							}

							DataCollect.getInstance(App.mContext).addEvent(App.mContext,
									App.string("tj_top_view"), "click_coupon");
						} else if (curStatus == STATUS_FANLI) {

							Intent jumpIntent = new Intent(mContext, JumpTKActivity.class);
							jumpIntent.putExtra("goods_id", mJumpUrl);
							jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(jumpIntent);

							DataCollect.getInstance(App.mContext).addEvent(App.mContext,
									App.string("tj_top_view"), "click_fl");
						}
					} catch (Exception e) {
					}
					// Recorded on every click, whatever the state and even when the launch failed.
					DataCollect.getInstance(App.mContext).addEvent(App.mContext,
							App.string("tj_top_view"), "click");

				}
			});

			DataCollect.getInstance(App.mContext).addEvent(App.mContext,
					App.string("tj_top_view"), "create");
		}
	}

	public boolean isShowing() {
		return mView != null;
	}

	public void setJumpUrl(String url) {
		mJumpUrl = url;
	}

	/**
	 * Removes the window and unregisters the receiver at most once. Clearing mTopLeftView makes
	 * getInstance build a new object next time.
	 */
	public void release() {
		if (!isReleased && mView != null) {
			mTopLeftView = null;
			mWindowManager.removeView(mView);
			isReleased = true;
			mContext.unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * The params are built only once. The type argument only counts on the first call; later calls
	 * return the cached object unchanged.
	 */
	public WindowManager.LayoutParams getLayoutParams(int type) {
		if (mLayoutParams == null) {
			mLayoutParams = new WindowManager.LayoutParams();
			// 图片格式
			mLayoutParams.format = PixelFormat.RGBA_8888;
			// 不抢占焦点，窗口外的触摸交给后面的窗口
			mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			// 图片大小和位置
			mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			mLayoutParams.type = type;
			// Anchors the icon to the right edge, vertically centred. x and y are offsets from
			// that anchor.
			mLayoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			mLayoutParams.x = 0;
			mLayoutParams.y = 0;
		}
		return mLayoutParams;
	}

	/**
	 * -1 matches no STATUS_* value, so clicks open nothing until refreshView sets a state.
	 */
	private int curStatus = -1;

	/**
	 * Shows the icon for status, creating the window first if needed, as a TYPE_PHONE window. An
	 * unknown value keeps the old image but still replaces curStatus.
	 */
	public void refreshView(int status) {
		if (mView == null) {
			createView(WindowManager.LayoutParams.TYPE_PHONE);
		}
		curStatus = status;
		switch (status) {
		case STATUS_NORMAL:
			mIcon.setBackgroundResource(R.mipmap.image_coupon_topview_statue_normal);
			break;
		case STATUS_NULL:
			mIcon.setBackgroundResource(R.mipmap.image_coupon_topview_statue_null);
			break;
		case STATUS_FIND:
			mIcon.setBackgroundResource(R.mipmap.image_coupon_topview_statue_yq);
			break;
		case STATUS_FINDING:
			mIcon.setBackgroundResource(R.mipmap.image_coupon_topview_statue_find);
			break;
		case STATUS_CLICK:
			mIcon.setBackgroundResource(R.mipmap.image_coupon_topview_statue_lq);
			break;
		case STATUS_FANLI:
			mIcon.setBackgroundResource(R.mipmap.image_coupon_topview_statue_fl);
			break;

		}
		// Reapplies the shared params so the window relayouts after the background change.
		mWindowManager.updateViewLayout(mView, mLayoutParams);
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.briroza.plug.begin.search")) {
				refreshView(STATUS_FINDING);
			}

		}
	};

}
