/*
 * A loading dialog that plays a frame animation, with an optional title and message. createDialog
 * shows it, sizes its window to 80% of the screen width and only then puts in the custom layout.
 * The animation starts when the window gains focus. setTitle and setMessage return the dialog so
 * calls can be chained.
 */
package com.selritia.rrt.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.app.MyApplication;

public class CustomProgressDialog extends AlertDialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);

	}
	
	private CustomProgressDialog customProgressDialog = this;

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,
				R.style.customAlertDialog);
		// show() runs before the window attributes and setContentView, so the dialog has been
		// created when they are applied.
		customProgressDialog.show();

		LayoutParams params = customProgressDialog.getWindow().getAttributes();
		// 80% of the screen width, truncated: 0.8 * 1080 gives 864 pixels.
		params.width = (int) (0.8 * MyApplication.getInstance()
				.getScreenWidth());
		params.height = LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		customProgressDialog.getWindow().setAttributes(params);

		customProgressDialog.setContentView(R.layout.global_progressdialog);

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}
		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.global_customprogressdialog_img_loading);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		// The animation is started here, once the window has focus, and not when the dialog is
		// built.
		animationDrawable.start();

	}

	public CustomProgressDialog setTitle(String strTitle) {
		// If the layout has no such view, nothing is set and the dialog is still returned for
		// chaining.
		TextView txt_title = (TextView) customProgressDialog
				.findViewById(R.id.txt_title);

		if (txt_title != null) {
			txt_title.setText(strTitle);
		}
		return customProgressDialog;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		TextView txt_message = (TextView) customProgressDialog
				.findViewById(R.id.txt_message);

		if (txt_message != null) {
			txt_message.setText(strMessage);
		}
		return customProgressDialog;
	}

}
