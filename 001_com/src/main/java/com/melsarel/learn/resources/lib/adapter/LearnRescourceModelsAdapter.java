package com.melsarel.learn.resources.lib.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.learn.resources.lib.R;

/**
 * 学习资源菜单的格子：图标与名称两个数组按下标对应
 */
public class LearnRescourceModelsAdapter extends BaseAdapter {

	private Activity mActivity;
	private int[] icons;
	private int[] titles;

	public LearnRescourceModelsAdapter(Activity activity, int[] icons, int[] titles) {
		this.mActivity = activity;
		this.icons = icons;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mActivity.getLayoutInflater().inflate(R.layout.win_exam_griditem, null);
		}
		((ImageView) convertView.findViewById(R.id.iv_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.tv_subject_name)).setText(titles[position]);
		return convertView;
	}
}
