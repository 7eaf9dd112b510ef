package com.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.activity.view.tools.LoadMoreFragment;
import com.mobi.tool.RTool;

/**
 * A coupon list whose pull-to-refresh can be switched off while its host scrolls.
 */
public abstract class CouponsFragment extends LoadMoreFragment {

	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return (SwipeRefreshLayout) getView().findViewById(RTool.id(getContext(), "load_more_refresh"));
	}
}
