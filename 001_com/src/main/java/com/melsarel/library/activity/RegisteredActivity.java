package com.melsarel.library.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.R;
import com.melsarel.library.control.ForgetPasswordControl;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.control.VerifyCodeControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.factory.LoginFactory;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

/**
 * 注册帐号：手机号为帐号，短信验证码验证手机号后设置密码
 */
public class RegisteredActivity extends ValidCodeActivity {

	private ImageView ivTitleBarBack;
	private TextView tvTitleBarTitle;
	private EditText editTel;
	private EditText editValidCode;
	private EditText editPassword;
	private EditText editConfirmPassword;
	private Button btnValidCode;
	private Button btnConfirm;

	/** 控制获取验证码类 */
	private VerifyCodeControl verifyCodeControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.registered_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		setView();
		setListener();
	}

	private void setView() {
		ivTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		editTel = (EditText) findViewById(R.id.edit_tel);
		editValidCode = (EditText) findViewById(R.id.edit_valid_code);
		editPassword = (EditText) findViewById(R.id.edit_password);
		editConfirmPassword = (EditText) findViewById(R.id.edit_confirm_password);
		btnValidCode = (Button) findViewById(R.id.btn_valid_code);
		btnConfirm = (Button) findViewById(R.id.btn_confirm);

		tvTitleBarTitle.setText(R.string.str_title_registered);
		verifyCodeControl = new VerifyCodeControl(this);
	}

	private void setListener() {
		listener = new WidgetOnClickListener();
		ivTitleBarBack.setOnClickListener(listener);
		btnValidCode.setOnClickListener(listener);
		btnConfirm.setOnClickListener(listener);
	}

	@Override
	public void setBtnText(String str) {
		btnValidCode.setText(str);
	}

	@Override
	public void setBtnListener(View.OnClickListener listener) {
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
	 * 检查手机号，不对时提示
	 */
	private boolean checkPhone(String phone) {
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_input_phone_null));
			return false;
		}
		if (!StringUtil.isCellphone(phone)) {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_pattern_wrong));
			return false;
		}
		return true;
	}

	/**
	 * 检查验证码和密码，不对时提示
	 */
	private boolean checkInput(String phone) {
		String phoneNum = verifyCodeControl.getPhoneNum();
		if (StringUtil.isEmpty(phoneNum)) {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_get_verify_code_first));
			return false;
		}
		if (!phoneNum.equals(phone)) {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_registered_phone_changed));
			return false;
		}
		if (VerifyCodeControl.TIME_LATER_CODE.equals(verifyCodeControl.getVerifyCode())) {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_input_verifycode_time_late));
			return false;
		}
		if (!verifyCodeControl.getVerifyCode().equals(editValidCode.getText().toString())) {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_input_verifycode_wrong));
			return false;
		}
		String password = editPassword.getText().toString();
		if (StringUtil.isEmpty(password)) {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_input_pwd_not_null));
			return false;
		}
		if (password.length() < ForgetPasswordControl.PWD_MIN_LENGTH || password.length() > ForgetPasswordControl.PWD_MAX_LENGTH) {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_input_pwd_not_fit_standard));
			return false;
		}
		if (!password.equals(editConfirmPassword.getText().toString())) {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_input_pwd_unsame));
			editConfirmPassword.setText("");
			return false;
		}
		return true;
	}

	/**
	 * 注册，成功后回到登录界面
	 */
	private void register(final String phone, final String password) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(this, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
				String oemType = OemConstantSharedPreference.getOemType(RegisteredActivity.this);
				new LibLoginControl().connectInterfaceCenter(RegisteredActivity.this, oemType);
				UserEntity userEntity = new UserEntity();
				userEntity.setUserName(phone);
				userEntity.setPassword(password);
				userEntity.setType(oemType);
				return new LoginFactory().register(RegisteredActivity.this, userEntity);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(RegisteredActivity.this, progressDialog);
				if (RetStatus.isAccessServiceSucess(result)) {
					ToastUtil.ToastLengthLong(RegisteredActivity.this, getString(R.string.str_register_success));
					verifyCodeControl.cancleTimer();
					finish();
				} else {
					ToastUtil.ToastLengthLong(RegisteredActivity.this, String.valueOf(result.get("msg")));
				}
			}
		}, null);
	}

	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String phone = editTel.getText().toString();
			if (v == btnValidCode) {
				if (checkPhone(phone)) {
					String code = String.valueOf(StringUtil.random6Num());
					verifyCodeControl.uploadVerifyCode(RegisteredActivity.this, phone, code);
				}
			} else if (v == btnConfirm) {
				if (checkPhone(phone) && checkInput(phone)) {
					register(phone, editPassword.getText().toString());
				}
			} else if (v == ivTitleBarBack) {
				finish();
			}
		}
	}
}
