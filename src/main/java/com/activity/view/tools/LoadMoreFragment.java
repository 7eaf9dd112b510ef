package com.activity.view.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mobi.tool.RTool;
import com.my.coupon.modules.RVItemType;

/**
 * A pull-to-refresh list that loads more near its end. The subclass supplies the layout, which
 * must hold a SwipeRefreshLayout "load_more_refresh" and a RecyclerView "load_more_recycler".
 */
public abstract class LoadMoreFragment extends Fragment {
	private static final int SPAN_COUNT = 2;
	// rows left below the last visible one when the next page is asked for
	private static final int LOAD_MORE_AHEAD = 3;

	protected LoadRVAdapter mLoadRVAdapter;
	protected RecyclerView mRecyclerView;
	private SwipeRefreshLayout mRefreshLayout;
	private boolean mShown;

	public abstract void initData();

	public abstract void loadMore();

	public abstract void pullToRefresh();

	public abstract LoadRVAdapter initAdapter();

	protected RecyclerView.OnScrollListener initScrollListener() {
		return new LoadMoreScrollListener();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mRefreshLayout = (SwipeRefreshLayout) view.findViewById(RTool.id(getContext(), "load_more_refresh"));
		mRecyclerView = (RecyclerView) view.findViewById(RTool.id(getContext(), "load_more_recycler"));
		mLoadRVAdapter = initAdapter();
		GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// the state row and span -1 take the full row
				int span = position < mLoadRVAdapter.mModules.size() ? mLoadRVAdapter.mModules.get(position).span() : -1;
				return span < 0 ? SPAN_COUNT : Math.min(span, SPAN_COUNT);
			}
		});
		mRecyclerView.setLayoutManager(layoutManager);
		mRecyclerView.setAdapter(mLoadRVAdapter);
		mRecyclerView.addOnScrollListener(initScrollListener());
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pullToRefresh();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first time the list shows, it loads its data, unless the host has already started a
		// load into it.
		if (!mShown && getView().getVisibility() == View.VISIBLE) {
			mShown = true;
			if (mLoadRVAdapter.getItemCount() == 0) {
				initData();
			}
		}
	}

	public void setRefresh(boolean refresh) {
		mRefreshLayout.setRefreshing(refresh);
	}

	public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			// Only a list with rows and no state row, or a failed load-more row, asks for more.
			int state = mLoadRVAdapter.mState;
			if (mLoadRVAdapter.mModules.isEmpty() || (state != 0 && state != RVItemType.TYPE_LOADFAIL)) {
				return;
			}
			GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
			if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - LOAD_MORE_AHEAD) {
				// The loading-more row shows on the next frame: a scroll callback must not change
				// the adapter.
				mLoadRVAdapter.mState = RVItemType.TYPE_LOADINGMORE;
				recyclerView.post(new Runnable() {
					@Override
					public void run() {
						mLoadRVAdapter.notifyDataSetChanged();
					}
				});
				loadMore();
			}
		}
	}
}
