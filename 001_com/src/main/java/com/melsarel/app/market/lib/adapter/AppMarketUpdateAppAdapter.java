/*
 * Binds a list of installed apps that have updates to expandable rows, each with an icon, version
 * texts, HTML update notes and one action button. getView picks the button's state from the stored
 * versions and from DownloadTaskManager: Open when the two version strings are equal, Cancel with
 * a progress bar when a task exists for the APK URL, otherwise Update. A click either launches the
 * app, stops the running task, or asks AppMarketControl whether the file is already downloaded. If
 * it is not, InstallAppDataCallback runs the network and monthly byte-limit checks before
 * startdownload begins the task. Each state change ends with notifyDataSetChanged, so rows are
 * rebound from the entities and the task manager.
 */
package com.melsarel.app.market.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.app.market.lib.util.UpdateDownloadBytesBy3g;
import com.melsarel.app.market.lib.util.image.AppMarketImageLoader;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibDownloadUtil;

import java.util.List;
import java.util.Map;

public class AppMarketUpdateAppAdapter extends BaseAdapter {
	
	/**
	 * Holder for the row currently being bound; getView reassigns it on every call, so the click
	 * listeners use the final locals captured there rather than this field.
	 */
	ViewHold hold = null;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Backing list, stored as passed in; getView indexes straight into it by position, and the
	 * row-click listener toggles expand flags on its entities.
	 */
	private List<AppMarketInstalledAppEntity> entitys;
	/**
	 * Last confirm dialog created; the positive-button listeners dismiss whichever dialog this
	 * field holds at the moment they are clicked.
	 */
	private DialogConfirm dialogConfirmDownload;
	
	private AppMarketImageLoader imageLoader; 

	public AppMarketUpdateAppAdapter(Context context, List<AppMarketInstalledAppEntity> entitys) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.entitys = entitys;
		this.imageLoader = new AppMarketImageLoader(context);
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
		// The position doubles as the id, so an id follows the row's place in the list and not the
		// entity itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final AppMarketInstalledAppEntity item = entitys.get(position);
		
		if (convertView == null) {
			hold = new ViewHold();
			convertView = inflater.inflate(R.layout.app_market_menu_update_item, null);

			hold.tvVersionCode = (TextView) convertView.findViewById(R.id.tv_version_code);
			hold.tvCurrentVersionCode = (TextView) convertView.findViewById(R.id.tv_current_version_code);
			hold.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			hold.btnUpdate = (Button) convertView.findViewById(R.id.btn_update);

			hold.tvSize = (TextView) convertView.findViewById(R.id.tv_size);
			hold.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			hold.ivSliding = (ImageView) convertView.findViewById(R.id.iv_sliding);
			hold.rlExpandLayout = (RelativeLayout) convertView.findViewById(R.id.rl_expand_layout);
			hold.progressbar = (ProgressBar) convertView.findViewById(R.id.progressbar);

			// Default background, set once per inflate; every state branch below overwrites it
			// during binding.
			hold.btnUpdate.setBackgroundResource(R.drawable.app_market_button);

			hold.tvDesc = (TextView) convertView.findViewById(R.id.tv_update_desc);
			
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		hold.tvTitle.setText(item.getTitle());
		hold.tvSize.setText(item.getSize());
		
		String desc = item.getUpdateDesc();
		if(StringUtil.isEmpty(desc)){
			hold.tvDesc.setText("");
		}else{
			hold.tvDesc.setText(Html.fromHtml(desc));			
		}
		// The resolved URL is stored as the icon's tag before loadBitmap is called with the same
		// view. The returned bitmap is shown at once and is also handed to the progress listeners
		// as the logo.
		String url = AppMarketUtil.analyLink(context, item.getIconUrl());
		hold.ivIcon.setTag(url);
		final Bitmap logoBitmap = imageLoader.loadBitmap(hold.ivIcon, url);
		hold.ivIcon.setImageBitmap(logoBitmap);
		
		hold.tvVersionCode.setText(item.getVersionCode());
		hold.tvCurrentVersionCode.setText(item.getCurrentVersionCode());
		LinearLayout.LayoutParams params;
		// Expanded rows wrap their content; collapsed rows are clipped to 45dp, e.g. 90px at
		// density 2.0 through dip2px.
		if (item.getIsExpand()) {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			hold.ivSliding.setImageResource(R.drawable.app_market_menu_item_retract);
		} else {
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, dip2px(45));
			hold.ivSliding.setImageResource(R.drawable.app_market_menu_item_expand);
		} 
		
