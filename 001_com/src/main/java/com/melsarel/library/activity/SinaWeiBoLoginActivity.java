package com.melsarel.library.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.control.SinaWeiBoControl;
import com.melsarel.library.util.LibSystemInfo;

/**
 * 新浪微博帐号授权，授权后进入分享内容界面
 */
public class SinaWeiBoLoginActivity extends BaseActivity {

	private static final int REQUEST_CODE_SHARE = 1;

	private ImageView ivTitleBarBack;
	private TextView tvTitleBarTitle;
	/** 微博帐号 */
	private EditText edName;
	/** 微博密码 */
	private EditText edPwd;
	private Button btnLogin;

	/** 本应用帐号 */
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.edit_account_layout);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		ivTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		edName = (EditText) findViewById(R.id.ed_name);
		edPwd = (EditText) findViewById(R.id.ed_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
	}

	private void setValue() {
		tvTitleBarTitle.setText(R.string.str_authorize_login);
		username = getIntent().getStringExtra("username");
	}

	private void setListener() {
		WidgetOnClickListener listener = new WidgetOnClickListener();
		ivTitleBarBack.setOnClickListener(listener);
		btnLogin.setOnClickListener(listener);
	}

	/**
	 * 授权
	 */
	private void authorize(final String name, final String password) {
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(this, null);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Boolean>() {
			@Override
			public Boolean call(AsyncTaskEmulate.IProgressListener listener) {
				return new SinaWeiBoControl().authorize(SinaWeiBoLoginActivity.this, name, password);
			}
		}, new AsyncTaskEmulate.PostCall<Boolean>() {
			@Override
			public void handle(Boolean success) {
				DialogUtil.dismissProgressDialog(SinaWeiBoLoginActivity.this, progressDialog);
				if (success) {
					ToastUtil.ToastLengthShort(SinaWeiBoLoginActivity.this, getString(R.string.str_authorize_success));
					Intent intent = new Intent(SinaWeiBoLoginActivity.this, ShareContentShowActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("from", LibSystemInfo.SHARE_FROM_SINA_WEIBO);
					startActivityForResult(intent, REQUEST_CODE_SHARE);
				} else {
					ToastUtil.ToastLengthShort(SinaWeiBoLoginActivity.this, getString(R.string.str_fail));
				}
			}
		}, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 分享完成或从分享界面返回时一起关闭
		if (requestCode == REQUEST_CODE_SHARE && resultCode == SinaWeiBoControl.RESULT_SHARE_FINISH) {
			finish();
		}
	}

	private class WidgetOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == btnLogin) {
				String name = edName.getText().toString();
				String password = edPwd.getText().toString();
				if (StringUtil.isEmpty(name) || StringUtil.isEmpty(password)) {
					ToastUtil.ToastLengthShort(SinaWeiBoLoginActivity.this, getString(R.string.str_username_pwd_null));
				} else {
					authorize(name, password);
				}
			} else if (v == ivTitleBarBack) {
				finish();
			}
		}
	}
}
