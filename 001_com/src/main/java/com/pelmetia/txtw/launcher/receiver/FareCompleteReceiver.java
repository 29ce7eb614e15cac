/*
 * Reacts to two launcher broadcasts. The launch action starts the service and, for a logged-in
 * user, returns to the desk. The fare-complete action, on a device with a desk or a custom
 * machine, re-evaluates each configurable desk entry against its stored setting, and when any
 * entry changes it redraws the desk, records that a redraw happened and refreshes the open app
 * drawer; otherwise it refreshes the no-launcher list.
 */
package com.pelmetia.txtw.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmetia.txtw.activity.Launcher;
import com.pelmetia.txtw.activity.LauncherModel;
import com.pelmetia.txtw.activity.LsswNoLauncherManageActivity;
import com.pelmetia.txtw.launcher.util.LauncherConstantSharedPreference;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.launcher.config.Config;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.OemConstantSharedPreference;

public class FareCompleteReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction(); // 获取启动Action

		// The two action checks are separate ifs, not else-if, but an intent carries one action so
		// at most one branch runs.
		if (action.equals("com.pelmetia.txtw.launcher.receiver.LauncherBroadcastAction")) {
			
			// 启动服务
			TxtwService.startService(context);

			// 如果登录了,则跳到话桌面
			if (ChildConstantSharedPreference
					.getUserIsLogin(context)) {

				ChildCommonUtil.childGoToDesk(context);

			}
		}

		if (action.equals("com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver")) {
			// 有桌面或定制机时
			if (!Config.IsSCDX
					&& OemConstantSharedPreference.getHaveDeskSate(context) == 1
					|| CustomMachineUtil.isCustomMachine(context)) {
				// Becomes 1 when any isAddOrDelPerApp call reports a change in its first result
				// element; the last argument to each call selects the entry kind (2, 1, 5, 3, 4).
				int State = 0;

				// 应用市场
				if (!LauncherConstantSharedPreference
						.getUserDelApkMarketSate(context)) {
					int ApkMarketState = OemConstantSharedPreference
							.getApkMarketSate(context);
					int[] Vier = LauncherModel.isAddOrDelPerApp(context,
							ApkMarketState, 2);
					if (Vier[0] == 1) {
						State = 1;
					}
				}
				// 应用市场配置不为1时，删除类型为1006的桌面项
				if (OemConstantSharedPreference.getApkMarketSate(context) != 1) {
					LauncherModel.deleteDeskItemByField(context, "itemType",
							"1006");
				}
				// 必读
				if (!LauncherConstantSharedPreference
						.getUserDelBibleStudySate(context)) {
					int BibleStudyState = OemConstantSharedPreference
							.getBibleStudySate(context);
					int[] Four = LauncherModel.isAddOrDelPerApp(context,
							BibleStudyState, 1);
					if (Four[0] == 1) {
						State = 1;
					}
				}
				// 推荐应用
				int ApkRecommendState = OemConstantSharedPreference
						.getApkRecommendSate(context);
				int[] Seven = LauncherModel.isAddOrDelPerApp(context,
						ApkRecommendState, 5);
				if (Seven[0] == 1) {
					State = 1;
				}
				// 智慧教学
				if (!LauncherConstantSharedPreference
						.getUserDelWisdomTeach(context)) {
					int WisdomTeachingState = OemConstantSharedPreference
							.getWisdomTeachingSate(context);

					int[] Five = LauncherModel.isAddOrDelPerApp(context,
							WisdomTeachingState, 3);
					// These two entries count any positive first element as a change, while the
					// earlier ones require exactly 1.
					if (Five[0] > 0) {
						State = 1;
					}
				}
				// 消息中心
				if (!LauncherConstantSharedPreference
						.getUserDelMessageCenter(context)) {
					int MessageCenterState = OemConstantSharedPreference
							.getMsgNoticeSate(context);
					int[] Six = LauncherModel.isAddOrDelPerApp(context,
							MessageCenterState, 4);
					if (Six[0] > 0) {
						State = 1;
					}
				}
				// 配置有变化 重绘桌面
				if (State == 1) {
					if (Launcher.reflashDesk != null) {
						Launcher.reflashDesk.reflashDesk();
					}
					LauncherConstantSharedPreference.setIsReflashDesk(
							context, true);
				}
				// With the drawer open and a change found, the drawer is refreshed through its
				// callback, or the user is sent to the desk when no callback is registered.
				if (Launcher.allAppsOpen) {
					if (State == 1) {
						if (Launcher.reflashDrawDataSet != null) {
							Launcher.reflashDrawDataSet.reflashDrawDataSet();
						} else {
							ChildCommonUtil.childGoToDesk(context);
						}
					}
				}
			} else {
				// Devices without a desk only refresh the no-launcher list, if its callback is
				// registered.
				if (LsswNoLauncherManageActivity.reflashAdapter != null) {
					LsswNoLauncherManageActivity.reflashAdapter.reflashAdapter();
				}
			}
		}
	}
}
