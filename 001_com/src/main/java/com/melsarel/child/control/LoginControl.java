/*
 * Runs the child device's bind check against the server and shows a picker dialog for the age
 * group. Both check methods run through AsyncTaskEmulate in three stages: a prepare call that may
 * show a progress dialog, a background call that gets a result map from
 * LibLoginControl.connectAndBindCheck, and a post call that reads the "ret" key from that map.
 * When "ret" is 0, the bind id, user name, encoded password, age group and version mark from the
 * map are written to shared preferences. The stored version is passed to userVersionChange before
 * the new mark replaces it. The static bindNotifyInterface is called when the desk check finishes,
 * whatever its outcome.
 */
package com.melsarel.child.control;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.httputil.ConstantSharedPreference;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.child.R;
import com.melsarel.child.activity.LoginActivity;
import com.melsarel.child.adapter.ChooseChildAgeAdapter;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.service.data.SoftwareManageSysnch;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Map;

public class LoginControl extends LibLoginControl {
	
	/** 绑定检测完成后的通知接口 */
	public static BindNotifyInterface bindNotifyInterface;
	
	/**
	 * @Description: 绑定检测完成后的通知接口
	 */
	public interface BindNotifyInterface {
		
		void bindNotifyInterface();
	}

	/**
	 * 选择年龄段弹出对话框
	 */
	public void createChooseChildAgeDialog(final View view,final Context mContext,final String[] listItems){
		
		
		// The passed view must be a TextView and mContext an Activity, since both are cast without
		// a check. The chosen item's text is written back into that TextView.
		final TextView tv = (TextView) view;
		LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
		View listview = inflater.inflate(R.layout.choose_child_age_listview,null);
		final Dialog childAgeDialog = new Dialog(mContext,R.style.transparentDialogTheme);
		childAgeDialog.setContentView(listview);
		
		ListView lv_choose_child_age = (ListView) listview.findViewById(R.id.lv_choose_child_age);
		
		ChooseChildAgeAdapter listAdapter = new ChooseChildAgeAdapter(mContext, listItems);
		
		lv_choose_child_age.setAdapter(listAdapter);
		//Lsit选项点击事件
		lv_choose_child_age.setOnItemClickListener(new OnItemClickListener() {
	    	
			@Override
			public void onItemClick(AdapterView<?> parent,View itemView,int position, long id) {
				tv.setText(listItems[ position].toString());
				// Only the first entry of listItems stores age group 1, and any other position
				// stores 0. The comparison uses the text just set, so picking position 2 sets its
				// text and then stores 0.
				if (tv.getText().equals(listItems[0])) {
					LibConstantSharedPreference.setAgeGroup(mContext, 1);
				}else {
					LibConstantSharedPreference.setAgeGroup(mContext, 0);
				}
				childAgeDialog.dismiss();
			}
		});
		
		childAgeDialog.show();
		
	}
	
