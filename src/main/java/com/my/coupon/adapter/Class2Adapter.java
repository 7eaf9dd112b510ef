/*
 * Adapter over a list of ClassifyBean. Each cell is inflated from qq_item_class_2 only when there
 * is no convertView to reuse, then gets the bean's name and its icon loaded by Glide.
 */
package com.my.coupon.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lf.app.App;
import com.lf.coupon.logic.classify.ClassifyBean;

import java.util.List;

/**
 * The second-level classes of one first-level class: a cell with icon and name each.
 */
public class Class2Adapter extends ArrayAdapter<ClassifyBean> {

	public Class2Adapter(Context context, List<ClassifyBean> list) {
		// Resource 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default one.
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(getContext(), App.layout("qq_item_class_2"), null);
		}
		ClassifyBean bean = getItem(position);
		((TextView) convertView.findViewById(App.id("class_2_name"))).setText(bean.getName());
		// In a reused cell, the new Glide load into the same ImageView replaces the one started
		// for the cell's earlier item.
		Glide.with(getContext()).load(bean.getIcon()).into((ImageView) convertView.findViewById(App.id("class_2_icon")));
		return convertView;
	}
}
