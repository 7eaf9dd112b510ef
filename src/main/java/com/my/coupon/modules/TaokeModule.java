/*
 * Shows one product row: a Glide-loaded image, title, final price, rate text and shop nick.
 * Binding saves the context and attaches a single click listener. On click, the listener packs the
 * product fields into a bundle, logs a detail-click event tagged with the product's source, and
 * opens the web detail screen. The listener reads the context saved by the most recent bind, so it
 * depends on onBindViewHolder having run first.
 */
package com.my.coupon.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.activity.AliWebActivity;
import com.activity.view.tools.RVBaseModule;
import com.activity.view.tools.RVBaseViewHolder;
import com.briroza.findplug.bean.TaoKeBean;
import com.bumptech.glide.Glide;
import com.lf.app.App;
import com.lf.tools.datacollect.DataCollect;
import com.mobi.tool.RTool;

public class TaokeModule extends RVBaseModule<TaoKeBean> {

	private Context mContext;
	public TaokeModule(TaoKeBean data) {
		super(data);
	}

	@Override
	public int span() {
		// full row width
		return -1;
	}

	@Override
	public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int itemtype) {
		return RVBaseViewHolder.get(viewGroup.getContext(), RTool.layout(viewGroup.getContext(), "layout_search_recommend_listitem"), viewGroup);
	}

	@Override
	public void onBindViewHolder(Context context, RVBaseViewHolder holder,
			int position) {
		// The context is kept for the click listener, which has no context of its own.
		mContext = context;
		Glide.with(context).load(mData.getPict_url()).into((ImageView) holder.getView(RTool.id(context, "layout_search_recommend_listitem_image")));
		((TextView) holder.getView(RTool.id(context, "layout_search_recommend_listitem_name"))).setText(mData.getTitle());
		((TextView) holder.getView(RTool.id(context, "layout_search_recommend_listitem_afterconpon"))).setText(mData.getZk_final_price());
		((TextView) holder.getView(RTool.id(context, "layout_search_recommend_listitem_conpourebate"))).setText(mData.getTkRate() + context.getString(RTool.string(context, "activity_goods_listitem_couponrebate")));
		((TextView) holder.getView(RTool.id(context, "tx_shop_name"))).setText(mData.getNick());
		// One listener instance serves every bind of this module, since it reads mData and
		// mContext rather than anything on the clicked view.
		holder.mConvertView.setOnClickListener(mOnClickListener);
	}

	@Override
	public int getItemType() {
		return RVItemType.TYPE_TAOKE;
	}

	@Override
	public void releaseResource(RVBaseViewHolder holder) {
	}

	@Override
	public void reshowResource(RVBaseViewHolder holder, Context context) {
	}
	

	View.OnClickListener mOnClickListener  = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, AliWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(
					"title",
					mContext.getResources().getString(
							RTool.string(mContext, "layout_taobaohtml_title")));
			bundle.putString("url", mData.getItem_url());
			bundle.putString("goods_image", mData.getPict_url());
			// Concatenating with an empty string turns the id into a String for the bundle.
			bundle.putString("goods_id", "" + mData.getNum_iid());
			bundle.putString("goods_name", mData.getTitle());
			bundle.putString("tkRate", mData.getTkRate());
			bundle.putString("from_where", mData.getFrom_where());
			bundle.putString("coupons_money", mData.getZk_final_price());
			bundle.putString("istk", "0");
			bundle.putString("need_share", "0");
			intent.putExtras(bundle);
			// The event is logged before the activity starts, with the product's from_where value
			// as its detail.
			DataCollect.getInstance(mContext).addEvent(mContext, App.string("click_goods_detail"), mData.getFrom_where());
			
			mContext.startActivity(intent);
			
		}
	};
}
