/*
 * Lets a child device be activated against an account, and shows its bound state. onCreate
 * inflates the layout, then runs setView, setValue and setListener in that order, because each
 * step uses the views the one before it found. setValue asks LoginControl whether the device is
 * already bound. It also puts a callback in the static LoginControl.bindNotifyInterface slot that
 * switches to the already-bound panel, and onDestroy clears that slot. The activate button checks
 * both fields, builds a UserEntity and passes it to the static login method. That method calls the
 * server off the main thread and, on success, saves the account data and opens the child desk.
 */
package com.melsarel.child.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.ChildBaseActivity;
import com.melsarel.child.R;
import com.melsarel.child.control.LoginControl;
import com.melsarel.child.float_view.FloatService;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.service.data.ServiceDataSynchHelper;
import com.melsarel.child.service.data.SoftwareManageSysnch;
import com.melsarel.child.strategy.PhoneScreenStrategy;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Map;

public class BindActivity extends ChildBaseActivity {

	/** 孩子模式 */
	public static final int CHILD_MODE = 0;

	/**
	 * Activation form panel; the bind callback hides it once the device is found to be bound.
	 */
	private LinearLayout llyBindAccount;

	private EditText editUserName;

	private EditText editPassword;

	private ImageView ivClearUserName;

	private Button btnActivity;

	private TextView tvOrder;

	private TextView tvCompany;

	/**
	 * Panel shown in place of llyBindAccount when the bind flag is set.
	 */
	private LinearLayout llyAlreadyBind;

	private TextView tvBindAccountName;

	private TextView tvBindAccountState;

	private Button btnToDesk;

	/**
	 * One instance serves every button here and is also passed into the order dialog's config, so
	 * its onClick handles that dialog's confirm button too.
	 */
	private WidgetOnClickListener listener;

