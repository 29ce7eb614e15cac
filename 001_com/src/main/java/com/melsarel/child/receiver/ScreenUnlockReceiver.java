/*
 * Handles the custom unlock broadcast. It acts only for a logged-in user and only on the
 * "com.pelmetia.txtw_lib.unluck" action. It then clears the status-bar disable flag, unlocks
 * through ScreenLockControl and restores the ringtone.
 */
package com.melsarel.child.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melsarel.child.activity.ScreenLockBaseActivity;
import com.melsarel.child.control.ScreenLockControl;
import com.melsarel.child.strategy.PhoneScreenStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;

/**
 * 更新屏幕锁定状态广播的接收者
 *
 */
public class ScreenUnlockReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		
		// When the user is not logged in, every broadcast is ignored.
		if(ChildConstantSharedPreference.getUserIsLogin(context)){
			
			String action = intent.getAction();
			
			if("com.pelmetia.txtw_lib.unluck".equals(action)){
				// Cleared before unlock() is called, so anything that reads the flag during
				// unlocking already sees the status bar enabled.
				ScreenLockBaseActivity.isDisableStatusBar = false;
				ScreenLockControl.unlock(); 
				PhoneScreenStrategy.getInstance().recoverRingtone(context);
			}
		}
	}
}
