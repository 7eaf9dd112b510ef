/*
 * Manages the coupon account on top of the shopping platform's sign-in. Platform sign-in success
 * triggers login(), which posts the platform id, nick and avatar to LOGIN_URL through the inner
 * LoginLoader. A successful answer becomes the shared mCouponUser, and outcomes are reported as
 * plain broadcasts that receivers match by action name. Logout signs out of the platform and then
 * discards the user.
 */
package com.lf.coupon.logic.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.LoginCallback;
import com.alibaba.baichuan.trade.biz.login.Session;
import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.BeanNetLoader;
import com.lf.controler.tools.download.helper.LoadUtils;
import com.mobi.tool.RTool;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The coupon account: signed in with the shopping platform's sign-in, it logs in to the coupon
 * backend, which gives the user id. Broadcasts login_success, login_fail, not_login,
 * logout_success and logout_fail.
 */
public class CouponAccountManager {

	private static final String LOGIN_URL = "https://coupon.example/taobao/userLogin.json";

	/**
	 * The single instance is created lazily on first getInstance.
	 */
	private static CouponAccountManager mCouponAccountManager;

	private Context mContext;
	private CouponUser mCouponUser = new CouponUser();
	private LoginLoader mLoginLoader;

	public static CouponAccountManager getInstance(Context context) {
		if (mCouponAccountManager == null) {
			mCouponAccountManager = new CouponAccountManager(context);
		}
		return mCouponAccountManager;
	}

	private CouponAccountManager(Context context) {
		// Holding the application context lets the singleton outlive any activity passed in.
		mContext = context.getApplicationContext();
		mLoginLoader = new LoginLoader(mContext);
	}

	public CouponUser getCouponUser() {
		return mCouponUser;
	}

	public boolean isLogin() {
		// The account counts as logged in only while the held user has a user id; logout replaces
		// the user with a fresh one.
		return mCouponUser.getUser_id() != null;
	}

	/**
	 * Logs in to the coupon backend with the platform's signed-in identity; not_login when there
	 * is none.
	 */
	public void login() {
		Session session = AlibcLogin.getInstance().getSession();
		if (session == null) {
			// With no platform session there is nothing to send, so receivers get not_login
			// instead of a request.
			send("not_login");
			return;
		}
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("taobao_id", session.openId);
		post.put("name", session.nick);
		post.put("icon_url", session.avatarUrl);
		// With post params present the request is sent as a form POST; there are no extra query
		// params.
		mLoginLoader.loadWithParams(null, post);
	}

	/**
	 * Logs in when the platform is signed in and the coupon account is not yet.
	 */
	public void autoLogin() {
		// Both checks prevent a second backend login and a login attempt without platform
		// credentials.
		if (!isLogin() && AlibcLogin.getInstance().isLogin()) {
			login();
		}
	}

	public void loginTaoBao(Activity activity) {
		AlibcLogin.getInstance().showLogin(new LoginCallback() {
			@Override
			public void onSuccess() {
				// A successful platform sign-in leads straight into the backend login, whose
				// result arrives later as login_success or login_fail.
				login();
			}

			@Override
			public void onFailure(int code, String msg) {
				send("login_fail");
			}
		});
	}

	public void loginOut(Activity activity) {
		AlibcLogin.getInstance().logout(new LoginCallback() {
			@Override
			public void onSuccess() {
				// The user is discarded only after the platform confirms the logout.
				mCouponUser = new CouponUser();
				send("logout_success");
			}

			@Override
			public void onFailure(int code, String msg) {
				send("logout_fail");
			}
		});
	}

	private void send(String action) {
		mContext.sendBroadcast(new Intent(action));
	}

	private class LoginLoader extends BeanNetLoader {

		LoginLoader(Context context) {
			// The null action is never used in practice, because broadcast is overridden below.
			super(context, null);
		}

		@Override
		public Object onParseBean(JSONObject json) {
			// Parsing also stores the user on the manager, so isLogin reflects the answer before
			// login_success is sent.
			mCouponUser = new CouponUser(json);
			return mCouponUser;
		}

		@Override
		protected DownloadCheckTask initDownloadTask() {
			DownloadCheckTask task = new DownloadCheckTask();
			task.mIsSimple = true;
			task.mUrl = LOGIN_URL;
			// The app key is read from the string resource named "appkey".
			task.addParams("appKey", mContext.getString(RTool.string(mContext, "appkey")));
			LoadUtils.addUniversalParam(mContext, task);
			return task;
		}

		@Override
		protected void broadcast(boolean status, String message) {
			// This replaces BeanNetLoader's broadcast with the manager's own action names, and the
			// failure message is dropped.
			send(status ? "login_success" : "login_fail");
		}
	}
}
