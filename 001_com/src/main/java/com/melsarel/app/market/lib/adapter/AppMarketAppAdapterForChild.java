/*
 * Binds a list of market app entries to rows that show an icon, title, size, install count or
 * rating, and one action button. The button's label and tag reflect whether the app is installed,
 * has a newer version, or is downloading. A click launches the app, cancels a running download, or
 * asks AppMarketControl to install it. The install callback uses the network type and stored
 * per-month byte counters to either start at once or confirm through a dialog, and starting goes
 * through startdownload. A receiver registered in the constructor refreshes rows on package
 * changes and on download broadcasts from other adapters, so unregisterBroadCastReceiver must be
 * called when the adapter is discarded.
 */
package com.melsarel.app.market.lib.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.app.market.lib.util.UpdateDownloadBytesBy3g;
import com.melsarel.app.market.lib.util.image.AppMarketImageLoader;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;
import com.melsarel.base.utils.image.AsyncImageLoader;
import com.melsarel.base.utils.image.SyncImageLoader;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibDownloadUtil;
import com.melsarel.library.view.AsyncImageListView;

import java.util.List;
import java.util.Map;

public class AppMarketAppAdapterForChild extends AppMarketAppAdapter implements AsyncImageListView.AsyncImageAdapter{
	
	//按钮tag共3种值：
	//null：未安装
	//installed_no_update: 已安装且无更新
	//installed_update: 已安装且有更新
	
	
	private ViewHold hold = null;
	
	/**
	 * Held by reference, not copied: getCount and getView read it, and the receiver increments
	 * install counts in these same objects.
	 */
	private List<AppMarketApplicationEntity> entitys;
	
	private LayoutInflater inflater;
	
	private AppMarketImageLoader imageLoader;
	private SyncImageLoader syncImageLoader;
	
	private Context mContext;
	
	/**
	 * Only the three-argument constructor can turn this on; when true, rows show the rating bar
	 * instead of the install count.
	 */
	private boolean isShowRating=false;
	
	private Drawable defaultIcon;
	
	/**
	 * Registering the receiver here means every constructed adapter listens for broadcasts until
	 * unregisterBroadCastReceiver is called.
	 */
	public AppMarketAppAdapterForChild(Context ctx,List<AppMarketApplicationEntity> entitys) {
		mContext = ctx;
		this.entitys = entitys;
		imageLoader = new AppMarketImageLoader(ctx);
		inflater = LayoutInflater.from(ctx);
		registerButtonChangedBroadCastReceive();
		syncImageLoader = new SyncImageLoader();
		defaultIcon = mContext.getResources().getDrawable(R.drawable.app_market_ic_widget_app_market_folder);
	}
	
	/**
	 * Same setup as the two-argument constructor, plus the rating flag.
	 */
	public AppMarketAppAdapterForChild(Context ctx,List<AppMarketApplicationEntity> entitys,boolean isShowAppMarketRating) {
		mContext = ctx;
		this.entitys = entitys;
		imageLoader = new AppMarketImageLoader(ctx);
		inflater = LayoutInflater.from(ctx);
		registerButtonChangedBroadCastReceive();
		syncImageLoader = new SyncImageLoader();
		defaultIcon = mContext.getResources().getDrawable(R.drawable.app_market_ic_widget_app_market_folder);
		isShowRating=isShowAppMarketRating;
	}
	
	@Override
	public int getCount() {
		return entitys.size();
	}

	@Override
	public Object getItem(int position) {
		return entitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names a slot, not an app, once the list
		// changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.app_market_application_item, null);
			hold.tvInstallCount = (TextView)convertView.findViewById(R.id.tv_install_count);
			hold.tvTitle = (TextView)convertView.findViewById(R.id.tv_title);
			hold.btnInstall = (Button)convertView.findViewById(R.id.btn_install);
			hold.tvSize = (TextView)convertView.findViewById(R.id.tv_size);
			hold.ivIcon =(ImageView) convertView.findViewById(R.id.iv_icon);
			hold.btnInstall.setBackgroundResource(R.drawable.app_market_button);
			hold.progressbar=(ProgressBar)convertView.findViewById(R.id.progressbar);
			hold.rbStar = (RatingBar)convertView.findViewById(R.id.rb_star);
			convertView.setTag(hold);
		}else{
			hold = (ViewHold)convertView.getTag();
		}
		final AppMarketApplicationEntity appInfo = entitys.get(position);
		
