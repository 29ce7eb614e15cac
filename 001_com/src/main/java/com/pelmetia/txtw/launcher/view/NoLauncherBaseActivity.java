/*
 * Shared base for the child-mode launcher screens. On create it runs NoLauncherBaseControl,
 * registers a listener that re-reads disabled package names from the database, starts the package
 * and application loaders, and points the global FareCheckControl callback at this instance. For
 * one OEM type a background thread polls a preference once a second and posts to mHandler, which
 * opens the parent download guide once. The static model and context are shared by every instance
 * and by the static listeners, so whichever activity last called setListener or startLoaders
 * supplies the context the listeners use.
 */
package com.pelmetia.txtw.launcher.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.pelmetia.txtw.activity.LauncherModel;
import com.pelmetia.txtw.launcher.control.AllApplicationControl;
import com.melsarel.app.market.lib.data.listener.AppDisablePackageNameListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.ChildBaseActivity;
import com.melsarel.child.activity.ParentDownloadGuideActivity;
import com.melsarel.child.control.NoLauncherBaseControl;
import com.melsarel.child.listener.SoftAuditListener;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.LibApplication;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.TxtwDeviceAdminControl;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;

public class NoLauncherBaseActivity extends ChildBaseActivity {
	
	/**
	 * Static, so every launcher screen and the static listeners read and write the same model.
	 * mContext is overwritten by each setListener or startLoaders call and is read later by the
	 * listener callbacks.
	 */
	static final LauncherModel sModel = new LauncherModel();
	static Context mContext;
	
	private Thread mGuideThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new NoLauncherBaseControl(this).operate();
		
		setListener(this);
		startLoaders(this);
		
		// A static hook, replaced on every onCreate, so only the most recently created instance is
		// sent to the desk and finished.
		FareCheckControl.gotoLauncherInterface = new FareCheckControl.GotoLauncherInterface() {

			@Override
			public void gotoLauncherInterface() {
				ChildCommonUtil.childGoToDesk(NoLauncherBaseActivity.this);
				NoLauncherBaseActivity.this.finish();
			}
		};
		
		// GZRRT 定制版本：在需要显示家长端下载引导时，每秒检查一次
		if (OemConstantSharedPreference.getOemType(this).equals("GZRRT")) {
			// Each pass queues a message one second ahead and then sleeps one second. The loop
			// ends once the handler clears the guide flag, or returns when onDestroy interrupts
			// the sleep.
			mGuideThread = new Thread(){
				@Override
				public void run() {
					while (ChildConstantSharedPreference.getParentDownloadGuideIsShow(NoLauncherBaseActivity.this)) {
						mHandler.sendEmptyMessageDelayed(0, 1*1000);
						try {
							Thread.sleep(1*1000);
						} catch (InterruptedException e) {
							return;
						}
					}	
				}
			};
			mGuideThread.start();
			
		}
	}
	
	@Override
	protected void onDestroy() {
		// Interrupting ends the polling thread during its sleep. Removing all callbacks drops
		// queued messages, so the guide screen cannot be launched after this activity is gone.
		if (mGuideThread != null) {
			mGuideThread.interrupt();
			mGuideThread = null;
		}
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 加载各种数据
	 */
	public static void startLoaders(Context context) {
		mContext = context;
		sModel.getDisablePackageNamesByDB(context);
		AllApplicationControl.getInstance().startReadingApplications(context);
	}
	
	/**
	 * 注册监听器
	 */
	public static void setListener(Context context) {
		mContext = context;
		AppDisablePackageNameListener.addListener(appDisablePackageNameListener);
	}
	
	/**
	 * 禁用软件列表监听器
	 */
	private static AppDisablePackageNameListener.AppDisablePackageNameDataListener appDisablePackageNameListener = new AppDisablePackageNameListener.AppDisablePackageNameDataListener() {
		
		@Override
		public HashMap<String, Integer> onChanged() {
			// Called on every change and re-reads the map from the database, using whichever
			// context was stored last.
			return sModel.getDisablePackageNamesByDB(mContext);
		}
	};
	
	/**
	 * 软件审核状态监听器
	 */
	private static SoftAuditListener.SoftAuditChangedListener softAuditChangedListener = new SoftAuditListener.SoftAuditChangedListener() {
		
		@Override
		public void onChanged(final ArrayList<ApplicationInfo> list) {
			AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
				
				@Override
				public Void call() {
					return null;
				}
			}, new AsyncTaskEmulate.BackgroundCall<ArrayList<ApplicationInfo>>() {
				
				@Override
				public ArrayList<ApplicationInfo> call(AsyncTaskEmulate.IProgressListener iProgressListener) {
					// Updates reviewStatus on rows whose serviceId matches each entry, then
					// reloads the application list from the database. updateCount is cumulative:
					// two entries that match one row each print 1, then 2. The result is always
					// null and the post step does nothing.
					int updateCount = 0;
					for (int i = 0; i < list.size(); i++) {
						ApplicationInfo applicationInfo =  list.get(i);
						String where = "serviceId = " + applicationInfo.serviceId;
						updateCount += LauncherModel.updateDatabaseFieldValue(mContext, "reviewStatus", applicationInfo.reviewStatus + "", where);
						System.out.println("审核状态更新的条目 updateCount---" + updateCount);
					}
					sModel.getApplicationInfoListByDB(mContext);
					return null;
				}
			}, new AsyncTaskEmulate.PostCall<ArrayList<ApplicationInfo>>() {
				
				@Override
				public void handle(ArrayList<ApplicationInfo> result) {
				}
			}, null);
		}
	};
	
	/**
	 * An overload that takes the settings view, not the framework callback, so callers must invoke
	 * it themselves. Menu and back return true. Back exits the application and opens the native
	 * desk, and other keys defer to the normal key handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, View view) {
		boolean flag = true;
		if (KeyEvent.KEYCODE_MENU == keyCode) {
			showSetView(view);
		} else if (KeyEvent.KEYCODE_BACK == keyCode) {
			LibApplication.getInstance().exit();
			ChildCommonUtil.startNativeDesk(NoLauncherBaseActivity.this);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Both the flag and an active device admin are required. Clearing the flag right after
			// launching stops the polling loop, so the guide opens at most once per flag setting.
			if (ChildConstantSharedPreference.getParentDownloadGuideIsShow(NoLauncherBaseActivity.this)
					&& new TxtwDeviceAdminControl().isAdminActive(NoLauncherBaseActivity.this)) {
				Intent intent = new Intent(NoLauncherBaseActivity.this,ParentDownloadGuideActivity.class);
				startActivity(intent);
				ChildConstantSharedPreference.setParentDownloadGuideIsShow(NoLauncherBaseActivity.this, false);
			}
			
		};
	};
	
	/**
	 * 显示或隐藏设置菜单
	 */
	public void showSetView(View view) {
		// A null view is ignored. A visible view becomes GONE, and an INVISIBLE or GONE view
		// becomes VISIBLE.
		if (null != view && view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		} else if (null != view) {
			view.setVisibility(View.GONE);
		}
	}
}
