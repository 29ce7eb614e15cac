package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.library.R;

/**
 * 提示对话框（布局 dialog_alert）：标题“温馨提示”、内容和一个“我知道了”按钮；
 * 配置要求时显示“不再提醒”一行。
 */
public class DialogAlert extends Dialog {

	public DialogAlert(Context context, Config config) {
		super(context, R.style.transparentDialogTheme);
		setContentView(R.layout.dialog_alert);

		TextView tvTitle = (TextView) findViewById(R.id.txt_dialog_alert_title);
		TextView tvMessage = (TextView) findViewById(R.id.txt_dialog_alert_message);
		View llyNotRemind = findViewById(R.id.lly_not_remind);
		Button btnAlert = (Button) findViewById(R.id.btn_dialog_alert);

		tvTitle.setText(R.string.str_kindly_reminder);
		tvMessage.setText(config.getMessage());
		llyNotRemind.setVisibility(config.isShowNotRemind() ? View.VISIBLE : View.GONE);
		btnAlert.setText(R.string.str_i_already_know);
		btnAlert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 对话框内容
	 */
	public static class Config {
		private String message;
		private boolean showNotRemind;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public boolean isShowNotRemind() {
			return showNotRemind;
		}

		public void setShowNotRemind(boolean showNotRemind) {
			this.showNotRemind = showNotRemind;
		}
	}
}
