package com.garralia.txtw.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garralia.txtw.R;

/**
 * 简单确认框（布局 simpledialog）：提示文字、可选的勾选项（如“不再提示”）、确定和取消
 */
public class SimpleDialog extends Dialog {

	private TextView tvContent;
	private CheckBox cbSign;
	private Button btnConfirm;

	public SimpleDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simpledialog);
		tvContent = (TextView) findViewById(R.id.dialog_content);
		cbSign = (CheckBox) findViewById(R.id.cb_sign);
		btnConfirm = (Button) findViewById(R.id.dialog_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setCustomContent(int strRes) {
		tvContent.setText(strRes);
	}

	/** 显示勾选项，文字为 strRes */
	public void setSign(int strRes) {
		cbSign.setText(strRes);
		cbSign.setVisibility(View.VISIBLE);
	}

	/** 勾选项是否勾上 */
	public boolean getSign() {
		return cbSign.isChecked();
	}

	/** 确定按钮的动作，替换默认的关闭 */
	public void setConfirmListener(View.OnClickListener listener) {
		btnConfirm.setOnClickListener(listener);
	}
}
