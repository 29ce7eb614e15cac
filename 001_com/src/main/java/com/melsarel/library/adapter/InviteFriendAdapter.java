package com.melsarel.library.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsarel.library.R;
import com.melsarel.library.entity.InviteFriendEntity;

import java.util.List;

/**
 * 已邀请/分享的好友列表：姓名、号码、状态
 */
public class InviteFriendAdapter extends BaseAdapter {

	private Activity activity;
	private List<InviteFriendEntity> list;
	/** 1 邀请好友，其它为分享 */
	private int type;

	public InviteFriendAdapter(Activity activity, List<InviteFriendEntity> list, int type) {
		this.activity = activity;
		this.list = list;
		this.type = type;
	}

	public void setData(List<InviteFriendEntity> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.invite_friends_item, parent, false);
			viewHold = new ViewHold();
			viewHold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHold.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone_number);
			viewHold.tvState = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		InviteFriendEntity entity = list.get(position);
		viewHold.tvName.setText(entity.getName());
		viewHold.tvPhone.setText(entity.getPhone());
		// 1 对方已接受邀请/分享，否则只是短信已发出
		if (entity.getState() == 1) {
			viewHold.tvState.setText(type == 1 ? R.string.str_invited : R.string.str_have_shared);
			viewHold.tvState.setTextColor(activity.getResources().getColor(R.color.invited_friend_invited));
		} else {
			viewHold.tvState.setText(R.string.str_sms_invite);
			viewHold.tvState.setTextColor(activity.getResources().getColor(R.color.invited_friend_send));
		}
		return convertView;
	}

	private static class ViewHold {
		TextView tvName;
		TextView tvPhone;
		TextView tvState;
	}
}
