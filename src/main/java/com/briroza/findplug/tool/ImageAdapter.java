/*
 * Shows a list of drawable resource ids as full-size images, one per row, each in its own
 * EntryItemView.
 */
package com.briroza.findplug.tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lf.entry.helper.EntryItemView;
import com.lf.view.tools.imagecache.MyImageView;

import java.util.List;

/**
 * 图片适配器，一个图片一个layout
 */
public class ImageAdapter extends ArrayAdapter<Integer> {

	/**
	 * Passes 0 as the layout resource because getView builds each row in code.
	 */
	public ImageAdapter(Context context, List objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EntryItemView itemView = null;

		// A reused row is cast back to EntryItemView, so convertView must come from this adapter.
		if (convertView == null) {
			itemView = getView();
		} else {
			itemView = (EntryItemView) convertView;
		}

		// 准备本地的图片
		MyImageView iv = (MyImageView) itemView.findViewById(getImageId());
		// getItem yields the Integer resource id; a null entry would throw when unboxed.
		iv.setImageResource(getItem(position));
		return itemView;
	}

	protected EntryItemView getView() {

		EntryItemView entryItemView = new EntryItemView(getContext());

		MyImageView iv = new MyImageView(getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setId(getImageId());

		entryItemView.addView(iv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		return entryItemView;
	}

	/**
	 * Subclasses may override this; the same id is set on the image and then used to find it in
	 * each row.
	 */
	protected int getImageId() {
		return 1;
	}
}
