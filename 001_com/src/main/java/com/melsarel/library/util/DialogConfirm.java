package com.melsarel.library.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melsarel.library.R;

/**
 * 确认对话框（布局 dialog_confirm）：标题、内容，左边确定按钮，右边取消按钮。
 * 左按钮有监听时只调用监听（由监听关闭对话框），没有时关闭对话框；
 * 右按钮先关闭对话框，再调用取消监听（有的话）。
 */
public class DialogConfirm extends Dialog {

	public DialogConfirm(Context context, DialogConfirmConfig config) {
		super(context, R.style.transparentDialogTheme);
		setContentView(R.layout.dialog_confirm);

		TextView tvTitle = (TextView) findViewById(R.id.txt_dialog_confirm_title);
		TextView tvMessage = (TextView) findViewById(R.id.txt_dialog_confirm_message);
		Button btnLeft = (Button) findViewById(R.id.btn_dialog_confirm_left);
		Button btnRight = (Button) findViewById(R.id.btn_dialog_confirm_right);

		tvTitle.setText(config.getTitle());
		tvMessage.setText(config.getMessage());
		btnLeft.setText(config.getLeftButtonText() != null ? config.getLeftButtonText()
				: context.getString(R.string.str_confirm));
		btnRight.setText(config.getRightButtonText() != null ? config.getRightButtonText()
				: context.getString(R.string.str_cancel));
		if (config.getLeftButtonTextColor() != 0) {
			btnLeft.setTextColor(config.getLeftButtonTextColor());
		}

		final View.OnClickListener submitListener = config.getOnSubmitClickListener();
		final View.OnClickListener cancelListener = config.getOnCancelClickListener();
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (submitListener != null) {
					submitListener.onClick(v);
				} else {
					dismiss();
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		});
	}

	/**
	 * 对话框的文字和按钮监听
	 */
	public static class DialogConfirmConfig {
		private String title;
		private String message;
		private String leftButtonText;
		private String rightButtonText;
		/** 0 表示用布局中的颜色 */
		private int leftButtonTextColor;
		private View.OnClickListener onSubmitClickListener;
		private View.OnClickListener onCancelClickListener;

		/**
		 * @param onSubmitClickListener 左（确定）按钮的监听
		 */
		public DialogConfirmConfig(String title, String message, View.OnClickListener onSubmitClickListener) {
			this.title = title;
			this.message = message;
			this.onSubmitClickListener = onSubmitClickListener;
		}

		/**
		 * @param onSubmitClickListener 左按钮的监听
		 * @param onCancelClickListener 右按钮的监听
		 * @param leftButtonText 左按钮文字
		 * @param rightButtonText 右按钮文字
		 */
		public DialogConfirmConfig(String title, String message, View.OnClickListener onSubmitClickListener,
				View.OnClickListener onCancelClickListener, String leftButtonText, String rightButtonText) {
			this(title, message, onSubmitClickListener);
			this.onCancelClickListener = onCancelClickListener;
			this.leftButtonText = leftButtonText;
			this.rightButtonText = rightButtonText;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public String getLeftButtonText() {
			return leftButtonText;
		}

		public void setLeftButtonText(String leftButtonText) {
			this.leftButtonText = leftButtonText;
		}

		public String getRightButtonText() {
			return rightButtonText;
		}

		public void setRightButtonText(String rightButtonText) {
			this.rightButtonText = rightButtonText;
		}

		public int getLeftButtonTextColor() {
			return leftButtonTextColor;
		}

		public void setLeftButtonTextColor(int leftButtonTextColor) {
			this.leftButtonTextColor = leftButtonTextColor;
		}

		public View.OnClickListener getOnSubmitClickListener() {
			return onSubmitClickListener;
		}

		public void setOnSubmitClickListener(View.OnClickListener onSubmitClickListener) {
			this.onSubmitClickListener = onSubmitClickListener;
		}

		public View.OnClickListener getOnCancelClickListener() {
			return onCancelClickListener;
		}

		public void setOnCancelClickListener(View.OnClickListener onCancelClickListener) {
			this.onCancelClickListener = onCancelClickListener;
		}
	}
}
