/*
 * Password prompt for the child launcher, built inside a ViewDialgUtil. On the exact management
 * activity classes, a correct password, checked by the server for one product version or locally
 * otherwise, opens an exit confirmation. Confirming either starts a master clear on custom
 * machines, or stops downloads and exits, first reporting device status when a network is
 * available. On other activities, a correct password opens a model-specific screen, and five
 * seconds later TxtwService.isOpenUsb is reset to false. Outer fields hold the dialogs so the
 * nested listeners can dismiss them.
 */
package com.pelmetia.txtw.launcher.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmetia.txtw.activity.LsswNoLauncherManageActivity;
import com.pelmetia.txtw.activity.NoLauncher;
import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.pelmetia.txtw.launcher.util.component.ViewDialgUtil;
import com.pelmetia.txtw_lib.activity.LauncherSettingsActivity;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.R;
import com.melsarel.child.control.CheckPasswordControl;
import com.melsarel.child.control.DeviceStatusControl;
import com.melsarel.child.entity.DeviceStatusEntity;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.control.ProductVersionControl;
import com.melsarel.library.entity.Models;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.DialogConfirm;

import java.util.Map;

public class PasswordDialog {

	private ViewDialgUtil viewDialgUtil = null;
	private TextView tvConfirm;
	private TextView tvCancel;
	private EditText etPassword;
	
	/**
	 * Runs five seconds after the model-specific screen is started from the non-management branch.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TxtwService.isOpenUsb = false;
		}
	};
	
	/**
	 * Must run before seTitle, getDialog or clearEditPassword, because it creates viewDialgUtil
	 * and etPassword. Each call builds a new dialog and new listeners.
	 */
	public void createPasswordDialog(Activity activity) {
		String title = activity.getResources().getString(R.string.str_please_input_password);
		viewDialgUtil = new ViewDialgUtil(title, activity, null);

		LinearLayout linearLayout = viewDialgUtil.getLinearLayout();
		View view = LayoutInflater.from(activity).inflate(com.pelmetia.txtw.activity.R.layout.password_dialog_main, null);
		
		tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
		tvCancel = (TextView) view.findViewById(com.pelmetia.txtw.activity.R.id.tv_cancel);
		etPassword = (EditText) view.findViewById(com.melsarel.school.R.id.edit_password);
		
		linearLayout.addView(view);
		
		viewDialgUtil.show();
		
		// Both buttons get their own listener instance, and onClick tells them apart by comparing
		// the clicked view with tvConfirm and tvCancel.
		tvConfirm.setOnClickListener(new WidgetOnClickListener(activity, etPassword));
		tvCancel.setOnClickListener(new WidgetOnClickListener(activity, etPassword));
	}

	public void seTitle(String title) {
		viewDialgUtil.setTiltle(title);
	}

	public Dialog getDialog() {
		return viewDialgUtil;
	}
	
	public void clearEditPassword() {
		etPassword.setText(null);
	}
	
	private class WidgetOnClickListener implements View.OnClickListener {
		private Activity activity;
		private EditText etPassword;
		
		public WidgetOnClickListener(Activity mActivity, EditText etPassword) {
			activity = mActivity;
			this.etPassword = etPassword;
		}
		
		@Override
		public void onClick(View v) {
			// Compares exact class names, so a subclass of a listed activity takes the other
			// branch.
			if (v == tvConfirm) {
				// 管理类页面：校验密码后显示退出软件对话框
				if (activity.getClass().getName().equals(LauncherSettingsActivity.class.getName())
						|| activity.getClass().getName().equals(AccountActivity.class.getName())
						|| activity.getClass().getName().equals(LsswNoLauncherManageActivity.class.getName())
						|| activity.getClass().getName().equals(NoLauncher.class.getName())) {
					String password = etPassword.getText().toString();
					// 该版本由服务器校验密码
					if (ProductVersionControl.isGdrrt(activity)) {
						if (StringUtil.isEmpty(password)) {
							ToastUtil.ToastLengthShort(activity, activity.getString(com.pelmetia.txtw.activity.R.string.str_input_password));
							return;
						}
						// An empty password is rejected locally first. The server's answer arrives
						// in mCheckPassword rather than being returned here.
						new CheckPasswordControl(mCheckPassword).checkPasswordGzrrt(activity, password);						
					} else {
						// The local check uses the hour-precision pattern "yyyyMMddHH", while the
						// other branch passes the minute-precision pattern.
						if (PasswordUtil.checkChildPwd(activity, password, FORMAT_STRING, null)) {
							viewDialgUtil.dismissViewDialog();
							showDeleteDialog(activity);
						} else {
							ToastUtil.ToastLengthShort(activity, activity.getResources().getString(com.pelmetia.txtw.activity.R.string.str_password_error));
						}					
					}
				// 其他页面：校验密码后进入对应机型的界面
				} else {
					if (PasswordUtil.checkChildPwd(activity, etPassword.getText().toString(), DATE_TIME_FORMAT_STRING, null)){
						// These two models open the His screen, and every other model opens the
						// ZTE screen.
						if(Models.isModel("HS-EG981", "HS-I630T")){
							CommonUtil.startHisActivity(activity);
						}else{
							CommonUtil.startZteActivity(activity);
						}
						viewDialgUtil.dismissViewDialog();
						mHandler.sendEmptyMessageDelayed(0, 5*1000);
					} else {
						ToastUtil.ToastLengthShort(activity, activity.getResources().getString(com.pelmetia.txtw.activity.R.string.str_password_error));
					}
				}
			}

			if (v == tvCancel) {
				viewDialgUtil.dismissViewDialog();
			}
		}

