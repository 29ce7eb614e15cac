/*
 * Reacts to an app being installed or replaced by looking at the installed package name and, for
 * two particular packages, moving the app on from the screen currently in front. One package
 * triggers child-side setup: a login entry is launched, a state service is started, and the
 * current screen is replaced with the home screen. The other package copies the saved parent
 * account and password into shared user data, then launches the parent login entry.
 */
package com.selritia.rrt.activity.system;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selritia.common.util.ActivityTaskManager;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.dataservice.StateService;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.down.ItemClickListener;

/** 
 * 在新安装一个app的时候执行这个BroadReceiver: android.intent.action.PACKAGE_ADDED
 */
public class AppInstallReceiver  extends BroadcastReceiver{

	/**
	 * The screen that launched items are bound to; onReceive always overwrites it, so a value
	 * given to the constructor is not kept.
	 */
	Activity activity;
	
	/** The manifest's instance: onReceive takes the screen the app shows in front when the broadcast arrives. */
	public AppInstallReceiver(){
	}
	
	public AppInstallReceiver(Activity activity) {
		this.activity = activity;
	}
	
	@Override  
    public void onReceive(Context context, Intent intent) {
        // When no screen is in front, the whole broadcast is ignored.
        activity = ActivityTaskManager.getInstance().getCurrentActivity();
        if(activity != null && (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)||intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED))) {
        	// The broadcast data is a "package:" URI, so its scheme-specific part is the bare
        	// package name.
        	String packageName =intent.getData().getSchemeSpecificPart();
        	Log.i("AAA","packageName:"+packageName);
        	if(packageName.equals("com.pelmetia.txtw.activity")){        		 
        		Util.showToast(context, "启动孩子端的监控");
        		initChildMonitor();  //启动孩子端的监控
        		StateService.start();
        		Util.startActivity(activity, HomeActivity.class);
        		// The current screen is closed so that the home screen just started replaces it.
        		activity.finish();
        	}else if(packageName.equals("com.lanveno.tylw.parent")){
        		// The credentials are stored in UserData before the login entry is launched, with
        		// an empty string when none are saved.
        		PreferenceUtil pUtil = new PreferenceUtil(activity, "config");
        		UserData.ParentsAccount = pUtil.getString("account", "");
        		UserData.ParentsPwd = pUtil.getString("password", "");
        		ParentManagement(); 
        	} 
        }
	}

	//初始化孩子端的监控
	private void initChildMonitor() {
		// Builds a menu entry with app id 736 and a fixed package and class, then hands it to
		// ItemClickListener bound to the current screen.
		ItemClickListener.Menu menu = new ItemClickListener.Menu();
		menu.appId = 736;
		menu.compPkg = "cn.mellerex.rrt";
		menu.compCLS = "cn.mellerex.LoginActivity";
		new ItemClickListener(activity).doEvent(menu);  //进入登录界面，登录成功后进入孩子端的监控的Activity
	}
	//从孩子端监控进入家长端监控界面
	private void ParentManagement(){
		ItemClickListener.Menu menu = new ItemClickListener.Menu();
		// Like the child entry but with app id 737 and an app name set.
		menu.appId = 737;
		menu.appName = "txtw_parent_rrt_apk";
		menu.compPkg = "cn.mellerex.rrt";
		menu.compCLS = "cn.mellerex.LoginActivity";
		new ItemClickListener(activity).doEvent(menu);
	}
}
