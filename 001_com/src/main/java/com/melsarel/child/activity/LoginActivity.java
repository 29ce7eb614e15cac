/*
 * Shows the child-side login form and, after a login, opens either the child desk or a panel with
 * an into-desk button. onCreate goes straight to the desk when the login flag is already set. On
 * activation, login runs LoginControl.login and then onLoginComplete on a background thread.
 * onLoginComplete saves the account data and, on success, returns the fare-sync result in place of
 * the login map. The post handler shows a toast and calls setValueComplete, which re-inflates the
 * layout when the user is not logged in and picks the screen from the bind id and the desk state.
 */
package com.melsarel.child.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.ChildBaseActivity;
import com.melsarel.child.R;
import com.melsarel.child.control.DeviceAreaControl;
import com.melsarel.child.control.LoginControl;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.activity.ForgetPasswordActivity;
import com.melsarel.library.activity.RegisteredActivity;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.library.view.Show3gRemindDialog;

import java.util.ArrayList;
import java.util.Map;

public class LoginActivity extends ChildBaseActivity {

	/**
	 * Compared with OemConstantSharedPreference.getHaveDeskSate in setValueComplete; for a bound
	 * device, any other state value falls through to the into-desk panel.
	 */
	private static final int HAVEDESK = 1;

	private static final int NOHAVEDESK = 0;

	private ImageView ivLogo;

	private TextView ivTitle;

	private TextView tvVersion;

	private LinearLayout llyChildActivit;

	private TextView childLoginUserName;

	private EditText editUserName;

	private EditText editPassword;

	private ImageView ivClearUserName;

	private Button btnActivity;

	private Button btnInToChildDesk;

	private TextView tvForgetPassword;

	private TextView tvRegistered;

	private LinearLayout llyChildIntoDesk;

