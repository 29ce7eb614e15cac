/*
 * Drives the steps around login: it fetches a request token for an app key, exchanges it with the
 * server, loads the user profile, and reports outcomes to the caller's Handler as message codes.
 * Code 100 means the profile is available, 404 a failed token request, 405 that the server
 * returned a nonzero result for the user, and 200 that the standalone version check ended without
 * starting a download. A second path compares the server's Android version with the installed
 * versionCode and either offers a download through DownLoadService or continues to profile
 * loading. Profile, user type and ids live in static fields shared across the app.
 */
package com.selritia.rrt.model.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.Logger;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.learn.AudioBooksActivity;
import com.selritia.rrt.activity.practice.PracticeTabActivity;
import com.selritia.rrt.activity.question.QuestionActivity;
import com.selritia.rrt.activity.wvideo.TeacherPrelectionActivity;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.config.ApkConfig;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.dataservice.system.UserInfoService;
import com.selritia.rrt.dataservice.version.VersionService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.version.Version;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.down.DownLoadService;
import com.selritia.rrt.util.http.request.Param;

import java.util.ArrayList;
import java.util.HashMap;

public class UserData {

	private String TAG = "user";
	/**
	 * Static, so every instance shares this id and sends it as CUserId in token requests.
	 */
	public static long UserId;
	private Context context;
	private Handler handler;

	public static int userType = 0;
	// 家长账号
	public static String ParentsId = "";
	public static String ParentsAccount = "";
	public static String ParentsPwd = "";
	/**
	 * Cached profile; once set, initUserInfo skips the network and sends 100 at once.
	 */
	public static UserInfo userInfo;
	public static String classUserNames = "";
	public static String classUserIds = "";
	public static String yxToken = "";
	/**
	 * Keys a caller can pass to initRequestToken as appKey.
	 */
	public static String AppKey_tbkt_tbx="tbkt_tbx";
	public static String AppKey_tbkt_msj="tbkt_msj";
	public static String AppKey_tbkt_ttl="tbkt_ttl";

	public static String AppKey_tbkt_wzy="tbkt_wzy";
	public static String AppKey_tbkt_ctb="eqhsrw";
	public static String AppKey_tbkt_ydt="bqyxpp";
	

	/**
	 * Several methods cast this context to Activity, so callers must pass an Activity.
	 */
	public UserData(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	
	}

	/**
	 * 获取想要访问平台的Token
	 * 
	 */
	public void initRequestToken(String appKey) {
		// The progress dialog stays up until a later callback dismisses it: on an empty token
		// here, on failure, or in initValidation's callbacks.
		Util.showProgressDialog((Activity) context);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("AppKey", appKey);
		map.put("CUserId", UserId);

		SystemService.beginRequestToken(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Log.i(TAG, "arg0:" + arg0);
				ModelBase modelBase = FastJsonUtil
						.parseObject(arg0, ModelBase.class);
				// An empty request token ends the flow with only the dialog dismissed; no handler
				// message is sent.
				if (modelBase.getRequestToken().length()>0) {			
					// Passes the currently stored platform key, which initValidation writes back
					// to DataServiceBase before the exchange.
					initValidation(DataServiceBase.platformKey,modelBase.getRequestToken());	
				}else {
					Util.dismissProgressDialog();
				}			
			}
			
			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				Util.dismissProgressDialog();
				handler.sendEmptyMessage(404);
			}
		});
	}


	/**
	 * Exchanges the request token with the server; a result of 0 leads on to profile loading,
	 * anything else to message 405 and a dialog.
	 */
	private void initValidation(final String platformKey, final String requestToken ){
		DataServiceBase.platformKey = platformKey;		
		ArrayList<Param> paramList = new ArrayList<Param>();
	    paramList.add(new Param("requestToken",requestToken ));
	    SystemService.beginToken(paramList, new AsyncHttpResponseHandler(){
		@Override
		public void onFailure(Throwable arg0) {
			Logger.i("-404-->arg0:" + arg0);
			Util.dismissProgressDialog();
			handler.sendEmptyMessage(404);
		}
	
		@Override
		public void onSuccess(String arg0) {
            Util.dismissProgressDialog();
			Logger.i("--->获取java后台的token:" + arg0);
			// getIntValue returns 0 when the key is absent, so a reply without result takes the
			// success branch.
			int result = JSONObject.parseObject(arg0).getIntValue("result");
			if (result == 0) {//说明该用户在该平台注册过
				// The request token is stored as DataServiceBase.token before initUserInfo runs.
				DataServiceBase.token = requestToken;
				initUserInfo();
			} else {//未在平台注册过,给用户提示友情提示通知用户
				Logger.i("-405-->arg0:" + arg0);
				handler.sendEmptyMessage(405); //Error
				Util.showToast(context, R.string.no_user_data);				
				// Confirming opens the user-info screen and finishes the current Activity; the
				// second action passed is null.
				Util.showDialogSetCourse_2((Activity) context, new Runnable() {
					@Override
					public void run() {
						ApkConfig.userInfo((Activity)context);
						((Activity)context).finish();
					}
				}, null);
			}		
		}
	});
}

  /**初始版本更新*/
  
  public void initVersion(){
	  // Except when the server version is newer, every outcome, failure included, falls through to
	  // initUserInfo.
	  ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("platformType", "Android"));
		VersionService.beginGetVersion(paramList, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String arg0) {
					Logger.i("arg0:" + arg0);
					Version version=VersionService.getItemDataFormString(arg0);
					if (version!=null) {
					int ver=version.getAppVer();	
					int localVer=getLocalVercode(context);	
					String msg=version.getUpdateHistory();
					String url=version.getAppUrl();
					Logger.i("appVer:"+ver+"  lacalVer:"+localVer );
					// Example: server appVer 12 against local versionCode 11 offers the update; 11
					// against 11 goes straight to profile loading.
					if(ver>localVer){
						// If the set already holds 1, only a toast is shown and this flow stops
						// without loading the user or messaging the handler.
						if(!DownLoadService.serviceSet.contains(1))			
						{
							normalUpdate(msg, url);
						}else {
							Util.showToast(context, "正在下载,请稍等");
						}					
					}else {
						initUserInfo();	
					}	
					}else {
						initUserInfo();	
					}	
					
					
				}
				@Override
				public void onFailure(Throwable arg0) {
					super.onFailure(arg0);
					initUserInfo();
				}
			});
  }