		// When this is false nothing here touches the rating bar or install count visibility, so
		// their layout defaults apply.
		if(isShowRating){
			hold.tvInstallCount.setVisibility(View.GONE);
			hold.rbStar.setRating(appInfo.getRatings());
			hold.rbStar.setVisibility(View.VISIBLE);
		}
		
		// The resolved URL is stored as the icon's tag before loading; if loadBitmap returns null,
		// the default folder icon stays until an image arrives.
		String iconUrl = AppMarketUtil.analyLink(mContext, appInfo.getIconUrl());
		hold.ivIcon.setTag(iconUrl);
		final Bitmap bitmap = imageLoader.loadBitmap(hold.ivIcon, iconUrl);
		if(bitmap==null){
			hold.ivIcon.setImageDrawable(defaultIcon);
		}else{
			hold.ivIcon.setImageBitmap(bitmap);
		}
		hold.tvTitle.setText(appInfo.getTitle());
		hold.tvInstallCount.setText(AppMarketUtil.transCount(appInfo.getInstalledCount(), "人安装"));
		hold.tvSize.setText(appInfo.getSize());
		final ProgressBar progressbar = hold.progressbar;
		progressbar.setTag(appInfo.getApkUrl());
		// Clearing the tag first matters because rows are recycled: a row that earlier held an
		// installed app would otherwise keep that tag and launch the wrong action.
		hold.btnInstall.setTag(null);
		if(ApplicationManageUtil.checkIsIntalledByPkgName(mContext, appInfo.getPackageName())){//已安装
			hold.btnInstall.setEnabled(true);
			try {
				// A positive comparison means the market's version name is newer than the
				// installed one, for example market 2.1 against installed 2.0 gives the update
				// state; a null market version always falls to the open state.
				if(null!=appInfo.getVersionName() && ApplicationVersionUtils.compareVersionNames(appInfo.getVersionName(), mContext.getPackageManager().getPackageInfo(appInfo.getPackageName(), 0).versionName) > 0){//有新版本
					hold.btnInstall.setText(R.string.str_update);
					hold.btnInstall.setBackgroundResource(R.drawable.button_orange_bg_market);
					hold.btnInstall.setTag("installed_update");
				}else{//没有新版本
					hold.btnInstall.setText(R.string.str_open);
					hold.btnInstall.setBackgroundResource(R.drawable.button_gray_bg_market);
			        hold.btnInstall.setTag("installed_no_update");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			progressbar.setVisibility(View.GONE);
		}else{//未安装
			// Download tasks are keyed by APK URL; a live task means this row is mid-download, so
			// the button becomes a cancel control and progress is reattached.
			DownloadTask downloadTask = DownloadTaskManager.getInstance(mContext).getDownloadTask(appInfo.getApkUrl());
			if(downloadTask!=null){
				hold.btnInstall.setEnabled(true);
				hold.btnInstall.setText(R.string.str_cancel);
				hold.btnInstall.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
				progressbar.setVisibility(View.VISIBLE);
				DownloadEntity updateAppDownloadEntity = AppMarketUtil.getDownloadEntity(appInfo);
				downloadTask.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(updateAppDownloadEntity, progressbar, mContext,bitmap,DownloadUtil.getPendingItent(mContext)));
			}else{
				hold.btnInstall.setEnabled(true);
				hold.btnInstall.setText(R.string.str_install);
				hold.btnInstall.setBackgroundResource(R.drawable.save_setting_btn_bg_market);
				progressbar.setVisibility(View.GONE);
			}
		}
		// A new listener is built on each bind and captures this row's entity, progress bar and
		// icon bitmap.
		hold.btnInstall.setOnClickListener(new View.OnClickListener() {
			
			private DownloadTask downloadTask;
			// Created once per listener and later handed to the download only when the
			// mobile-network path is taken.
			private UpdateDownloadBytesInterface updateDownloadBytes = new UpdateDownloadBytesBy3g(mContext);
			
			@Override
			public void onClick(View v) {
				
				// Only the tag decides the action; text and background are not consulted.
				if(v.getTag()!=null && "installed_no_update".equals(v.getTag().toString())){
					System.out.println("软件版本：====="+appInfo.getVersionName());
					Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(appInfo.getPackageName());
					if(intent != null){ 
						mContext.startActivity(intent); 
					}
				}else{
					// The task is looked up again at click time because the download may have
					// started or finished since the row was bound.
					downloadTask = DownloadTaskManager.getInstance(mContext).getDownloadTask(appInfo.getApkUrl());
					
					if(downloadTask!=null){
						progressbar.setVisibility(View.GONE);
						// After a cancel, the label returns to update or install according to the
						// tag set at bind time.
						if(v.getTag()!=null && "installed_update".equals(v.getTag().toString())){
							((Button)v).setText(R.string.str_update);
							v.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
						}else{
							((Button)v).setText(R.string.str_install);
							v.setBackgroundResource(R.drawable.save_setting_btn_bg_market);
						}
						DownloadEntity updateAppDownloadEntity = downloadTask.getDownloadEntity();
						// The download and its notification are both stopped, using the URL and id
						// taken from the task's own entity.
						DownloadTaskManager.getInstance(mContext).stopDownload(updateAppDownloadEntity.getUrl());
						DownloadUtil.stopTaskNotify(mContext, updateAppDownloadEntity.getId());
					}else{
						final DownloadEntity updateAppDownloadEntity = AppMarketUtil.getDownloadEntity(appInfo);
						// The install request's callback decides whether a download actually
						// starts; see InstallAppDataCallback.
						new AppMarketControl().installAppByApkFileName(mContext, appInfo.getApkUrl(), new InstallAppDataCallback(appInfo.getId(),appInfo.getSizeValue(),updateAppDownloadEntity, progressbar,v,downloadTask,updateDownloadBytes,bitmap));	
					}
					// Tells other adapters, but not this one, to rebind so the same app's button
					// matches everywhere.
					sendBroadcastForButtonChanged();
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Carries the row's views and download objects from the click to the asynchronous install
	 * response, because the response arrives after onClick has returned.
	 */
	private class InstallAppDataCallback implements AppMarketControl.DataCallBack {
		private DownloadEntity downloadEntity;
		private ProgressBar progressbar;
		private View v;
		private DownloadTask downloadTask;
		private UpdateDownloadBytesInterface updateDownloadBytes;
		private int appId;
		private double appSize;
		private Bitmap logoBmp;

		public InstallAppDataCallback(int appId,double appSize,
				DownloadEntity downloadEntity, ProgressBar progressbar,
				View v,DownloadTask downloadTask,UpdateDownloadBytesInterface updateDownloadBytes,Bitmap logoBmp) {
			this.downloadEntity = downloadEntity;
			this.progressbar = progressbar;
			this.v=v;
			this.downloadTask=downloadTask;
			this.updateDownloadBytes = updateDownloadBytes;
			this.appId = appId;
			this.appSize=appSize;
			this.logoBmp=logoBmp;
		}

		@Override
		public void callBack(Map<String, Object> map) {
			// The map must hold a Boolean under is_downloaded; when it is true this callback does
			// nothing further.
			boolean apkExisted =(Boolean) map.get("is_downloaded");
			if(!apkExisted){
				boolean allowDownload3g =
				SharedPreferenceUtil.getBoolean(mContext
						, "app_market_config","is_allow_3g_download",false);
				// Only a network type of 2 reads the mobile-download preferences; any other type
				// starts the download directly without counting bytes.
				if (NetWorkUtil.getNetType(mContext) == 2) {
					if(allowDownload3g){
						int mobileNetLimit = 
						SharedPreferenceUtil.getInt(mContext
								, "app_market_config","download_bytes_limit_by_3g", 0);
						int downloadedBytes=
						SharedPreferenceUtil.getInt(mContext
								, "app_market_config","download_bytes_by_3g", 0);
						// The default of -1 never equals a real month, so the first check always
						// resets the byte counter.
						int downloadBytesByApp3gUpdateTime = 
						SharedPreferenceUtil.getInt(mContext
								, "app_market_config","download_bytes_by_3g_update_time", -1);
						int thisMonth=DateTimeUtil.getThisMonth();
						// When the stored month differs from the current one, the counter restarts
						// at zero and the month is saved, giving a monthly budget.
						if(downloadBytesByApp3gUpdateTime!=thisMonth){
							SharedPreferenceUtil.setIntValue(mContext
									, "app_market_config","download_bytes_by_3g", 0);
							downloadedBytes = 0;
							SharedPreferenceUtil.setIntValue(mContext
									, "app_market_config","download_bytes_by_3g_update_time",thisMonth);
						}
						// With a limit of 50, the app size is compared against 51200 and the used
						// count against 52428800; with the default limit of 0, any positive size
						// or any count at all exceeds it, so the dialog always appears.
						if(((appSize>mobileNetLimit*1024) || (downloadedBytes>=mobileNetLimit*1024*1024))){
							//3g网络下超过了本月流量
							DialogConfirm.DialogConfirmConfig dialogConfirmConfig = 
									new DialogConfirm.DialogConfirmConfig(
											mContext.getResources().getString(R.string.str_download_confirm), 
											mContext.getResources().getString(R.string.str_2g_3g_download_over_limit), 
											new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													dialogConfirmDownload.dismiss();
												}
											}, 
											new View.OnClickListener() {
										
												@Override
												public void onClick(View view) {
													dialogConfirmDownload.dismiss();
													startdownload(true, appId, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes, logoBmp);
													sendBroadcastForButtonChanged();
												}
											}, 
											mContext.getResources().getString(R.string.str_cancel), mContext.getResources().getString(R.string.str_confirm));
							// The field is assigned before show, and the button listeners read it
							// at click time, so they dismiss whichever dialog was created most
							// recently.
							dialogConfirmDownload = new DialogConfirm(mContext, dialogConfirmConfig);
							dialogConfirmDownload.show();
							
						}else{
							startdownload(true, appId, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes, logoBmp);
						}
					}else{
						// When mobile downloads are not allowed in settings, every download on
						// this network type needs confirmation, with no byte check.
						DialogConfirm.DialogConfirmConfig dialogConfirmConfig = 
								new DialogConfirm.DialogConfirmConfig(
										mContext.getResources().getString(R.string.str_download_confirm), 
										mContext.getResources().getString(R.string.str_2g_3g_confirm_download), 
										new View.OnClickListener() {
											
											@Override
											public void onClick(View v) {
												dialogConfirmDownload.dismiss();
											}
										}, 
										new View.OnClickListener() {
									
											@Override
											public void onClick(View view) {
												dialogConfirmDownload.dismiss();
												startdownload(true, appId, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes, logoBmp);
												sendBroadcastForButtonChanged();
											}
										}, 
										mContext.getResources().getString(R.string.str_cancel), mContext.getResources().getString(R.string.str_confirm));
						dialogConfirmDownload = new DialogConfirm(mContext, dialogConfirmConfig);
						dialogConfirmDownload.show();
					}
				} else {
					startdownload(false, appId, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes, logoBmp);
				}
			}
		}

	}
	
	private DialogConfirm dialogConfirmDownload;
	
	/**
	 * Switches the row to the cancel state, starts the download, and attaches the progress
	 * listener; the downloadTask argument is replaced by the task the manager returns.
	 */
	public void startdownload(boolean is3gNetType, int appId,View v,ProgressBar progressbar,DownloadTask downloadTask, DownloadEntity downloadEntity,UpdateDownloadBytesInterface updateDownloadBytes,Bitmap logoBmp){
		progressbar.setVisibility(View.VISIBLE);
		((Button)v).setText(R.string.str_cancel);
		v.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
		// The tip interface is set globally before each start, so whichever value was set last
		// applies to every download.
		DownloadTaskUtil.setDownloadTipInterface(LibDownloadUtil.downloadTip);
		downloadTask  = DownloadTaskManager.getInstance(mContext).startDownloadEntitys(downloadEntity, DownloadUtil.getDownloadFileCompleteListener(mContext));
		// Only mobile-network downloads get the byte counter, so the monthly total counts only
		// those bytes.
		if(is3gNetType){
			downloadTask.setUpdateDownloadBytes(updateDownloadBytes);
		}
		downloadTask.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, progressbar, mContext,logoBmp,DownloadUtil.getPendingItent(mContext)));
		// Each started download is reported to the server for this app id.
		new AppMarketControl().updateInstallCount(mContext, appId, countUpdateCallBack);
	}
	
	private AppMarketControl.DataCallBack countUpdateCallBack = new AppMarketControl.DataCallBack() {
		
		@Override
		public void callBack(Map<String, Object> map) {
			if(map != null && map.size() > 0){
				map.get("ret").equals(0);
			}
		}
	};
	
	/**
	 * The package scheme data is required: the receiver's filter declares a data scheme, so an
	 * intent without matching data would not reach it.
	 */
	protected void sendBroadcastForButtonChanged() {
		Intent intent;
		intent = new Intent();
		intent.setData(Uri
				.parse("package://com.xiaode.xiaode"));
		intent.setAction("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START");
		// Carrying this adapter's flag lets its own receiver recognise and ignore the broadcast it
		// just sent.
		intent.putExtra("BROADCAST_ACTION_FROM_FLAG",
				receiver.flag);
		mContext.sendBroadcast(intent);
	}
	
	private ButtonChangedBroadCastReceiver receiver;
	
	/**
	 * Covers this class's own download broadcasts and the system package add, remove and replace
	 * events.
	 */
	private void registerButtonChangedBroadCastReceive() {
		receiver = new ButtonChangedBroadCastReceiver();
		receiver.flag = getFlag();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START");
		filter.addAction("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_COUNT_CHANGED");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		mContext.registerReceiver(receiver, filter);
	}

	@Override
	public void unregisterBroadCastReceiver() {
		if(receiver!=null){
			mContext.unregisterReceiver(receiver);
		}
	}
	
	/**
	 * Every branch ends in notifyDataSetChanged, so getView recomputes each button from the
	 * installed state and the live download tasks.
	 */
	public class ButtonChangedBroadCastReceiver extends BroadcastReceiver{
		
		public int flag;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A broadcast without the extra gets -1, which is treated as coming from another
			// adapter.
			int broadcastFlag=intent.getIntExtra("BROADCAST_ACTION_FROM_FLAG",-1);
			if(flag!=broadcastFlag){
				if("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START".equals(action)){
					notifyDataSetChanged();
				}
			}
			if (Intent.ACTION_PACKAGE_ADDED.equals(action)
					|| Intent.ACTION_PACKAGE_REMOVED.equals(action) 
					|| Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				notifyDataSetChanged();
			}
			// Each entity whose id matches gets its count raised by one; an unknown or missing id
			// (-1) changes no entity but still refreshes the list.
			if(action.equals("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_COUNT_CHANGED")){
				int appId = intent.getIntExtra("APPLICATION_ID", -1);
				for(AppMarketApplicationEntity appInfo: entitys){
					if(appInfo.getId() == appId){
						appInfo.setInstalledCount(appInfo.getInstalledCount()+1);
					}
				}
				notifyDataSetChanged();
			}
		}
		
	}
	
	
	/**
	 * Caches a row's child views in the row's tag so rebinding skips lookups.
	 */
	private static class ViewHold{
		public TextView tvTitle;
		public Button btnInstall;
		public ProgressBar progressbar;
		public TextView tvInstallCount;
		public TextView tvSize;
		public ImageView ivIcon;
		public RatingBar rbStar;
	}

