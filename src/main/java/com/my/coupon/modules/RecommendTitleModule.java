/*
 * A title row without data for a recycler list: it inflates a fixed layout, takes two columns,
 * reports the home-title item type and binds nothing, so releasing and reshowing have no work.
 */
package com.my.coupon.modules;

import android.content.Context;
import android.view.ViewGroup;

import com.activity.view.tools.RVBaseModule;
import com.activity.view.tools.RVBaseViewHolder;
import com.mobi.tool.RTool;

public class RecommendTitleModule extends RVBaseModule<Object> {

	public RecommendTitleModule() {
		// There is no data object, so the row content comes entirely from the layout.
		super(null);
	}

	@Override
	public int span() {
		return 2;
	}

	@Override
	public RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemtype) {
		return RVBaseViewHolder.get(viewGroup.getContext(), RTool.layout(viewGroup.getContext(), "layout_home_recommend_title"), viewGroup);
	}
	
	@Override
	public void onBindViewHolder(Context context, RVBaseViewHolder holder, int position) {
	}
	
	@Override
	public int getItemType() {
		return RVItemType.TYPE_HOME_TITLE;
	}

	@Override
	public void releaseResource(RVBaseViewHolder holder) {
		
	}

	@Override
	public void reshowResource(RVBaseViewHolder holder, Context context) {
		
	}

}
