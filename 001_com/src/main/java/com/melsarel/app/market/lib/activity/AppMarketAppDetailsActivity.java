/*
 * Shows one market application's details, fetched by id, and drives a single action area whose
 * meaning depends on the ACTION_FROM mode. Mode 0 offers install, open, update, pause and cancel
 * of the app's download; mode 1 toggles a parent recommendation flag. onCreate binds views, starts
 * the detail request and registers a receiver; dataCallBack fills appInfo, loads the icon and
 * screenshots, and calls initButtonState. Both modes' click handlers send a broadcast that this
 * activity's own receiver also hears, which runs initButtonState again. appInfo stays null until
 * the detail request succeeds.
 */
package com.melsarel.app.market.lib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.util.AppMarketUtil;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.app.market.lib.util.UpdateDownloadBytesBy3g;
import com.melsarel.app.market.lib.util.image.AppMarketImageLoader;
import com.melsarel.app.market.lib.util.image.BaseOnImageLoadListener;
import com.melsarel.app.market.lib.views.ImageShowcase;
import com.melsarel.app.market.lib.views.PercentageProgressBar;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.download.interfaces.UpdateDownloadBytesInterface;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibDownloadUtil;

import java.util.ArrayList;
import java.util.Map;

public class AppMarketAppDetailsActivity extends BaseActivity{
	
	/**
	 * Taken from the ACTION_FROM extra, 0 when absent. 0 sets up the download controls, 1 sets up
	 * the recommendation button and dark title bar, and any other value leaves only the back arrow
	 * wired.
	 */
	private int actionFrom;
	/**
	 * Taken from APPLICATION_ID, -1 when absent. It is sent with the detail request and then
	 * written onto appInfo, so later install-count and broadcast code uses this id.
	 */
	private int applicationId;
	private TextView tvTitleBarMainTitle;
	private ImageView ivArrowLeft;
	private LinearLayout llAppInfo;
	private ImageView ivIcon;
	private TextView tvSoftwareName;
	private RatingBar mRatingBar;
	private TextView tvInstallCount;
	private TextView tvMessage;
	private Button btnInstall;
	
	private Button btPause;
	private Button btCancel;
	private LinearLayout llyScreenShots;
	private LinearLayout llIsDownloading;
	private TextView tvDesc; 
	private PercentageProgressBar progressbar;
	private TextView tvPercentage;
	/**
	 * Set when the user pauses. initButtonState checks it only when the manager has no task for
	 * the apk URL, and then keeps the download panel in place of the install button. Cancel and
	 * resume set it back to null.
	 */
	private DownloadEntity pauseDownloadEntity;
	
	
	/**
	 * Null until dataCallBack gets ret 0. Every method that reads it runs from that callback or
	 * from a later click or broadcast.
	 */
	private AppMarketApplicationEntity appInfo;
	private RelativeLayout rlTitleBg;

    /** 在状态改变的时候，需要动态注册BroadCast 来监听 状态的改变 */
    private ButtonChangedBroadCastReceiver receiver;
    
    /** 是否可更新 */
    private boolean ableUpdate;
    
    /** 应用图标 */
    private Bitmap logoBitmap;
    
    /** 显示图片 */
    private ImageShowcase imgShowcase;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.actionFrom = getIntent().getIntExtra("ACTION_FROM", 0);
		this.applicationId = getIntent().getIntExtra("APPLICATION_ID", -1);
		
		// The custom title feature has to be requested before setContentView, and the title layout
		// is applied after it. setView then looks up the title bar views inside that layout.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_application_detail);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);

