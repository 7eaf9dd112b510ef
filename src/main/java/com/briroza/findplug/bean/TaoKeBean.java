/*
 * Holds one product record with fields for the product link, seller, id, images, location, prices,
 * sales, commission rate, source and share earnings. It exposes them through plain getters and
 * setters and does no conversion or validation. Prices and the rate are stored as strings, exactly
 * as they arrive, while the counts and the earnings are numbers.
 */
package com.briroza.findplug.bean;

/**
 * A recommended (taoke) item, as SearchTaoKeLoader reads it. Plain data holder with getters and
 * setters only.
 */
public class TaoKeBean {

	/**
	 * 商品链接
	 */
	private String item_url;
	/**
	 * 卖家昵称
	 */
	private String nick;
	/**
	 * 商品ID
	 */
	private long num_iid;
	/**
	 * 主图
	 */
	private String pict_url;
	/**
	 * 所在地
	 */
	private String provcity;
	/**
	 * 原价
	 */
	private String reserve_price;
	/**
	 * 卖家ID
	 */
	private int seller_id;
	/**
	 * 小图
	 */
	private String[] previewimage;
	/**
	 * 标题
	 */
	private String title;
	/**
	 * 卖家类型
	 */
	private int user_type;
	/**
	 * 销量
	 */
	private int volume;
	/**
	 * 折扣价
	 */
	private String zk_final_price;
	/**
	 * 佣金比例
	 */
	private String tkRate;
	/**
	 * 来源
	 */
	private String from_where;
	/**
	 * 分享收益
	 */
	private double share_money;

	public String getItem_url() {
		return item_url;
	}

	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * The product id is a long, so ids beyond the int range are kept intact.
	 */
	public long getNum_iid() {
		return num_iid;
	}

	public void setNum_iid(long num_iid) {
		this.num_iid = num_iid;
	}

	public String getPict_url() {
		return pict_url;
	}

	public void setPict_url(String pict_url) {
		this.pict_url = pict_url;
	}

	public String getProvcity() {
		return provcity;
	}

	public void setProvcity(String provcity) {
		this.provcity = provcity;
	}

	/**
	 * The original price stays text; a caller that compares or adds prices must parse it first.
	 */
	public String getReserve_price() {
		return reserve_price;
	}

	public void setReserve_price(String reserve_price) {
		this.reserve_price = reserve_price;
	}

	public int getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(int seller_id) {
		this.seller_id = seller_id;
	}

	/**
	 * This returns the stored array itself, so changes to its elements show up in the bean.
	 */
	public String[] getPreviewimage() {
		return previewimage;
	}

	public void setPreviewimage(String[] previewimage) {
		this.previewimage = previewimage;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUser_type() {
		return user_type;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * The discounted price, also kept as text alongside the original price.
	 */
	public String getZk_final_price() {
		return zk_final_price;
	}

	public void setZk_final_price(String zk_final_price) {
		this.zk_final_price = zk_final_price;
	}

	/**
	 * The commission rate as text, in whatever format the source supplies.
	 */
	public String getTkRate() {
		return tkRate;
	}

	public void setTkRate(String tkRate) {
		this.tkRate = tkRate;
	}

	public String getFrom_where() {
		return from_where;
	}

	public void setFrom_where(String from_where) {
		this.from_where = from_where;
	}

	/**
	 * Share earnings is the only floating-point field.
	 */
	public double getShare_money() {
		return share_money;
	}

	public void setShare_money(double share_money) {
		this.share_money = share_money;
	}
}
