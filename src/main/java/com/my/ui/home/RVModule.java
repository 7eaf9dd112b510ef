/*
 * Base for recycler modules that each own a list of data items and turn them into sortable RVItem
 * records and view holders. Callers set rank, sub-rank grouping and span before use, because
 * getRVItem reads those fields to build each record's sort keys. The item type defaults to the
 * hash of the subclass's class, and getBaseViewHolder builds a holder only for that type. Holders
 * register the module as the click listener and store each bound item under the tag_id tag, which
 * onClick reads back to call onItemClick.
 */
package com.my.ui.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lf.app.App;
import com.lf.view.tools.Bean2View;

import java.util.ArrayList;

public abstract class RVModule<T extends Object> implements View.OnClickListener{
	private int mRank = -1;
	private int mSubRank = 1;
	private int mSubRankStart = 0;
	private int mSubRankItemCount = 1;
	private int mSubRankGroupCount = 1;
	private int mSpan = 1;
	
	public RVModule(){
	}
	
	public void setRank(int rank){
		mRank = rank;
	}
	
	public void setSubRank(int subRank, int subRankStart, int count, int groupCount){
		mSubRank = subRank;
		mSubRankStart = subRankStart;
		mSubRankItemCount = count;
		mSubRankGroupCount = groupCount;
	}
	
	public void setSpan(int span){
		mSpan = span;
	}
	
	public RVBaseViewHolder getBaseViewHolder(ViewGroup viewGroup, Context context, int itemType){
		if(itemType == getItemType(null)){
			return getViewHolder(viewGroup, context, itemType);
		}
		return null;
	}
	
	public abstract RVBaseViewHolder getViewHolder(ViewGroup viewGroup, Context context, int itemType);
	
	public abstract ArrayList<T> getDatas();
	
	public int getItemType(T data){
		return this.getClass().hashCode();
	}
	
	@Override
	public void onClick(View v) {
		onItemClick(v, (T) v.getTag(App.id("tag_id")));
	}
	
	public abstract void onItemClick(View v, T data);
	
	public RVItem getRVItem(int index){
		RVItem item = new RVItem();
		// A negative index yields a header record with no data, whose sub rank is the start value
		// itself.
		if(index < 0){
			item.rank = getRank();
			item.subRank = getSubRankStart();
			item.itemType = getItemType(null);
			item.span = getSpan();
		}else{
			item.data = getDatas().get(index);
			item.rank = getRank();
			// Items before subRankStart are ungrouped: sub rank 2 with index 1 gives 20001. Later
			// items are split into groups of getSubRankCount. With start 2, count 3, group count 1
			// and sub rank 2, index 7 is offset 5, in group 5/3+1 = 2, giving 2*1000000 + 20000 +
			// 5%3 = 2020002.
			if(index < getSubRankStart()){
				item.subRank = getSubRank() * 10000 + index;
			}else{
				// sort key: group number, then sub rank, then position inside the group
				item.subRank = (((index - getSubRankStart()) / getSubRankCount()) + 1) * getSubRankGroupCount() * 1000000 + getSubRank() * 10000 + ((index - getSubRankStart()) % getSubRankCount());
			}
			
			
			if(item.rank == 3){
				Log.i("subRank", "index = " + index + ", sun = " + item.subRank);
			}
			item.itemType = getItemType(item.data);
			item.span = getSpan();
		}
		return item;
	}
	
	public int getRank(){
		return mRank;
	}
	
	public int getSubRank(){
		return mSubRank;
	}
	
	public int getSubRankStart(){
		return mSubRankStart;
	}
	
	public int getSubRankCount(){
		return mSubRankItemCount;
	}
	
	public int getSubRankGroupCount(){
		return mSubRankGroupCount;
	}
	
	public int getSpan(){
		return mSpan;
	}
	
	public class RVItem{
		public T data;
		public int subRank;
		public int rank;
		public int itemType;
		public int span;
	}
	
	public abstract class RVBaseViewHolder extends RecyclerView.ViewHolder {
		protected View mView;

		public RVBaseViewHolder(View view) {
			super(view);
			mView = view;
			// AdapterView throws when setOnClickListener is called on it, so such roots are
			// skipped and never reach the module's onClick.
			if (!(mView instanceof AdapterView)) {
				view.setOnClickListener(RVModule.this);
			}
		}
		public void bindViewHolder(T data){
			// The data is tagged before the subclass binds because onClick recovers the item only
			// from this tag.
			mView.setTag(App.id("tag_id"), data);
			onBindViewHolder(data);
		}
		
		public abstract void onBindViewHolder(T data);

	}

	public class SimpleViewHolder extends RVBaseViewHolder {
		public ArrayList<View> mHolderViews;

		public SimpleViewHolder(View view, Class<T> clazz) {
			super(view);
			// The width fills the parent and the height wraps the content, replacing whatever
			// layout params the view had.
			view.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (view instanceof ViewGroup) {
				mHolderViews = Bean2View.holdViews(clazz,
						(ViewGroup) view);
			}
		}

		@Override
		public void onBindViewHolder(T data) {
			if (mView instanceof ViewGroup) {
				Bean2View.showViews(mView.getContext(), data,
						mHolderViews);
			} else {
				Bean2View.showView(mView.getContext(), data, mView);
			}
		}

	}
}
