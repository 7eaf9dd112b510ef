/*
 * Backs a list with one TextView row per string. Count and items are read straight from the given
 * list on each call, so changes to that list show after notifyDataSetChanged.
 */
package com.my.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobi.tool.RTool;

import java.util.List;

/**
 * One row per searched word, over the list it is given (SearchHistory's live list).
 */
public class SearchHistoryAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public SearchHistoryAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public String getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row slot, not the word.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, RTool.layout(mContext, "qq_layout_search_history_item"), null);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
