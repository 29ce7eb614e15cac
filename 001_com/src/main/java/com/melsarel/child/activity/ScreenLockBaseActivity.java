package com.melsarel.child.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.melsarel.child.control.ScreenLockControl;
import com.melsarel.child.util.ChildCommonUtil;

/**
 * 锁屏各界面的基类：在系统锁屏之上显示；锁屏期间界面失去焦点（拉下状态栏）时收起状态栏。
 * 从锁屏界面去打开允许的应用（闹钟、拨号、智慧课堂）前调用 disableStatusBar：
 * 锁屏期间持续收起状态栏，直到回到锁屏界面或解锁（ScreenUnlockReceiver 清除 isDisableStatusBar）。
 */
public abstract class ScreenLockBaseActivity extends Activity {

	/** 离开锁屏界面后是否继续收起状态栏 */
	public static boolean isDisableStatusBar = false;

	/** 收起状态栏的间隔（毫秒） */
	private static final long COLLAPSE_INTERVAL = 500;

	private static Handler handler = new Handler(Looper.getMainLooper());

	private static Context appContext;

	private static Runnable collapseRunnable = new Runnable() {

		@Override
		public void run() {
			if (isDisableStatusBar && ScreenLockControl.isScreenLock()) {
				ChildCommonUtil.disableStatusBar(appContext);
				handler.postDelayed(this, COLLAPSE_INTERVAL);
			} else {
				isDisableStatusBar = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 回到锁屏界面，由界面自己的焦点处理
		isDisableStatusBar = false;
		handler.removeCallbacks(collapseRunnable);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus && ScreenLockControl.isScreenLock()) {
			ChildCommonUtil.disableStatusBar(this);
		}
	}

	/**
	 * 禁用状态栏：离开锁屏界面后，锁屏期间持续收起状态栏
	 */
	public void disableStatusBar() {
		isDisableStatusBar = true;
		appContext = getApplicationContext();
		handler.removeCallbacks(collapseRunnable);
		handler.post(collapseRunnable);
	}
}
