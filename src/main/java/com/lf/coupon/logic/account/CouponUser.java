/*
 * Holds one user's ids, icon address and name, set once at construction and read only through
 * getters.
 */
package com.lf.coupon.logic.account;

import org.json.JSONObject;

/**
 * The user of the coupon backend; every field is null while signed out.
 */
public class CouponUser {

	private String user_id;
	private String taobao_id;
	private String icon_url;
	private String name;

	public CouponUser() {
	}

	/**
	 * A missing key falls back to null, not an empty string, matching the signed-out state.
	 */
	public CouponUser(JSONObject json) {
		user_id = json.optString("user_id", null);
		taobao_id = json.optString("taobao_id", null);
		icon_url = json.optString("icon_url", null);
		name = json.optString("name", null);
	}

	public String getUser_id() {
		return user_id;
	}

	public String getTaobao_id() {
		return taobao_id;
	}

	public String getIcon_url() {
		return icon_url;
	}

	public String getName() {
		return name;
	}
}
