package com.melsarel.child.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.child.R;
import com.melsarel.child.entity.ScreenContactEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 锁屏联系人的通话记录（type 1）和紧急号码（type 2）列表。
 * 每项显示名称和号码；通话记录另显示通话类型图标和通话时间。
 */
public class ScreenLockContactAdapter extends BaseAdapter {

	public static final int TYPE_HISTORY = 1;
	public static final int TYPE_URGENT = 2;

	private LayoutInflater mLayoutInflater;
	private int type;
	private List<ScreenContactEntity> contactEntites = new ArrayList<ScreenContactEntity>();

	public ScreenLockContactAdapter(Context context, int type) {
		this.mLayoutInflater = LayoutInflater.from(context);
		this.type = type;
	}

	/**
	 * 保存列表的引用，调用 notifyDataSetChanged 后显示
	 */
	public void setContactEntites(List<ScreenContactEntity> contactEntites) {
		this.contactEntites = contactEntites;
	}

	@Override
	public int getCount() {
		return contactEntites == null ? 0 : contactEntites.size();
	}

	@Override
	public Object getItem(int position) {
		return contactEntites.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.screen_lock_contact_listitem, null);
			holder = new ViewHolder();
			holder.callType = (ImageView) convertView.findViewById(R.id.img_call);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.datetime = (TextView) convertView.findViewById(R.id.tv_call_datetime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ScreenContactEntity entity = contactEntites.get(position);
		holder.name.setText(entity.getName());
		holder.number.setText(entity.getNumber());
		if (type == TYPE_HISTORY) {
			holder.callType.setVisibility(View.VISIBLE);
			holder.datetime.setVisibility(View.VISIBLE);
			holder.callType.setImageResource(getCallTypeIcon(entity.getType()));
			holder.datetime.setText(DateTimeUtil.dateConvertDateTimeString2(new Date(entity.getCallDatetime())));
		} else {
			holder.callType.setVisibility(View.GONE);
			holder.datetime.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 来电、去电、未接的图标
	 */
	private int getCallTypeIcon(int callType) {
		if (callType == CallLog.Calls.OUTGOING_TYPE) {
			return R.drawable.calllog_outgoing;
		} else if (callType == CallLog.Calls.MISSED_TYPE) {
			return R.drawable.calllog_missed;
		}
		return R.drawable.calllog_dial;
	}

	class ViewHolder {
		ImageView callType;
		TextView name;
		TextView number;
		TextView datetime;
	}
}
