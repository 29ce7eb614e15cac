package com.selritia.rrt.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.PageData;

/**
 * List adapter over the rows of a PageData; each row view comes from the binder. The adapter
 * reads the PageData's list at each call, so rows added to it show after notifyDataSetChanged.
 */
public class PageDataAdapter<T extends ModelBase> extends BaseAdapter {

	protected Activity activity;
	protected PageData<T> pageData;
	protected DataViewBinder<T> binder;

	public PageDataAdapter(Activity activity, PageData<T> pageData, DataViewBinder<T> binder) {
		this.activity = activity;
		this.pageData = pageData;
		this.binder = binder;
	}

	@Override
	public int getCount() {
		return pageData.getList().size();
	}

	@Override
	public T getItem(int position) {
		return pageData.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return binder.getView(getItem(position), convertView, parent);
	}
}
