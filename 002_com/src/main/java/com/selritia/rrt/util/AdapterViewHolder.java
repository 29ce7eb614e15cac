package com.selritia.rrt.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Row view reuse for adapters: the views found in a row are kept in the row's tag.
 */
public class AdapterViewHolder {

	/**
	 * Returns convertView when there is one, else a new row inflated from layout.
	 */
	public static View inflate(Context context, View convertView, int layout) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, null);
		}
		return convertView;
	}

	/**
	 * The child of view with the given id, looked up once per row.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
