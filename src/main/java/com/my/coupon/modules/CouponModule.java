/*
 * A recycler-view module for one GoodsBean. onCreateViewHolder inflates layout_coupon_listitem,
 * and onBindViewHolder fills image, name, price and coupon amount from mData and sets a tap that
 * opens AliWebActivity with the goods serialized by fastjson. getItemType marks it as a coupon row
 * for the adapter, and the release and reshow hooks do nothing.
 */
package com.my.coupon.modules;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.activity.AliWebActivity;
import com.activity.view.tools.RVBaseModule;
import com.activity.view.tools.RVBaseViewHolder;
import com.alibaba.fastjson.JSON;
import com.briroza.findplug.bean.GoodsBean;
import com.lf.view.tools.imagecache.MyImageView;
import com.mobi.tool.RTool;

/**
 * One coupon goods row, half the row wide: image, name, price and coupon. A tap opens the goods
 * page with the goods as JSON in the extra "goods".
 */
public class CouponModule extends RVBaseModule<GoodsBean> {

	public CouponModule(GoodsBean data) {
		super(data);
	}

	@Override
	public int span() {
		// Takes one span of the grid.
		return 1;
	}

	@Override
	public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
		return RVBaseViewHolder.get(viewGroup.getContext(), RTool.layout(viewGroup.getContext(), "layout_coupon_listitem"), viewGroup);
	}

	@Override
	public void onBindViewHolder(final Context context, RVBaseViewHolder holder, int position) {
		((MyImageView) holder.getView(RTool.id(context, "coupon_listitem_image"))).setImagePath(mData.getGoods_image());
		((TextView) holder.getView(RTool.id(context, "coupon_listitem_name"))).setText(mData.getGoods_name());
		((TextView) holder.getView(RTool.id(context, "coupon_listitem_price"))).setText("¥" + mData.getGoods_price());
		((TextView) holder.getView(RTool.id(context, "coupon_listitem_coupon"))).setText(mData.getCut_money() + "元券");
		// The listener is set again on each bind, so a recycled row opens the goods it currently
		// shows.
		holder.mConvertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AliWebActivity.class);
				// The whole bean travels as one JSON string under "goods", the same extra the
				// activity test fills with its GOODS string.
				intent.putExtra("goods", JSON.toJSONString(mData));
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemType() {
		return RVItemType.TYPE_COUPON;
	}

	@Override
	public void releaseResource(RVBaseViewHolder holder) {
	}

	@Override
	public void reshowResource(RVBaseViewHolder holder, Context context) {
	}
}