		public void showDeleteDialog(Context activity) {
			DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(activity.getString(com.pelmetia.txtw.activity.R.string.str_exit_software), 
					activity.getString(com.melsarel.child.R.string.str_exit_child_alert_message), new ExitConfirmClickListener(activity));
			exitSoftDialog = new DialogConfirm(activity, dialogConfirmConfig);
			exitSoftDialog.show();
		}
		
		private CheckPasswordControl.CheckPassword mCheckPassword = new CheckPasswordControl.CheckPassword() {
			
			@Override
			public void onCheckPassword(Map<String, Object> result) {
				// On success it behaves like the local check. On failure it shows the server's msg
				// when present, and falls back to the generic error for a null result or a missing
				// msg.
				if (RetStatus.isAccessServiceSucess(result)) {
					viewDialgUtil.dismissViewDialog();
					showDeleteDialog(activity);
				} else if (result != null && result.get("msg") != null) {
					ToastUtil.ToastLengthShort(activity, (String)result.get("msg"));
				} else {
					ToastUtil.ToastLengthShort(activity, activity.getResources().getString(com.pelmetia.txtw.activity.R.string.str_password_error));
				}
			}
			
		};
		
		private void exitSoft() {
			// With a network, the exit waits for the device-status report, and the completion
			// callback exits and opens the native desk. Without a network it exits at once and
			// does not start the native desk.
			if (NetWorkUtil.isNetworkAvailable(activity)) {
				mProgressDialog = DialogUtil.getProgressDialogCancelIsFalse(activity, null);
				mProgressDialog.show();
				DeviceStatusEntity entity = DeviceStatusControl.getDeviceStatusEntity(1);
				entity.setComplete(reportDeviceStatusComplete);
				DeviceStatusControl.addReportStatusTask(activity, entity, "PasswordDialog");
			} else {
				DialogUtil.dismissProgressDialog(activity, exitSoftDialog);
				ChildCommonUtil.exitTxtwSoft(activity);
			}
		}
		
		private DeviceStatusControl.ReportDeviceStatusComplete reportDeviceStatusComplete = new DeviceStatusControl.ReportDeviceStatusComplete() {
			
			@Override
			public void onComplete() {
				// Dismisses both the progress and confirmation dialogs before leaving, so neither
				// stays attached to the activity.
				DialogUtil.dismissProgressDialog(activity, mProgressDialog);
				DialogUtil.dismissProgressDialog(activity, exitSoftDialog);
				ChildCommonUtil.exitTxtwSoft(activity);
				ChildCommonUtil.startNativeDesk(activity);
			}
		};
		
		private class ExitConfirmClickListener implements View.OnClickListener {
			private Context context;
			
			public ExitConfirmClickListener(Context context) {
				this.context = context;
			}

			@Override
			public void onClick(View v) {
				// Custom machines go to a master clear and skip the download stop and status
				// report.
				if(CustomMachineUtil.isCustomOneMachine(context)){
                    // 定制机型
                    CommonUtil.startNewMasterClear((Activity)context);
                }else{
                    // 普通机型
                    DownloadUtil.stopAllDownloadTask(context);
                    exitSoft();
                }
			}
		}
		
	}
	
	/**
	 * Kept on the outer class so the completion callback and exitSoft share the dialogs that the
	 * listener created.
	 */
	private ProgressDialog mProgressDialog;
	private DialogConfirm exitSoftDialog;
	
	public static final String FORMAT_STRING = "yyyyMMddHH";
	private static final String DATE_TIME_FORMAT_STRING = "yyyyMMddHHmm";
}
