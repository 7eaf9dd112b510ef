/*
 * Holds one item record with price, shop and coupon fields as plain private values behind matching
 * getters and setters, with no checks or logic of its own. CouponPlugService gets a list of these
 * from SearchCouponLoader, uses only the first entry, reads its goods name for logging and passes
 * its promote link on as the jump target.
 */
package com.briroza.findplug.bean;

public class GoodsBean {

	/**
	 * Money amounts are double, so sums of them can carry binary rounding error, and any amount
	 * never set stays 0.0.
	 */
	private double rebate_money;
	private double coupons_money;
	/**
	 * 幅度
	 */
	private int cut_money;

	/**
	 * Kept apart from goods_id; nothing in this class links or compares the two.
	 */
	private String id;

	/**
	 * ID
	 */
	private String goods_id;
	/**
	 * 名字
	 */
	private String goods_name;
	/**
	 * 图片
	 */
	private String goods_image;

	/**
	 * String fields that are never set stay null, so a caller must check before calling methods on
	 * them.
	 */
	private String goods_info_url;

	/**
	 * 平台类型
	 */
	private String goods_type;
	/**
	 * 商品链接
	 */
	private String goods_link;
	/**
	 * 价格
	 */
	private double goods_price;
	/**
	 * 收益比例
	 */
	private double income_ratio;
	/**
	 * 佣金
	 */
	private double commission;
	/**
	 * 商城旺旺
	 */
	private String shop_wang;
	/**
	 * 店铺ID
	 */
	private String shop_id;
	/**
	 * 店的名字
	 */
	private String shop_name;
	/**
	 * 店的平台类型
	 */
	private String shop_type;
	/**
	 * 优惠券ID
	 */
	private String coupons_id;
	/**
	 * Counts are int and read 0 until set; this class does not check that the remaining count
	 * stays at or below the total.
	 */
	private int coupons_num;
	private int coupons_residual;
	/**
	 * Held as a String, unlike the double coupons_money, so it is neither parsed nor checked here.
	 */
	private String coupons_denomination;
	/**
	 * Start and end times are raw strings; no format is parsed or compared in this class.
	 */
	private String start_time;
	private String end_time;
	/**
	 * 优惠券领取地址
	 */
	private String coupons_link;
	/**
	 * 购物地址
	 */
	private String promote_links;
	/**
	 * 是否是分享商品
	 */
	private int need_share;

	/**
	 * A double like the other amounts, stored and returned as given.
	 */
	private double share_money;
	
	/**
	 * A raw int; this class gives its values no meaning and does not limit their range.
	 */
	private int goods_insales;

	/**
	 * Filled only through its setter; nothing in this class sets it.
	 */
	private String from_where;

	public double getRebate_money() {
		return rebate_money;
	}

	public void setRebate_money(double rebate_money) {
		this.rebate_money = rebate_money;
	}

	public double getCoupons_money() {
		return coupons_money;
	}

	public void setCoupons_money(double coupons_money) {
		this.coupons_money = coupons_money;
	}

	public int getCut_money() {
		return cut_money;
	}

	public void setCut_money(int cut_money) {
		this.cut_money = cut_money;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	/**
	 * CouponPlugService reads this only to write the found item to the log.
	 */
	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_info_url() {
		return goods_info_url;
	}

	public void setGoods_info_url(String goods_info_url) {
		this.goods_info_url = goods_info_url;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getGoods_link() {
		return goods_link;
	}

	public void setGoods_link(String goods_link) {
		this.goods_link = goods_link;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public double getIncome_ratio() {
		return income_ratio;
	}

	public void setIncome_ratio(double income_ratio) {
		this.income_ratio = income_ratio;
	}

	public double getCommission() {
		return commission;
	}

	public void setCommission(double commission) {
		this.commission = commission;
	}

	public String getShop_wang() {
		return shop_wang;
	}

	public void setShop_wang(String shop_wang) {
		this.shop_wang = shop_wang;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getShop_type() {
		return shop_type;
	}

	public void setShop_type(String shop_type) {
		this.shop_type = shop_type;
	}

	public String getCoupons_id() {
		return coupons_id;
	}

	public void setCoupons_id(String coupons_id) {
		this.coupons_id = coupons_id;
	}

	public int getCoupons_num() {
		return coupons_num;
	}

	public void setCoupons_num(int coupons_num) {
		this.coupons_num = coupons_num;
	}

	public int getCoupons_residual() {
		return coupons_residual;
	}

	public void setCoupons_residual(int coupons_residual) {
		this.coupons_residual = coupons_residual;
	}

	public String getCoupons_denomination() {
		return coupons_denomination;
	}

	public void setCoupons_denomination(String coupons_denomination) {
		this.coupons_denomination = coupons_denomination;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getCoupons_link() {
		return coupons_link;
	}

	public void setCoupons_link(String coupons_link) {
		this.coupons_link = coupons_link;
	}

	/**
	 * CouponPlugService hands this value to TopLeftView.setJumpUrl and, with auto-jump on, either
	 * passes it to JumpActivity as "url" or parses it with Intent.parseUri. A value that parseUri
	 * rejects throws there and is dropped by that service's catch.
	 */
	public String getPromote_links() {
		return promote_links;
	}

	/**
	 * 商品在售状态
	 */
	public int getGoods_insales() {
		return goods_insales;
	}

	public void setGoods_insales(int goods_insales) {
		this.goods_insales = goods_insales;
	}

	public String getFrom_where() {
		return from_where;
	}

	public void setFrom_where(String from_where) {
		this.from_where = from_where;
	}

	/**
	 * Accessor order in the class has no effect; this setter pairs with getPromote_links above.
	 */
	public void setPromote_links(String promote_links) {
		this.promote_links = promote_links;
	}

	/**
	 * 是否需要分享
	 */
	public int getNeed_share() {
		return need_share;
	}

	public double getShare_money() {
		return share_money;
	}

	public void setShare_money(double share_money) {
		this.share_money = share_money;
	}

	/**
	 * Any int is accepted; nothing here limits it to 0 or 1.
	 */
	public void setNeed_share(int need_share) {
		this.need_share = need_share;
	}

}
