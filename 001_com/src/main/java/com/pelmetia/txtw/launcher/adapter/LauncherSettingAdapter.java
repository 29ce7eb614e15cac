/*
 * Renders settings items. Items with flag 0 or 1, marked in the code as mobile data and Wi-Fi, get
 * an on/off switch button; all others get an arrow. A switch click flips item.status, applies it
 * through NetWorkUtil, and calls notifyDataSetChanged so that getView redraws from the changed
 * item.
 */
package com.pelmetia.txtw.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.control.LauncherSettingControl;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.library.util.PhoneInfoUtil;

import java.util.ArrayList;

public class LauncherSettingAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<LauncherSettingControl.SettingsItem> settingData;
	class ViewHold {
		public ImageView ivArrowRight;
		public ImageView ivIcon;
		public TextView tvTitle;
		public Button btnSwitch;
	}

	public LauncherSettingAdapter(Context mContext,ArrayList<LauncherSettingControl.SettingsItem> settingData) {
		this.settingData = settingData;
		this.inflater = LayoutInflater.from(mContext);
		this.context = mContext;
	}

	@Override
	public int getCount() {
		return settingData.size();
	}

	@Override
	public Object getItem(int position) {
		return settingData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHold viewHold;
		// The item is read first because both the flag switch and the final icon and title binding
		// use it.
		final LauncherSettingControl.SettingsItem item = settingData.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.launcher_setting_network_item, null);
			// 自定义一个数据结构
			viewHold = new ViewHold();
			convertView.setTag(viewHold);
			// 找到指定的控件
			viewHold.ivArrowRight = (ImageView) convertView.findViewById(R.id.iv_arrow_right);
			viewHold.btnSwitch = (Button) convertView.findViewById(R.id.btn_switch);
			viewHold.ivIcon = (ImageView) convertView.findViewById(com.melsarel.school.R.id.iv_icon);
			viewHold.tvTitle = (TextView) convertView.findViewById(com.lanveno.study.R.id.tv_title);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		// Flags 0 and 1 share the switch setup. Any other value hides the switch and shows the
		// arrow. Both paths set both views because rows are recycled.
		switch (item.flag) {
		case 0://流量
		case 1: //wifi
			setNetworkItemViewValue(item, viewHold);
			break;
		default:
			viewHold.btnSwitch.setVisibility(View.GONE);
			viewHold.ivArrowRight.setVisibility(View.VISIBLE);
			break;
		}
		
		// The icon and title are set for every flag, after the flag-specific setup.
		viewHold.ivIcon.setBackgroundDrawable(item.icon);
		viewHold.tvTitle.setText(item.title);
		return convertView;
	}

	private void setNetworkItemViewValue(final LauncherSettingControl.SettingsItem item, final ViewHold viewHold) {
		viewHold.ivArrowRight.setVisibility(View.GONE);
		viewHold.btnSwitch.setVisibility(View.VISIBLE);
		// The padding moves the text to the left side when on and to the right side when off, each
		// with a 30dip inset converted to pixels.
		if (item.status) {
			viewHold.btnSwitch.setText(R.string.str_opened);
			viewHold.btnSwitch.setPadding(0,0,ScreenUtil.getSizeOfDip(context,30), 0);
			viewHold.btnSwitch.setBackgroundResource(com.melsarel.child.R.drawable.cb_3g_data_on);
		} else {
			viewHold.btnSwitch.setText(R.string.str_closed);
			viewHold.btnSwitch.setPadding(ScreenUtil.getSizeOfDip(context, 30), 0, 0, 0);
			viewHold.btnSwitch.setBackgroundResource(com.melsarel.child.R.drawable.cb_3g_data_off);
		}
		// A new listener is made on each bind and holds the current item, so a recycled button
		// acts on the row it now shows.
		viewHold.btnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(item.flag == 0){
					// Mobile data can only change when getSimState is true. Otherwise the click
					// does nothing and nothing is redrawn.
					if(PhoneInfoUtil.getSimState(context)){
						item.status = !item.status;
						// The status is flipped first and flipped back if the call returns false.
						// For example, on to off with a failing call ends on, and the redraw shows
						// no change.
						if(!NetWorkUtil.setMobileNetworkState(context, item.status)){
							item.status = !item.status;
						}
						notifyDataSetChanged();
					}
				} else {
					// For Wi-Fi, the status follows the click without checking what
					// setWifiNetState returns.
					if (item.status) {
						item.status = false;
						NetWorkUtil.setWifiNetState(context, false);
					} else {
						item.status = true;
						NetWorkUtil.setWifiNetState(context, true);
					}
					notifyDataSetChanged();
				}
			}
		});
	}
}
