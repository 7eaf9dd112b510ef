/*
 * Wraps a row's root view and caches its child views by id, so repeated binds of a recycled row do
 * not search the view tree again.
 */
package com.activity.view.tools;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A row holder that keeps the views already looked up by id.
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {
	public View mConvertView;
	/**
	 * Maps view id to view; it is filled lazily by getView.
	 */
	private SparseArray<View> mViews = new SparseArray<View>();

	public RVBaseViewHolder(View itemView) {
		super(itemView);
		mConvertView = itemView;
	}

	public static RVBaseViewHolder get(Context context, int layoutId, ViewGroup parent) {
		// attachToRoot is false because the RecyclerView attaches the row itself; parent is passed
		// only so the layout params resolve.
		return new RVBaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
	}

	public View getView(int id) {
		View view = mViews.get(id);
		if (view == null) {
			view = mConvertView.findViewById(id);
			// When the id is not found, null is stored, so the next call searches again.
			mViews.put(id, view);
		}
		return view;
	}
}
