/*
 * Runs start-up work after the device boots. onReceive acts only on ACTION_BOOT_COMPLETED: it sets
 * the first-start-launcher flag and calls initAfterBootCompleted. For a logged-in user that method
 * marks the boot for status reporting, requests a sync, starts PushService and TxtwService, may
 * show the child desktop, uploads the location and starts ActionBroadControl. For a user who is
 * not logged in it only stops PushService.
 */
package com.melsarel.child.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.child.control.ActionBroadControl;
import com.melsarel.child.control.DeviceStatusControl;
import com.melsarel.child.map.FamilyLocationUploadControl;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

/**
 * 系统重启的广播监听器<br />
 * 系统重启后需要进行的工作（如检测/启动所有Service）可以放到此广播接收器进行
 * 
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions delivered to this receiver are ignored.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			ChildConstantSharedPreference.setFristStartLauncher(context, true);// 更新标记，启动手机时。
			System.out
					.println("Intent.ACTION_BOOT_COMPLETEDandroid.intent.action.BOOT_COMPLETED");
			initAfterBootCompleted(context);
		}
	}
	
	/**
	 * 重启后需要进行的工作（如检测/启动所有Service）可以放到此处进行
	 * @param context
	 */
	private void initAfterBootCompleted(Context context){
		if(ChildConstantSharedPreference.getUserIsLogin(context)){
			
			// Static flag on DeviceStatusControl, set before the services start.
			DeviceStatusControl.reportBootCompleted = 1;
			// Stored in preferences so that a sync runs after the reboot.
			ChildConstantSharedPreference.setNeedExcuteSynch(context, true);
			// 启动PushService
			PushService.startService(context);
			
			// The child desktop is shown only when the stored desk state equals 1.
			if(OemConstantSharedPreference.getHaveDeskSate(context)==1){
				//显示儿童桌面
				ChildCommonUtil.childGoToDesk(context);
			}
			
			//上传经纬度信息
			FamilyLocationUploadControl.getInstance(context).uploadLocationData();
			
			//启动TxtwService
			TxtwService.startService(context);
			
			// Started last, after both services have been started.
			ActionBroadControl.start(context, false);
			
		}else{
			// 未登录时停止PushService
			PushService.stopService(context);
		}
		
	}
}
