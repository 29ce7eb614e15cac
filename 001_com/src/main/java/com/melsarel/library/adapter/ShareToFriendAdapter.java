package com.melsarel.library.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsarel.library.R;

/**
 * 邀请/分享方式列表：每项为图标加文字
 */
public class ShareToFriendAdapter extends BaseAdapter {

	private Activity activity;
	private String[] items;
	private int[] imgs;

	/**
	 * @param activity
	 * @param items 各方式的名称
	 * @param imgs 各方式的图标（与 items 一一对应）
	 */
	public ShareToFriendAdapter(Activity activity, String[] items, int[] imgs) {
		this.activity = activity;
		this.items = items;
		this.imgs = imgs;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.share_to_friends_list_item, parent, false);
		}
		TextView tvImage = (TextView) convertView.findViewById(R.id.tv_image);
		tvImage.setText(items[position]);
		tvImage.setCompoundDrawablesWithIntrinsicBounds(imgs[position], 0, 0, 0);
		return convertView;
	}
}
