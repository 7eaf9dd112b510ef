/*
 * Watches the Taobao app through accessibility events, reads the item title from its detail page,
 * searches for a coupon and drives the floating TopLeftView icon with the outcome. Events are
 * handled only while the "spf_plug_auto" switch is on: a window change records the current class
 * name and decides whether scrolls should be scanned, and a scroll on a freshly opened detail page
 * walks the node tree for the title. The title is broadcast, URL-encoded into mCurResult and sent
 * to SearchCouponLoader, whose result broadcast reaches mBroadcastReceiver; that either shows the
 * coupon or falls back to SearchTaoKeLoader, whose own broadcast sets the fanli state.
 * mCurClassName, mCurResult and needListenChange are the state shared between the event path and
 * the receiver.
 */
package com.briroza.findplug.tool;

import android.accessibilityservice.AccessibilityService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.briroza.findplug.JumpActivity;
import com.briroza.findplug.TopLeftView;
import com.briroza.findplug.bean.GoodsBean;
import com.briroza.findplug.bean.TaoKeBean;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.lf.tools.datacollect.DataCollect;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CouponPlugService extends AccessibilityService {

	/**
	 * True while the current detail page still needs its title read; cleared once a title is sent,
	 * or when the page was reached from one of the excluded classes.
	 */
	public boolean needListenChange = true;
	/**
	 * Class name from the last TYPE_WINDOW_STATE_CHANGED event; it starts empty, so every
	 * contains() check against it is false until the first window change.
	 */
	private String mCurClassName = "";
	/**
	 * URL-encoded title of the last search; the receiver builds its LoadParam from it, so it must
	 * be set before a result broadcast is handled.
	 */
	private String mCurResult = "";

	/**
	 * Guards the one-time registration of mBroadcastReceiver, which happens on the first event
	 * that passes the switch.
	 */
	private boolean isInit = false;

	List<String> mNoticeApps = null;

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {
		// The switch is read on every event; while it is off, events are ignored and the receiver
		// is not registered.
		if (PlugSwitchManager.getSwitch(getApplication(), "spf_plug_auto")) {
			// Any exception from one event is swallowed, so the next event is still processed.
			try {
				processAccessibilityEvent(event);
			} catch (Exception e) {
			}

			// Registration comes after the first processed event, and that event cannot start a
			// search because mCurClassName is still empty when it arrives.
			if (!isInit) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(SearchCouponLoader.getInstance(getApplicationContext()).getAction());
				intentFilter.addAction(SearchTaoKeLoader.getInstance(getApplicationContext()).getAction());
				getApplication().registerReceiver(mBroadcastReceiver, intentFilter);
				isInit = true;
			}
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Coupon results are acted on only while the user is still on the detail page;
			// otherwise the broadcast is dropped.
			if (SearchCouponLoader.getInstance(getApplicationContext()).getAction().equals(intent.getAction())) {

				if (mCurClassName.contains("com.taobao.tao.detail.activity.DetailActivity")) {

					// The status extra is only logged; the list below decides what happens.
					boolean status = intent.getBooleanExtra("baseloader_status", false);
					Log.i("ccc", "有券  status" + status);
					// Built with the same word and from_where that searchCoupon used for this
					// title.
					LoadParam couponLp = new LoadParam();
					couponLp.addParams("word", mCurResult);
					couponLp.addParams("from_where", "plug");
					ArrayList<GoodsBean> couponList = SearchCouponLoader
							.getInstance(getApplicationContext()).get(couponLp);
					Log.i("ccc", "有券  mCurResult" + mCurResult);
					// Only the first GoodsBean is used; with three results, item 0's promote link
					// becomes the jump URL and the other two are ignored.
					if (couponList.size() > 0) {

						GoodsBean goodsBean = couponList.get(0);
						TopLeftView.getInstance(getApplicationContext()).refreshView(TopLeftView.STATUS_FIND);
						Log.i("ccc", "有券！！！" + PlugSwitchManager.getSwitch(
								getApplicationContext(), "spf_plug_switch_auto"));
						Log.i("ccc", "有券！！！" + goodsBean.getGoods_name());
						Log.i("ccc", "有券！！！" + goodsBean.getPromote_links());

						DataCollect.getInstance(App.mContext).addEvent(App.mContext,
								App.string("tj_find_coupon"), "coupon");

						// The icon's click handler reads mJumpUrl when clicked, so setting it just
						// after refreshView still takes effect.
						TopLeftView.getInstance(getApplicationContext()).setJumpUrl(goodsBean.getPromote_links());
						// With "spf_plug_switch_auto" on, the link opens at once, the same way as
						// a click in STATUS_FIND: through JumpActivity on OPPO-brand devices,
						// otherwise as an intent URI limited to the com.taobao.taobao package.
						if (PlugSwitchManager.getSwitch(getApplicationContext(),
								"spf_plug_switch_auto")) {

							// A link that parseUri rejects, or an activity that fails to start, is
							// swallowed, and the icon stays in STATUS_FIND.
							try{
							if(Build.BRAND.equals("OPPO")){
								Intent jumpIntent = new Intent(getApplicationContext(), JumpActivity.class);
								jumpIntent.putExtra("url", goodsBean.getPromote_links());
								jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getApplicationContext().startActivity(jumpIntent);
							}else{
								Intent localIntent = Intent.parseUri(goodsBean.getPromote_links(), Intent.URI_INTENT_SCHEME);
								localIntent.setPackage("com.taobao.taobao");
								localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getApplicationContext().startActivity(localIntent);
							}
							}catch(Exception e){}

						}

					} else {
						// When no coupon is found, the icon shows STATUS_NULL and the second
						// search starts. Its result arrives through the branch below.
						TopLeftView.getInstance(getApplicationContext()).refreshView(TopLeftView.STATUS_NULL);

						LoadParam taoKeLp = new LoadParam();
						taoKeLp.addParams("word", mCurResult);
						taoKeLp.addParams("from_where", "plug");

						SearchTaoKeLoader.getInstance(getApplicationContext()).refreshResource(taoKeLp);

					}
				}
			} else if (SearchTaoKeLoader.getInstance(getApplicationContext()).getAction().equals(intent.getAction())) {

				// Unlike the coupon branch, there is no class-name check here, so STATUS_FANLI is
				// shown even if the user has left the detail page.
				LoadParam taoKeLp = new LoadParam();
				taoKeLp.addParams("word", mCurResult);
				taoKeLp.addParams("from_where", "plug");

				ArrayList<TaoKeBean> taokeList = SearchTaoKeLoader.getInstance(getApplicationContext())
						.get(taoKeLp);

				if (taokeList.size() > 0) {
					Log.i("ccc", "tkIntenttkIntenttkIntenttkIntent  ");

					TaoKeBean taokeBean = taokeList.get(0);

					// num_iid becomes a String by concatenation; TopLeftView sends it as
					// "goods_id" on a click in STATUS_FANLI.
					TopLeftView.getInstance(getApplicationContext()).setJumpUrl("" + taokeBean.getNum_iid());
					TopLeftView.getInstance(getApplicationContext()).refreshView(TopLeftView.STATUS_FANLI);

					DataCollect.getInstance(App.mContext).addEvent(App.mContext,
							App.string("tj_find_coupon"), "fanli");

				} else {
					// Only an event is recorded; the icon keeps the STATUS_NULL it got in the
					// coupon branch.
					DataCollect.getInstance(App.mContext).addEvent(App.mContext,
							App.string("tj_find_coupon"), "null");
				}

			}

		}
	};

	/**
	 * Events without a source node are ignored.
	 */
	private void processAccessibilityEvent(AccessibilityEvent event) {
		if (event.getSource() != null) {

			if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {

				// The previous class name is kept so the check below can tell how the detail page
				// was reached.
				String lastClassName = mCurClassName;
				String className = event.getClassName().toString();
				if (mCurClassName.contains("com.taobao.tao.detail.activity.DetailActivity")) {
					// Leaving the detail page for another window resets the icon to STATUS_NORMAL.
					if (!mCurClassName.equals(className) && TopLeftView.getInstance(getApplicationContext())
							.isShowing()) {

						TopLeftView.getInstance(getApplicationContext()).refreshView(TopLeftView.STATUS_NORMAL);
					}
				}
				mCurClassName = className;
				Log.i("bbb", "mCurClassName  " + mCurClassName);
				// Scanning is armed only when the detail page is reached from a class not in this
				// list; from a search list it is armed, but a switch from DetailActivity to
				// DetailActivity leaves it off.
				if (mCurClassName.contains("com.taobao.tao.detail.activity.DetailActivity")
						&& !lastClassName.contains("com.taobao.linkmanager.AlibcEntranceActivity")
						&& !lastClassName.contains("com.taobao.browser.BrowserActivity")
						&& !lastClassName.contains("com.taobao.tao.detail.activity.DetailActivity")
						&& !lastClassName.contains("c8.gug")) {
					// 刚刚打开页面的时候
					needListenChange = true;
				} else {
					needListenChange = false;
				}
			} else if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
				// 在商品详情页中查找商品标题
				if (mCurClassName.contains("com.taobao.tao.detail.activity.DetailActivity") && needListenChange) {
					// Only the source's direct children are passed on; getViewContent recurses
					// below them.
					int num = event.getSource().getChildCount();
					for (int i = 0; i < num; i++) {
						getViewContent(event.getSource().getChild(i));
					}
				}
			}
		}
	}

	private void getClipboard() {

	}

	/**
	 * 递归遍历节点，从商品标题节点的文本中取出商品名并开始查券
	 */
	private void getViewContent(AccessibilityNodeInfo source) {
		// Recurses only into children whose toString names LinearLayout, RelativeLayout or
		// ListView, so other container types are not searched.
		int childCount = source.getChildCount();

		if (source.toString().contains("com.taobao.taobao:id/detail_main_title_ll")) {

			String result = null;

			for (int j = 0; j < childCount; j++) {

				if (source.getChild(j).toString().contains("com.taobao.taobao:id/detail_main_title_text")) {

					// The title is cut from the node's toString as the text after "; text:" up to
					// the next ";", trimmed; "...; text: Blue Cup; ..." gives "Blue Cup". If
					// several children match, the last one wins.
					String[] firstPart = source.getChild(j).toString().split("; text:");
					result = firstPart[1].substring(0, firstPart[1].indexOf(";")).trim();

				}

			}

			if (result != null && result.length() > 0) {
				// The raw, unencoded title goes out first; TopLeftView's receiver turns this
				// action into STATUS_FINDING.
				Intent intent = new Intent("com.briroza.plug.begin.search");
				intent.putExtra("name", result);
				getApplicationContext().sendBroadcast(intent);
				// Cleared so that later scrolls on the same page do not start another search.
				needListenChange = false;

				mCurResult = result;
				// If encoding throws, mCurResult keeps the raw title set just above.
				try {
					mCurResult = URLEncoder.encode(result, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				searchCoupon(mCurResult);

			} else {
				// 没取到标题，继续监听
				needListenChange = true;
			}
		}

		// The walk goes on after a title is found, because needListenChange is not checked inside
		// this method.
		for (int j = 0; j < childCount; j++) {
			final String childText = source.getChild(j).toString();

			if (childText.contains("android.widget.LinearLayout") || childText.contains("android.widget.RelativeLayout")
					|| childText.contains("android.widget.ListView")) {
				getViewContent(source.getChild(j));
			}
		}

	}

	/**
	 * Only starts the load; the result arrives later as SearchCouponLoader's broadcast to
	 * mBroadcastReceiver.
	 */
	private void searchCoupon(String result) {
		LoadParam couponLp = new LoadParam();
		couponLp.addParams("word", result);
		couponLp.addParams("from_where", "plug");
		SearchCouponLoader.getInstance(getApplicationContext()).refreshResource(couponLp);
		DataCollect.getInstance(App.mContext).addEvent(App.mContext,
				App.string("tj_find_coupon"), "search");
	}

	@Override
	public void onInterrupt() {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is on the application, so it outlives this service unless removed here.
		if (isInit) {
			getApplication().unregisterReceiver(mBroadcastReceiver);
		}
	}

	/**
	 * Checks whether this app's package name appears as a substring of the enabled-services
	 * setting; a null setting means none are enabled, so it returns false.
	 */
	public static boolean checkIsAssist(Context context) {
		String settingValue = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		if (settingValue != null) {
			return settingValue.contains(context.getPackageName());
		}
		return false;
	}

	/**
	 * The intent has no FLAG_ACTIVITY_NEW_TASK, so the context must be an Activity for the start
	 * to succeed.
	 */
	public static void openNoticeSettings(Context context) {
		Intent intent = new Intent();
		intent.setAction(Settings.ACTION_ACCESSIBILITY_SETTINGS);
		context.startActivity(intent);
	}

}
