/*
 * Sends a verification-code text message for a phone number on a background task, then runs a
 * 60-second resend countdown on the owning activity's button. uploadVerifyCode shows a progress
 * dialog and runs the login, user-info and send requests off the UI thread. On success it stores
 * the phone and code and calls startTimer. A Timer task takes one from timeKeeping each second
 * under the object's lock and posts message 1 to mHandler, which repaints the button. cancleTimer
 * resets the count and the button; it runs before every restart and again when the countdown ends.
 */
package com.melsarel.library.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.httputil.HttpUtils;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.activity.ForgetPasswordActivity;
import com.melsarel.library.activity.ValidCodeActivity;
import com.melsarel.library.entity.UserInfoEntity;
import com.melsarel.library.factory.LoginFactory;
import com.melsarel.library.factory.ParentSetFactory;
import com.melsarel.library.factory.VerifyCodeFactory;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 重发验证码类
 */
public class VerifyCodeControl {
	private String phoneNum;
	/**
	 * Seconds left in the countdown: each timer tick takes one off and cancleTimer puts it back to
	 * 60. The count keeps falling below zero after the button is re-enabled, and mHandler acts
	 * again only once it passes -120.
	 */
	private int timeKeeping = 60;
	private Timer timer;
	private VerifyCodeTimerTask verifyCodeTimerTask;
	/**
	 * Written into verifyCode when the countdown has run 121 ticks past zero, replacing the code
	 * stored after a successful send.
	 */
	public static final String TIME_LATER_CODE = "00000000";

	// 验证码
	private String verifyCode = "";

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
	
	
	private ValidCodeActivity activity;
	public VerifyCodeControl(ValidCodeActivity activity) {
		super();
		this.activity = activity;
	}



	public void uploadVerifyCode(final Activity context, final String phone,final String content) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);

		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}

		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			private String parentPhone;
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> result = null;
				String codeContent = context.getString(R.string.str_modify_code_content, content);
				parentPhone = phone;
				// Compared by exact class name, so only ForgetPasswordActivity itself takes this
				// path, not its subclasses. Here the phone is first swapped for the account's
				// bound number, with a login first when no token exists in memory or in shared
				// preferences.
				if (context.getClass().getName().equals(ForgetPasswordActivity.class.getName())) {
					String token = HttpUtils.token;
					if(StringUtil.isEmpty(token) && StringUtil.isEmpty(ConstantSharedPreference.getTokenStringValue(context))){
						result = new LoginFactory().connect(context, OemConstantSharedPreference.getOemType(context));
						// If login fails, result stays the login response, so the post step toasts
						// its msg.
						if (Integer.parseInt(result.get("ret").toString())==0) {
							token = result.get("token").toString();
							ConstantSharedPreference.setTokenStringValue(context, token);
							if (Integer.valueOf(result.get("ret").toString())==0) {
								result = new ParentSetFactory().downLoadUserInfo(context, parentPhone);
								if (Integer.valueOf(result.get("ret").toString()) == 0) {
									UserInfoEntity userInfo = (UserInfoEntity) result.get("user_info");
									// A non-empty bound phone from the user info replaces the
									// entered number for the send, but the post step still records
									// the original phone.
									parentPhone = StringUtil.isEmpty(userInfo.getBindPhoneNum()) ? parentPhone :userInfo.getBindPhoneNum();
									result = new VerifyCodeFactory().uploadVerifyCode(context, parentPhone, codeContent);
								}
							}
						}
					}else{
						result = new ParentSetFactory().downLoadUserInfo(context, parentPhone);
						if (Integer.valueOf(result.get("ret").toString()) == 0) {
							UserInfoEntity userInfo = (UserInfoEntity) result.get("user_info");
							parentPhone = StringUtil.isEmpty(userInfo.getBindPhoneNum()) ? parentPhone :userInfo.getBindPhoneNum();
							result = new VerifyCodeFactory().uploadVerifyCode(context, parentPhone, codeContent);
						}
					}
				}else{
					new LibLoginControl().connectInterfaceCenter(context, OemConstantSharedPreference.getOemType(context));
					result = new VerifyCodeFactory().uploadVerifyCode(context, phone, codeContent);
				}
				return result;
			}

		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(context, progressDialog);
				// Any nonzero ret shows the server message; only ret 0 records phone and content
				// and starts the countdown.
				if (Integer.valueOf(result.get("ret").toString()) != 0) {
					ToastUtil.ToastLengthLong(context, result.get("msg").toString());
				}else{
					ToastUtil.ToastLengthLong(context, context.getString(R.string.str_valide_code_send_already));
					phoneNum = phone;
					verifyCode = content;
					startTimer();
				}
			}
		}, null);
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	
	private void startTimer() {
		cancleTimer();
		timer = new Timer();
		verifyCodeTimerTask = new VerifyCodeTimerTask();
		// The first tick fires after one second and then every second, so the button shows 59
		// first and is re-enabled on the 60th tick.
		timer.schedule(verifyCodeTimerTask, 1000, 1000);
	}

	/**
	 * Synchronized on the same lock as the task's run, so a tick cannot decrement while the count
	 * is reset. Removing queued message 1 keeps a pending repaint from overwriting the restored
	 * button.
	 */
	public synchronized void cancleTimer() {
		timeKeeping = 60;
		if (null != timer) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
		if (null != verifyCodeTimerTask) {
			verifyCodeTimerTask.cancel();
			verifyCodeTimerTask = null;
		}
		mHandler.removeMessages(1);
		activity.setBtnBackground(R.drawable.login_btn_bg_selector);
		activity.setBtnText(activity.getString(R.string.str_get_valid_code));
		activity.setBtnListener(activity.getListener());
	}

	
	private class VerifyCodeTimerTask extends TimerTask {
		@Override
		public void run() {
			synchronized (VerifyCodeControl.this) {
				// A task cancelled while already running no longer matches the current field and
				// exits, so an old timer cannot take ticks from a restarted countdown.
				if (verifyCodeTimerTask != this) {
					return;
				}
				timeKeeping--;
				Message mesasge = new Message();
				mesasge.what = 1;
				mHandler.sendMessage(mesasge);
			}
		}
	}
	/**
	 * Created without a looper argument, so it runs on the looper of the thread that builds this
	 * object; it reads timeKeeping without taking the lock.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (timeKeeping > 0) {
					activity.setBtnBackground(R.drawable.gray_normal);
					activity.setBtnText(timeKeeping + activity.getString(R.string.str_get_verifycode_alert));
					activity.setBtnListener(null);
				} else if (timeKeeping == 0) {
					activity.setBtnBackground(R.drawable.login_btn_bg_selector);
					activity.setBtnText(activity.getString(R.string.str_get_valid_code));
					activity.setBtnListener(activity.getListener());
				}else if(timeKeeping < -120){
					verifyCode = TIME_LATER_CODE;
					cancleTimer();
				}
			}
		}
	};


}
