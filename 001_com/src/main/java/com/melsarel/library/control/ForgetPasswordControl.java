package com.melsarel.library.control;

import android.app.Activity;
import android.app.ProgressDialog;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.activity.ForgetPasswordActivity;
import com.melsarel.library.factory.ParentSetFactory;

import java.util.Map;

/**
 * 找回密码：检查新密码，重设密码
 */
public class ForgetPasswordControl {

	/** 密码最短长度 */
	public static final int PWD_MIN_LENGTH = 6;
	/** 密码最长长度 */
	public static final int PWD_MAX_LENGTH = 16;

	private ForgetPasswordActivity activity;

	public ForgetPasswordControl(ForgetPasswordActivity activity) {
		this.activity = activity;
	}

	/**
	 * 新密码是否符合要求：不为空、长度 6 到 16、两次输入相同；不符合时提示
	 */
	public boolean limitPwdLengthFitOurStandard() {
		String password = activity.getPasswordInput();
		String confirm = activity.getPasswordConfirmInput();
		if (StringUtil.isEmpty(password)) {
			ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_input_pwd_not_null));
			return false;
		}
		if (password.length() < PWD_MIN_LENGTH || password.length() > PWD_MAX_LENGTH) {
			ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_input_pwd_not_fit_standard));
			activity.clearPasswordInput();
			activity.clearPasswordConfirmInput();
			return false;
		}
		if (!password.equals(confirm)) {
			ToastUtil.ToastLengthLong(activity, activity.getString(R.string.str_input_pwd_unsame));
			activity.clearPasswordConfirmInput();
			return false;
		}
		return true;
	}

	/**
	 * 重设密码，成功后关闭界面
	 * @param context
	 * @param userName 用户名
	 * @param oldPwd 原密码（找回密码时为空）
	 * @param newPwd 新密码
	 */
	public void resetPassword(final Activity context, final String userName, final String oldPwd, final String newPwd) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(context, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				return new ParentSetFactory().modifyPassword(context, userName, oldPwd, newPwd);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_operate_success));
					activity.verifyCodeControl.cancleTimer();
					context.finish();
				} else {
					ToastUtil.ToastLengthLong(context, String.valueOf(result.get("msg")));
				}
			}
		}, null);
	}
}
