package com.melsarel.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.library.R;

/**
 * 输入对话框（布局 dialog_edit）：标题、输入框（带清除图标），左边确定按钮，右边取消按钮。
 * 左按钮调用配置的监听（由监听关闭对话框），右按钮关闭对话框。
 */
public class DialogEdit extends Dialog {

	private EditText editText;

	public DialogEdit(Activity activity, DialogEditConfig config) {
		super(activity, R.style.transparentDialogTheme);
		setContentView(R.layout.dialog_edit);

		TextView tvTitle = (TextView) findViewById(R.id.txt_dialog_edit_title);
		editText = (EditText) findViewById(R.id.edit_dialog_edit);
		ImageView ivClear = (ImageView) findViewById(R.id.img_edit_dialog_clear);
		Button btnLeft = (Button) findViewById(R.id.btn_dialog_edit_left);
		Button btnRight = (Button) findViewById(R.id.btn_dialog_edit_right);

		tvTitle.setText(config.getTitle());
		editText.setHint(config.getHint());
		if (config.getText() != null) {
			editText.setText(config.getText());
			editText.setSelection(config.getText().length());
		}
		btnLeft.setText(R.string.str_confirm);
		btnRight.setText(R.string.str_cancel);

		ivClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		btnLeft.setOnClickListener(config.getOnClickListener());
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * @return 输入框中现在的文字
	 */
	public String getNewInputText() {
		return editText.getText().toString();
	}

	/**
	 * 对话框的标题、原文字、提示文字和确定按钮监听
	 */
	public static class DialogEditConfig {
		private String title;
		private String text;
		private String hint;
		private View.OnClickListener onClickListener;

		public DialogEditConfig(String title, String text, String hint, View.OnClickListener onClickListener) {
			this.title = title;
			this.text = text;
			this.hint = hint;
			this.onClickListener = onClickListener;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public String getHint() {
			return hint;
		}

		public View.OnClickListener getOnClickListener() {
			return onClickListener;
		}
	}
}
