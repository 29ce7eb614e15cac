package com.melsarel.base.utils.component;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框：这里只创建，由调用者 show()
 */
public class DialogUtil {
	/** 没有给出提示文字时用的文字 */
	private static final String DEFAULT_MSG = "请稍候...";

	public static ProgressDialog getProgressDialog(Context context) {
		return getProgressDialog(context, null);
	}

	/**
	 * 可取消的进度对话框
	 * @param msg 为null时用默认文字
	 */
	public static ProgressDialog getProgressDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg == null ? DEFAULT_MSG : msg);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 不可取消（返回键、点外部都不关闭）的进度对话框
	 */
	public static ProgressDialog getProgressDialogCancelIsFalse(Context context, String msg) {
		ProgressDialog dialog = getProgressDialog(context, msg);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 关闭正在显示的对话框（进度对话框，或调用者的确认对话框）
	 */
	public static void dismissProgressDialog(Context context, Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
