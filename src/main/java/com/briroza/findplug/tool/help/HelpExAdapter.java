/*
 * Shows a list of HelpBean entries, one help row per item, and shows only the title. A new row
 * gets a HelpCache that holds its title view and is stored as the view's tag. A reused convertView
 * hands that cache back, so findViewById runs only once for each inflated row.
 */
package com.briroza.findplug.tool.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobi.tool.RTool;

import java.util.List;

public class HelpExAdapter extends ArrayAdapter<HelpBean> {

	public HelpExAdapter(Context context, int textViewResourceId,
			List<HelpBean> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HelpCache mCache;
		if (convertView == null) {
			mCache = new HelpCache();
			convertView = LayoutInflater.from(getContext()).inflate(
					RTool.layout(getContext(), "layout_help_listview"), null);
			mCache.mTitleText = (TextView) convertView.findViewById(RTool.id(
					getContext(), "help_tetx_title"));
			convertView.setTag(mCache);
			// The row is inflated without a parent, so it gets no layout params from its XML, and
			// they are set here by hand.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.MATCH_PARENT));
		} else {
			mCache = (HelpCache) convertView.getTag();
		}

		HelpBean helpBean = getItem(position);
		// Only the title is shown; the adapter never reads the web URI.
		mCache.mTitleText.setText(helpBean.getTitle());
		return convertView;
	}

	class HelpCache {
		private TextView mTitleText;
	}
}
