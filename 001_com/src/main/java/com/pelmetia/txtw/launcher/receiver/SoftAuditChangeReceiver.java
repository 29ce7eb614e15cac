/*
 * Copies changed review statuses into the launcher database when the audit-change action arrives,
 * only for a logged-in user on a device without a desk. On a background thread it takes the
 * pending change list, updates reviewStatus for each row matched by serviceId, then reloads the
 * application list from the database.
 */
package com.pelmetia.txtw.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmetia.txtw.activity.LauncherModel;
import com.melsarel.child.listener.SoftAuditListener;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;

/**
 * 对于应用状态(审核状态)更新，非增加删除的广播接收器
 */
public class SoftAuditChangeReceiver extends BroadcastReceiver {
	public static final String ACTION_SOFT_AUDIT_CHANGE = "com.pelmetia.txtw.activity.soft_audit.changed";

	@Override
	public void onReceive(final Context context, Intent intent) {
		String action = intent.getAction();
		if  (ACTION_SOFT_AUDIT_CHANGE.equals(action)) {
			// 只有无桌面的才更正审核状态
			if (  ChildConstantSharedPreference.getUserIsLogin(context)
					&& OemConstantSharedPreference.getHaveDeskSate(context) != 1) { 
				// The database updates and reload run on a separate thread so the receiver returns
				// without waiting for them.
				new Thread(){

					@Override
					public void run() {
						try{
							ArrayList<ApplicationInfo> changeList = SoftAuditListener.getPreChangeList();
							// A null or empty change list skips both the updates and the reload.
							if (changeList != null && ! changeList.isEmpty()) {
								int updateCount = 0;
								
								for  (int i = 0 ; i < changeList.size() ; i++) {
									ApplicationInfo info = changeList.get(i);
									String where = "serviceId = " + info.serviceId;
									
									//只更新审核状态
									updateCount += LauncherModel.updateDatabaseFieldValue(context, "reviewStatus", info.reviewStatus + "", where);
									
									System.out.println(  "审核状态更新的条目 updateCount---" + updateCount);
								}
								// The reload runs only after every row in the change list has been
								// updated.
								new LauncherModel().getApplicationInfoListByDB(context);
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					 
				}.start();
			}
		}
	}
}