	/**
	 * Kept so onDestroy can tell whether the static slot in LoginControl still holds this
	 * activity's callback.
	 */
	private LoginControl.BindNotifyInterface bindNotifyInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_child);
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		llyBindAccount = (LinearLayout) findViewById(R.id.lly_bind_account);
		editUserName = (EditText) findViewById(R.id.edit_username);
		editPassword = (EditText) findViewById(R.id.edit_password);
		ivClearUserName = (ImageView) findViewById(R.id.iv_clear_username);
		btnActivity = (Button) findViewById(R.id.btn_activit);
		tvOrder = (TextView) findViewById(R.id.tv_order);
		tvCompany = (TextView) findViewById(R.id.company);
		llyAlreadyBind = (LinearLayout) findViewById(R.id.lly_already_bind);
		tvBindAccountName = (TextView) findViewById(R.id.tv_bind_account_name);
		tvBindAccountState = (TextView) findViewById(R.id.tv_bind_account_state);
		btnToDesk = (Button) findViewById(R.id.btn_into_child_desk);
	}

	private void setValue() {
		tvCompany.setText(OemConstantSharedPreference.getCompany(this));
		// LNLT 类型不显示订购按钮
		if (OemConstantSharedPreference.getOemType(this).equals("LNLT")) {
			tvOrder.setVisibility(View.GONE);
		} else {
			tvOrder.setVisibility(View.VISIBLE);
		}
		// 判断是否绑定成功
		new LoginControl().checkChildDeviceIsBindInDesk(this, true);
		// The callback is stored both in the static field, where LoginControl can reach it, and in
		// this instance's field for the identity check in onDestroy. It does nothing unless the
		// bind flag in preferences is set. When it is set, it swaps the form for the bound panel
		// showing the login user name.
		LoginControl.bindNotifyInterface = bindNotifyInterface = new LoginControl.BindNotifyInterface() {
			@Override
			public void bindNotifyInterface() {
				if (ChildConstantSharedPreference.isBind(BindActivity.this)) {
					llyAlreadyBind.setVisibility(View.VISIBLE);
					llyBindAccount.setVisibility(View.GONE);
					tvBindAccountName.setText(ChildCommonUtil.getLoginUserName(BindActivity.this));
					tvBindAccountState.setText(getString(R.string.str_device_already_bind));
					// 同步服务端数据
					ServiceDataSynchHelper.executeServiceDateSynch(BindActivity.this, false);
				}
			}
		};
	}

	private void setListener() {
		listener = new WidgetOnClickListener();
		ivClearUserName.setOnClickListener(listener);
		btnActivity.setOnClickListener(listener);
		tvOrder.setOnClickListener(listener);
		btnToDesk.setOnClickListener(listener);
	}

	/**
	 * Runs in three stages on AsyncTaskEmulate: show a progress dialog, do the network work in the
	 * background, then handle the result map. The map must carry "ret" and "msg", and also
	 * "user_list", "bind_id" and "mark" when ret is 0. Being static, it touches no fields and
	 * reaches everything through context and userEntity.
	 */
	private static void login(final Context context, final UserEntity userEntity) {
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
						new SoftwareManageSysnch(context).verifyApplication();
						Map<String, Object> map1 = new LoginControl().login(context, userEntity);
						// 联网校验
						if (Integer.valueOf(map1.get("ret").toString()) == 0) {
							new FareCheckControl().syncOemInfoAndFareExpireDate(context, true,
									ChildCommonUtil.getLoginUserName(context), true);
						}
						return map1;
					}
				}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
					public void handle(Map<String, Object> resultMap) {
						progressDialog.dismiss();
						// A null or empty map only closes the dialog, with no message. A non-zero
						// ret shows the server's msg text; zero enters the save-and-enter path.
						if (null != resultMap && resultMap.size() > 0) {
							String msgCode = resultMap.get("ret").toString();
							String msg = resultMap.get("msg").toString();
							if (Integer.parseInt(msgCode) != 0) {
								ToastUtil.ToastLengthShort(context, msg);
							} else {
								ToastUtil.ToastLengthShort(context, context.getResources().getString(R.string.str_activated_successed));
								// The typed password is stored through
								// PasswordUtil.encodeChildPwd, not as entered.
								ChildConstantSharedPreference.setChildPwd(context, PasswordUtil.encodeChildPwd(userEntity.getPassword()));
								@SuppressWarnings("unchecked")
								ArrayList<String> userList = (ArrayList<String>) resultMap
										.get("user_list");
								// Only the first entry of user_list is kept as the child user
								// name; an empty or absent list leaves the earlier value in place.
								if (userList != null && userList.size() > 0) {
									ChildConstantSharedPreference.setChildUserName(context,
											userList.get(0).toString());
								}
								LibConstantSharedPreference.setUserIsLogin(context, true);
								LibConstantSharedPreference.setBindId(context,
										Integer.parseInt(resultMap.get("bind_id").toString()));
								// 比较本地与服务器返回的版本号，并保存服务器返回的版本号
								int mark = Integer.parseInt(resultMap.get("mark").toString());
								// The stored version must be read before setVersion overwrites it.
								// For example, stored 3 and mark 5 passes (3, 5) here, and then 5
								// is saved.
								ChildCommonUtil.userVersionChange(context,
										LibConstantSharedPreference.getVersion(context), mark);
								LibConstantSharedPreference.setVersion(context, mark);
								// The broadcast is sent only after the login flag, bind id and
								// version have been saved.
								StartActivityUtil.sendBroadcast(context,
										"com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver");
								// 绑定成功后跳入桌面
								ChildCommonUtil.childGoToDesk(context);
								// -----------------判断是否是自定义机器---------------------
								if (CustomMachineUtil.isCustomMachine(context)) {
									// 重启服务
									TxtwService.stopService(context);
									// Each service is stopped and then started so that it runs
									// again after the account change.
									TxtwService.startService(context);
									PushService.stopService(context);
									PushService.startService(context);
									// 停止浮窗服务
									ChildCommonUtil.stopTxtwService(context, FloatService.class);
									// 保存铃声
									PhoneScreenStrategy.getInstance().saveRingtone(context);
								}
							}
						}
					}
				}, null);
	}

	/**
	 * Builds the request from the two text fields, with mode CHILD_MODE (0) and the OEM type. The
	 * age group preference is written as 1 and then read back into the entity. That write happens
	 * before any login attempt, so it stays even if login fails.
	 */
	private UserEntity getUserEntity(Context context) {
		UserEntity userEntity = new UserEntity();
		userEntity.setUserName(editUserName.getText().toString());
		userEntity.setPassword(editPassword.getText().toString());
		userEntity.setMode(CHILD_MODE);
		userEntity.setType(OemConstantSharedPreference.getOemType(context));
		// 设置年龄段
		LibConstantSharedPreference.setAgeGroup(context, 1);
		userEntity.setAgeGroup(LibConstantSharedPreference.getAgeGroup(context));
		return userEntity;
	}

	@Override
	protected void onDestroy() {
		// Clears the static slot only if it still holds this activity's callback, so a later
		// BindActivity that replaced it keeps its own.
		if (LoginControl.bindNotifyInterface == bindNotifyInterface) {
			LoginControl.bindNotifyInterface = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A bind id of -1 is treated here, as in LoginActivity, as not bound; in that case the
		// float service is started as the user leaves.
		if(LibConstantSharedPreference.getBindId(this)== -1){
			// 拉起浮窗
			ChildCommonUtil.startTxtwService(this, FloatService.class);
		}
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_clear_username) {
				editUserName.setText("");
			} else if (v.getId() == R.id.btn_activit) {
				// The typed user name is saved before the checks, so it is kept even when a field
				// is empty.
				ChildConstantSharedPreference.setChildLoginUserName(BindActivity.this, editUserName.getText().toString());
				// 用户名不能为空
				if (!StringUtil.isEmpty(editUserName.getText().toString())) {
					// 密码不能为空
					if (!StringUtil.isEmpty(editPassword.getText().toString())) {
						login(BindActivity.this, getUserEntity(BindActivity.this));
					} else {
						ToastUtil.ToastLengthLong(BindActivity.this, getString(R.string.str_login_input_pwd));
					}
				} else {
					ToastUtil.ToastLengthLong(BindActivity.this, getString(R.string.str_login_input_username));
				}
			} else if (v == tvOrder) {// 我要订购
				// The same listener goes into the dialog config. The btn_dialog_confirm_left
				// branch below dismisses dialDialog, so it depends on this branch having set the
				// dialog first.
				DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(
						getString(R.string.str_tip), getString(R.string.str_custom_machine_dg_mode), listener);
				dialDialog = new DialogConfirm(BindActivity.this, dialogConfirmConfig);
				dialDialog.show();
			} else if (v.getId() == R.id.btn_dialog_confirm_left) {
				dialDialog.dismiss();
				// Orders using the phone number held in the str_dg_phone_num string resource.
				ChildCommonUtil.orderPackage(BindActivity.this, getString(R.string.str_dg_phone_num));
			}else if(v == btnToDesk){
				// 进入学生界面
				ChildCommonUtil.childGoToDesk(BindActivity.this);
			}
		}

		/**
		 * Set only when the order dialog is opened; null before that.
		 */
		private DialogConfirm dialDialog;

	}
}
