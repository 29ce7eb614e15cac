/*
 * Shows a password prompt over the locked screen with an on-screen keyboard of its own, and lifts
 * the time-based lock when the password passes. onCreate wires the views, values and listeners in
 * that order, since setValue and setListener both use the fields setView assigns. Submit checks
 * the password in one of two ways. When ProductVersionControl.isGdrrt is true,
 * CheckPasswordControl checks it and hands the outcome to mCheckPassword. Otherwise
 * PasswordUtil.checkChildPwd checks it on the device. Both paths end in unlock(); Cancel just
 * clears the field and closes the screen.
 */
package com.melsarel.child.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.R;
import com.melsarel.child.control.CheckPasswordControl;
import com.melsarel.child.control.DeviceStatusControl;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.KeyBoardUtil;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.control.ProductVersionControl;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 点击解锁
 */
public class ScreenUnlockActivity extends ScreenLockBaseActivity {

	private Button mBtnSubmit;
	private Button mBtnCancle;
	private EditText mEditPassword;
	
	/**
	 * Wraps the custom keyboard bound to mEditPassword; the key and touch handlers show or hide it
	 * through this object.
	 */
	private KeyBoardUtil mKeyBoardUtil;

	/**
	 * Receives the error text when the on-device password check fails; the server path reports
	 * failures with toasts instead.
	 */
	private TextView mTvTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.screen_unlock);

		setView();
		setValue();
		setListener();
	}
	private void setView()
	{
		mBtnSubmit = (Button)findViewById(R.id.btn_dialog_edit_left);
		mBtnCancle = (Button)findViewById(R.id.btn_dialog_edit_right);
		mEditPassword = (EditText)findViewById(R.id.edit_dialog_edit);
		
		mTvTip = (TextView)findViewById(R.id.tv_tip);

		mKeyBoardUtil = new KeyBoardUtil(this, mEditPassword);
	}
	
	private void setValue()
	{
		// Focus goes to the password field first so the custom keyboard types into it as soon as
		// it is shown.
		mEditPassword.requestFocus();
		
		// 禁止系统输入法弹出，使用自定义键盘
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
		{
			mEditPassword.setInputType(InputType.TYPE_NULL);
		}
		else
		{
			// On newer releases the field stays editable, so the soft input is suppressed twice:
			// by window mode, and by turning off setShowSoftInputOnFocus through reflection. If
			// reflection fails, only a stack trace is printed and the window mode still applies.
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			try
			{
				Class<EditText> cls = EditText.class;
				Method setShowSoftInputOnFocus;
				setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(mEditPassword, false);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		mKeyBoardUtil.showKeyboard();
	}

	private void setListener()
	{
		mBtnSubmit.setOnClickListener(onClickListener);
		mBtnCancle.setOnClickListener(onClickListener);
		
		mEditPassword.setLongClickable(false);
		mEditPassword.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch re-shows the custom keyboard in case Back hid it; returning false
				// lets the EditText still handle the touch itself.
				mKeyBoardUtil.showKeyboard();
				return false;
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the custom keyboard is visible, any key press, Back included, only hides it and is
		// consumed by returning true. The default key handling runs only once the keyboard is
		// hidden.
		boolean result = true;
		if(mKeyBoardUtil.getVisibility() == View.VISIBLE)
		{
			mKeyBoardUtil.hideKeyboard();
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btn_dialog_edit_right)
			{
				// Cancel clears the typed text before finishing, so nothing entered lingers in the
				// field.
				ChildCommonUtil.hideSoftInputMethod(ScreenUnlockActivity.this, mEditPassword);
				mEditPassword.setText(null);
				
				finish();
			}
			else if(v.getId() == R.id.btn_dialog_edit_left)
			{
				String inputPassword = mEditPassword.getText().toString();
				if(ProductVersionControl.isGdrrt(ScreenUnlockActivity.this)) {
					if (StringUtil.isEmpty(inputPassword))
					{
						ToastUtil.ToastLengthShort(ScreenUnlockActivity.this, getString(R.string.str_input_password));
						return;
					} else {
						new CheckPasswordControl(mCheckPassword).checkPasswordGzrrt(ScreenUnlockActivity.this,inputPassword);
					}
				} else {
					// The on-device check receives the typed text, a pattern string and null; a
					// mismatch shows the error in mTvTip and keeps the screen open.
					boolean isCheckPassword = PasswordUtil.checkChildPwd(ScreenUnlockActivity.this, inputPassword, "yyyyMMddHH", null);

					if(isCheckPassword)
					{
						unlock();
					}
					else
					{
						mTvTip.setText(getResources().getString(R.string.str_password_error));
					}
				}
			}
		}
	};

	/**
	 * 服务器处口令判断是否通过
	 */
	private CheckPasswordControl.CheckPassword mCheckPassword = new CheckPasswordControl.CheckPassword() {

		@Override
		public void onCheckPassword(Map<String, Object> map) {
			// A successful server reply unlocks. Otherwise the toast shows the server's "msg" if
			// the map carries one, and the generic password-error text when the map or message is
			// null.
			if(RetStatus.isAccessServiceSucess(map)) {
				unlock();//解锁
			} else {
				if (map != null && map.get("msg") != null) {
					ToastUtil.ToastLengthShort(ScreenUnlockActivity.this, (String) map.get("msg"));
				} else {
					ToastUtil.ToastLengthShort(ScreenUnlockActivity.this, getResources().getString(R.string.str_password_error));
				}
			}
		}
	};

	/**
	 * 
	 * 解锁 
	 *
	 */
	private void unlock() {
		//隐藏输入法,完成解锁操作
		ChildCommonUtil.hideSoftInputMethod(ScreenUnlockActivity.this, mEditPassword);
		
		// Runs the time strategy's manual unlock first, then clears the stored execute-lock flag
		// so the lock is not marked active again. Next it reports the unlock status, and finally
		// it announces the unlock with a broadcast intent.
		TimeStrategy.getInstance().manuallyUnlock(ScreenUnlockActivity.this);

		ChildConstantSharedPreference.setExecuteLock(ScreenUnlockActivity.this, false);
		
		//上报解锁状态
		DeviceStatusControl.reportManuallyUnlockStatus(this);
		
		Intent intent = new Intent("com.pelmetia.txtw_lib.unluck");
		sendBroadcast(intent);
	}
}
