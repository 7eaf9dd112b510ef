package com.activity.view.tools;

import android.content.Context;
import android.view.ViewGroup;

/**
 * One row of a LoadRVAdapter: it makes and binds its own view. span() is the row's width in grid
 * units, -1 for the full row.
 */
public abstract class RVBaseModule<T> {
	protected T mData;

	public RVBaseModule(T data) {
		mData = data;
	}

	public abstract int span();

	public abstract RVBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType);

	public abstract void onBindViewHolder(Context context, RVBaseViewHolder holder, int position);

	public abstract int getItemType();

	// called when the row leaves the screen
	public abstract void releaseResource(RVBaseViewHolder holder);

	// called when the row comes back on screen
	public abstract void reshowResource(RVBaseViewHolder holder, Context context);
}
