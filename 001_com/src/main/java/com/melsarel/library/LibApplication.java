package com.melsarel.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用：记下所有还没销毁的 Activity，退出时一起关闭。
 * 清单中 application 用它（或它的子类）。
 */
public class LibApplication extends Application {

	private static LibApplication instance;

	/** 还没销毁的 Activity，按创建先后 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public static LibApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activityList.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activityList.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	/**
	 * 还没销毁的 Activity（返回的就是内部列表，可以从中移除）
	 */
	public List<Activity> getActivityAlive() {
		return activityList;
	}

	/**
	 * 关闭所有 Activity
	 */
	public void exit() {
		for (Activity activity : new LinkedList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}
}
