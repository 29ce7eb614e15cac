/*
 * Shows finished downloads from the inherited list: the display name, an icon chosen by file type,
 * and the total file size. The progress bar and action button of the shared row layout are hidden.
 * When the inherited isDel flag is set, each row shows a checkbox bound to the entity's checked
 * state, and its clicks go to WidgetOnClickListener. The broadcast register and unregister hooks
 * do nothing here, so no receiver is involved for this list.
 */
package com.pelmetia.txtw.launcher.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.util.FileInfoUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.download.DownloadEntity;

import java.io.File;
import java.util.List;

public class DownloadedAdapter extends DownloadManagerAdapter {


	public DownloadedAdapter(Activity context,List<DownloadEntity> list) {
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
			viewHold.tvVelocity = (TextView) convertView.findViewById(R.id.tv_velocity);
			viewHold.checkBox = (CheckBox) convertView.findViewById(com.melsarel.child.R.id.checkbox);
			//隐藏一些不需要的控件
			convertView.findViewById(com.melsarel.child.R.id.progressbar).setVisibility(View.GONE);
			convertView.findViewById(R.id.button).setVisibility(View.GONE);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		DownloadEntity downloadEntity = list.get(position);
		viewHold.tvTitle.setText(downloadEntity.getDisplayName());
		//获取文件扩展名
		String extName = FileInfoUtil.getExtensionName(downloadEntity.getUrl());
		Drawable drawable = null;
		// The comparison is exact. Only an extension returned as "apk" makes the code try the icon
		// inside the saved file at saveDirPath/saveFileName.
		if(extName.equals("apk")){
			File file = new File(downloadEntity.getSaveDirPath(), downloadEntity.getSaveFileName());
			drawable = ApplicationManageUtil.getUninstallApkIcon(mContext, file.getAbsolutePath());
		}
		// Falls back to the per-extension drawable when the file is not an apk, or when no icon
		// could be read from it.
		if(drawable == null){
			drawable = mContext.getResources().getDrawable(FileInfoUtil.getDrawableId(extName));
		}
		viewHold.ivIcon.setImageDrawable(drawable);
		// Uses the length reported by the server, which Formatter turns into a size string with
		// units.
		viewHold.tvVelocity.setText(Formatter.formatFileSize(mContext, downloadEntity.getWebFileLength()));
		if (isDel) {
			viewHold.checkBox.setVisibility(View.VISIBLE);
			// A new listener is built on each bind with the current position and view, so a
			// recycled checkbox acts on the row it now shows.
			viewHold.checkBox.setOnClickListener(new WidgetOnClickListener((ListView) parent, position, convertView));
			viewHold.checkBox.setChecked(downloadEntity.isChecked());
		}else{
			// The else branch is needed because a recycled row may have shown its checkbox while
			// delete mode was on.
			viewHold.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Both hooks are deliberately empty for this subclass.
	 */
	@Override
	public void registerButtonChangedBroadCastReceive() {

	}
	
	@Override
	public void unregisterBroadCastReceiver() {
		
	}
	
	public static class ViewHold {
		public TextView tvTitle;
		/** 应用图标 **/
		public ImageView ivIcon;
		/** 应用大小 **/
		public TextView tvVelocity;
		/** 是否被选中 **/
		public CheckBox checkBox;
	}

	
	
	

}
