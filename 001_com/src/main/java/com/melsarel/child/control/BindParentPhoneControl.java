/*
 * Runs a child-device login off the UI thread and then applies its result. login shows a
 * non-cancelable progress dialog and calls LoginControl in the background. onLoginComplete stores
 * the credentials, bind id and database version, and replaces the reply with the OEM and fare sync
 * result. The post step uses that map to set preferences, add a shortcut, and either start
 * NoLauncherBaseControl or show the fare reminder dialog. A login broadcast carrying success or
 * failure is sent on every path.
 */
package com.melsarel.child.control;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.child.R;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.UserEntity;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.Map;

public class BindParentPhoneControl {
	
	public void login(final Activity context, final UserEntity userEntity){
		final ProgressDialog progressDialog = DialogUtil.getProgressDialogCancelIsFalse(context, null);
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				progressDialog.show();
				return null;
			}
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener listener) {
				ConstantSharedPreference.setSnAndroid(context, "sn-android-client");
				final Map<String, Object> map = new LoginControl().login(context, userEntity);
				// The raw login reply is chained into onLoginComplete, so the post step receives
				// the map that method returns, which may be the sync reply instead.
				return onLoginComplete(context, map, userEntity);
			}
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				
				// A null or finishing activity gets a failure broadcast and returns before the
				// try. The toast, dialog dismissal and finish() in the finally block are skipped.
				if (context == null || context.isFinishing()) {
					EdurrtLoginControl.sendLoginBroad(context, false);
					return;
				}
				boolean bLoginResult = false;
				try{
					// A missing "ret" or "msg" makes toString throw NullPointerException. The
					// catch below absorbs it, so the login is reported as a failure.
					if(result != null && result.size() > 0){
						String ret = result.get("ret").toString();
						String msg = result.get("msg").toString();
						if(Integer.parseInt(ret) == 0){ //激活成功


							ChildConstantSharedPreference.setRrtUsername(context, userEntity.getUserName());
							ToastUtil.ToastLengthShort(context, context.getResources().getString(R.string.str_activated_successed));
							int parentId = LibConstantSharedPreference.getBindId(context);
							if("GDDX".equals(OemConstantSharedPreference.getOemType(context))){
								ChildConstantSharedPreference.setGDTelecom(context, 1);
							}else {
								ChildConstantSharedPreference.setGDTelecom(context, 0);
							}
							if(0 == OemConstantSharedPreference.getHaveDeskSate(context)){
								ChildCommonUtil.addLwShortCut(context);
							}
							// A bind id of -1 shows the fare reminder dialog and leaves
							// bLoginResult false, so the finally block sends a failure broadcast.
							if(StringUtil.isEmpty(String.valueOf(parentId)) || parentId == -1){
								new ChildCommonUtil().showFareRemindDialog(context);
							}else{
								// With desk state 0, the user is marked as logged in and
								// NoLauncherBaseControl starts. The return still passes through
								// finally, which sends the success broadcast and finishes the
								// activity.
								if(0 == OemConstantSharedPreference.getHaveDeskSate(context)){
									bLoginResult = true;
									ChildConstantSharedPreference.setUserIsLogin(context, true);
									new NoLauncherBaseControl(context).operate();
									DialogUtil.dismissProgressDialog(context, progressDialog);
									return;
								}else{
									// Desk state 1 counts as success only if a login was already
									// recorded. Otherwise the login flag is set now and the
									// reminder dialog is shown, and this round reports failure.
									if(1 == OemConstantSharedPreference.getHaveDeskSate(context) && ChildConstantSharedPreference.getUserIsLogin(context)){
										bLoginResult = true;
										new NoLauncherBaseControl(context).operate();
										DialogUtil.dismissProgressDialog(context, progressDialog);
										return;
									}else{
										ChildConstantSharedPreference.setUserIsLogin(context, true);
										new ChildCommonUtil().showFareRemindDialog(context);
									}
								}
							}
						}else{
							ToastUtil.ToastLengthShort(context, msg);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Runs on every exit from the try, including the early returns and caught
					// exceptions, so exactly one broadcast is sent and the activity is finished if
					// it is still alive.
					if(bLoginResult){
						EdurrtLoginControl.sendLoginBroad(context, true);
					}else{
						EdurrtLoginControl.sendLoginBroad(context, false);
					}
					DialogUtil.dismissProgressDialog(context, progressDialog);
					if(context != null && !context.isFinishing()){
						context.finish();
					}
				}
			}
		}, null);
	}
	
	/**
	 * Stores the login user name on every call. When "ret" is 0 it also saves the sync flag, the
	 * first listed user, the encoded password, the bind id and the server version, and downloads
	 * the device area settings. In that case it returns the fare sync result in place of the login
	 * reply. A non-zero "ret", or a null or empty map, is returned unchanged. A missing "bind_id"
	 * or "mark" key throws NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> onLoginComplete(Context context, Map<String, Object> result, UserEntity user){
		ChildConstantSharedPreference.setChildLoginUserName(context, user.getUserName());
		if(result != null && result.size() > 0){
			String ret = result.get("ret").toString();
			if(Integer.parseInt(ret) == 0){
				ChildConstantSharedPreference.setNeedExcuteSynch(context, true);

				// This unchecked cast requires "user_list" to hold an ArrayList. Only its first
				// entry is kept as the child user name.
				ArrayList<String> userList = (ArrayList<String>) result.get("user_list");
				if(userList != null && userList.size() > 0){
					ChildConstantSharedPreference.setChildUserName(context, userList.get(0).toString());
				}
				ChildConstantSharedPreference.setChildPwd(context, PasswordUtil.encodeChildPwd(user.getPassword()));
				Log.v("pwd", "登录");
				int bindId = Integer.parseInt(result.get("bind_id").toString());
				LibConstantSharedPreference.setBindId(context, bindId);
				int curVersion = Integer.parseInt(result.get("mark").toString());		//服务器数据库版本号
				int localVersion = LibConstantSharedPreference.getVersion(context);		//本地数据库版本号
				// userVersionChange must see the old local version, so the server version is saved
				// only after this call.
				ChildCommonUtil.userVersionChange(context, localVersion, curVersion);
				LibConstantSharedPreference.setVersion(context, curVersion);
				
				//下载服务器设置的一些信息
				DeviceAreaControl deviceAreaControl = new DeviceAreaControl();
				deviceAreaControl.downLoadDeviceArea(context, String.valueOf(LibConstantSharedPreference.getBindId(context)), 0);
				
				FareCheckControl fareCheckControl = new FareCheckControl();
				// The result is overwritten here, so the post step reads "ret" and "msg" from this
				// sync reply rather than from the login reply.
				result = fareCheckControl.syncOemInfoAndFareExpireDate(context, true, ChildCommonUtil.getLoginUserName(context), true);
			}
		}
		return result;
	}
	
}
