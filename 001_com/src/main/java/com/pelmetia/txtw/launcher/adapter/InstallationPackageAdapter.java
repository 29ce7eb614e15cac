/*
 * Lists application entities with an icon, a title and a checkbox for picking packages. The
 * checkbox's tag holds the entity bound to its row. The one listener attached at inflation
 * therefore toggles the checked flag on whatever entity the row now shows. getView reapplies
 * isChecked on each bind, which keeps recycled rows in step with the model.
 */
package com.pelmetia.txtw.launcher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.melsarel.library.entity.ApplicationEntity;

import java.util.ArrayList;

public class InstallationPackageAdapter extends BaseAdapter {
	private ArrayList<ApplicationEntity> appInfos;
	private LayoutInflater inflater;
	public static class ViewHold {
		public ImageView ivIcon;
		public TextView tvTitle;
		public CheckBox checkbox;
	}

	public InstallationPackageAdapter(Context context, ArrayList<ApplicationEntity> appInfo) {
		this.appInfos = appInfo;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			// 自定义的一个数据结构
			viewHold = new ViewHold();
			// 获取当前的View表现形式
			convertView = inflater.inflate(R.layout.installation_package_item, null);
			// Tagging before the lookups works because the tag is the same holder object filled in
			// below.
			convertView.setTag(viewHold);
			// 找到控件
			viewHold.checkbox = (CheckBox) convertView.findViewById(com.melsarel.child.R.id.checkbox);
			viewHold.ivIcon = (ImageView) convertView.findViewById(com.melsarel.school.R.id.iv_icon);
			viewHold.tvTitle = (TextView) convertView.findViewById(com.lanveno.study.R.id.tv_title);
			
			viewHold.checkbox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The entity comes from the tag set during bind. Only the model is toggled
					// here, because the checkbox has already changed its own visual state on
					// click.
					ApplicationEntity appInfo = (ApplicationEntity) v.getTag();
					appInfo.setChecked(!appInfo.isChecked());
				}
			});
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		ApplicationEntity appInfo = appInfos.get(position);
		// Applied before the tag is changed, so the recycled checkbox shows the new entity's
		// state, not the previous row's.
		viewHold.checkbox.setChecked(appInfo.isChecked());
		Drawable drawable = appInfo.getApplicationInfo().icon;
		// A null icon falls back to the launcher icon. Both branches set a background, so a
		// recycled row never keeps the old icon.
		if(drawable != null){
			viewHold.ivIcon.setBackgroundDrawable(drawable);
		}else{
			viewHold.ivIcon.setBackgroundResource(com.melsarel.child.R.drawable.ic_launcher);
		}
		viewHold.tvTitle.setText(appInfo.getApplicationInfo().title);
		// This must run on every bind, or clicks on a recycled row would toggle the entity it
		// showed before.
		viewHold.checkbox.setTag(appInfo);
		
		return convertView;
	}
}
