/*
 * A centered dialog showing the progress layout, themed with customAlertDialog by default.
 */
package com.selritia.rrt.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.selritia.rrt.R;

public class MyProgressDialog extends Dialog {
	public MyProgressDialog(Context context, String strMessage) {
		this(context, R.style.customAlertDialog,strMessage);
	}

	public MyProgressDialog(Context context, int theme,String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.global_progressdialog);
		
		//设置居中
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	/**
	 * Dismisses itself whenever its window loses focus.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			this.dismiss();
		}
	}
}
