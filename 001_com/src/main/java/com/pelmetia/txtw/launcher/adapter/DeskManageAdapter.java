/*
 * Backs a list of ShowControlEntity rows, each drawn as a title with its icon above the text and
 * an optional marker image. The theme text color is read once in the constructor and applied to
 * each newly inflated title. setData swaps in a new list but does not redraw, so callers must call
 * notifyDataSetChanged afterwards. The holder field is reassigned on every getView call, so it
 * only refers to the most recently bound row.
 */
package com.pelmetia.txtw.launcher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.txtw.launcher.entity.ShowControlEntity;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.child.R;
import com.melsarel.launcher.theme.ThemeManager;

import java.util.List;

/** 应用管理的适配器 **/
public class DeskManageAdapter extends BaseAdapter {
	// 上下文对象
	private Context mContext;
	// 用于存储应用信息的集合
	List<ShowControlEntity> showEntitys;
	/**
	 * Read from the launcher theme in the constructor, so later rows keep the color that was
	 * current at construction.
	 */
	private int mTextColor;
	private ViewHolder holder;

	public DeskManageAdapter(Context context, List<ShowControlEntity> showEntity) {
		this.mContext = context;
		this.showEntitys = showEntity;
		mTextColor = ThemeManager.getLauncherThemeResourceGetter().getColor(context, R.color.quick_switch_dialog_text_color);
    }
	
	//设置数据
	public void setData(List<ShowControlEntity> entitys) {
		// Only the reference is replaced, and nothing is notified here, so the list redraws only
		// after the caller calls notifyDataSetChanged.
		showEntitys = entitys;
	}
	
	/**
	 * 获取集合的长度
	 */
	@Override
	public int getCount() {
		return showEntitys.size();
	}

	/**
	 * 获取指定位置的数据
	 */
	@Override
	public Object getItem(int position) {
		return showEntitys.get(position);
	}

	/**
	 * 获取Item的位置id
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 返回可用视图
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and colored only when there is no recycled view. Otherwise the
		// holder stored in the view's tag gives back the same widgets.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(com.pelmetia.txtw.activity.R.layout.child_manage, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView)convertView.findViewById(com.lanveno.study.R.id.tv_title);
			holder.tvTitle.setTextColor(mTextColor);
			holder.imgUninstall = (ImageView)convertView.findViewById(com.pelmetia.txtw.activity.R.id.img_uninstall);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		//判断是否是浏览器，且浏览器是否已经安装
		if (showEntitys.get(position).getTitle().equals(mContext.getString(com.pelmetia.txtw.activity.R.string.browser)) && 
				!ApplicationManageUtil.checkIsIntalledByPkgName(mContext, "com.garralia.txtw")) {
			// The marker shows only for the row whose title equals the browser string while
			// package com.garralia.txtw is not installed. Both branches set visibility because rows
			// are recycled.
			holder.imgUninstall.setVisibility(View.VISIBLE);
		}else{
			holder.imgUninstall.setVisibility(View.GONE);
		}
		holder.tvTitle.setText(showEntitys.get(position).getTitle());
		// The icon is read again from the entity for each bind. A null icon is a valid case and
		// leads to the else branch below.
		Drawable drawable = showEntitys.get(position).getIcon();
		if(drawable != null){
			// The drawable goes in the top slot at its intrinsic size, so the icon sits above the
			// title text.
			holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null,drawable, null, null);
		}else{
			// Clearing the drawables is needed because a recycled row may still show the previous
			// entity's icon.
			holder.tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		return convertView;
	}
	
	private class ViewHolder {
		/** 应用的标题 **/
		TextView tvTitle;
		/** 浏览器未安装时显示的标识 **/
		ImageView imgUninstall;
	}
	
}
