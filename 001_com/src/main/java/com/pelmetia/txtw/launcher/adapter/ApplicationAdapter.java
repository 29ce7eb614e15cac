/*
 * Backs a list of application entities, each row showing the app's icon, title and an uninstall
 * button. getView inflates a row only when no recycled view is given, caches its widgets in a
 * ViewHold stored as the view's tag, and refills them from the entity at that position on every
 * bind. The uninstall button carries the row's package name as its tag. The one click listener
 * attached at inflation therefore reads whichever package the row currently shows and starts the
 * system delete activity for it.
 */
package com.pelmetia.txtw.launcher.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.melsarel.library.entity.ApplicationEntity;

import java.util.ArrayList;

public class ApplicationAdapter extends BaseAdapter {
	private ArrayList<ApplicationEntity> appInfos;
	private LayoutInflater inflater;
	private Context mContext;

	// 自定义的一个数据结构
	private static class ViewHold {
		public ImageView ivIcon;
		public TextView tvTitle;
		public Button btnUninstall;
	}

	public ApplicationAdapter(Context context,ArrayList<ApplicationEntity> appInfo) {
		this.appInfos = appInfo;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return appInfos.size();
	}

	public Object getItem(int position) {
		return appInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			// 自定义的一个数据结构
			viewHold = new ViewHold();
			// 获取当前的View表现形式
			convertView = inflater.inflate(R.layout.application_manage_item,
					null);
			// Setting the tag before the lookups works because the tag is the same holder object
			// that the next lines fill in.
			convertView.setTag(viewHold);
			// 找到控件
			viewHold.ivIcon = (ImageView) convertView
					.findViewById(com.melsarel.school.R.id.iv_icon);
			viewHold.tvTitle = (TextView) convertView
					.findViewById(com.lanveno.study.R.id.tv_title);
			viewHold.btnUninstall = (Button) convertView.findViewById(R.id.btn_uninstall);
			viewHold.btnUninstall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();  
		            // For a tag of "a.b" this builds the URI "package:a.b", which the DELETE
		            // action uses to pick the app to remove.
		            Uri uri = Uri.parse("package:"+v.getTag());//package:加应用的包名  
		            intent.setAction("android.intent.action.DELETE");  
		            intent.setData(uri);
		            // Android requires this flag to start an activity from a Context that is not
		            // an Activity, and mContext may be any Context.
		            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		            mContext.startActivity(intent);  
				}
			});
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		ApplicationEntity appInfo = appInfos.get(position);
		viewHold.ivIcon.setBackgroundDrawable(appInfo.getApplicationInfo().icon);
		viewHold.tvTitle.setText(appInfo.getApplicationInfo().title);
		// The tag is reset on every bind so that a recycled row's button uninstalls the package
		// now shown, not the one it was first inflated for.
		viewHold.btnUninstall.setTag(appInfo.getApplicationInfo().iconPackage);
		
		return convertView;
	}
}