/**
 * Confirming starts the download and leaves the login flow paused; declining continues to
 * initUserInfo.
 */
private void normalUpdate(String msg,final String url) {
	Util.showDialogUpData((Activity) context, msg, "发现新版本", new Runnable() {
		
		@Override
		public void run() {
			DownLoadService("tbkt_old", url);
			Util.showToast(context, "正在更新,请稍等");			
		}
	}, new Runnable() {
		
		@Override
		public void run() {
			initUserInfo();	
			
		}
	});
	
}

  
  /**
   * Returns 0 if the package lookup fails, which makes any positive server version count as newer.
   */
  private static int getLocalVercode(Context context) {
		int i = 0;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			i = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

  /**开启下载服务*/
  	private void DownLoadService(String appName,String downLoadUrl){
	Intent intent=new Intent(context,DownLoadService.class);
	intent.putExtra("appName", appName);
	intent.putExtra("downLoadUrl", downLoadUrl);
	// flag is set from the context's class: 0 AudioBooksActivity, 1 TeacherPrelectionActivity, 2
	// PracticeTabActivity, 3 QuestionActivity; any other context sends no flag.
	intent.putExtra("serviceId", 2);
	if (context instanceof AudioBooksActivity) {
		intent.putExtra("flag", 0);			
	}else if (context instanceof TeacherPrelectionActivity) {
		intent.putExtra("flag", 1);		
	}else if (context instanceof PracticeTabActivity) {
		intent.putExtra("flag", 2);
	}else if (context instanceof QuestionActivity) {
		intent.putExtra("flag", 3);
	}
	context.startService(intent);
	
  }

	private void initUserInfo() {
		// While userInfo stays set the profile is not fetched again.
		if (userInfo != null) {		
			handler.sendEmptyMessage(100);
		} else {
			ArrayList<Param> paramList = new ArrayList<Param>();
			UserInfoService.beginUserInfoById(paramList,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String arg0) {
					Logger.i("arg0:" + arg0);
					UserInfo uInfo = UserInfoService.getItemDataFormString(arg0);
					if (uInfo != null) {
						System.out.println("uInfo:" +FastJsonUtil.toJSONString(uInfo));
						userInfo = uInfo;				
						// userType is updated before 100 is sent, so the handler already sees the
						// new value.
						userType = UserInfo.userTypes.get(uInfo.getUserType());
						handler.sendEmptyMessage(100);
					} else {
						// On an unparsable reply or a failure only a toast appears; no handler
						// message is sent, so the caller gets no completion signal.
						Util.showToast(context, "用户数据获取失败,请重新获取");			
					}
				}
				@Override
				public void onFailure(Throwable arg0) {
					super.onFailure(arg0);
					Util.showToast(context, "用户数据获取失败,请重新获取");
				}
			});
		}
	}
	//单独版本更新
	public void initSingleVersion() {
		// Same check as initVersion, but it ends with handler message 200 instead of loading the
		// user, and it sets no failure callback.
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("platformType", "Android"));
		VersionService.beginGetVersion(paramList,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Logger.i("arg0:" + arg0);
				Version version = VersionService.getItemDataFormString(arg0);
				if (version != null) {
					int ver = version.getAppVer();
					int localVer = getLocalVercode(context);
					String msg = version.getUpdateHistory();
					String url = version.getAppUrl();
					Logger.i("appVer:" + ver + "  lacalVer:" + localVer);
					if (ver > localVer) {
						if (!DownLoadService.serviceSet.contains(1)) {
							SingleUpdate(msg, url);
						} else {
							Util.showToast(context, "正在下载,请稍等");
						}
					} else {
						handler.sendEmptyMessage(200);
					}
				} else {
					handler.sendEmptyMessage(200);
				}

			}
		});
	}
	//单独更新
	private void SingleUpdate(String msg, final String url) {
		// Declining sends 200; confirming starts the download and sends no message.
		Util.showDialogUpData((Activity) context, msg, "发现新版本",
				new Runnable() {
					@Override
					public void run() {
						DownLoadService("tbkt_old", url);
						Util.showToast(context, "正在更新,请稍等");
					}
				}, new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(200);
					}
				});

	}
	/** 保存数据 */
	public  void save() {
		// Serializes this instance with FastJson into the config preferences under key user; read
		// parses that entry back into a new UserData.
		PreferenceUtil pUtil = new PreferenceUtil(MyApplication.getInstance(),"config");
		final String user = FastJsonUtil.toJSONString(this);
		pUtil.setString("user", user);
	}
	
	/** 读取数据 */
	public static UserData read() {	
		PreferenceUtil pUtil = new PreferenceUtil(MyApplication.getInstance(),"config");
		final String user = pUtil.getString("user","");
		return FastJsonUtil.parseObject(user, UserData.class);
	}

}
