/*
 * Handles the first run after an upgrade from an older client; a legacy database file shows that
 * the old client had a login. upgradeCheckBind asks isLowVersionUpgrade whether the check is still
 * due. If it is, the method opens the desk, asks a running TxtwService to check settings, and
 * starts an asynchronous bind check when the network is up. The check's post call either adopts
 * the binding (restarting services and syncing data) or unbinds the child, for ret 0 or any code
 * outside 1 to 6. In both cases it marks the check done and deletes the legacy database. The
 * static CheckIng flag stops a second check from starting while one is still running.
 */
package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.child.activity.LoginActivity;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.service.data.ServiceDataSynchHelper;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.PasswordUtil;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.LibLoginControl;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.io.File;
import java.util.Map;

public class LowVersionUpgradeControl {

	
	public static final String TAG = LowVersionUpgradeControl.class.getSimpleName();
	
	/** 低版本用户登入数据库名字*/
	private static final String DB_NAME_VERSION_2X = "tylwUD"; 
	
	/** 升级检测是否执行中的标志 */
	private static boolean CheckIng = false;
	
	/**
	 * Each message goes both to standard output and to the log file written by FileLogUtil.
	 */
	private void printLog(String message) {
		System.out.println(TAG + message);
		
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, message, true);
	}
	
	public void upgradeCheckBind(final Context context) {
		printLog("-->低版本到高版本的检测开始");
		boolean flag = isLowVersionUpgrade(context);
		if(flag) {
			printLog("-->非低版本到高版本的升级，启动TxtwService");
			ChildCommonUtil.childGoToDesk(context);
			
			
			TxtwService mTxtwService = TxtwService.getServiceInstance(); 
			if(mTxtwService != null) {
				printLog("-->非低版本到高版本的升级，mTxtwService：不为空");
				//检测设置
				mTxtwService.checkDeskAndSetting();
			} else {
				printLog("-->非低版本到高版本的升级，mTxtwService：为空");
			}
			printLog("-->非低版本到高版本的升级，检测绑定关系时网络情况：" + NetWorkUtil.isNetworkAvailable(context));
			// Without a network, no bind check is made in this call. Mobile data and Wi-Fi are
			// switched on instead, and the check stays due because nothing marks it done.
			if(NetWorkUtil.isNetworkAvailable(context)) {
				// 检测绑定关系
				checkChildDeviceIsBindInDesk(context);
			} else {
				NetWorkUtil.setMobileNetworkState(context, true);
				NetWorkUtil.setWifiNetState(context, true);
			}
		}
	}
	
	/**
	 * Returns true only when the old client had a logged-in child, the upgrade check is not yet
	 * marked done, and the legacy database still exists.
	 */
	public boolean isLowVersionUpgrade(Context context) {
		if(ChildConstantSharedPreference.getLowVersionUserIsLogin(context)) { // 低版本中已经登入
			if(!(isUpgradeHandler(context))) {
				if(isLowUpgrade(context)) {
					return true;
				} else {
					printLog("-->非低版本到高版本的升级，不需要执行检测");
				}
			} else {
				printLog("-->低版本到高版本的检测已经执行过");
			}
		} else {
			printLog("-->低版本孩子用户未登入");
		}
		return false;
	}
	
	/**
	 * 低版本升级检测是否已执行过
	 */
	private boolean isUpgradeHandler(Context context) {
		return ChildConstantSharedPreference.getLowVersionUpgradeCheck(context);
	}
	
	/**
	 * 是否为低版本（判断对应的数据库是否存在）
	 */
	private boolean isLowUpgrade(Context context) {
		File tmpFile = null;

		// Only the file's existence is tested; its contents are never read.
		tmpFile = context.getDatabasePath(DB_NAME_VERSION_2X);
		if (tmpFile != null) {
			if (tmpFile.exists()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @Description: 移除低版本用户登录标志
	 * @param context
	 */
	public void removeLowUpgradeMark(Context context) {
		// Deleting this database makes isLowUpgrade return false. A delete that fails leaves the
		// file in place, and any exception is only printed.
		File tmpFile = null;

		tmpFile = context.getDatabasePath(DB_NAME_VERSION_2X);
		try {
			if(tmpFile != null) {
				if (tmpFile.exists()) {
					tmpFile.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * @Description: 孩子端检测孩子设备是否绑定（低版本升级到高版本使用）
	 * @param context
	 */
	private void checkChildDeviceIsBindInDesk(final Context context) {
		// A second call made while a check is running returns at once instead of queueing.
		if(CheckIng) {
			printLog("-->低版本升级高版本绑定关系正在检测中");
			return;
		} 
		CheckIng = true;
		AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
			
		}, new BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(IProgressListener listener) {
				Map<String, Object> map = null;
				try {
					LibLoginControl libLoginControl = new LibLoginControl();
					map = libLoginControl.connectAndBindCheck(context, OemConstantSharedPreference.getOemType(context));
					// A null map or a missing "ret" throws here and is caught, so the post call
					// gets null.
					int ret = Integer.valueOf(map.get("ret").toString());
					if (ret == 0) { // 检测到绑定成功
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
				boolean bind = false;
				CheckIng = false;
				// A null or empty result changes no state, so the check stays due for the next
				// upgradeCheckBind.
				if( (result != null) && (result.size() > 0) ) {
					int ret = Integer.valueOf(result.get("ret").toString());
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "升级检测：" + ret, true);
					if ( ret == 0 ) { // 绑定
						bind = true;
						// 标志已经执行完检测
						ChildConstantSharedPreference.setLowVersionUpgradeCheck(context, true); 
						ChildConstantSharedPreference.setUserIsLogin(context, true);
						LibConstantSharedPreference.setBindId(context, Integer.valueOf(result.get("bind_id").toString()));
						ChildConstantSharedPreference.setChildUserName(context, result.get("user_name").toString());
						ChildConstantSharedPreference.setChildPwd(context, PasswordUtil.encodeChildPwd(result.get("password").toString()));
						LibConstantSharedPreference.setAgeGroup(context, Integer.valueOf(result.get("age_group").toString()));
						// The stored version is read before it is replaced. For example, with 1
						// stored and a mark of 3, userVersionChange gets (1, 3).
						int newVersion = Integer.parseInt( result.get("mark").toString());
						ChildCommonUtil.userVersionChange(context, LibConstantSharedPreference.getVersion(context), newVersion);
						LibConstantSharedPreference.setVersion(context, newVersion);
						
						// 发送广播
						StartActivityUtil.sendBroadcast(context, "com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver");
						// Both services are restarted on every device here, while LoginControl
						// restarts them only on custom machines.
						TxtwService.stopService(context);
						TxtwService.startService(context);
						PushService.stopService(context);
						PushService.startService(context);
						removeLowUpgradeMark(context);
						// 执行一遍数据交换
						ServiceDataSynchHelper.executeServiceDateSynch(context, false);
					} else if( (ret != 1) && (ret != 2) && (ret != 3) && (ret != 6) && (ret != 4) && ret != 5 && ret != 6) { // 应用需要退出软件
						// Reached for any nonzero code other than 1 to 6; codes 1 to 6 leave
						// everything as it is, so the check stays due. Here the check is marked
						// done, the legacy database is deleted and the binding is cleared. Except
						// on custom machines, LoginActivity is then opened from the application
						// context.
						FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "应用需要退出软件" + ret, true);
						// 解绑
						// 标志已经执行完检测并移除低版本中相关的用户数据
						ChildConstantSharedPreference.setLowVersionUpgradeCheck(context, true);
						removeLowUpgradeMark(context);
						ChildCommonUtil.removeBindForChild(context, LoginActivity.class, true);
						if(!CustomMachineUtil.isCustomMachine(context)) {
							StartActivityUtil.startActivity(context.getApplicationContext(), LoginActivity.class);
						}
					}
				} 
				
				if (bind) {
					printLog("-->低版本升级高版本检测完成，绑定成功");
				} else {
					printLog("-->低版本升级高版本检测完成，设备未绑定");
				}
			}
			
		}, null);
	}
}
