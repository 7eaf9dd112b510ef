/*
 * Shows paged search results in a RecyclerView. Results come first from a coupon loader and, once
 * coupons run short, from a taoke loader; both are shared singletons that report each finished
 * load as a broadcast. searchData, pullToRefresh and changeSort restart the coupon loader and
 * reset both row counters, and loadMore decides which loader to advance. The receiver adds only
 * the rows past each counter to the adapter and switches it between loading, error and done
 * states.
 */
package com.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activity.view.tools.LoadMoreFragment;
import com.activity.view.tools.LoadRVAdapter;
import com.lf.app.App;
import com.lf.controler.tools.download.helper.LoadParam;
import com.briroza.findplug.bean.GoodsBean;
import com.briroza.findplug.bean.TaoKeBean;
import com.briroza.findplug.tool.SearchCouponLoader;
import com.briroza.findplug.tool.SearchTaoKeLoader;
import com.lf.tools.datacollect.DataCollect;
import com.mobi.tool.RTool;
import com.my.coupon.adapter.CouponLoadRVAdapter;
import com.my.coupon.modules.CouponModule;
import com.my.coupon.modules.TaokeModule;

import java.util.ArrayList;
import java.util.List;

public class SearchContentFragment extends LoadMoreFragment {
	/**
	 * Both loaders are queried with these params, so they must be the same params the loads were
	 * started with; searchData sets both fields to one shared object.
	 */
	private LoadParam mCouponLp = new LoadParam();
	private LoadParam mTaokeLp = new LoadParam();
	/**
	 * Decides whether a finished load clears the bottom loading-more row or the full-screen
	 * loading state.
	 */
	private boolean mIsLoadMore;
	private String mCurrentSearch = "";
	private String mSort = ""; // 上次浏览的搜索结果排序方式
	/**
	 * Set when a reload starts so that the old rows stay visible and are cleared only when the
	 * first successful result arrives.
	 */
	private boolean mNeedRefresh = false;
	private int mCouponDataIndex = 0; // 已显示的优惠券数据行数
	private int mTaokeDataIndex = 0; // 已显示的淘客数据行数
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		return inflater.inflate(RTool.layout(getActivity(), "fragment_search_content"), null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(SearchCouponLoader.getInstance(getActivity()).getAction());
		filter.addAction(SearchTaoKeLoader.getInstance(getActivity()).getAction());
		// The receiver is registered only while the fragment is resumed, so results that finish
		// while paused are not added.
		getActivity().registerReceiver(mBroadcastReceiver, filter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}
	
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean load_result = intent.getBooleanExtra("baseloader_status", false);
			
			setRefresh(false);
				
			if(load_result) {
				if(mNeedRefresh) {
					mLoadRVAdapter.clear();
					mNeedRefresh = false;
				}
				
				if(SearchCouponLoader.getInstance(getActivity()).getAction().equals(intent.getAction())) {
					if(mIsLoadMore) {
						mLoadRVAdapter.hideLoadingMore();
					}else {
						mLoadRVAdapter.hideLoading();
					}
					
					// The loader holds every row loaded so far, so this takes only the new ones:
					// with 40 stored rows and an index of 20, rows 20 to 39 are added and the
					// index moves to 40.
					List<GoodsBean> coupons = SearchCouponLoader.getInstance(getActivity()).get(mCouponLp).subList(mCouponDataIndex, SearchCouponLoader.getInstance(getActivity()).get(mCouponLp).size());
					
					ArrayList<CouponModule> models = new ArrayList<CouponModule>();
					for(GoodsBean cb: coupons) {
						CouponModule cm = new CouponModule(cb);
						models.add(cm);
					}
					mCouponDataIndex = SearchCouponLoader.getInstance(getActivity()).get(mCouponLp).size();
					mLoadRVAdapter.addAll(models);
					
					// A coupon page shorter than PAGE_SIZE is treated as the end of coupons and
					// starts the taoke load right away.
					if(models.size() < SearchCouponLoader.PAGE_SIZE) {
						SearchTaoKeLoader.getInstance(getActivity()).loadResource(mTaokeLp);
					}
				}else if(SearchTaoKeLoader.getInstance(getActivity()).getAction().equals(intent.getAction())) {
					if(mIsLoadMore) {
						mLoadRVAdapter.hideLoadingMore();
					}else {
						mLoadRVAdapter.hideLoading();
					}
					List<TaoKeBean> taokes = SearchTaoKeLoader.getInstance(getActivity()).get(mTaokeLp).subList(mTaokeDataIndex, SearchTaoKeLoader.getInstance(getActivity()).get(mTaokeLp).size());
					ArrayList<TaokeModule> models = new ArrayList<TaokeModule>();
					for(TaoKeBean cb : taokes) {
						TaokeModule cm = new TaokeModule(cb);
						models.add(cm);
					}
					mTaokeDataIndex = SearchTaoKeLoader.getInstance(getActivity()).get(mTaokeLp).size();
					mLoadRVAdapter.addAll(models);
					
					// A short taoke page marks the end of all results.
					if (models.size() < SearchTaoKeLoader.PAGE_SIZE) {
						mLoadRVAdapter.showLoadDone();
					}
				}
			}else {
				// On failure, the error shown depends on whether this was a load-more or a first
				// load; the counters are left unchanged.
				if(mIsLoadMore) {
					mLoadRVAdapter.hideLoadingMore();
					mLoadRVAdapter.showLoadMoreFail();
				}else {
					mLoadRVAdapter.hideLoading();
					mLoadRVAdapter.showLoadError();
				}
			}
		}
	};
	
	class SearchContentScrollListener extends LoadMoreScrollListener {
		@Override
		public void onScrolled(RecyclerView recycler, int dx, int dy) {
			super.onScrolled(recycler, dx, dy);
			
			GridLayoutManager layoutManager = null;
			if (mRecyclerView != null) {
				layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
			}
			layoutManager.findFirstVisibleItemPosition();
			
		}
	}
	
	@Override
	public void initData() {
		// 加载优惠券频道
		SearchCouponLoader.getInstance(getActivity()).loadResource(mCouponLp);
	}
	
	@Override
	public void loadMore() {
		mIsLoadMore = true;
		// 加载更多
		
		if(SearchCouponLoader.getInstance(getActivity()).isReachBottom(mCouponLp)) {
			SearchTaoKeLoader.getInstance(getActivity()).loadResource(mTaokeLp);
		}else {
			SearchCouponLoader.getInstance(getActivity()).loadResource(mCouponLp);
		}
	}
	
	@Override
	public void pullToRefresh() {
		// 重置数据
		SearchTaoKeLoader.getInstance(getActivity()).release();
		SearchCouponLoader.getInstance(getActivity()).refreshResource(mCouponLp);
		mNeedRefresh = true;
		mIsLoadMore = false;
	
		mCouponDataIndex = 0;
		mTaokeDataIndex = 0;
	}
	
	public interface SearchListener {
		public void saveSearchRecord(String name); 
		public void showSortLayout();
		public void hideSortLayout();
	}
	
	public void searchData(String fromwhere, LoadParam lp) {
		// Adds the source label to the caller's params, which then become both loaders' params.
		lp.addParams("from_where", fromwhere);
		// 重新设置各项数据
		
		mLoadRVAdapter.clear();
		mIsLoadMore = false;
		mCouponDataIndex = 0; // 已显示的优惠券数据行数
		mTaokeDataIndex = 0; // 已显示的淘客数据行数
		
		mLoadRVAdapter.showLoading();
		
		mCurrentSearch = lp.getParams().get("word");
		
		mCouponLp = lp;
		// Both fields refer to the same object, so a later sort change through getLoadParam or
		// changeSort also changes the taoke params.
		mTaokeLp = lp;
		SearchTaoKeLoader.getInstance(getActivity()).release();
		SearchCouponLoader.getInstance(getActivity()).refreshResource(mCouponLp);
		
		// An empty or null source is logged as "from_null".
		if(fromwhere != null && fromwhere.length() > 0) {
			DataCollect.getInstance(App.mContext).addEvent(getActivity(), "show_coupons", fromwhere);
		}else {
			DataCollect.getInstance(App.mContext).addEvent(getActivity(), "show_coupons", "from_null");
		}
	}
	
	/**
	 * Returns the live params object, not a copy; callers that change it change the next load.
	 */
	public LoadParam getLoadParam() {
		return mCouponLp;
	}
	
	public void changeSort(String sort) {
		mSort = sort;
		
		// Changes the shared params in place and refreshes only the coupon loader; taoke rows are
		// reloaded later through the short-page check or loadMore.
		mCouponLp.addParams("sort", sort);
		SearchCouponLoader.getInstance(getActivity()).refreshResource(mCouponLp);
		mNeedRefresh = true;
		mIsLoadMore = false;

		mCouponDataIndex = 0;
		mTaokeDataIndex = 0;
	}
	
	
	@Override
	protected RecyclerView.OnScrollListener initScrollListener() {
		return new SearchContentScrollListener();
	}
	
	@Override
	public LoadRVAdapter initAdapter() {
		return new CouponLoadRVAdapter();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mCouponDataIndex = 0;
		mTaokeDataIndex = 0;
		// The coupon loader is released for these params only, while the taoke loader is released
		// as a whole.
		SearchCouponLoader.getInstance(getActivity()).release(mCouponLp);
		SearchTaoKeLoader.getInstance(getActivity()).release();
	}
}
