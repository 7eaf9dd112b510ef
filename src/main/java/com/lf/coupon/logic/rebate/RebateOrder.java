/*
 * Holds the fields of one purchased item in a rebate order, all as strings set and read through
 * plain accessors; nothing here parses or checks them.
 */
package com.lf.coupon.logic.rebate;

/**
 * One item of a rebate order. Plain data holder.
 */
public class RebateOrder {

	/**
	 * 子订单号
	 */
	private String detail_order_id;
	/**
	 * 商品ID
	 */
	private String auction_id;
	/**
	 * 实付金额
	 */
	private String real_pay;
	/**
	 * 商品图片
	 */
	private String auction_pict_url;
	/**
	 * 商品标题
	 */
	private String auction_title;
	/**
	 * 购买数量
	 */
	private String auction_amount;

	public String getDetail_order_id() {
		return detail_order_id;
	}

	/**
	 * Setters store the value given, null included, with no checks.
	 */
	public void setDetail_order_id(String detail_order_id) {
		this.detail_order_id = detail_order_id;
	}

	public String getAuction_id() {
		return auction_id;
	}

	public void setAuction_id(String auction_id) {
		this.auction_id = auction_id;
	}

	/**
	 * The paid amount is kept as text; any arithmetic needs the caller to parse it first.
	 */
	public String getReal_pay() {
		return real_pay;
	}

	public void setReal_pay(String real_pay) {
		this.real_pay = real_pay;
	}

	public String getAuction_pict_url() {
		return auction_pict_url;
	}

	public void setAuction_pict_url(String auction_pict_url) {
		this.auction_pict_url = auction_pict_url;
	}

	public String getAuction_title() {
		return auction_title;
	}

	public void setAuction_title(String auction_title) {
		this.auction_title = auction_title;
	}

	/**
	 * The quantity is likewise text, not a number.
	 */
	public String getAuction_amount() {
		return auction_amount;
	}

	public void setAuction_amount(String auction_amount) {
		this.auction_amount = auction_amount;
	}
}
