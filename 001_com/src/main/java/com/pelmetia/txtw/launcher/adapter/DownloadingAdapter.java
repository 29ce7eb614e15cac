/*
 * Shows downloads still in progress, each with a progress bar, a size label, an icon chosen by
 * extension, and a start/cancel button. On each bind, the entity's URL is looked up in
 * DownloadTaskManager. If a live task exists, a progress listener is attached to it, plus a size
 * listener when the size is unknown, and the button reads cancel; otherwise it reads start. A
 * click starts or stops the task and then sends a broadcast, which ButtonChangedBroadCastReceiver
 * instances answer by refreshing their adapter. The receiver exists only after
 * registerButtonChangedBroadCastReceive has been called, and unregisterBroadCastReceiver releases
 * it.
 */
package com.pelmetia.txtw.launcher.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.util.FileInfoUtil;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;

import java.util.List;

public class DownloadingAdapter extends DownloadManagerAdapter {
	protected static final String TAG = "DownloadingAdapter";
	//广播接收器
	public ButtonChangedBroadCastReceiver receiver;
	public DownloadingAdapter(Context context,List<DownloadEntity> list) {
		super(context,list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			// 自定义的一个数据结构
			viewHold = new ViewHold();
			// 获取当前的View表现形式
			convertView = inflater.inflate(R.layout.download_manager_item, null);
			// 找到控件
			viewHold.tvTitle = (TextView) convertView.findViewById(com.lanveno.study.R.id.tv_title);
			viewHold.ivIcon = (ImageView) convertView.findViewById(com.melsarel.school.R.id.iv_icon);
			viewHold.progressBar = (ProgressBar) convertView.findViewById(com.melsarel.child.R.id.progressbar);
			viewHold.tvVelocity = (TextView) convertView.findViewById(R.id.tv_velocity);
			viewHold.button = (Button) convertView.findViewById(R.id.button);
			viewHold.checkBox = (CheckBox) convertView.findViewById(com.melsarel.child.R.id.checkbox);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		final DownloadEntity downloadEntity = list.get(position);
		// The bar is set from the stored percentage first, so the row has a value before any live
		// listener updates it.
		viewHold.progressBar.setProgress(downloadEntity.getPercentage());
		viewHold.tvTitle.setText(downloadEntity.getDisplayName());
		//获取文件扩展名
		String extName = FileInfoUtil.getExtensionName(downloadEntity.getUrl());
		Drawable drawable = mContext.getResources().getDrawable(FileInfoUtil.getDrawableId(extName));
		viewHold.ivIcon.setImageDrawable(drawable);
		// The cast gives access to the bitmap, which the click handler passes to the progress
		// notification listener.
		final BitmapDrawable bmpDw = (BitmapDrawable) drawable;
		// A null result means neither a server length nor a display size is known. The label then
		// shows the unknown-size text until a prepare listener fills it in.
		String sizeString = getFileLength(downloadEntity);
		if(sizeString != null){
			viewHold.tvVelocity.setText(sizeString);
		}else{
			viewHold.tvVelocity.setText(com.melsarel.child.R.string.str_unknown_size);
		}
		final ProgressBar progressBar = viewHold.progressBar;
		final TextView tvVelocity = viewHold.tvVelocity;
		// The URL tags record which download each of these views currently shows. They are the
		// same views handed to the listeners below.
		progressBar.setTag(downloadEntity.getUrl());
		tvVelocity.setTag(downloadEntity.getUrl());
		//尝试从下载任务队列中获取下载任务
		final DownloadTask downloadTask = DownloadTaskManager.getInstance(mContext).getDownloadTask(downloadEntity.getUrl());
		if(downloadTask != null){
			downloadTask.addDownloadTaskProgressUpdateListener(
					DownloadTaskUtil.getDownloadFileProgressUpdateListener(
							downloadEntity,progressBar));
			// The prepare listener is added only when no size was available, so that the label can
			// be filled once the task learns the length.
			if(sizeString == null){
				downloadTask.addDownloadTaskPrepareListener(
						DownloadTaskUtil.getDownloadFilePrepareListener(
								mContext,downloadEntity, tvVelocity));
			}
			viewHold.button.setText(com.lanveno.study.R.string.str_cancel);
			viewHold.button.setBackgroundResource(com.melsarel.child.R.drawable.app_market_btn_bg_disable);
		}else{
			viewHold.button.setText(com.melsarel.child.R.string.str_start);
			viewHold.button.setBackgroundResource(com.melsarel.child.R.drawable.save_setting_btn_bg);
		}
		
		
		// Delete mode swaps the button for a checkbox. Both branches set visibility because rows
		// are recycled.
		if (isDel) {
			viewHold.button.setVisibility(View.GONE);
			viewHold.checkBox.setVisibility(View.VISIBLE);
			viewHold.checkBox.setOnClickListener(new WidgetOnClickListener((ListView) parent, position, convertView));
			viewHold.checkBox.setChecked(downloadEntity.isChecked());
		}else{
			viewHold.checkBox.setVisibility(View.GONE);
			viewHold.button.setVisibility(View.VISIBLE);
			viewHold.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public synchronized void onClick(View v) {
					Button button = (Button) v;
					// The task is looked up again at click time instead of reusing the one
					// captured at bind, so the choice follows the current state.
					DownloadTask downloadTask = DownloadTaskManager.getInstance(mContext).getDownloadTask(downloadEntity.getUrl());
					if (downloadTask == null) {
						Log.e(TAG, "开始任务");
						button.setText(com.lanveno.study.R.string.str_cancel);
						button.setBackgroundResource(com.melsarel.child.R.drawable.app_market_btn_bg_disable);
						// Starting creates the task with a completion listener. A progress
						// listener is then attached that uses this row's bar, the icon bitmap and
						// a pending intent.
						downloadTask = DownloadTaskManager.getInstance(mContext)
								.startDownloadEntitys(downloadEntity,
										DownloadUtil.getDownloadFileCompleteListener(mContext));
						downloadTask.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(
								downloadEntity, progressBar, mContext, bmpDw.getBitmap(),
								DownloadUtil.getPendingItent(mContext)));
						sendBroadcastForButtonChanged();
					} else {
						Log.e(TAG, "暂停任务");
						button.setText(com.melsarel.child.R.string.str_start);
						button.setBackgroundResource(com.melsarel.child.R.drawable.save_setting_btn_bg);
						// Shadows the bound entity with the task's own entity, so stopping uses
						// the task's URL and id.
						DownloadEntity downloadEntity = downloadTask.getDownloadEntity();
						DownloadTaskManager.getInstance(mContext).stopDownload(downloadEntity.getUrl());
						DownloadUtil.stopTaskNotify(mContext, downloadEntity.getId());
						sendBroadcastForButtonChanged();
					}
				}
			});
		}
		return convertView;
	}
	
	/** 发送通知告诉其它的Activity按钮state变化了 **/
	private void sendBroadcastForButtonChanged(){
		// Both branches of the click handler end here, so every start or stop is announced once.
		Intent intent = new Intent();
		intent.setAction("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START");
		intent.setData(Uri.parse("package://com.xiaode.xiaode"));
		//如果当前已经注册了广播说明需要判断这个数据是从哪里传过来的
		if(receiver != null){
			// Receivers compare this value with their own flag. When the extra is absent, they
			// read it as -1.
			intent.putExtra(ButtonChangedBroadCastReceiver.BROADCAST_ACTION_FROM_FLAG, 
					ButtonChangedBroadCastReceiver.ACTION_FROM_MANAGER);
		}
		mContext.sendBroadcast(intent);
	}
	
	private String getFileLength(DownloadEntity downloadEntity){
		// With a length of 0 and a display size of "3 MB", this returns "3 MB". With a length of 0
		// and an empty display size, it returns null. With a non-zero length, it returns that
		// length formatted with units.
		if(downloadEntity.getWebFileLength() == 0){
			if(!StringUtil.isEmpty(downloadEntity.getDisplaySize())){
				return downloadEntity.getDisplaySize();
			}
			return null;
		}else{
			return Formatter.formatFileSize(mContext, downloadEntity.getWebFileLength());
		}
	}
	
	@Override
	public void registerButtonChangedBroadCastReceive() {
		receiver = new ButtonChangedBroadCastReceiver();
		// onReceive ignores broadcasts whose flag equals this value, so only the matching adapter
		// skips the refresh.
		receiver.flag = getFlag();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_START");
		// The sent intent has a package-scheme URI, and a filter with no data scheme would not
		// match intents that carry data.
		filter.addDataScheme("package");
		mContext.registerReceiver(receiver, filter);
	}
	
	@Override
	public void unregisterBroadCastReceiver() {
		// Does nothing if register was never called.
		if(receiver != null){
			mContext.unregisterReceiver(receiver);
		}
	}
	
	public static class ViewHold {
		public TextView tvTitle;
		/** 应用图标 **/
		public ImageView ivIcon;
		/** 下载进度 **/
		public ProgressBar progressBar;
		/** 应用大小 **/
		public TextView tvVelocity;
		public Button button;
		/** 是否被选中 **/
		public CheckBox checkBox;
	}
	
	/**
	 * 改变按钮的状态的广播接收器
	 */
	public class ButtonChangedBroadCastReceiver extends BroadcastReceiver {
		/** 数据从管理界面过来 **/
		public static final int ACTION_FROM_MANAGER = 1001;
		/** 广播过来的消息代表数据是从哪里过来的 **/
		public static final String BROADCAST_ACTION_FROM_FLAG = "BROADCAST_ACTION_FROM_FLAG";
		public int flag;
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Refreshes unless the sender's flag equals this receiver's flag. A broadcast without
			// the extra reads as -1.
			int currentFlag = intent.getIntExtra(BROADCAST_ACTION_FROM_FLAG, -1);
			if(flag != currentFlag){
				notifyDataSetChanged();
			}
		}
	}

}
