package com.melsarel.child.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsarel.child.R;

/**
 * 选择年龄段对话框的列表：每项显示一个年龄段名称
 */
public class ChooseChildAgeAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private String[] listItems;

	public ChooseChildAgeAdapter(Context context, String[] listItems) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.length;
	}

	@Override
	public Object getItem(int position) {
		return listItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.choose_child_age_list_item, null);
		}
		TextView tvAge = (TextView) convertView.findViewById(R.id.tv_choose_child_age);
		tvAge.setText(listItems[position]);
		return convertView;
	}
}
