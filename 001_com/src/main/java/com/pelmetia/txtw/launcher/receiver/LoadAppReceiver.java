/*
 * Registers the no-launcher listener on every broadcast, then starts the loaders unless the
 * intent's loader extra is false.
 */
package com.pelmetia.txtw.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmetia.txtw.launcher.view.NoLauncherBaseActivity;
import com.melsarel.child.control.NoLauncherBaseControl;

public class LoadAppReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//listen broadcast
		NoLauncherBaseActivity.setListener(context);
		//start listen
		if (intent.getBooleanExtra(NoLauncherBaseControl.KEY_LOADER, true)) {
			NoLauncherBaseActivity.startLoaders(context);
		}
	}

}
