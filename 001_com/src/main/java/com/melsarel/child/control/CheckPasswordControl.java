/*
 * Checks a password against the server for the stored account name without blocking the UI, and
 * hands the raw reply to a CheckPassword callback. The progress dialog is shown before the task
 * starts, and the prepare step posts a toast. The background step calls CheckPasswordGzrrtFactory,
 * and the post step dismisses the dialog before deciding whether to deliver the result.
 */
package com.melsarel.child.control;

import android.app.Activity;
import android.app.ProgressDialog;

import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.child.R;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.factory.CheckPasswordGzrrtFactory;

import java.util.Map;

public class CheckPasswordControl {

	private CheckPassword mCheckPassword;

	public CheckPasswordControl(CheckPassword checkPassword){
		mCheckPassword = checkPassword;
	}
	
	public void checkPasswordGzrrt(final Activity activity, final String password) {
		final ProgressDialog mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
		mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				ToastUtil.ToastLengthShort(activity, activity.getString(R.string.str_check_password_ing));
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener listener) {
				// If the activity is finishing, the network call is skipped and the result is
				// null.
				if(activity != null && !activity.isFinishing()){
					return new CheckPasswordGzrrtFactory().checkPassword(activity, ChildConstantSharedPreference.getRrtUsername(activity), password);
				}else{
					return null;
				}
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				// The callback fires only while the activity is alive and a listener was given. It
				// may receive null when the background step skipped the call.
				if(activity != null && !activity.isFinishing() && mCheckPassword != null){
					mCheckPassword.onCheckPassword(result);
				}
			}
		}, null);
	}
	
	/**
	 * Receives the factory's map exactly as returned, so implementations must also handle a null
	 * result.
	 */
	public interface CheckPassword{
		void onCheckPassword(Map<String, Object> result);
	}
	
}