		// setView must come first because setValue and setListener use the view fields it assigns.
		setView();
		setValue();
		setListener();
	}

	/**
	 * 设置view
	 */
	private void setView() {
		this.tvTitleBarMainTitle=(TextView) super.findViewById(R.id.txt_title_bar_main_title);
		this.rlTitleBg = (RelativeLayout) super.findViewById(R.id.content_title_bar);
		this.llAppInfo = (LinearLayout) super.findViewById(R.id.ll_appInfo);
		this.ivArrowLeft=(ImageView) super.findViewById(R.id.img_title_bar_main_back);
		this.ivIcon = (ImageView) super.findViewById(R.id.iv_icon);
		this.tvSoftwareName = (TextView) super.findViewById(R.id.tv_software_name);
		this.mRatingBar = (RatingBar) super.findViewById(R.id.ratingBar);
		this.tvInstallCount = (TextView) super.findViewById(R.id.tv_install_count);
		this.tvMessage= (TextView) super.findViewById(R.id.tv_message);
		this.btnInstall = (Button) super.findViewById(R.id.btn_install);
		this.llyScreenShots= (LinearLayout) super.findViewById(R.id.lly_screenshots);
		this.tvDesc = (TextView) super.findViewById(R.id.tv_desc);
		this.progressbar = (PercentageProgressBar) super.findViewById(R.id.progressbar_app_detail);
		this.tvPercentage = (TextView) super.findViewById(R.id.tv_percentage);
		this.llIsDownloading = (LinearLayout) super.findViewById(R.id.ll_is_downloading);
		this.btPause = (Button) super.findViewById(R.id.bt_pause);
		this.btCancel = (Button) super.findViewById(R.id.bt_cancel);
		// Starts with no images; setScreenShotsView later gives it the URL list, and
		// imgClickListener opens it at the tapped index.
		this.imgShowcase = new ImageShowcase(this);
	}

	/**
	 * 设置值
	 */
	private void setValue() {
		if (actionFrom == 1) {
			rlTitleBg.setBackgroundResource(R.drawable.title_bar_bg_black);
		}
		tvTitleBarMainTitle.setText(getString(R.string.title_app_detail));
		ivArrowLeft.setImageResource(R.drawable.app_market_go_back);
		progressbar.setTvPercentage(tvPercentage);
		// dataCallBack sets appInfo and then calls initButtonState, so the button state is never
		// computed before the details arrive.
		new AppMarketControl().downloadAppMarketAppDetails(this, this.applicationId, dataCallBack);
		// Paired with the unregisterReceiver call in onDestroy.
		registerButtonChangedBroadCastReceive();
	}
	
    /**
     * 初始化按钮状态：取决于actionFrom，app的安装情况
     */
    private void initButtonState() {
    	
    	System.out.println("apk==="+appInfo.getApkUrl());
		// Mode 0 checks three cases in order: a live task for the apk URL, then a paused entity,
		// then whether the package is installed. The first case that holds decides what is shown.
		if (actionFrom == 0) {
			// 获取当前下载Task
			DownloadTask downloadTask = DownloadTaskManager.getInstance(this)
					.getDownloadTask(appInfo.getApkUrl());
			if (downloadTask != null) {
				// 如果有下载任务，则显示正在下载的信息
				llIsDownloading.setVisibility(View.VISIBLE);
				btnInstall.setVisibility(View.GONE);
				progressbar.setTag(appInfo.getApkUrl());
				
				// 添加该控件对该Task的监听
				DownloadEntity downloadEntity=AppMarketUtil.getDownloadEntity(appInfo);
				downloadTask
						.addDownloadTaskProgressUpdateListener(DownloadUtil
								.getSimpleProgressListener(downloadEntity, progressbar,
										getApplicationContext(), logoBitmap,
										DownloadUtil.getPendingItent(this)));
			} else if(pauseDownloadEntity != null){
				llIsDownloading.setVisibility(View.VISIBLE);
				btnInstall.setVisibility(View.GONE);
			} else {
				// 判断是软件是否已经安装
				if (ApplicationManageUtil
						.checkIsIntalledByPkgName(this, appInfo.getPackageName())) {
					
					btnInstall.setVisibility(View.VISIBLE);
					// getPackageInfo throws NameNotFoundException if the package is gone by the
					// time of this lookup. The button is then visible but keeps its previous text,
					// tag and colour.
					try {
						// compareVersionNames orders version names part by part, numerically where
						// both parts are digits. Update is offered only when the market version sorts
						// strictly after the installed one.
						if (appInfo.getVersionName() != null
								&& ApplicationVersionUtils.compareVersionNames(appInfo.getVersionName(),
										getPackageManager()
												.getPackageInfo(appInfo.getPackageName(), 0).versionName) > 0) {
							btnInstall.setText(R.string.str_update);
							btnInstall.setBackgroundResource(R.drawable.button_orange_bg_market);
							// OnClickListenerForChild reads these tags. Only "installed_no_update"
							// launches the app; "installed_update" and a null tag both take the
							// install/download path.
							btnInstall.setTag("installed_update");
							progressbar.setTag(appInfo.getApkUrl());
							// appendMessage runs at the end of this method, so the version line
							// reflects this result.
							ableUpdate = true;
						} else {
							btnInstall.setText(R.string.str_open);
							btnInstall.setBackgroundResource(R.drawable.button_gray_bg_market);
							btnInstall.setTag("installed_no_update");
							ableUpdate = false;
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					llIsDownloading.setVisibility(View.GONE);
				} else {
					btnInstall.setVisibility(View.VISIBLE);
					btnInstall.setText(R.string.label_btn_setup_big);
					btnInstall.setBackgroundResource(R.drawable.button_green_bg_market);
					btnInstall.setTag(null);
					progressbar.setTag(appInfo.getApkUrl());
					llIsDownloading.setVisibility(View.GONE);
				}
			}
		} else if (actionFrom == 1) {
			btnInstall.setVisibility(View.VISIBLE);
			if (appInfo.getRecomParent() == 1) {
				btnInstall.setText(R.string.str_cancel_recommend);
				btnInstall.setBackgroundResource(R.drawable.app_market_btn_bg_disable);
			} else {
				btnInstall.setText(R.string.str_recommend);
				btnInstall.setBackgroundResource(R.drawable.save_setting_btn_bg_market);
			}
		}

		// Runs last in every mode so the message uses the ableUpdate value from this pass.
		tvMessage.setText(Html.fromHtml(appendMessage()));
	}
    
    /**
     * 设置监听事件
     */
    private void setListener() {
    	
    	// In mode 0 one listener serves three buttons, and onClick tells them apart by object
    	// identity.
    	if(actionFrom == 0){
    		OnClickListenerForChild listenerForChild = new OnClickListenerForChild();
			btnInstall.setOnClickListener(listenerForChild);
			btPause.setOnClickListener(listenerForChild);
			btCancel.setOnClickListener(listenerForChild);
    	} else if(actionFrom == 1) {
			btnInstall.setOnClickListener(new OnClickListenerForParent());
    	}
    	
    	ivArrowLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppMarketAppDetailsActivity.this.finish();
			}
		});
    }

	/** 按钮状态改变时，通知其它界面：后台的公共模块 —— ButtonChangedBroadCastReceiver 监听并做相应的动作 */
	private void sendBroadcastForButtonChanged() {
		Intent intent = new Intent();
		// Mode 1 sends the recommendation action with the id, a flag of -2 and the current
		// recommend state. Every other mode sends the download-start action. Both intents carry a
		// package: URI. The receiver filter declares that data scheme, and Android does not match
		// an intent without data against such a filter.
		if (this.actionFrom == 1) {
			intent.setAction("com.pelmetia.txtw_lib.ACTION_RECOMMEND_CHANGED");
			intent.putExtra("APPLICATION_ID", this.appInfo.getId());
			intent.putExtra("BROADCAST_ACTION_FROM_FLAG", -2);
        	intent.setData(Uri.parse("package://xiaode.xiaode.xiaode"));
			// In OnClickListenerForParent this runs after setRecomParent has toggled the flag, so
			// the new state is sent.
			intent.putExtra("AppLICATION_PARENT_RECOMMEND_STATE", this.appInfo.getRecomParent());
		} else {
			intent.setAction("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START");
			intent.setData(Uri.parse("package://com.xiaode.xiaode"));
		}
		sendBroadcast(intent);
	}
	
    /**
     * 注册动态广播 
     */
    private void registerButtonChangedBroadCastReceive() {
        receiver = new ButtonChangedBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START");
        filter.addAction("com.pelmetia.txtw_lib.ACTION_RECOMMEND_CHANGED");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Because of this scheme, the filter matches the system package added and removed events
        // as well as the two custom actions, which carry package: URIs. Each of these makes the
        // receiver recompute the button.
        filter.addDataScheme("package");
        registerReceiver(receiver, filter);
    }
    
    /**
     * 数据回调
     */
    private AppMarketControl.DataCallBack dataCallBack = new AppMarketControl.DataCallBack() {
		@Override
		public void callBack(Map<String, Object> map) {
			AppMarketImageLoader imageLoader = new AppMarketImageLoader(getApplicationContext());
			// A null or empty map is ignored without any message. equals(0) compares with a boxed
			// Integer, so only an Integer zero in "ret" counts as success.
			if (map != null && map.size() > 0) {
				if (map.get("ret").equals(0)) {
					appInfo = (AppMarketApplicationEntity) map.get("ENTITY");
					// The entity's id is replaced with the requested id, which later feeds
					// updateInstallCount and the recommendation broadcast.
					appInfo.setId(applicationId);
					String iconUrl = AppMarketUtil.analyLink(AppMarketAppDetailsActivity.this, appInfo.getIconUrl());
					// The view is tagged with its URL so that imgLoadlistener applies a bitmap
					// only when its URL still matches the view.
					ivIcon.setTag(iconUrl);
					
					// logoBitmap takes the loader's return value and is replaced again when
					// imgLoadlistener succeeds. It is passed to every progress listener this
					// activity creates.
					logoBitmap = imageLoader.loadBitmap(ivIcon, iconUrl, imgLoadlistener);
					
					
					tvSoftwareName.setText(appInfo.getTitle());
					String desc = appInfo.getDesc();
					// An empty description leaves the layout's text unchanged.
					if (!StringUtil.isEmpty(desc)) {	
						tvDesc.setText(Html.fromHtml(appInfo.getDesc()));
					}
					mRatingBar.setRating(appInfo.getRatings());
					tvInstallCount.setText(AppMarketUtil.transCount(appInfo.getInstalledCount(), "人安装"));
					llAppInfo.setVisibility(View.VISIBLE);
					// Screenshots and button state both read appInfo, so they run only after it is
					// set.
					setScreenShotsView();
					
					initButtonState();
				} else {
					ToastUtil.ToastLengthShort(AppMarketAppDetailsActivity.this, map.get("msg").toString());
				}
			}
		}
	};
	
	/**
	 * 更新安装通件的回调函数
	 */
	private AppMarketControl.DataCallBack countUpdateCallBack = new AppMarketControl.DataCallBack() {
		@Override
		public void callBack(Map<String, Object> map) {
			if (map != null && map.size() > 0) {
				map.get("ret").equals(0);
			}
		}
	};

	/** 截屏显示效果 */
	private View.OnClickListener imgClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// This index matches the URL's position in imgList only while llyScreenShots holds
			// just the items that setScreenShotsView added, in the same order.
			int indexOfImage = llyScreenShots.indexOfChild(v);
			imgShowcase.showImage(indexOfImage);
		}
	};
    
	/**
	 * 设置截图View
	 */
	private void setScreenShotsView() {
		ArrayList<AppMarketApplicationEntity.ScreenShots> screenShots = appInfo.getScreenShots();
		ImageView ivScreenShot;
		String imgUrl;
		View view;
		
		AppMarketImageLoader imageLoader = new AppMarketImageLoader(getApplicationContext());
		// A null or empty list hides the whole screenshot section.
		if (screenShots != null && screenShots.size() > 0) {
			ArrayList<String> imgList = new ArrayList<String>();
			for (AppMarketApplicationEntity.ScreenShots screenshot : screenShots) {
				// Each screenshot gets its own inflated item. The click listener is set on the
				// item root, which is the child that indexOfChild finds.
				view = getLayoutInflater().inflate(R.layout.app_market_application_screenshots, null);
				ivScreenShot = (ImageView) view.findViewById(R.id.iv_screenshots);
				imgUrl = screenshot.getScreenUrl();
				imgUrl = AppMarketUtil.analyLink(AppMarketAppDetailsActivity.this, imgUrl);
				ivScreenShot.setTag(imgUrl);
				imageLoader.loadBitmap(ivScreenShot, imgUrl, shotImgLoadListener);
				view.setOnClickListener(imgClickListener);
				llyScreenShots.addView(view);
				imgList.add(imgUrl);
			}
			// The URLs are added in the same order as the views, which keeps tap indexes aligned
			// with showcase positions.
			imgShowcase.setData(imgList);
		} else {
			llyScreenShots.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 截图加载监听
	 */
	private AppMarketImageLoader.OnImageLoadListener shotImgLoadListener = new AppMarketImageLoader.OnImageLoadListener() {
		@Override
		public void onSuccess(ImageView imageView, String url, Bitmap bitmap) {
			// The URL check drops a load that finishes after its view was retagged. An image wider
			// than tall, such as 800 by 480, is passed through rotateImage with 90; square and
			// tall images are shown as loaded.
			if (bitmap != null && url.equals(imageView.getTag())) {
				if (bitmap.getWidth() > bitmap.getHeight()) {
					bitmap = AppMarketUtil.rotateImage(bitmap, 90);
				}
				imageView.setImageBitmap(bitmap);
			}
		}
	};
	
	/**
	 * 图标加载监听
	 */
	private BaseOnImageLoadListener imgLoadlistener = new BaseOnImageLoadListener() {
		@Override
		public void onSuccess(ImageView imageView, String url, Bitmap bitmap) {
			if (bitmap != null && url.equals(imageView.getTag())) {
				// Keeps the loaded icon so that download progress listeners created after this
				// point receive it.
				AppMarketAppDetailsActivity.this.logoBitmap = bitmap;
				imageView.setImageBitmap(bitmap);
			}
		}
	};
	
	/**
	 * 附加信息，软件的大小，版本信息，更新时间等
	 * @return
	 */
	private String appendMessage() {
		// For example, with ableUpdate true, a market version "2.1" and an installed version
		// "2.0", the first line is the version label, an orange "2.1", three spaces, the
		// current-version label and "2.0".
		StringBuilder sb = new StringBuilder();
		
		// The text is HTML for Html.fromHtml: &nbsp; gives spacing and <br> breaks lines. A null
		// field leaves its label with nothing after it.
		sb.append(getString(R.string.label_version_code)+"&nbsp;");
		if (appInfo.getVersionName() != null) {
			String version = appInfo.getVersionName();
			if (ableUpdate) {
				version = "<font color='#FF7200'>" + version + "</font>&nbsp;&nbsp;&nbsp;";
				sb.append(version);

				sb.append(getString(R.string.label_version_code_cur)+"&nbsp;");
				sb.append(getCurVersion());
			} else {
				sb.append(appInfo.getVersionName());
			}
		}
		sb.append("<br>");

		sb.append(getString(R.string.str_software_size)+"&nbsp;");
		if (appInfo.getSize() != null) {
			sb.append(appInfo.getSize());
		}
		sb.append("<br>");

		sb.append(getString(R.string.str_update_time)+"&nbsp;");
		if (appInfo.getUpdateTime() != null) {
			// Keeps only the text before the first space, so a date followed by a time shows just
			// the date.
			sb.append(appInfo.getUpdateTime().split(" ")[0]);
		}
		sb.append("<br>");

		sb.append(getString(R.string.str_develop_businessman)+"&nbsp;");
		if (appInfo.getDevelopers() != null) {
			sb.append(appInfo.getDevelopers());
		}
		
		return sb.toString();
	}
	
	/**
	 * 拿到当前的版本信息
	 * @return
	 */
	private String getCurVersion() {
		// Returns an empty string when the package is not installed.
		String curVersion = "";
		try {
			curVersion = getPackageManager().getPackageInfo(appInfo.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return  curVersion;
	}
    
    @Override
    public void onDestroy() {
        // receiver is assigned in setValue, so the null check covers an activity destroyed before
        // setValue ran.
        if(receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
    
    /**
     * 用于管理应用软件下载按钮的点击事件监听
     */
    private class OnClickListenerForChild implements View.OnClickListener {

    	private DownloadTask downloadTask;
    	DownloadEntity entity = null;
    	private Context mContext = AppMarketAppDetailsActivity.this;
		/**
		 * One byte counter per listener, shared by every download this listener starts. The resume
		 * branch always attaches it, while the install path attaches it only through startDownload
		 * on 2G/3G.
		 */
		private UpdateDownloadBytesInterface updateDownloadBytes = new UpdateDownloadBytesBy3g(mContext);
    	
		@Override
		public void onClick(View v) {

			// Each click looks the task up again by apk URL, since the task may have finished,
			// been stopped or been started elsewhere.
			if (appInfo != null) {
				this.downloadTask = DownloadTaskManager.getInstance(
						AppMarketAppDetailsActivity.this).getDownloadTask(
						appInfo.getApkUrl());
				if (this.downloadTask != null) {
					this.entity = this.downloadTask.getDownloadEntity();
				}

				if (v == btnInstall) {
					
					if (btnInstall.getTag() != null &&
							"installed_no_update".equals(btnInstall.getTag().toString())) {
    		    		
						System.out.println("软件版本：====="+appInfo.getVersionName());
						Intent intent = getPackageManager().
						getLaunchIntentForPackage(appInfo.getPackageName());
						
						// getLaunchIntentForPackage returns null for a package with no launcher
						// activity, and then nothing is started.
						if (intent != null) {
							startActivity(intent);
						} 
					} else {
						// InstallAppDataCallback continues only when the result reports
						// "is_downloaded" false. The broadcast below fires straight away, before
						// any confirm dialog is answered, and this activity's receiver redraws the
						// button.
						new AppMarketControl().installAppByApkFileName(this.mContext, appInfo.getApkUrl(), new InstallAppDataCallback(this.mContext, appInfo.getId(), appInfo.getSizeValue(), downloadTask, updateDownloadBytes));
					}
					
					
					// 按钮改变，发送广播
					sendBroadcastForButtonChanged();
					
				} else if (v == btCancel) {
					// 取消下载任务
					if (this.entity != null) {
						// The task is deleted only if one was found, but the panel reset below
						// always runs, so cancel also clears a paused state.
						DownloadTaskManager.getInstance(getApplicationContext())
								.deleteDownloadFileTask(getApplicationContext(),
										this.entity);
					}
					progressbar.setProgress(0);
					btnInstall.setVisibility(View.VISIBLE);
					btnInstall.setText(getString(R.string.label_btn_setup_big));
					llIsDownloading.setVisibility(View.GONE);
					btPause.setText(getResources().getString(
							R.string.str_pause));
					// Clearing this lets initButtonState fall through to the installed check on
					// the next broadcast.
					pauseDownloadEntity = null;
					
					sendBroadcastForButtonChanged();
				} else if (v == btPause) {

					// The button's label serves as the state. Pause is taken only when the label
					// equals the str_pause string and a live task exists; every other case
					// resumes.
					if (btPause
							.getText()
							.toString()
							.equals(getResources().getString(R.string.str_pause))
							&& this.downloadTask != null) {
						// Stored before stopping so that initButtonState keeps showing the
						// download panel once the manager has no task.
						pauseDownloadEntity = this.downloadTask
								.getDownloadEntity();
						DownloadTaskManager.getInstance(getApplicationContext()).stopDownload(pauseDownloadEntity.getUrl());
						btPause.setText(getResources().getString(
								R.string.str_go_on));
						// 暂停下载任务 == 取消 该任务的notify
						DownloadUtil.stopTaskNotify(mContext,
								pauseDownloadEntity.getId());
					} else {
						llIsDownloading.setVisibility(View.VISIBLE);
						btnInstall.setVisibility(View.GONE);

						// Resume builds a new entity from appInfo and starts it through the
						// manager, rather than reusing pauseDownloadEntity.
						DownloadEntity downloadEntity = AppMarketUtil
								.getDownloadEntity(appInfo);
						this.downloadTask = DownloadTaskManager
								.getInstance(getApplicationContext())
								.startDownloadEntitys(
										downloadEntity,
										DownloadUtil
												.getDownloadFileCompleteListener(getApplicationContext()));
						this.downloadTask
								.setUpdateDownloadBytes(updateDownloadBytes);

						this.downloadTask
								.addDownloadTaskProgressUpdateListener(DownloadUtil
										.getSimpleProgressListener(
												downloadEntity,
												progressbar,
												mContext,
												logoBitmap,
												DownloadUtil.getPendingItent(mContext)));
						btPause.setText("暂停");
						pauseDownloadEntity = null;
					}
				}
			}
		}
		
	}
    
    /**
     * 用于管理应用软件推荐按钮的点击事件监听
     */
    private class OnClickListenerForParent implements View.OnClickListener {
    	
    	/**
    	 * One control per listener; prepare shows its progressDialog and the post stage dismisses
    	 * it.
    	 */
    	private AppMarketControl control = new AppMarketControl();

		@Override
		public void onClick(View v) {
			
			/** 更新 或设置 推荐状态 */
			AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
				@Override
				public Void call() {
					control.showProgressDialog(AppMarketAppDetailsActivity.this, null);
					return null;
				}
			}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(AsyncTaskEmulate.IProgressListener progressListener) {
					return control.updateAppMarketParentRecommAppStatus(AppMarketAppDetailsActivity.this.getApplicationContext(), AppMarketAppDetailsActivity.this.appInfo);
				}
			}, new AsyncTaskEmulate.PostCall<Map<String,Object>>() {
				@Override
				public void handle(Map<String, Object> result) {
					// On success the local flag flips, 1 to 0 and any other value to 1, then the
					// button is rebuilt and the new state is broadcast. On failure the message is
					// shown and the activity closes. The dialog is dismissed in both cases.
					if (result.get("ret").equals(0)) {
						appInfo.setRecomParent(appInfo.getRecomParent() == 1 ? 0 : 1);
						
						initButtonState();
						sendBroadcastForButtonChanged();
					} else {
						ToastUtil.ToastLengthShort(AppMarketAppDetailsActivity.this, result.get("msg").toString());
						finish();
					}
					DialogUtil.dismissProgressDialog(AppMarketAppDetailsActivity.this, control.progressDialog);
				}
			}, null);

		}
	}
    
	private class ButtonChangedBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts that arrive before the details load are ignored, because initButtonState
			// reads appInfo.
			if (appInfo != null) {
				initButtonState();
			}
		}
	}
	
	/**
	 * Holds the id, size, task and byte counter captured at click time so that the download can
	 * start later, from a confirm dialog.
	 */
	private class InstallAppDataCallback implements AppMarketControl.DataCallBack {
		
		private int appId;
		private Context mContext;
		private DialogConfirm dialogConfirm;
		private double appSize;
		private DownloadTask downloadTask;
		private UpdateDownloadBytesInterface updateDownloadBytes;
		
		public InstallAppDataCallback(Context context, int appId, double appSize, DownloadTask downloadTask, UpdateDownloadBytesInterface updateDownloadBytes) {
			this.downloadTask = downloadTask;
			this.updateDownloadBytes = updateDownloadBytes;
			this.mContext = context;
			this.appId = appId;
			this.appSize = appSize;
		}
		
		@Override
		public void callBack(Map<String, Object> result) {
			// Only a false value goes further; when the file is reported as downloaded, nothing
			// more happens here.
			boolean isDownloaded = (Boolean) result.get("is_downloaded");
			if (!isDownloaded) {
				// When the setting has never been saved, 2G/3G downloads count as not allowed.
				boolean isDownloadBy3g = SharedPreferenceUtil.getBoolean(mContext, "app_market_config", "is_allow_3g_download", false);
				// 网络类型 2 为 2G/3G 网络
				if (NetWorkUtil.getNetType(mContext) == 2) {
					if (isDownloadBy3g) {
						int downloadBytesLimitBy3g = SharedPreferenceUtil.getInt(mContext, "app_market_config", "download_bytes_limit_by_3g", 0);
						int downloadBytesBy3g = SharedPreferenceUtil.getInt(mContext, "app_market_config", "download_bytes_by_3g", 0);
						int thisMonth = SharedPreferenceUtil.getInt(mContext, "app_market_config", "download_bytes_by_3g_update_time", -1);
						
						// A stored month different from the current one, including the default of
						// -1, resets the counter to 0 and stores the current month. The counter
						// therefore covers one month at a time.
						if(thisMonth != DateTimeUtil.getThisMonth()) {
							SharedPreferenceUtil.setIntValue(mContext, "app_market_config", "download_bytes_by_3g", 0);
							downloadBytesBy3g = 0;
							SharedPreferenceUtil.setIntValue(mContext, "app_market_config", "download_bytes_by_3g_update_time", DateTimeUtil.getThisMonth());
						}
						// For example, with a limit of 10, the dialog appears if appSize is above
						// 10240 or the counter has reached 10485760. Otherwise the download starts
						// at once. Confirming the dialog also starts it.
						if((this.appSize > downloadBytesLimitBy3g * 1024) || (downloadBytesBy3g >= downloadBytesLimitBy3g * 1024 * 1024)){
							DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(mContext.getResources().getString(R.string.str_download_confirm), 
									mContext.getResources().getString(R.string.str_2g_3g_download_over_limit), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogConfirm.dismiss();
									AppMarketAppDetailsActivity.this.startDownload(true, appId, downloadTask, updateDownloadBytes);
									sendBroadcastForButtonChanged();
								}
							});
							dialogConfirm = new DialogConfirm(mContext, dialogConfirmConfig);
							dialogConfirm.show();
						} else {
							// No broadcast here, because onClick already sent one after calling
							// installAppByApkFileName.
							startDownload(true, appId, downloadTask, updateDownloadBytes);
						}
					} else {
						// When 2G/3G downloading is off in settings, every download on that
						// network asks first.
						DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(mContext.getResources().getString(R.string.str_download_confirm), 
								mContext.getResources().getString(R.string.str_2g_3g_confirm_download), new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogConfirm.dismiss();
								startDownload(true, appId, downloadTask, updateDownloadBytes);
								sendBroadcastForButtonChanged();
							}
						});
						dialogConfirm = new DialogConfirm(mContext, dialogConfirmConfig);
						dialogConfirm.show();
					}
				} else {
					// Other network types start at once with is3gNetType false, so no byte counter
					// is attached.
					startDownload(false, appId, downloadTask, updateDownloadBytes);
				}
			}
		}
	}
	
	/**
	 * The downloadTask parameter is only reassigned locally, so the caller's field keeps its old
	 * value. OnClickListenerForChild looks the task up again by URL on its next click.
	 */
	public void startDownload(boolean is3gNetType, int appId, DownloadTask downloadTask, UpdateDownloadBytesInterface updateDownloadBytes) {
		llIsDownloading.setVisibility(View.VISIBLE);
		btnInstall.setVisibility(View.GONE);
		// Installs the shared download tip on DownloadTaskUtil before the task is created.
		DownloadTaskUtil.setDownloadTipInterface(LibDownloadUtil.downloadTip);
		DownloadEntity downloadEntity = AppMarketUtil.getDownloadEntity(appInfo);
		
		downloadTask = DownloadTaskManager.getInstance(getApplicationContext()).startDownloadEntitys(downloadEntity, DownloadUtil.getDownloadFileCompleteListener(getApplicationContext()));
	
		// Bytes are counted against the monthly 2G/3G total only for downloads started on that
		// network.
		if(is3gNetType) {
			downloadTask.setUpdateDownloadBytes(updateDownloadBytes);
		}
		downloadTask.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, progressbar, getApplicationContext(), logoBitmap, DownloadUtil.getPendingItent(this)));

		AppMarketControl control = new AppMarketControl();
		// The install count is reported once per started download, through countUpdateCallBack.
		control.updateInstallCount(getApplicationContext(), appId, countUpdateCallBack);
	}
	
}
