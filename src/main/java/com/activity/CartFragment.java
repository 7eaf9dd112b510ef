/*
 * Shows the platform's cart page in an embedded WebView when the user is signed in, and the
 * cart_unlogin text when not. onResume handles the first display and returns from other
 * activities. onHiddenChanged handles tab switches done with hide/show, which do not resume the
 * fragment. Both call showCart, which reads the login state again each time, so a sign-in made
 * elsewhere shows up the next time the tab appears. The WebView is handed to AlibcTrade.show only
 * once per fragment instance; later calls only toggle which view is visible.
 */
package com.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.lf.app.App;

import java.util.HashMap;

/**
 * The cart tab: the shopping cart page when signed in with the platform, else the cart_unlogin text.
 */
public class CartFragment extends Fragment {

	private static final String CART_URL = "https://h5.m.taobao.com/mlapp/cart.html";

	private WebView mWebView;
	/**
	 * Set on the first signed-in showCart and never cleared, so the cart page loads once per
	 * fragment instance. Signing out later only hides the WebView, and signing in again shows the
	 * page that was already loaded.
	 */
	private boolean mCartShown;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(App.layout("fragment_cart"), container, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		showCart();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			showCart();
		}
	}

	private void showCart() {
		// The login state is read fresh on every call rather than cached, so the two views always
		// match the current account.
		boolean login = AlibcLogin.getInstance().isLogin();
		getView().findViewById(App.id("cart_unlogin")).setVisibility(login ? View.GONE : View.VISIBLE);
		mWebView = (WebView) getView().findViewById(App.id("cart_web"));
		mWebView.setVisibility(login ? View.VISIBLE : View.GONE);
		if (login && !mCartShown) {
			mCartShown = true;
			// The taoke params carry the pid from the coupon_pid string resource. The callback's
			// empty methods mean neither success nor failure of the cart page is reported
			// anywhere.
			AlibcTrade.show(getActivity(), mWebView, new WebViewClient(), new WebChromeClient(), new AlibcPage(CART_URL),
					new AlibcShowParams(OpenType.H5, false), new AlibcTaokeParams(App.string("coupon_pid"), "", null),
					new HashMap<String, String>(), new AlibcTradeCallback() {
						@Override
						public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
						}

						@Override
						public void onFailure(int code, String msg) {
						}
					});
		}
	}
}
