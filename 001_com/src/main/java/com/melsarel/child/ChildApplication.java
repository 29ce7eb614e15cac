package com.melsarel.child;

import android.content.Context;

import com.melsarel.child.activity.LoginActivity;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.library.LibApplication;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

/**
 * 孩子端应用（清单中的 application）。
 * 启动时登记：服务器答复绑定已删除、被锁定、越权或用户类型错误时解除本机绑定。
 */
public class ChildApplication extends LibApplication {

	private static ChildApplication instance;

	public static ChildApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		LibAbstractServiceDataSynch.mOnRemoveBindHander = new LibAbstractServiceDataSynch.OnRemoveBindHander() {

			@Override
			public void onRemoveBind(Context context) {
				ChildCommonUtil.removeBindForChild(context, LoginActivity.class, true);
			}
		};
	}
}
