/*
 * Routes the app's start: unless EdurrtLoginControl claims the intent, it starts the web time
 * control service and then opens either the child desk or the login screen, finishing itself in
 * both cases.
 */
package com.melsarel.child.activity;

import android.os.Bundle;

import com.pelmetia.txtw.service.WebTimeControlService;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.child.control.EdurrtLoginControl;
import com.melsarel.child.control.LowVersionUpgradeControl;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.CustomMachineUtil;

public class LauncherGuidePage extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileUtil.FileLogUtil.writeLogtoSdcard("LauncherGuidePage", "LauncherGuidePageLauncherGuidePageLauncherGuidePageLauncherGuidePage", true);
		System.out.println("==================================================================");
		// When isEdurrt returns true, none of the routing below runs and the activity is not
		// finished here.
		if(!new EdurrtLoginControl().isEdurrt(this, getIntent())){
			// 启动网页时间控制服务
			ChildCommonUtil.startTxtwService(this, WebTimeControlService.class);
			// 判断在未登录情况下，是否是定制程序
			if(CustomMachineUtil.isCustomMachine(this)
					// 判断在未登录情况下，是否是低版本升级而来
					||new LowVersionUpgradeControl().isLowVersionUpgrade(this) 
					// 判断是否已经登录
					|| ChildConstantSharedPreference.getUserIsLogin(this)){
				// 忽略登录，直接完成进入学生端
				ChildCommonUtil.childGoToDesk(this);
				this.finish();
			}else{
				// 跳转到登录界面
				StartActivityUtil.startActivity(this, LoginActivity.class);
				this.finish();
			}
		}
	}
}
