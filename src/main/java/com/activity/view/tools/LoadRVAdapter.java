/*
 * Drives a RecyclerView whose first rows each come from an RVBaseModule and whose optional last
 * row shows a load state. Each module supplies its view type, creates and binds its own holder,
 * and frees or restores resources as its row leaves or returns to the screen. The host calls the
 * show/hide methods, which set the shared mState and redraw the whole list.
 */
package com.activity.view.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobi.tool.RTool;
import com.my.coupon.modules.RVItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows from RVBaseModule items, followed by at most one state row (loading, loading more, load
 * done, load-more failed, load error) whose view type is its RVItemType value.
 */
public class LoadRVAdapter extends RecyclerView.Adapter<RVBaseViewHolder> {
	// state row texts, indexed by -RVItemType
	private static final String[] STATE_TEXTS = {"", "load_state_loadingmore", "load_state_done",
			"load_state_fail", "load_state_error", "load_state_loading"};

	/**
	 * Row i of the list is mModules.get(i); the state row, when there is one, sits at index
	 * mModules.size().
	 */
	List<RVBaseModule> mModules = new ArrayList<RVBaseModule>();
	// the state row's type, 0 when there is none
	int mState = 0;

	@Override
	public int getItemCount() {
		// For example, 3 modules with mState set to TYPE_LOADDONE give 4 rows; with mState 0 they
		// give 3.
		return mModules.size() + (mState == 0 ? 0 : 1);
	}

	@Override
	public int getItemViewType(int position) {
		// Every position past the modules is the single state row, so it reports mState as its
		// type.
		return position < mModules.size() ? mModules.get(position).getItemType() : mState;
	}

	@Override
	public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The first module whose type matches creates the holder, so modules that share a type
		// must also share a layout.
		for (RVBaseModule module : mModules) {
			if (module.getItemType() == viewType) {
				return module.onCreateViewHolder(parent, viewType);
			}
		}
		// No module claims this type, so it is a state type and gets the shared state layout.
		return RVBaseViewHolder.get(parent.getContext(), RTool.layout(parent.getContext(), "layout_load_state"), parent);
	}

	@Override
	public void onBindViewHolder(RVBaseViewHolder holder, int position) {
		Context context = holder.mConvertView.getContext();
		if (position < mModules.size()) {
			mModules.get(position).onBindViewHolder(context, holder, position);
			return;
		}
		((TextView) holder.getView(RTool.id(context, "load_state_text"))).setText(RTool.string(context, STATE_TEXTS[-mState]));
		// The spinner shows only for the two in-progress states; the done, fail and error rows
		// show text alone.
		boolean loading = mState == RVItemType.TYPE_LOADING || mState == RVItemType.TYPE_LOADINGMORE;
		holder.getView(RTool.id(context, "load_state_progress")).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onViewAttachedToWindow(RVBaseViewHolder holder) {
		int position = holder.getAdapterPosition();
		// getAdapterPosition() is negative while the holder has no position, and the state row has
		// no module, so both cases are skipped.
		if (position >= 0 && position < mModules.size()) {
			mModules.get(position).reshowResource(holder, holder.mConvertView.getContext());
		}
	}

	@Override
	public void onViewDetachedFromWindow(RVBaseViewHolder holder) {
		int position = holder.getAdapterPosition();
		if (position >= 0 && position < mModules.size()) {
			mModules.get(position).releaseResource(holder);
		}
	}

	public void addAll(List<? extends RVBaseModule> modules) {
		mModules.addAll(modules);
		notifyDataSetChanged();
	}

	public void clear() {
		mModules.clear();
		// setState also calls notifyDataSetChanged, so one refresh covers both the emptied list
		// and the removed state row.
		setState(0);
	}

	public void showLoading() {
		setState(RVItemType.TYPE_LOADING);
	}

	// Either hide removes whichever loading row shows, since a host may not know which one it
	// started.
	public void hideLoading() {
		hideLoadingMore();
	}

	public void hideLoadingMore() {
		// The done, fail and error rows stay in place, so a late hide cannot wipe a result that
		// was already shown.
		if (mState == RVItemType.TYPE_LOADING || mState == RVItemType.TYPE_LOADINGMORE) {
			setState(0);
		}
	}

	public void showLoadDone() {
		setState(RVItemType.TYPE_LOADDONE);
	}

	public void showLoadMoreFail() {
		setState(RVItemType.TYPE_LOADFAIL);
	}

	public void showLoadError() {
		setState(RVItemType.TYPE_LOADERROR);
	}

	private void setState(int state) {
		mState = state;
		notifyDataSetChanged();
	}
}
