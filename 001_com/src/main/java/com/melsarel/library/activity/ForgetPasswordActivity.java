/*
 * Lets a user reset a forgotten password using a verification code requested for the user name
 * they type. The get-code button passes the typed name and a random query code to
 * VerifyCodeControl. The confirm button later checks the typed name against the phone number that
 * same control reports, then the password length, whether the stored code is expired, and the
 * typed code, before asking ForgetPasswordControl to reset. The ValidCodeActivity overrides let
 * code outside this class relabel, restyle and rewire only the get-code button, and hand out the
 * shared click listener.
 */
package com.melsarel.library.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.R;
import com.melsarel.library.control.ForgetPasswordControl;
import com.melsarel.library.control.VerifyCodeControl;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 忘记密码
 * 
 */
public class ForgetPasswordActivity extends ValidCodeActivity {

	private EditText editUserName;
	private EditText editPassword;
	private EditText editConfirmPassword;
	private EditText editInputValidCode;
	private Button btnValidCode;
	private Button btnConfirm;
	private ImageView tvTitleBarBack; 
	private TextView tvTitleBarTitle;
	
	/**
	 * The user name saved on each get-code click, before it is checked for blankness.
	 */
	private String username;
	
	/** 控制获取验证码类 **/
	public VerifyCodeControl verifyCodeControl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the custom title feature to be requested before setContentView; the
		// title layout can only be applied after the content view is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.forget_password_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		// Views must be bound before setListener attaches handlers to them; setValue creates the
		// control the click handler relies on.
		setView();
		setValue();
		setListener();
	}
	
	/**
	 * 绑定view
	 */
	private void setView() {
		tvTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back); 
		tvTitleBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		editUserName = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText) findViewById(R.id.edit_password);
		editConfirmPassword = (EditText) findViewById(R.id.edit_confirm_password);
		editInputValidCode = (EditText) findViewById(R.id.edit_input_valid_code);
		btnValidCode = (Button) findViewById(R.id.btn_get_valid_code);//获取验证码
		btnConfirm = (Button) findViewById(R.id.btn_confirm);//确定
		
		tvTitleBarTitle.setText(R.string.str_reset_password);
		// For the OEM type "GZYD" read from shared preferences, the user name and password hints
		// are replaced; every other type keeps the layout's hints.
		if ("GZYD".equals(OemConstantSharedPreference.getOemType(this))) {
			editUserName.setHint(R.string.str_input_tel_username);
			editPassword.setHint(R.string.str_please_input_new_password_gzyd);
			editConfirmPassword.setHint(R.string.str_confirm_new_password_gzyd);
		}
	}
	
	/**
	 * 设置变量
	 */
	private void setValue() {
		// One control instance serves the whole screen, so what getPhoneNum and getVerifyCode
		// return on confirm comes from the same object that handled uploadVerifyCode.
		verifyCodeControl = new VerifyCodeControl(this);
	}
	
	/**
	 * 设置监听
	 */
	private void setListener() {
		// listener is a field declared outside this class; getListener returns this same instance,
		// so the get-code button can be given it again after setBtnListener swaps in another
		// listener.
		listener = new WidgetOnClickListener();
		btnValidCode.setOnClickListener(listener);
		btnConfirm.setOnClickListener(listener);
		tvTitleBarBack.setOnClickListener(listener);
	}
	
	@SuppressWarnings("unused")
	private void editTextChangedListener(EditText editUserName) {
		editUserName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = editPassword.getText().toString();
				
				str = str.substring(0,s.length());
			
				if(s.toString().equals(str)) {
					editConfirmPassword.setText("");
					ToastUtil.ToastLengthLong(ForgetPasswordActivity.this,ForgetPasswordActivity.this.getResources().getString(R.string.str_confirm_password_error));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
	}
	
	/**
	 * These overrides touch only the get-code button; the confirm button and the title-bar back
	 * image keep their listener and look.
	 */
	@Override
	public void setBtnText(String str){
		btnValidCode.setText(str);
	}
	
	@Override
	public void setBtnListener(View.OnClickListener listener){
		btnValidCode.setOnClickListener(listener);
	}

	@Override
	public View.OnClickListener getListener() {
		return listener;
	}
	
	@Override
	public void setBtnBackground(int id) {
		btnValidCode.setBackgroundResource(id);
	}


	/**
	 * @describe 获取用户名输入框中用户输入内容
	 */
	public String getUserNameInput() {
		return editUserName.getText().toString();
	}
	
	/**
	 * @describe 获取密码输入框中用户输入内容
	 */
	public String getPasswordInput() {
		return editPassword.getText().toString();
	}
	
	/**
	 * @describe 获取确认密码输入框中用户输入内容
	 */
	public String getPasswordConfirmInput() {
		return editConfirmPassword.getText().toString();
	}
	
	/**
	 * @describe 获取验证码输入框中用户输入的验证码
	 */
	public String getVerifyCodeInput() {
		return editInputValidCode.getText().toString();
	}
	
	/**
	 * @describe 清空用户名输入框
	 */
	public void clearUserNameInput() {
		editUserName.setText("");
	}
	
	/**
	 * @describe 清空 密码输入框
	 */
	public void clearPasswordInput() {
		editPassword.setText("");
	}
	
	/**
	 * @describe 清空 确认密码输入框
	 */
	public void clearPasswordConfirmInput() {
		editConfirmPassword.setText("");
	}

	/**
	 * @describe 清空 验证码输入框
	 */
	public void clearVerifyCodeInput() {
		editInputValidCode.setText("");
	}

	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//发送验证码
			if (v == btnValidCode) {
				// A user name that StringUtil.isNullOrInfiniteEmpty treats as blank stops here
				// with a toast, and no code request is sent.
				username = getUserNameInput();
				if (!StringUtil.isNullOrInfiniteEmpty(username)) {
					// The random number is sent as text together with the user name; this method
					// does not keep it.
					String queryCode = String.valueOf(StringUtil.random6Num());
					
					verifyCodeControl.uploadVerifyCode(ForgetPasswordActivity.this, username, queryCode);
				} else {
					ToastUtil.ToastLengthLong(ForgetPasswordActivity.this, getString(R.string.str_forget_pwd_not_null));
				}
			} else if (v == btnConfirm) {//确定
				
				// Confirm runs a chain of checks in order: the name is not blank; a phone number
				// is already recorded by the code request; that number equals the name typed now,
				// so editing the name after requesting a code is refused; the password length
				// fits; the code is not expired; the code matches the input. Every failure except
				// the length check shows its own toast from this method.
				String phoneNum = verifyCodeControl.getPhoneNum();
				if (!StringUtil.isNullOrInfiniteEmpty(getUserNameInput())) {
					if (!StringUtil.isEmpty(phoneNum)) {
						if (phoneNum.equals(getUserNameInput())) {
							
							// This instance is used only for the length check; the reset itself
							// runs on a new ForgetPasswordControl.
							ForgetPasswordControl forgetPasswordControl = new ForgetPasswordControl(ForgetPasswordActivity.this);
							// 判断是否符合密码长度
							boolean flag = forgetPasswordControl.limitPwdLengthFitOurStandard();
							if(flag){
								//判断验证码是否超过有效期
								if(!verifyCodeControl.getVerifyCode().equals("00000000")){
									String verifyCode = getVerifyCodeInput();
									//判断验证码输入是否正确
									if(verifyCodeControl.getVerifyCode().equals(verifyCode)){
										// resetPassword receives the typed name, an empty string
										// as its third argument, and the new password.
										new ForgetPasswordControl(ForgetPasswordActivity.this).resetPassword(ForgetPasswordActivity.this, getUserNameInput(), "", getPasswordInput());
									}else{
										ToastUtil.ToastLengthLong(ForgetPasswordActivity.this, getResources().getString(R.string.str_input_verifycode_wrong));
									}
								}else{
									ToastUtil.ToastLengthLong(ForgetPasswordActivity.this, getResources().getString(R.string.str_input_verifycode_time_late));
								}										
							}
						} else {
							ToastUtil.ToastLengthLong(ForgetPasswordActivity.this, getString(R.string.str_registered_phone_changed));
						}
					} else {
						ToastUtil.ToastLengthLong(ForgetPasswordActivity.this, getString(R.string.str_get_verify_code_first));
					}
				} else {
					ToastUtil.ToastLengthLong(ForgetPasswordActivity.this, getString(R.string.str_forget_pwd_not_null));
				}
			} else if (v == tvTitleBarBack){
				finish();
			}
		}
	}

}
