/*
 * Displays first-level coupon categories as list rows, each with a title, an icon and a nested
 * grid of its subcategories. getView binds a row and tags its grid with the row position. The
 * adapter itself listens for grid clicks, and onItemClick reads that tag back to find the parent
 * category. It then opens the search screen for the tapped subcategory and records a click event.
 */
package com.my.coupon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.activity.SearchActivity;
import com.lf.app.App;
import com.lf.coupon.logic.classify.ClassifyBean;
import com.lf.tools.datacollect.DataCollect;
import com.lf.view.tools.imagecache.MyImageView;

import java.util.List;

public class ClassAdapter extends ArrayAdapter<ClassifyBean> implements AdapterView.OnItemClickListener {

	public ClassAdapter(Context context, List<ClassifyBean> list) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// ArrayAdapter default.
		super(context, 0, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if(convertView == null){
			convertView = View.inflate(getContext(), App.layout("qq_item_class_1"), null);
			mViewHolder = new ViewHolder();
			mViewHolder.mTextView = (TextView) convertView.findViewById(App.id("class_1_title"));
			mViewHolder.mImageView = (MyImageView) convertView.findViewById(App.id("class_1_icon"));
			mViewHolder.mGridView = (GridView) convertView.findViewById(App.id("class_1_grid"));
			// This is set once per inflated row and stays correct on reuse, because the listener
			// finds the category from the grid tag.
			mViewHolder.mGridView.setOnItemClickListener(this);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		ClassifyBean bean = getItem(position);
		
		mViewHolder.mTextView.setText(bean.getName());
		mViewHolder.mImageView.setImagePath(bean.getIcon());
		// A fresh grid adapter is built on every bind, since a recycled row may have shown another
		// category's subcategories.
		Class2Adapter adapter = new Class2Adapter(
				getContext(), bean.getSideBeanList());
		mViewHolder.mGridView.setAdapter(adapter);
		mViewHolder.mGridView.postInvalidate();
		// the grid remembers which first-level class it belongs to
		mViewHolder.mGridView.setTag(position);
		return convertView;
	}
	
	class ViewHolder{
		public TextView mTextView;
		public MyImageView mImageView;
		public GridView mGridView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid tag gives the first-level position, and position indexes that category's
		// side-bean list; tag 2 with position 0 picks the first subcategory of the third category.
		ClassifyBean class1 = getItem((Integer) parent.getTag());
		String class2Name = class1.getSideBeanList().get(position).getName();
		Intent intent = new Intent();
		intent.setClass(getContext(), SearchActivity.class);
		// The subcategory name serves as both the screen title and the search word.
		intent.putExtra("title", class2Name);
		intent.putExtra("word", class2Name);
		getContext().startActivity(intent);
		
		DataCollect.getInstance(getContext()).addEvent(getContext(),
				App.string("collect_class_click"), class2Name);
	}
}
