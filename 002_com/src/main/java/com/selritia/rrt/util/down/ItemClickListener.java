/*
 * Turns a tapped menu entry into a launch of another app or an in-app screen, and installs the
 * target first when needed. doEvent asks isHavePackageInfo whether the package is installed at the
 * required version. If it is, startActivity routes by package name to a path that may fetch a
 * token over the network. If it is not, installApk prompts the user, then copies an APK bundled in
 * assets, and falls back to DownLoadService when no copy is found. Launch paths end by posting an
 * Intent to the shared handler, which closes the progress dialog and starts it. isHavePackageInfo
 * must run before installApk, because it sets the isExit and hasNewVersion flags that installApk
 * reads.
 */
package com.selritia.rrt.util.down;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.mellerex.jiaofu.rrt.change.ClassListActivity;
import cn.mellerex.jiaofu.ui.app.RecommendAppActivity;
import cn.mellerex.jiaofu.ui.boardbook.BoardBookNewActivity;
import cn.mellerex.jiaofu.ui.edunet.EduNetMainActivity;
import cn.mellerex.jiaofu.ui.extend.ExtendActivity;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.common.util.PreferenceUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.app.MyApplication;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.videoplaybdu.VideoPlayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 程序的点击事件处理类
 * 
 */
public class ItemClickListener {
	
	/**
	 * Host activity used for package lookups, dialogs, toasts, assets and private files, and for
	 * starting every activity and service here.
	 */
	private Activity activity;
	
	/**
	 * Message code the handler acts on; messages with any other what value are ignored.
	 */
	private final int what_start=999;
	
	/**
	 * Set by isHavePackageInfo: true only when the package is installed but older than required,
	 * false when it is missing or the lookup fails. installApk uses it to pick between the
	 * first-install and update prompts.
	 */
	private boolean isExit=false;
	
	/**
	 * Set to true together with isExit for an outdated package; nothing in this class sets it back
	 * to false, so it stays true for later calls on the same instance.
	 */
	private boolean hasNewVersion=false;
	
	public ItemClickListener(Activity activity){
		this.activity=activity;
	}