	private TextView tvLoginAlertMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the login flag is already set, no layout is inflated and the activity finishes
		// after opening the desk.
		if (!ChildConstantSharedPreference.getUserIsLogin(this)) {
			setContentView(R.layout.login_activity);
			setView();
			setValue();
			setListener();
			// The bind check is skipped only for the FJYD OEM type.
			if (!"FJYD".equals(OemConstantSharedPreference.getOemType(this))) {
				new LoginControl().checkChildDeviceIsBind(this);
			}
		} else {
			//跳转到desk界面
			ChildCommonUtil.childGoToDesk(this);
			finish();
		}
		//提醒用户打开3g网络
		new Show3gRemindDialog().show3GNetDialog(this);
	}

	private void setView() {
		ivLogo = (ImageView) findViewById(R.id.iv_logo);
		ivTitle = (TextView) findViewById(R.id.tv_title);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		llyChildActivit = (LinearLayout) findViewById(R.id.child_activite);
		editUserName = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText) findViewById(R.id.edit_password);
		ivClearUserName = (ImageView) findViewById(R.id.iv_clear_username);
		btnActivity = (Button) findViewById(R.id.btn_activit);
		llyChildIntoDesk = (LinearLayout) findViewById(R.id.child_into_desk);
		childLoginUserName = (TextView) findViewById(R.id.tv_child_login_name);
		btnInToChildDesk = (Button) findViewById(R.id.btn_into_child_desk);
		tvRegistered = (TextView) findViewById(R.id.tv_registered);
		tvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		tvLoginAlertMsg = (TextView) findViewById(R.id.tv_login_alert_msg);
	}

	private void setValue() {
		// GZYD 使用手机号账号提示并显示登录提示信息
		if ("GZYD".equals(OemConstantSharedPreference.getOemType(this))) {
			editUserName.setHint(R.string.str_input_tel_username);
			tvLoginAlertMsg.setText(Html.fromHtml(getString(R.string.str_login_alert_msg)));
			tvLoginAlertMsg.setVisibility(View.VISIBLE);
		} else {
			tvLoginAlertMsg.setVisibility(View.GONE);
		}
		ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.app_logo));
		ivTitle.setText(OemConstantSharedPreference.getOemName(this));
		editUserName.setText(ChildConstantSharedPreference.getChildLoginUserName(this));
		// The clear icon's first state is set here because the TextWatcher is added later, in
		// setListener, and reacts only to later edits.
		if (StringUtil.isEmpty(editUserName.getText().toString())) {
			ivClearUserName.setVisibility(View.GONE);
		} else {
			ivClearUserName.setVisibility(View.VISIBLE);
		}
		// 显示版本号
		tvVersion.setText(LibCommonUtil.getVersionCode(this, "com.pelmetia.txtw.activity"));
		//根据配置显示注册入口
		setRegisterShow();
		// The login client type is reset to 0 each time the form is filled.
		LibConstantSharedPreference.setLoginClientType(this, 0);
	}
	/**
	 * 根据配置显示或隐藏注册入口
	 */
	public void setRegisterShow() {
		// The string resource must hold an integer. A value of 1 shows the register link; any
		// other number makes it INVISIBLE, which still keeps its space in the layout.
		if(Integer.parseInt(getString(R.string.str_has_register)) == 1){
			tvRegistered.setVisibility(View.VISIBLE);
		}else{
			tvRegistered.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * A new WidgetOnClickListener is made for each view; the class has no fields, so separate
	 * instances behave the same as one shared instance.
	 */
	private void setListener() {
		editTextChangedListener(editUserName, ivClearUserName);
		ivClearUserName.setOnClickListener(new WidgetOnClickListener());
		btnInToChildDesk.setOnClickListener(new WidgetOnClickListener());
		btnActivity.setOnClickListener(new WidgetOnClickListener());
		tvRegistered.setOnClickListener(new WidgetOnClickListener());
		tvForgetPassword.setOnClickListener(new WidgetOnClickListener());
	}

	/**
	 * Called from the login post handler after any non-empty result. If the login flag is still
	 * unset, it re-inflates the layout and re-runs setView, setValue and setListener, so every
	 * view field points into the new layout. It then records the GD telecom flag (1 only for
	 * GDDX), adds a shortcut when the desk state is NOHAVEDESK, and picks a screen from the bind
	 * id. Every exit closes the progress dialog.
	 */
	public void setValueComplete(final Context context, final ProgressDialog progressDialog) {
		if (!ChildConstantSharedPreference.getUserIsLogin(context)) {
			setContentView(R.layout.login_activity);
			setView();
			setValue();
			setListener();
			childLoginUserName.setText(ChildCommonUtil.getLoginUserName(this));
		}
		int bindId = LibConstantSharedPreference.getBindId(context);
		
		if ("GDDX".equals(OemConstantSharedPreference.getOemType(context))) {
			ChildConstantSharedPreference.setGDTelecom(context, 1);
		} else {
			ChildConstantSharedPreference.setGDTelecom(context, 0);
		}
		//判断是否存在桌面
		if(OemConstantSharedPreference.getHaveDeskSate(context) == NOHAVEDESK){
			//在桌面上添加图标
			ChildCommonUtil.addLwShortCut(this);
		}
		// A bind id of -1 means not bound. For example, bind id 12 with desk state 0 marks the
		// user logged in and leaves for the desk. With state 1 it leaves only if the user is
		// already logged in, and otherwise shows the into-desk panel. Bind id -1 shows the
		// activation form.
		if (!StringUtil.isEmpty(String.valueOf(bindId)) && bindId != -1) {
			if(OemConstantSharedPreference.getHaveDeskSate(context) == NOHAVEDESK){
				ChildConstantSharedPreference.setUserIsLogin(context, true);
				ChildCommonUtil.childGoToDesk(this);
				DialogUtil.dismissProgressDialog(this, progressDialog);
				finish();
				return;
			}else if (OemConstantSharedPreference.getHaveDeskSate(context) == HAVEDESK && ChildConstantSharedPreference.getUserIsLogin(context)) {
				ChildCommonUtil.childGoToDesk(this);
				DialogUtil.dismissProgressDialog(this, progressDialog);
				finish();
				return;
			}
			llyChildActivit.setVisibility(View.GONE);
			llyChildIntoDesk.setVisibility(View.VISIBLE);
		} else {
			llyChildActivit.setVisibility(View.VISIBLE);
			llyChildIntoDesk.setVisibility(View.GONE);
		}
		DialogUtil.dismissProgressDialog(this, progressDialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Unlike BindActivity, the type comes from getApkOemType. The age group preference is written
	 * as 1 and then read back into the entity.
	 */
	public UserEntity getUserEntity(Context context, String userName, String password) {
		UserEntity userEntity = new UserEntity();
		userEntity.setUserName(userName);
		userEntity.setPassword(password);
		userEntity.setMode(0);
		userEntity.setType(OemConstantSharedPreference.getApkOemType(context));

		// 设置年龄段
		LibConstantSharedPreference.setAgeGroup(context, 1);
		userEntity.setAgeGroup(LibConstantSharedPreference.getAgeGroup(context));
		return userEntity;
	}

	/**
	 * 给用户名文本框添加文本改变的监听器函数
	 * 
	 * @param editUserName
	 *            编辑框对应的对象
	 * @param ivClearUserName
	 *            清除按钮对应的对象
	 */
	public static void editTextChangedListener(EditText editUserName, final ImageView ivClearUserName) {
		// Shows the clear icon whenever the field holds text and hides it when the field is
		// emptied; for example, typing one character shows it and deleting that character hides
		// it.
		editUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					ivClearUserName.setVisibility(View.VISIBLE);
				} else {
					ivClearUserName.setVisibility(View.GONE);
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_clear_username) {
				editUserName.setText("");
			} else if (v == btnActivity) {
				LoginActivity.this.login(LoginActivity.this, getUserEntity(v.getContext(), editUserName.getText().toString(), editPassword.getText()
						.toString()));
			} else if (v == btnInToChildDesk) {
				// 把登陆状态设置为已登录
				ChildConstantSharedPreference.setUserIsLogin(LoginActivity.this, true);
				//直接进入桌面
				ChildCommonUtil.childGoToDesk(LoginActivity.this);
			} else if (v.getId() == R.id.tv_registered) { // 注册
				StartActivityUtil.startActivity(LoginActivity.this, RegisteredActivity.class);
			} else if (v.getId() == R.id.tv_forget_password) {
				StartActivityUtil.startActivity(LoginActivity.this, ForgetPasswordActivity.class);

			}
		}
	}

	/**
	 * 开启子线程,主线程只做UI交互(初次登陆的时候用)
	 */
	private void login(final Context context, final UserEntity userEntity) {
		// The progress dialog is shown in the prepare step. It is closed either by
		// setValueComplete or, for an empty result, directly in the post handler.
		final ProgressDialog progressDialog = DialogUtil.getProgressDialog(context);
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		},
				new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
					@Override
					public Map<String, Object> call(AsyncTaskEmulate.IProgressListener pi) {
						// 设置请求头标记
						ConstantSharedPreference.setSnAndroid(context, "sn-android-client");
						// Runs after the header marker is stored on this same background thread.
						// Its map, possibly replaced by the fare-sync result, is what the post
						// handler receives.
						Map<String, Object> map = new LoginControl().login(context, userEntity);
						return onLoginComplete(context, map, userEntity);
					}

				}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
					public void handle(Map<String, Object> resultMap) {
						btnActivity.setEnabled(true);
						if (null != resultMap && resultMap.size() > 0) {
							String msgCode = resultMap.get("ret").toString();
							String msg = resultMap.get("msg").toString();
							// A non-zero ret shows the returned msg, and zero shows the
							// activation-success string. Both cases then go through
							// setValueComplete, which decides by the stored bind id rather than by
							// ret.
							if (Integer.parseInt(msgCode) != 0) {
								ToastUtil.ToastLengthShort(context, msg);
							} else {
								ToastUtil.ToastLengthShort(context,
										context.getResources().getString(R.string.str_activated_successed));
							}
							setValueComplete(context, progressDialog);
						} else {
							// With no result map, only the dialog is closed and the screen stays
							// as it was.
							DialogUtil.dismissProgressDialog(LoginActivity.this, progressDialog);
						}
					}
				}, null);
	}

	/**
	 * 登录返回后保存登录信息、下载区域信息并在线校验付费状态
	 * 
	 * @param context
	 * @param map
	 * @param userEntity
	 */
	public Map<String, Object> onLoginComplete(Context context, Map<String, Object> map, UserEntity userEntity) {
		// The user name is saved before ret is checked, so setValue fills the form with it on the
		// next visit even after a failed login.
		ChildConstantSharedPreference.setChildLoginUserName(context, userEntity.getUserName());
		if (null != map && map.size() > 0) {
			String msgCode = map.get("ret").toString();
			if (Integer.parseInt(msgCode) == 0) {
				// On ret 0, the sync flag, first user name, nick name, hashed password, bind id
				// and version are all saved before the area download and fare sync run. The
				// fare-sync result is then returned in place of the login map.
				ChildConstantSharedPreference.setNeedExcuteSynch(context, true);
				@SuppressWarnings("unchecked")
				ArrayList<String> userList = (ArrayList<String>) map.get("user_list");
				if (userList != null && userList.size() > 0) {
					ChildConstantSharedPreference.setChildUserName(context, userList.get(0).toString());
				}
				String nickName = (String) map.get("nick_name");
				LibConstantSharedPreference.setNickName(context, nickName);
				// 密码加上固定前缀后进行MD5加密
				ChildConstantSharedPreference.setChildPwd(context,
						StringUtil.MD5Encode("http://www.service.example" + userEntity.getPassword()));
				// Unlike BindActivity, the password here is stored as the MD5 of a fixed prefix
				// plus the typed text.
				Log.v("pwd", "登录");
				LibConstantSharedPreference.setBindId(context, Integer.parseInt(map.get("bind_id").toString()));
				// 比较本地与服务器返回的版本号，并保存服务器返回的版本号
				int mark = Integer.parseInt(map.get("mark").toString());
				// The stored version is read before setVersion saves mark; for example, stored 2
				// and mark 4 calls userVersionChange with (2, 4).
				ChildCommonUtil.userVersionChange(context, LibConstantSharedPreference.getVersion(context), mark);
				LibConstantSharedPreference.setVersion(context, mark);
				// 下载校园区域信息到本地
				new DeviceAreaControl().downLoadDeviceArea(context, String.valueOf(LibConstantSharedPreference.getBindId(context)),0);

				// 在线校验
				return new FareCheckControl().syncOemInfoAndFareExpireDate(context, true, ChildCommonUtil.getLoginUserName(context), true);
			}
		}
		// Reached when the map is null or empty or ret is non-zero; the login map is then returned
		// unchanged.
		return map;
	}
}
