/*
 * Fills the home-page list from the shared SearchCouponLoader, using an mLoadParam tagged
 * from_where=home. initData, pullToRefresh and loadMore ask the loader for a fresh page or the
 * next one. Each answer arrives as a broadcast, and mBroadcastReceiver turns the goods not yet
 * shown into CouponModule rows. mDataIndex counts the goods already in the list. At 0 the list is
 * rebuilt with a RecommendTitleModule header first; otherwise only the goods past mDataIndex are
 * appended.
 */
package com.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activity.CouponsFragment;
import com.activity.view.tools.LoadRVAdapter;
import com.briroza.findplug.bean.GoodsBean;
import com.briroza.findplug.tool.SearchCouponLoader;
import com.lf.controler.tools.download.helper.LoadParam;
import com.mobi.tool.RTool;
import com.my.coupon.adapter.CouponLoadRVAdapter;
import com.my.coupon.modules.CouponModule;
import com.my.coupon.modules.RecommendTitleModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's coupon list: the recommend title, then the backend's coupon goods for the home
 * page, more on scroll, pull to refresh.
 */
public class HomeContentFragment extends CouponsFragment {

	private LoadParam mLoadParam = new LoadParam();
	/**
	 * The number of loader goods already turned into rows; 0 means the next successful answer
	 * rebuilds the list.
	 */
	private int mDataIndex;

	public HomeContentFragment() {
		// Set in the constructor, so every request and get() from this fragment uses the home-page
		// key.
		mLoadParam.addParams("from_where", "home");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(RTool.layout(getContext(), "fragment_search_content"), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered per view and removed in onDestroyView, so the receiver never touches an
		// adapter whose view is gone.
		getContext().registerReceiver(mBroadcastReceiver, new IntentFilter(SearchCouponLoader.getInstance(getContext()).getAction()));
	}

	@Override
	public void onDestroyView() {
		getContext().unregisterReceiver(mBroadcastReceiver);
		super.onDestroyView();
	}

	@Override
	public LoadRVAdapter initAdapter() {
		return new CouponLoadRVAdapter();
	}

	@Override
	public void initData() {
		// The loading row stays until the first broadcast replaces it.
		mLoadRVAdapter.showLoading();
		SearchCouponLoader.getInstance(getContext()).refreshResource(mLoadParam);
	}

	@Override
	public void loadMore() {
		// Once the loader reports the last page, the footer becomes the done row instead of
		// sending another request.
		if (SearchCouponLoader.getInstance(getContext()).isReachBottom(mLoadParam)) {
			mLoadRVAdapter.showLoadDone();
		} else {
			SearchCouponLoader.getInstance(getContext()).loadResource(mLoadParam);
		}
	}

	@Override
	public void pullToRefresh() {
		// Reset first, so the answer to the refresh rebuilds the list instead of appending to it.
		mDataIndex = 0;
		SearchCouponLoader.getInstance(getContext()).refreshResource(mLoadParam);
	}

	/**
	 * Redraws the rows, for example after the account or the income changed.
	 */
	public void notifyData() {
		if (mLoadRVAdapter != null) {
			mLoadRVAdapter.notifyDataSetChanged();
		}
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stops the pull-to-refresh spinner on every answer, success or failure.
			setRefresh(false);
			List<GoodsBean> goods = SearchCouponLoader.getInstance(context).get(mLoadParam);
			if (!intent.getBooleanExtra("baseloader_status", false)) {
				// A failed first page shows the full error state. A failed later page shows the
				// load-more failure row, which LoadMoreScrollListener retries on the next scroll.
				if (mDataIndex == 0) {
					mLoadRVAdapter.showLoadError();
				} else {
					mLoadRVAdapter.showLoadMoreFail();
				}
				return;
			}
			// A result shorter than what is already shown is dropped, so subList below never gets
			// a start index past its end.
			if (goods.size() < mDataIndex) {
				return;
			}
			if (mDataIndex == 0) {
				mLoadRVAdapter.clear();
				ArrayList<RecommendTitleModule> title = new ArrayList<RecommendTitleModule>();
				title.add(new RecommendTitleModule());
				mLoadRVAdapter.addAll(title);
			}
			mLoadRVAdapter.hideLoadingMore();
			ArrayList<CouponModule> modules = new ArrayList<CouponModule>();
			// Example: 20 goods shown and the loader now holds 40, so subList(20, 40) adds 20 rows
			// and mDataIndex becomes 40. With equal sizes nothing is added, but the loading-more
			// row is still hidden.
			for (GoodsBean bean : goods.subList(mDataIndex, goods.size())) {
				modules.add(new CouponModule(bean));
			}
			mDataIndex = goods.size();
			mLoadRVAdapter.addAll(modules);
		}
	};
}