	/**
	 * @Description: 孩子端检测孩子设备是否绑定
	 * @param context
	 */
	public void checkChildDeviceIsBindInDesk(final Context context, final boolean isShowDialog) {
		// Without an Activity there is no window for a dialog, so progressDialog stays null and
		// both the show step and the dismiss step are skipped.
		final ProgressDialog progressDialog;
		if(context instanceof Activity){
			progressDialog = DialogUtil.getProgressDialogCancelIsFalse((Activity)context, null);
		} else {
			progressDialog = null;
		}
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				if (isShowDialog && (progressDialog != null)) {
					progressDialog.show();
				}
				return null;
			}
			
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener listener) {
				Map<String, Object> map = null;
				try {
					// verifyApplication runs only when isShowDialog is true, on the background
					// thread and before the bind check.
					if ( isShowDialog ) {
						new SoftwareManageSysnch(context).verifyApplication();
					}
					LibLoginControl libLoginControl = new LibLoginControl();
					map = libLoginControl.connectAndBindCheck(context, OemConstantSharedPreference.getOemType(context));
					// If the map is null or has no "ret", the exception is caught below and the
					// post call receives null, which it treats as no result.
					int ret = Integer.valueOf(map.get("ret").toString());
					if (ret == 0) { // 检测到绑定成功
						// A successful bind also syncs the fare expiry date here, off the UI
						// thread, before the post call stores the bind data.
						FareCheckControl fareCheckControl = new FareCheckControl();
						fareCheckControl.syncFareExpireDate("com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver", context
								, true, ChildCommonUtil.getLoginUserName(context), true);
					}
				}catch(Exception e) {
					e.printStackTrace();
					map = null;
				}
				return map;
			}
			
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if (isShowDialog && (progressDialog != null)) {
					DialogUtil.dismissProgressDialog((Activity)context, progressDialog);
				}
				if( (result != null) && (result.size() > 0) ) {
					// A null or empty map skips all preference writes but still reaches the
					// notification at the end. A ret of -55, -47 or -20 unbinds the child through
					// removeBindForChild, except on custom machines. Any other nonzero code
					// changes nothing.
					int ret = Integer.valueOf(result.get("ret").toString());
					
					if ( ret == 0 ) { // 绑定
						// Deleting the legacy database makes LowVersionUpgradeControl.isLowUpgrade
						// return false from now on, so that upgrade check is not run for a device
						// bound here.
						new LowVersionUpgradeControl().removeLowUpgradeMark(context);
						ChildConstantSharedPreference.setUserIsLogin(context, true);
						LibConstantSharedPreference.setBindId(context, Integer.valueOf( result.get("bind_id").toString()));
						ChildConstantSharedPreference.setChildUserName(context, result.get("user_name").toString());
						ChildConstantSharedPreference.setChildPwd(context, PasswordUtil.encodeChildPwd(result.get("password").toString()));
						LibConstantSharedPreference.setAgeGroup(context, Integer.valueOf(result.get("age_group").toString()));
						// userVersionChange must get the stored version before setVersion
						// overwrites it. For example, with 1 stored and a mark of 2, it is called
						// with (1, 2) and then 2 is stored.
						int newVersion = Integer.parseInt( result.get("mark").toString());
						ChildCommonUtil.userVersionChange(context, LibConstantSharedPreference.getVersion(context), newVersion);
						LibConstantSharedPreference.setVersion(context, newVersion);

						StartActivityUtil.sendBroadcast(context, "com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver");
						
						// Only custom machines restart both services here. On other devices the
						// services are left as they are.
						if(CustomMachineUtil.isCustomMachine(context)) {
							TxtwService.stopService(context);
							TxtwService.startService(context);
							PushService.stopService(context);
							PushService.startService(context);
						}
					} else if (((ret == -55) || (ret == -47) || (ret == -20)) && !CustomMachineUtil.isCustomMachine(context)) { 
						 // 解绑 清除用户信息
						ChildCommonUtil.removeBindForChild(context, LoginActivity.class, true);
					}
				}
				
				if (bindNotifyInterface != null) {
					bindNotifyInterface.bindNotifyInterface();
				}
			}
			
		}, null);
	}

	/**
	 * @Description: 孩子端检测孩子设备是否绑定并获取版本号等信息（登录页面使用）
	 * @param context
	 */
	public void checkChildDeviceIsBind(final LoginActivity context) {
		// This login-page variant always shows a dialog. It hands the dialog to
		// LoginActivity.setValueComplete at the end instead of dismissing it here.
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
				Map<String, Object> map = null;
				try{
					// SnAndroid is set before the bind check. This path passes getApkOemType,
					// while the desk check passes getOemType.
					ConstantSharedPreference.setSnAndroid(context, "sn-android-client");
					LibLoginControl libLoginControl = new LibLoginControl();
					map = libLoginControl.connectAndBindCheck(context, OemConstantSharedPreference.getApkOemType(context));
					// On success, the map returned to the post call is replaced by the one from
					// syncOemInfoAndFareExpireDate, so its "ret" and "msg" come from that sync and
					// not from the bind check.
					map = onCheckBindComplete(context, map);
				}catch(Exception e) {
					e.printStackTrace();
					map = null;
				}
				return map;
			}
			
		}, new PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				if( (result != null) && (result.size() > 0) ) {
					String results = result.get("ret").toString();
					String message = result.get("msg").toString();
					
					// Only a ret of -69 shows the server message as a toast. Other codes go
					// straight on to setValueComplete.
					if(Integer.parseInt(results) == -69){
						ToastUtil.ToastLengthShort(context, message);
					}
				}
				// Runs for every outcome, including a null result.
				context.setValueComplete(context, progressDialog);
			}
			
		}, null);
	}
	
	/**
	 * Stores bind data only when the bind-check map has ret 0; a null, empty or nonzero result is
	 * returned unchanged. On success it marks a data sync as needed, saves the credentials, age
	 * group and version, and downloads the device area for the stored bind id. It then returns the
	 * fare sync map in place of its input.
	 */
	private Map<String, Object> onCheckBindComplete(final Context context, Map<String, Object> map) {
		
		if( (map == null) || (map.size() <= 0) ) {
			return map;
		}
		
		String result = map.get("ret").toString();
		
		if( Integer.parseInt(result) != 0 ) {
			return map;
		}
		
		//标志需要执行数据同步
		ChildConstantSharedPreference.setNeedExcuteSynch(context, true);
		
		LibConstantSharedPreference.setBindId(context, Integer.valueOf(map.get("bind_id").toString()));
		ChildConstantSharedPreference.setChildUserName(context, map.get("user_name").toString());
		ChildConstantSharedPreference.setChildPwd(context, PasswordUtil.encodeChildPwd(map.get("password").toString()));

		LibConstantSharedPreference.setAgeGroup(context, Integer.valueOf(map.get("age_group").toString()));
		
		int newVersion = Integer.parseInt(map.get("mark").toString());
		ChildCommonUtil.userVersionChange(context, LibConstantSharedPreference.getVersion(context), newVersion);
		LibConstantSharedPreference.setVersion(context, newVersion);
		
		// The bind id is read back from preferences here, so this line must come after setBindId
		// above.
		new DeviceAreaControl().downLoadDeviceArea(context, String.valueOf(LibConstantSharedPreference.getBindId(context)), 0);
		FareCheckControl fareCheckControl = new FareCheckControl();
		map = fareCheckControl.syncOemInfoAndFareExpireDate(context, true, ChildCommonUtil.getLoginUserName(context), true);
		return map;
	}
}
