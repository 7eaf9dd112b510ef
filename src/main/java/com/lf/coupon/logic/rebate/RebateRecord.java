/*
 * Holds one rebate application record with its ids, times, status values, goods data, rebate money
 * and a list of RebateOrder entries. The JSON constructor fills fields in a fixed order inside one
 * try block. A missing or mistyped key stops it at that point and leaves the later fields at their
 * defaults, and the JSONException is printed rather than thrown. The no-arg constructor leaves
 * every field at its Java default so that callers such as the paging loader can fill it through
 * setters.
 */
package com.lf.coupon.logic.rebate;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateRecord {
	
	/**
	 * Field names match the JSON keys the constructor reads, but the keys are passed as separate
	 * literals, so renaming a field does not change parsing.
	 */
	private int id;
	private String user_id;
	private String order_num;
	private String icon_url;
	private String create_time;
	private String update_time;
	private int status;
	private String app_key;
	private String failure_info;
	private String msg_id;
	private String from_where;
	private String pub_app_key;
	
	/**
	 * order_status and status come from two different keys and are stored separately.
	 */
	private int order_status;
	private String buyer_id;
	/**
	 * Null until set. Only the JSON constructor sets it here, and only when parsing gets past the
	 * auction list.
	 */
	private ArrayList<RebateOrder> auction_infos;
	
	private String goods_name;
	private double goods_price;
	private double rebate_money;
	
	
	private int is_true;
	
	private int is_show;
	
	public RebateRecord() {
		super();
	}
	
	public RebateRecord(JSONObject json) {
		super();
		
		try {
			setApp_key(json.getString("app_key"));
			setIcon_url(json.getString("icon_url"));
			// The order list is read as text and then re-parsed with new JSONArray. An empty
			// string skips the loop and gives an empty list.
			String auction = json.getString("auction_infos");
			ArrayList<RebateOrder> auctionInfoList = new ArrayList<RebateOrder>();
			if(auction != null && auction.length() > 0){
				
				JSONArray auction_infos = new JSONArray(auction);
				for (int i = 0; i < auction_infos.length(); i++) {
					// Each array element must be a JSON object. Any other element type fails the
					// cast with a ClassCastException, which the catch below does not handle.
					JSONObject  auction_info = (JSONObject) auction_infos.get(i);
					RebateOrder rebateOrder = new RebateOrder();
					
					rebateOrder.setDetail_order_id(auction_info.getString("detail_order_id"));
					rebateOrder.setAuction_id(auction_info.getString("auction_id"));
					rebateOrder.setReal_pay(auction_info.getString("real_pay"));
					rebateOrder.setAuction_pict_url(json.getString("icon_url")+auction_info.getString("auction_pict_url"));
					rebateOrder.setAuction_title(auction_info.getString("auction_title"));
					rebateOrder.setAuction_amount(auction_info.getString("auction_amount"));
					
					auctionInfoList.add(rebateOrder);
				}
			}
			
			setAuction_infos(auctionInfoList);
			
			setBuyer_id(json.getString("buyer_id"));
			setCreate_time(json.getString("create_time"));
			setFailure_info(json.getString("failure_info"));
			setFrom_where(json.getString("from_where"));
			
			setGoods_name(json.getString("goods_name"));
			// goods_price and rebate_money are read with getDouble, while id, is_show,
			// order_status, status and is_true must parse as ints.
			setGoods_price(json.getDouble("goods_price"));
			setId(json.getInt("id"));
			setIs_show(json.getInt("is_show"));
			setMsg_id(json.getString("msg_id"));
			setOrder_num(json.getString("order_num"));
			setOrder_status(json.getInt("order_status"));
			setPub_app_key(json.getString("pub_app_key"));
			setRebate_money(json.getDouble("rebate_money"));
			setStatus(json.getInt("status"));
			setUpdate_time(json.getString("update_time"));
			setUser_id(json.getString("user_id"));
			
			setIs_true(json.getInt("is_true"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}
	
	public int getIs_true() {
		return is_true;
	}
	public void setIs_true(int is_true) {
		this.is_true = is_true;
	}
	public int getIs_show() {
		return is_show;
	}
	public void setIs_show(int is_show) {
		this.is_show = is_show;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getOrder_num() {
		return order_num;
	}
	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
	public String getIcon_url() {
		return icon_url;
	}
	public void setIcon_url(String icon_url) {
		this.icon_url = icon_url;
	}
	public String getGoods_name(){
		return goods_name;
	}
	public void setGoods_name(String goods_name){
		this.goods_name = goods_name;
	}
	public double getGoods_price(){
		return goods_price;
	}
	public void setGoods_price(double goods_price){
		this.goods_price = goods_price;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getApp_key() {
		return app_key;
	}
	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}
	
	public String getFailure_info() {
		return failure_info;
	}

	public void setFailure_info(String failure_info) {
		this.failure_info = failure_info;
	}
	
	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	
	/**
	 * Returns the stored list itself, so changes made by a caller show up in this record.
	 */
	public ArrayList<RebateOrder> getAuction_infos() {
		return auction_infos;
	}

	public void setAuction_infos(ArrayList<RebateOrder> auction_infos) {
		this.auction_infos = auction_infos;
	}
	
	public double getRebate_money() {
		return rebate_money;
	}
	public void setRebate_money(double rebate_money) {
		this.rebate_money = rebate_money;
	}

	public String getPub_app_key() {
		return pub_app_key;
	}

	public void setPub_app_key(String pub_app_key) {
		this.pub_app_key = pub_app_key;
	}

	public String getFrom_where() {
		return from_where;
	}

	public void setFrom_where(String from_where) {
		this.from_where = from_where;
	}

	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getBuyer_id() {
		return buyer_id;
	}

	public void setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
	}

	
	
}