	/**
	 * Returns the AppMarketImageLoader created in the constructor, typed as its AsyncImageLoader
	 * parent.
	 */
	@Override
	public AsyncImageLoader getImageLoader() {
		return imageLoader;
	}
	
	@Override
	public SyncImageLoader getAsyncImageLoader() {
		return syncImageLoader;
	}
	
	/**
	 * findViewWithTag on the image view matches the view itself when its tag still equals the
	 * requested URL, so a loaded image is applied only if the row was not rebound to another icon
	 * meanwhile; otherwise the default icon is shown.
	 */
	SyncImageLoader.OnImageLoadListener imageLoadListener = new SyncImageLoader.OnImageLoadListener() {
		
		@Override
		public void onImageLoad(ImageView imageView, String tag, Integer t, Drawable drawable) {
			View view = imageView.findViewWithTag(tag);
			if (view != null) {
				imageView.setImageDrawable(drawable);
			}else {
				imageView.setImageDrawable(defaultIcon);
			}
		}
		
		@Override
		public void onError(ImageView imageView, String tag, Integer t) {
			// An error replaces the icon only while the view still carries the failed URL.
			View view = imageView.findViewWithTag(tag);
			if (view != null) {
				imageView.setImageDrawable(defaultIcon);
			}
		}
	};
}