		final ProgressBar progressbar = hold.progressbar;
		// Rows are recycled, so the progress bar is re-tagged with this item's APK URL on every
		// bind.
		progressbar.setTag(item.getApkUrl());
		// Clears any tag left by another row; the Cancel branch below leaves it null.
		hold.btnUpdate.setTag(null);
		//判断软件是否是最新版本。
		if (item.getCurrentVersionCode().equals(item.getVersionCode())) {
			//最新版本。
			hold.btnUpdate.setEnabled(true);
			// Marks a row that is already current; the click handler chooses this path by the
			// label text, not by this tag.
			hold.btnUpdate.setTag("installed_no_update");
			hold.btnUpdate.setText(R.string.str_open);
			hold.btnUpdate.setBackgroundResource(R.drawable.app_market_button_gray_normal);
			progressbar.setVisibility(View.GONE);
		} else {
			
			// A task registered under the APK URL means this row's download is in progress, so the
			// button offers Cancel.
			DownloadTask task = DownloadTaskManager.getInstance(context).getDownloadTask(item.getApkUrl());
			
			if (task != null) {
				hold.btnUpdate.setEnabled(true);
				hold.btnUpdate.setText(R.string.str_cancel);
				hold.btnUpdate.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
				progressbar.setVisibility(View.VISIBLE);
				// A fresh entity built from the item feeds the progress listener, and a new
				// listener is added to the task on each bind.
				DownloadEntity entity = getDownloadEntity(item);
				task.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(entity, progressbar, context, logoBitmap, DownloadUtil.getPendingItent(context)));
			} else {
				hold.btnUpdate.setEnabled(true);
				
				// Marks a row that has an update available and no running task.
				hold.btnUpdate.setTag("installed_update");
				hold.btnUpdate.setBackgroundResource(R.drawable.button_orange_bg_market);
				hold.btnUpdate.setText(R.string.str_update);
				progressbar.setVisibility(View.GONE);
			}
			
		}
		hold.rlExpandLayout.setLayoutParams(params);

		hold.btnUpdate.setOnClickListener(new View.OnClickListener() {
			private DownloadTask downloadTask;
			// One byte-counter object per listener, and so per bind; it reaches a task only when a
			// download starts on the metered branch.
			private UpdateDownloadBytesInterface updateDownloadBytes = new UpdateDownloadBytesBy3g(context);

			@Override
			public void onClick(View view) {

				final Button v = (Button) view;
				
				// The branch is chosen by comparing the button's visible text with a literal, so
				// it follows the text of the label resource shown.
				if (v.getText().toString().equals("打开")) {
					//已是最新版本，直接打开
					System.out.println("软件版本：=====" + item.getCurrentVersionCode());
					PackageManager packageManager = context.getPackageManager();  
					// getLaunchIntentForPackage returns null when the package has no launchable
					// activity, and in that case nothing happens.
					Intent intent = packageManager.getLaunchIntentForPackage(item.getPackageName());  
					if(intent != null)
						context.startActivity(intent); 
				} else {
				
					// The task is looked up again at click time, because the one seen during
					// binding may have finished or been stopped since.
					downloadTask = DownloadTaskManager.getInstance(context).getDownloadTask(item.getApkUrl());
					if (downloadTask != null) {
						progressbar.setVisibility(View.GONE);
						// On this cancel path the installed_update tag restores the Update label;
						// any other tag, including null, shows Install instead.
						if ("installed_update".equals(v.getTag())) {
							v.setText(R.string.str_update);
							v.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
						} else {
							v.setText(R.string.str_install);
							v.setBackgroundResource(R.drawable.save_setting_btn_bg_market);
						}
						DownloadEntity entity = downloadTask.getDownloadEntity();
						// Stopping uses the task's own entity URL and id, so the matching
						// notification is removed as well.
						DownloadTaskManager.getInstance(context).stopDownload(entity.getUrl());
						DownloadUtil.stopTaskNotify(context, entity.getId());//取消通知
					} else {
						//开始下载
						DownloadEntity downloadEntity = getDownloadEntity(item);
						AppMarketControl control = new AppMarketControl();
						
						// The callback receives whether the file is already downloaded, and it
						// starts a download only when it is not.
						control.installAppByApkFileName(context, item.getApkUrl(), new InstallAppDataCallback(downloadEntity, progressbar, v, downloadTask, updateDownloadBytes, logoBitmap));
					}
					
					// Runs right after the click, before any asynchronous callback, so the rows
					// rebind from the task manager's current state.
					notifyDataSetChanged();
				}
			}
		});

		// Tapping the row flips the entity's expand flag; the rebind then picks the height and
		// arrow icon from it.
		hold.rlExpandLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Boolean isExpandable = item.getIsExpand();
				item.setIsExpand(!isExpandable);
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

	public int dip2px(float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 45dp at density 1.5 gives 67.5
		// + 0.5 = 68.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Cached view references kept as the row's tag, so recycled rows skip findViewById.
	 */
	private static class ViewHold {

		public ImageView ivIcon;
		public TextView tvVersionCode;
		public TextView tvCurrentVersionCode;
		public TextView tvTitle;
		public Button btnUpdate;
		public TextView tvSize;
		public TextView tvDesc;
		public ImageView ivSliding;
		public RelativeLayout rlExpandLayout;
		public ProgressBar progressbar;
	}
	
	/**
	 * Builds a download request from the item, keyed by the same APK URL that getView and the
	 * click handler pass to getDownloadTask.
	 */
	private DownloadEntity getDownloadEntity(AppMarketInstalledAppEntity intalledAppInfo){
		DownloadEntity downloadEntity = new DownloadEntity();
		downloadEntity.setPackageName(intalledAppInfo.getPackageName());
		downloadEntity.setUrl(intalledAppInfo.getApkUrl());
		downloadEntity.setDisplayName(intalledAppInfo.getTitle());
		downloadEntity.setDisplaySize(intalledAppInfo.getSize());
		downloadEntity.setIsMemory(0);
		downloadEntity.setTaskType(0);
		downloadEntity.setAutoChooseFilePath(1);
		
		return downloadEntity;
	}
	
	/**
	 * Switches the button to Cancel and shows the progress bar before the task starts, then
	 * attaches a completion listener and a progress listener.
	 */
	public void startdownload(boolean is3gNetType, View v, ProgressBar progressbar, DownloadTask downloadTask, DownloadEntity downloadEntity, UpdateDownloadBytesInterface updateDownloadBytes, Bitmap logo) {
		//显示进度条。
		progressbar.setVisibility(View.VISIBLE);
		
		((Button) v).setText(R.string.str_cancel);
		v.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
		
		// The tip interface is set on DownloadTaskUtil before every start.
		DownloadTaskUtil.setDownloadTipInterface(LibDownloadUtil.downloadTip);
		DownloadTask task = DownloadTaskManager.getInstance(context).startDownloadEntitys(downloadEntity, DownloadUtil.getDownloadFileCompleteListener(context));
		// Only downloads on the metered branch get the byte-counter object attached.
		if (is3gNetType) {
			task.setUpdateDownloadBytes(updateDownloadBytes);
		}
			
		task.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, progressbar, context, logo, DownloadUtil.getPendingItent(context)));
	}
	
	/**
	 * Carries everything needed to start the download later, since the start waits for
	 * AppMarketControl's answer and possibly for a dialog.
	 */
	private class InstallAppDataCallback implements AppMarketControl.DataCallBack{

		private DownloadEntity downloadEntity;
		private ProgressBar progressbar;
		private View v;
		private DownloadTask downloadTask;
		private UpdateDownloadBytesInterface updateDownloadBytes;
		private Bitmap logoBmp;
		
		public InstallAppDataCallback(DownloadEntity downloadEntity, ProgressBar progressbar, View v, DownloadTask downloadTask, UpdateDownloadBytesInterface updateDownloadBytes, Bitmap logoBmp){
			this.downloadEntity = downloadEntity;
			this.progressbar = progressbar;
			this.v = v;
			this.downloadTask = downloadTask;
			this.updateDownloadBytes = updateDownloadBytes;
			this.logoBmp = logoBmp;
		}
		
		@Override
        public void callBack(Map<String, Object> map) {
			// The map must hold a Boolean under is_downloaded; when it is true, nothing is started
			// here.
			boolean isDownloaded = (Boolean)map.get("is_downloaded");
			if(!isDownloaded)
			{
				// 如果不是 WIFI 网络
				boolean isDownloadBy3g = SharedPreferenceUtil.getBoolean(context, "app_market_config", "is_allow_3g_download", false);
				// A return value of 2 takes the branch guarded by the allow-3G preference; any
				// other value starts at once without the byte counter.
				if(NetWorkUtil.getNetType(context) == 2)
				{
					if (isDownloadBy3g) {
						int downloadBytesLimitBy3g = SharedPreferenceUtil.getInt(context,
								"app_market_config", "download_bytes_limit_by_3g", 0);
						int downloadBytesBy3g = SharedPreferenceUtil.getInt(context,
								"app_market_config", "download_bytes_by_3g", 0);
						// Usage resets when the stored month differs from the current one; the
						// default -1 makes the first run reset whenever getThisMonth is not -1.
						int thisMonth = SharedPreferenceUtil.getInt(context,
								"app_market_config", "download_bytes_by_3g_update_time", -1);
						if (thisMonth != DateTimeUtil.getThisMonth()) {
							SharedPreferenceUtil.setIntValue(context,
									"app_market_config", "download_bytes_by_3g", 0);
							downloadBytesBy3g = 0;
							SharedPreferenceUtil.setIntValue(context,
									"app_market_config",
									"download_bytes_by_3g_update_time",
									DateTimeUtil.getThisMonth());
						}
						// The limit is stored in megabytes and compared in bytes, so a limit of 10
						// means 10 * 1024 * 1024 = 10485760. With the default limit of 0, any
						// usage of 0 or more shows the dialog.
						if (downloadBytesBy3g >= downloadBytesLimitBy3g * 1024 * 1024) {
							DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(
									context.getResources().getString(
											R.string.str_download_confirm), context
											.getResources().getString(
													R.string.str_2g_3g_download_over_limit),
									new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// Confirming dismisses the dialog and still starts the
											// download, with the byte counter attached.
											dialogConfirmDownload.dismiss();
											startdownload(true, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes, logoBmp);
											notifyDataSetChanged();
						} 
					});
							// The field is assigned before show, so the listener above finds this
							// dialog when it is clicked.
							dialogConfirmDownload = new DialogConfirm(context, dialogConfirmConfig);
							dialogConfirmDownload.show();
				} else {
								// Below the monthly limit the download starts without asking.
								startdownload(true, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes, logoBmp);
							}
					}else{
						// 提示
						DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(
								context.getResources().getString(
										R.string.str_download_confirm), context
										.getResources().getString(
												R.string.str_2g_3g_confirm_download),
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										dialogConfirmDownload.dismiss();
										startdownload(true, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes, logoBmp);
										notifyDataSetChanged();
									} 
								});
						// When the preference forbids metered downloads, the user is asked every
						// time; confirming still starts the download with the counter.
						dialogConfirmDownload = new DialogConfirm(context, dialogConfirmConfig);
						dialogConfirmDownload.show();
					}
				}
				else
				{
					// On any other network type the download starts directly, without the byte
					// counter.
					startdownload(false, v, progressbar, downloadTask, downloadEntity, updateDownloadBytes, logoBmp);
				}
			}
        }
		
	}

}
