package com.melsarel.library.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.R;
import com.melsarel.library.util.PhoneInfoUtil;

/**
 * 提醒打开手机数据网络（布局 dialog_3g_remind）。
 * 有 SIM 卡、数据网络关着、用户没选过“不再提醒”时才显示；确定时打开数据网络，
 * 打不开（没有系统权限）时进入系统的无线网络设置。
 */
public class Show3gRemindDialog {

	/** 用户选了“不再提醒” */
	private static final String NOT_REMIND_3G = "3g_not_remind";

	public void show3GNetDialog(final Activity activity) {
		if (SharedPreferenceUtil.getBoolean(activity, NOT_REMIND_3G, false)
				|| !PhoneInfoUtil.isSimExist(activity)
				|| NetWorkUtil.getMobileDataEnabled(activity)) {
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.transparentDialogTheme);
		dialog.setContentView(R.layout.dialog_3g_remind);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.txt_dialog_confirm_title);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.txt_dialog_confirm_message);
		final CheckBox cbNotRemind = (CheckBox) dialog.findViewById(R.id.cb_3g_not_remind);
		Button btnLeft = (Button) dialog.findViewById(R.id.btn_dialog_confirm_left);
		Button btnRight = (Button) dialog.findViewById(R.id.btn_dialog_confirm_right);

		tvTitle.setText(R.string.str_tip);
		tvMessage.setText(R.string.str_3g_network_tip);
		cbNotRemind.setText(R.string.str_not_remind);
		btnLeft.setText(R.string.str_confirm);
		btnRight.setText(R.string.str_cancel);

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferenceUtil.setBooleanValue(activity, NOT_REMIND_3G, cbNotRemind.isChecked());
				dialog.dismiss();
				if (!NetWorkUtil.setMobileNetworkState(activity, true)) {
					activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferenceUtil.setBooleanValue(activity, NOT_REMIND_3G, cbNotRemind.isChecked());
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