	/**
	 * Example: installed versionCode 3 against menu.versionCode 5 makes isHavePackageInfo return
	 * false with both flags true, so installApk offers an update; 5 against 5 returns true and the
	 * app is launched.
	 */
	public void doEvent(Menu menu) {
		if(isHavePackageInfo(menu.compPkg,menu.versionCode)){
			startActivity(menu);
		}else{
			//开启下载安装
			installApk(menu);
		}
	}
	/**
	 * Opens in-app screens for appId with no package check, no install step and no progress
	 * dialog.
	 */
	public void doLibraryEvent(int appId) {
		startActivity(appId);
		
	}
	
	
	/**
	 * Returns true only when compPkg is installed with a versionCode of at least versionCode. A
	 * missing package makes getPackageInfo throw, which the catch turns into false with isExit
	 * cleared.
	 */
	private boolean isHavePackageInfo(String compPkg,int versionCode){
		//判断是否存在
		try{
			PackageInfo pack = activity.getPackageManager().getPackageInfo(compPkg,PackageManager.GET_ACTIVITIES | PackageManager.GET_RECEIVERS);
			if(pack!=null){
				Log.i("AAA","当前版本:"+pack.versionCode+"   最新版本:"+versionCode);
				//判断是否是最新版本
				if(pack.versionCode<versionCode){
					isExit=true;
					hasNewVersion=true;
					return false;
				}else{
					return true;
				}
			}
			isExit=false;
		}catch (Exception e) {
			Log.e("ItemClickListener", e.getMessage(), e);
			isExit=false;
		}
		return false;
	}
	
	
	/**
	 * Created without a Looper argument, so it delivers on the thread that constructs this
	 * listener; network callbacks post here rather than starting activities themselves.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Dismisses the progress dialog before launching; if startActivity throws, for example
			// because the target cannot be resolved, a toast is shown instead.
			if(msg.what==what_start){
				try{
				Util.dismissProgressDialog();
				Intent intent=(Intent) msg.obj;
				activity.startActivity(intent);
				}catch (Exception e) {
					Log.e("ItemClickListener", e.getMessage(), e);
					Util.showToast(activity, "未知错误无法打开应用，请重新安装");
				}
			}
		}
	};
	
	private void startActivity(Menu menu){
		// This dialog is closed by the handler on success or by the failure branches of the token
		// requests.
		Util.showLoadProgressDialog(activity, true);
		String compPkg=menu.compPkg;
		String compCLS=menu.compCLS;
		Log.i("AAA", "compPkg:"+compPkg+"  compCLS:"+compCLS);
		// Routing is by exact package string; any unmatched package falls to startNormal, which
		// needs no token.
		if(compPkg.equals("air.com.selritia.ydt")){
			startYDT(menu);
		}else if(compPkg.equals("cn.mellerex.rrt")){
			// Under this package, appId 200 takes the startLvWang token path and every other id
			// the startYiXun path.
			if(menu.appId==200){
				startLvWang(menu);
			}else{
				startYiXun(menu);
			}
		}else if(compPkg.equals("com.mainbo.uplus")){
			startYiXun(menu);
		}else{
			startNormal(menu);
		}
	}

	private void startActivity(int appId){
		if(appId==200){
			startLvWang(appId);
		}else{
			startYiXun(appId);
		}
	}

	/**
	 * Fetches a request token with the fixed app key and CUserId 0, then launches the target with
	 * that token and DataServiceBase.platformKey.
	 */
	private void startYDT(final Menu menu){
		Util.showProgressDialog(activity);
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("AppKey", UserData.AppKey_tbkt_ydt);
		map.put("CUserId", 0);
		SystemService.beginRequestToken(map, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable arg0) {
				Log.i("AAA","arg0:"+arg0);
				Util.dismissProgressDialog();
				Util.dismissProgressDialog();
				Util.showToast(activity, "网络不给力,请重试");
			}
			public void onSuccess(String arg0) {
				Util.dismissProgressDialog();
				Log.i("AAA","request token response received");
				ModelBase jo = FastJsonUtil.parseObject(arg0, ModelBase.class);
				// An empty token ends here with the dialog already dismissed and nothing launched.
				if(jo.getRequestToken().length()>0){
					Intent intent = new Intent();  
					intent.setComponent(new ComponentName(menu.compPkg,menu.compCLS));  
					Log.e("AAA", "requestToken received  platformKey:"+DataServiceBase.platformKey);
					intent.putExtra("requestToken", jo.getRequestToken());
					intent.putExtra("platformKey", DataServiceBase.platformKey);
					// The same two values go into the extras and into the data Uri as one
					// comma-joined string, e.g. requestToken=abc,platformKey=k.
					intent.setData(Uri.parse("requestToken="+jo.getRequestToken()+",platformKey="+DataServiceBase.platformKey));
					handler.sendMessage(handler.obtainMessage(what_start, intent));
				}
				
			};
		});
		
	}
	
	/**
	 * Plain explicit launch of menu.compCLS in menu.compPkg with no extras.
	 */
	private void startNormal(final Menu menu){
		Intent intent =new Intent();
		intent.setComponent(new ComponentName(menu.compPkg,menu.compCLS));
		handler.sendMessage(handler.obtainMessage(what_start, intent));
	}
	
	public static void startCTB(Activity activity){
	}
	
	
	public static void startVideoplaybdu(Activity activity,String videoPath){
		
		Intent intent = new Intent(activity,VideoPlayActivity.class);
		intent.putExtra("VideoPath", videoPath);
		// SINGLE_TOP reuses the player if it is already on top of the task instead of stacking a
		// second copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}	
	public static void startPDF(Activity activity,File file){
		Intent intent = new Intent(activity, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		// The Uri is parsed from the bare absolute path, so it carries no file scheme.
		Uri uri = Uri.parse(file.getAbsolutePath());
		intent.setData(uri);
		activity.startActivity(intent);
		
	}
	private void startYiXun(final Menu menu){
		//首先获取Token
		if(!"".equals(UserData.yxToken)){
			yxIntent(menu, UserData.yxToken);
		}else{
			HashMap<String,Object> map=new HashMap<String,Object>();
			PreferenceUtil pUtil = new PreferenceUtil(activity, "config");
			String account = pUtil.getString("account", "");
			String password = pUtil.getString("password", "");
			// Credentials come from the config preferences; missing entries are sent as empty
			// strings.
			map.put("Account",pUtil.getString("account", account));
			map.put("Password", pUtil.getString("password", password));
			SystemService.beginYXTokenGlobal(map, new AsyncHttpResponseHandler(){
				public void onSuccess(String arg0) {
					Log.i("AAA","token response received");
					ModelBase jo = FastJsonUtil.parseObject(arg0, ModelBase.class);
					// An empty token is treated as a network problem: toast, close the dialog,
					// launch nothing.
					if(TextUtils.isEmpty(jo.getToken())){
						Util.showToast(activity, R.string.network_abnormal);
						Util.dismissProgressDialog();
					}else{
						//正常逻辑
						try{
							yxIntent(menu, jo.getToken());
						}catch (Exception e) {
							Util.showToast(activity, "未知错误无法打开应用，请重新安装");
							Util.dismissProgressDialog();
						}
					}
				};
				@Override
				public void onFailure(Throwable arg0) {
					Log.i("AAA","arg0:"+arg0);
					Util.dismissProgressDialog();
					Util.showToast(activity, "网络不给力,请重试");
				}
			});
		}
		
	}
	private void startYiXun(int appId){
		//只在已有Token时打开
		if(!"".equals(UserData.yxToken)){
			yxIntent(appId, UserData.yxToken);
		}
	}
	
	
	private void yxIntent(Menu menu,String token){
		Intent intent=new Intent();
		// Each appId adds its own category and extras; ids outside 201 to 207 get only the token.
		// Example: 203 yields category banban_tong, user_type 1 and the token, aimed at
		// menu.compCLS.
		switch (menu.appId) {
		case 201:
			intent.addCategory("app_center");
			intent.putExtra("app_group_id", "2101");
			break;
		case 202:
			intent.addCategory("edu_video");
			break;
		case 203:
			intent.addCategory("banban_tong");
			intent.putExtra("user_type", 1);
			break;
		case 204:
			intent.addCategory("recommend_app");
			break;
		case 205:
			intent.addCategory("app_center");
			intent.putExtra("app_group_id", "2102");
			break;
		case 206:
			intent.addCategory("weixin");
			break;
		case 207:
			PreferenceUtil pUtil = new PreferenceUtil(activity, "config");
			String account = pUtil.getString("account", "");
			intent.putExtra("account", account);
			intent.putExtra("user_type", 1);
			break;
		default:
			break;
		}
		intent.putExtra("token", token);
		if(menu.appId==205){
			//205 固定使用 cn.mellerex.rrt 包
			intent.setComponent(new ComponentName("cn.mellerex.rrt",menu.compCLS));
		}else{	
			intent.setComponent(new ComponentName(menu.compPkg,menu.compCLS));
		}
		handler.sendMessage(handler.obtainMessage(what_start, intent));
	}
	
	private void yxIntent(int appId,String token){
		Intent intent=new Intent();
		// Same appId mapping as the Menu overload, but each case targets an activity inside this
		// application through the application context instead of another package.
		switch (appId) {
		case 201:
			intent.addCategory("app_center");
			intent.putExtra("app_group_id", "2101");
			intent.setClass(MyApplication.getInstance(), ExtendActivity.class);
			break;
		case 202:
			intent.addCategory("edu_video");
			intent.setClass(MyApplication.getInstance(), EduNetMainActivity.class);
			break;
		case 203:
			intent.addCategory("banban_tong");
			intent.putExtra("user_type", 1);
			intent.setClass(MyApplication.getInstance(), BoardBookNewActivity.class);
			break;
		case 204:
			intent.addCategory("recommend_app");
			intent.setClass(MyApplication.getInstance(), RecommendAppActivity.class);
			break;
		case 205:
			intent.addCategory("app_center");
			intent.putExtra("app_group_id", "2102");
			intent.setClass(MyApplication.getInstance(), ExtendActivity.class);
			break;
		case 206:
			intent.addCategory("weixin");
			intent.setClass(MyApplication.getInstance(), ExtendActivity.class);
			break;
		case 207:
			PreferenceUtil pUtil = new PreferenceUtil(activity, "config");
			String account = pUtil.getString("account", "");
			intent.putExtra("account", account);
			intent.putExtra("user_type", 1);
			intent.setClass(MyApplication.getInstance(), ClassListActivity.class);
			break;
		// An unlisted appId leaves the intent with no target, so the handler's startActivity fails
		// and shows its error toast.
		default:
			break;
		}
		intent.putExtra("token", token);
		handler.sendMessage(handler.obtainMessage(what_start, intent));
	}
	/**
	 * Token comes from beginYXToken with the parents' account in UserData, not from the cached
	 * yxToken or the config preferences.
	 */
	private void startLvWang(final Menu menu){
		//首先获取Token
		
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("Account",UserData.ParentsAccount);
		map.put("Password", UserData.ParentsPwd);
		SystemService.beginYXToken(map, new AsyncHttpResponseHandler(){
			public void onSuccess(String arg0) {
				Log.i("AAA","token response received");
				ModelBase jo = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if(TextUtils.isEmpty(jo.getToken())){
					Util.showToast(activity, R.string.network_abnormal);
					Util.dismissProgressDialog();
				}else{
					//正常逻辑
					try{
						Intent intent=new Intent();
						intent.addCategory("app_center");
						// The group id extra here is the fixed string 19, where yxIntent uses 2101
						// or 2102.
						intent.putExtra("app_group_id", "19");
						intent.putExtra("token", jo.getToken());
						intent.setComponent(new ComponentName(menu.compPkg,menu.compCLS));
						handler.sendMessage(handler.obtainMessage(what_start, intent));
					}catch (Exception e) {
						Util.showToast(activity, "未知错误无法打开应用，请重新安装");
						Util.dismissProgressDialog();
					}
				}
			};
			@Override
			public void onFailure(Throwable arg0) {
				Log.i("AAA","arg0:"+arg0);
				Util.dismissProgressDialog();
				Util.showToast(activity, "网络不给力,请重试");
			}
		});
		
	}
	/**
	 * Same request as the Menu overload, but the result opens ExtendActivity in this app instead
	 * of an external component.
	 */
	private void startLvWang(int appId){
		//首先获取Token
		HashMap<String,Object> map=new HashMap<String,Object>();
		map.put("Account",UserData.ParentsAccount);
		map.put("Password", UserData.ParentsPwd);
		SystemService.beginYXToken(map, new AsyncHttpResponseHandler(){
			public void onSuccess(String arg0) {
				Log.i("AAA","token response received");
				ModelBase jo = FastJsonUtil.parseObject(arg0, ModelBase.class);
				if(TextUtils.isEmpty(jo.getToken())){
					Util.showToast(activity, R.string.network_abnormal);
					Util.dismissProgressDialog();
				}else{
					//正常逻辑
					try{
						Intent intent=new Intent();
						intent.addCategory("app_center");
						intent.putExtra("app_group_id", "19");
						intent.putExtra("token", jo.getToken());
						intent.setClass(MyApplication.getInstance(), ExtendActivity.class);
						handler.sendMessage(handler.obtainMessage(what_start, intent));
					}catch (Exception e) {
						Util.showToast(activity, "未知错误无法打开应用，请重新安装");
						Util.dismissProgressDialog();
					}
				}
			};
			@Override
			public void onFailure(Throwable arg0) {
				Log.i("AAA","arg0:"+arg0);
				Util.dismissProgressDialog();
				Util.showToast(activity, "网络不给力,请重试");
			}
		});
		
	}
	
	/**
	 * 下载安装插件
	 * @param menu 
	 */
	private void installApk(final Menu menu){
		//看是否网络
		String msg = "";
		// The Wi-Fi hint is appended to whichever prompt is shown.
		if(!Util.isWifi(activity)){
			msg  = "\n提示：亲，用wifi更省流量";
		}
		//直接判断是否第一次
		if(!isExit){
			// isExit false means the package is absent or could not be looked up, so the
			// first-install dialog is shown.
			String title="下载提示:";
			String info="需要安装插件才能使用"+msg;
			Util.showDialogInstall(activity, info, title, new Runnable() {
				@Override
				public void run() {
					Util.showToast(activity, "正在下载,请稍等");
					installByAssets(menu);
				}
			},null);

		}else if(hasNewVersion){
			//判断是否在列表中
			if(!DownLoadService.serviceSet.contains(menu.appId)){
				// The update prompt appears only when menu.appId is not already in
				// DownLoadService.serviceSet; otherwise a download counts as running and only a
				// toast is shown.
				String title="更新提示:";
				String info="该插件有新的版本,是否更新"+msg;
				Util.showDialogUpData(activity, info, title, new Runnable() {
					@Override
					public void run() {
						Util.showToast(activity, "正在下载,请稍等");
						installByAssets(menu);
					}
				}, null);
			}else{
				//已经在下载中
				Util.showToast(activity, "正在下载,请稍等");
			}
		}else{
			// Any other flag combination installs without asking.
			Util.showToast(activity, "正在下载,请稍等");
			installByAssets(menu);
		}
		
	}
	/**
	 * Runs on a new thread because copying the asset is blocking I/O.
	 */
	private void installByAssets(final Menu menu){
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fos=null;
				InputStream is=null;
				try {
					AssetManager am=activity.getAssets();
					//查看文件是否存在
					String[] partFileList=am.list("apk");
					// The output file is opened before the asset is searched, so a file named
					// menu.appName is created in the private files directory even when no matching
					// asset exists. World-readable mode lets the package installer, another app,
					// read it.
					fos=activity.openFileOutput(menu.appName, Context.MODE_WORLD_READABLE);
					byte[] buffer=new byte[1024];
					// Local flag, separate from the field of the same name, recording whether apk/
					// holds an entry named exactly menu.appName.
					boolean isExit=false;
					for(String name:partFileList){
						Log.i("name", name);
						if(name.equals(menu.appName)){
							isExit=true;
							is=am.open("apk/"+name);
							while(true){
								// Copies in 1024-byte chunks until read returns -1 at end of
								// stream.
								int readLen=is.read(buffer);
								if(readLen==-1)break;
								fos.write(buffer,0,readLen);
							}
							fos.flush();
							is.close();
							break;
						}
					}
					fos.close();
					// The thrown exception is caught below, which sends the missing-asset case to
					// the network download.
					if(!isExit){
						//文件不存在
						throw new Exception("文件不存在");
					}else{
						// ACTION_VIEW with the package-archive MIME type hands the copied file to
						// the system installer.
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						// This path matches the file written by openFileOutput, which lives under
						// getFilesDir.
						File file=new File(activity.getFilesDir().getPath()+"/"+menu.appName);
						String type="application/vnd.android.package-archive";
						intent.setDataAndType(Uri.fromFile(file), type);
						activity.startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					//捕获失败后执行网络下载
					Log.i("AAA", "asset中不存,启用地址下载");
					// Any failure, including a missing apk folder or a copy error, falls back to
					// installByUrl, posted through Util.runOnUiThread.
					Util.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							installByUrl(menu);
						}
					});
				} finally {
					// Closing again in finally covers paths where an exception skipped the close
					// calls above; errors from close are ignored.
					try { if(is!=null) is.close(); } catch (Exception e) {}
					try { if(fos!=null) fos.close(); } catch (Exception e) {}
				}
			}
		}).start();
		
	}
	
	private void installByUrl(final Menu menu){
		Intent intent=new Intent(activity,DownLoadService.class);
		intent.putExtra("appName", menu.appName);
		intent.putExtra("downLoadUrl", menu.downloadUrl);
		// serviceId carries menu.appId, the same value installApk looks up in
		// DownLoadService.serviceSet.
		intent.putExtra("serviceId", menu.appId);
		activity.startService(intent);
	}
	
	
	
	public static class AppInstallReceiver extends BroadcastReceiver{
		/**
		 * Installed holds the package-replaced action and InstallEd the package-added action,
		 * despite the similar names.
		 */
		private final String Installed="android.intent.action.PACKAGE_REPLACED";
		private final String InstallEd="android.intent.action.PACKAGE_ADDED";
		@Override
		public void onReceive(Context context, Intent intent) {
			//安装或替换广播目前不做处理
			if(intent.getAction().equals(InstallEd)){
				
			}else if(intent.getAction().equals(Installed)){
			}
		}
		
	}
	
	/**
	 * 程序模块数据实体类
	 * 
	 */
	public static class Menu {
		/**
		 * 父级菜单编号
		 */
		public int appId;
		/**
		 * 模块名称
		 */
		public String appName;
		/**
		 * 插件包名
		 */
		public String compPkg;
		/**
		 * 插件的类名
		 */
		public String compCLS;
		/**
		 * 版本号
		 */
		public int versionCode;
		/**
		 * 下载地址
		 */
		public String downloadUrl;
		
		
	}
}
