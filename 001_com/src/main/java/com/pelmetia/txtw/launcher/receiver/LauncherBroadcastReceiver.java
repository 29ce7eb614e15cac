/*
 * Handles package add, replace and remove broadcasts. A replace of the launcher's own package
 * re-syncs the fare expiry, flags that a sync is due and returns to the desk; other events for
 * that package are ignored. For other packages, an add sets each new entry's review status, stores
 * the entries and uploads them for a logged-in user; a remove marks the stored row deleted and
 * redraws the drawer and desk folders.
 */
package com.pelmetia.txtw.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmetia.txtw.activity.Launcher;
import com.pelmetia.txtw.activity.LauncherModel;
import com.pelmetia.txtw.launcher.util.MyApplicationUtils;
import com.pelmetia.txtw.launcher.util.SoftwareUploadUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.child.service.data.SoftwareManageSysnch;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.CustomMachineUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LauncherBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = LauncherBroadcastReceiver.class.getSimpleName();
	
	private final static String PackageAdd = "android.intent.action.PACKAGE_ADDED";
	private final static String PackageReplaced = "android.intent.action.PACKAGE_REPLACED";
	private final static String PackageRemoved = "android.intent.action.PACKAGE_REMOVED";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The data string has the form "package:<name>"; dropping its first 8 characters leaves
		// the name, for example "package:com.example.app" gives "com.example.app".
		String packageName = intent.getDataString().substring(8);

		if (packageName.equals("com.pelmetia.txtw.activity")) {
			// launcher更新
			if (intent.getAction().equals(PackageReplaced)) {
				Log.d(TAG, "应用替换");
				if (packageName.equals("com.pelmetia.txtw.activity")) {
					new FareCheckControl().syncFareExpireDate("com.pelmetia.txtw.launcher.receiver.LauncherBroadcastAction",
							context, true, ChildCommonUtil.getLowVersionChildUserName(context), true);
					ChildConstantSharedPreference.setNeedExcuteSynch(context, true);
					
					ChildCommonUtil.childGoToDesk(context);
				}
			}
		} else {
			if (intent.getAction().equals(PackageAdd)) {
				
				// Packages matched by isFilter are ignored entirely on install.
				if (ChildCommonUtil.isFilter(packageName)) {
					return;
				}
				
				ArrayList<ApplicationInfo> applications = MyApplicationUtils.getApplicationInfoByPackageName(context, packageName);
				
				Iterator<ApplicationInfo> iterator = applications.iterator();
				while (iterator.hasNext()) {
					ApplicationInfo applicationInfo = iterator.next();
					// On ordinary devices an app verified as disabled gets status 2 and is
					// recorded under the key packageName + title; other apps, and every app on a
					// custom machine, get status 1.
					if (!CustomMachineUtil.isCustomMachine(context)) {
						boolean isDisable = ChildCommonUtil.isVerifyByService(context, packageName);
						if (!isDisable) {
							applicationInfo.reviewStatus = 1;
						} else {
							applicationInfo.reviewStatus = 2;
							
							ChildSystemInfo.disablePackageNames.put(packageName + applicationInfo.title, applicationInfo.reviewStatus);
						}
					} else {
						applicationInfo.reviewStatus = 1;
					}
					
				}
				
				SoftwareManageSysnch softwareManageSysnch = new SoftwareManageSysnch(context);
				// One hard-coded package is left out of the sync store; in the loop below its
				// entries update the desk serial number instead of being added to the system map.
				if (!packageName.equals("com.chaozh.iReaderFree15")) {
					softwareManageSysnch.addApplicationInfoList(applications);
				} 
				for (ApplicationInfo applicationInfo : applications) {
					if ("com.chaozh.iReaderFree15".equals(applicationInfo.iconPackage)) {
						LauncherModel.updateDeskAppSerialNumByPackageName(context, applicationInfo);
					} else {
						// Each entry is keyed by the map's current size, so keys run 0, 1, 2 as
						// entries are appended.
						ChildSystemInfo.SysApplicationHashMap.put(
								ChildSystemInfo.SysApplicationHashMap.size(), applicationInfo);
					}
				}
				// Uploading and drawer refresh happen only for a logged-in user, while the local
				// store and map are updated regardless.
				if (ChildConstantSharedPreference.getUserIsLogin(context)) {
					SoftwareUploadUtil.getInstance(context).uploadInstallApplication(applications);

					if (Launcher.reflashDrawDataSet != null) {
						Launcher.reflashDrawDataSet.reflashDrawDataSet();
					}
					
				}
				
			} else if (intent.getAction().equals(PackageRemoved)) {
				Log.d(TAG, "应用卸载");
				SoftwareManageSysnch softwareManageSysnch = new SoftwareManageSysnch(context);
				Map<String, Object> map = new HashMap<String, Object>();
				if (!packageName.equals("com.chaozh.iReaderFree15")) {
					// Removal keeps the row and sets isDel to 1 rather than deleting it; the same
					// hard-coded package is skipped here as well.
					map.put("isDel", 1);
					softwareManageSysnch.updateApplicationByIconPackage(packageName, map);
					// 卸载 重绘抽屉
					if (Launcher.reflashDrawDataSet != null) {
						Launcher.reflashDrawDataSet.reflashDrawDataSet();
					}
					// 文件夹中有，卸载重绘
					if (Launcher.reflashDeskAllFolder != null) {
						Launcher.reflashDeskAllFolder.reflashDeskAllFolder();
					}
					
					if (ChildConstantSharedPreference.getUserIsLogin(context)) {
						SoftwareUploadUtil.getInstance(context).uploadUninstallApplication();
					}
				}
			}
			
		}
		
	}
}
