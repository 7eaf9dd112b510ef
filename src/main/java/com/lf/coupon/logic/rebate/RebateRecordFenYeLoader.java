/*
 * Singleton paging loader for rebate records, driven by FenYeMapLoader2. initDownloadTask supplies
 * the record task. The page index and page size go to the server under "start_page" and "size".
 * onParseBean turns each JSON item into a RebateRecord built through setters. The overridden load,
 * get, refresh and bottom-check methods only delegate to the base class. release clears the
 * context and the static instance.
 */
package com.lf.coupon.logic.rebate;

import android.content.Context;

import com.lf.controler.tools.download.DownloadCheckTask;
import com.lf.controler.tools.download.helper.FenYeMapLoader2;
import com.lf.controler.tools.download.helper.LoadParam;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateRecordFenYeLoader extends FenYeMapLoader2<RebateRecord>{
	
	private static RebateRecordFenYeLoader mRebateRecordFenYeLoader;

	private Context mContext;
	
	/**
	 * The context from the first call is kept, and later ones are ignored until release.
	 */
	public static RebateRecordFenYeLoader getInstance(Context context){
		if (mRebateRecordFenYeLoader == null) {
			mRebateRecordFenYeLoader = new RebateRecordFenYeLoader(context);
		}
		return mRebateRecordFenYeLoader;
	}

	private RebateRecordFenYeLoader(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected DownloadCheckTask initDownloadTask() {
		// The record task from RebateTaskUrl has no shared parameters added, unlike the apply and
		// delete tasks.
		return RebateTaskUrl.getRebateRecordTask(mContext);
	}

	@Override
	protected String getPageIndexNameOnWeb() {
		// These names are the query keys under which the base class sends the page number and page
		// size.
		return "start_page";
	}

	@Override
	protected String getPageCountNameOnWeb() {
		return "size";
	}
	
	/**
	 * These overrides change nothing. Paging state and results come entirely from FenYeMapLoader2.
	 */
	@Override
	public void loadResource(LoadParam p) {
		super.loadResource(p);
	}
	
	@Override
	public ArrayList<RebateRecord> get(LoadParam p) {
		return super.get(p);
	}
	
	@Override
	public void refreshResource(LoadParam p) {
		super.refreshResource(p);
	}
	
	@Override
	public boolean isReachBottom(LoadParam p) {
		return super.isReachBottom(p);
	}
	
	@Override
	public RebateRecord onParseBean(JSONObject json) {
		Log.i("ccc", "onParseBean--->"+json.toString());
		RebateRecord record = null;
		try {
			
			// The record is created before any JSON read, so a JSONException returns a partly
			// filled record rather than null. Null comes only from the msg_id and status filter
			// below.
			record = new RebateRecord();
			
			record.setApp_key(json.getString("app_key"));
			record.setIcon_url(json.getString("icon_url"));
			String auction = json.getString("auction_infos");
			ArrayList<RebateOrder> auctionInfoList = new ArrayList<RebateOrder>();
			if(auction != null && auction.length() > 0){
				
				JSONArray auction_infos = new JSONArray(auction);
				for (int i = 0; i < auction_infos.length(); i++) {
					JSONObject  auction_info = (JSONObject) auction_infos.get(i);
					RebateOrder rebateOrder = new RebateOrder();
					
					rebateOrder.setDetail_order_id(auction_info.getString("detail_order_id"));
					rebateOrder.setAuction_id(auction_info.getString("auction_id"));
					rebateOrder.setReal_pay(auction_info.getString("real_pay"));
					// This uses the icon_url already stored on the record as the prefix, which
					// gives the same result as RebateRecord's own constructor.
					rebateOrder.setAuction_pict_url(record.getIcon_url()+auction_info.getString("auction_pict_url"));
					rebateOrder.setAuction_title(auction_info.getString("auction_title"));
					rebateOrder.setAuction_amount(auction_info.getString("auction_amount"));
					
					auctionInfoList.add(rebateOrder);
				}
			}
			
			record.setAuction_infos(auctionInfoList);
			
			record.setBuyer_id(json.getString("buyer_id"));
			record.setCreate_time(json.getString("create_time"));
			record.setFailure_info(json.getString("failure_info"));
			record.setFrom_where(json.getString("from_where"));
			
			record.setGoods_name(json.getString("goods_name"));
			record.setGoods_price(json.getDouble("goods_price"));
			record.setId(json.getInt("id"));
			record.setIs_show(json.getInt("is_show"));
			record.setMsg_id(json.getString("msg_id"));
			record.setOrder_num(json.getString("order_num"));
			record.setOrder_status(json.getInt("order_status"));
			record.setPub_app_key(json.getString("pub_app_key"));
			record.setRebate_money(json.getDouble("rebate_money"));
			
			// Records without a message id and with status 2 are dropped
			if(json.getString("msg_id") != null && json.getString("msg_id").length() == 0 && json.getInt("status") == 2){
				// For example, msg_id "" with status 2 gives null. msg_id "" with status 1, or any
				// non-empty msg_id, keeps the record.
				record = null;
			}else{
				
				// status, update_time, user_id and is_true are set only on kept records. The other
				// fields were set before the filter.
				record.setStatus(json.getInt("status"));
				record.setUpdate_time(json.getString("update_time"));
				record.setUser_id(json.getString("user_id"));
				
				record.setIs_true(json.getInt("is_true"));
			}
			
		} catch (JSONException e) {
			// After logging, the method falls through and returns the partly filled record.
			Log.i("RebateRecordFenYeLoader", "解析异常--->"+e.toString());
			e.printStackTrace();
		}
		
		return record;
	}

	@Override
	public void release() {
		mContext = null;
		mRebateRecordFenYeLoader = null;
		super.release();
	}
	
}
