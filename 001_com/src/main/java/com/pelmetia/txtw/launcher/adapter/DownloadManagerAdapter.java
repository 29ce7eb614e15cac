package com.pelmetia.txtw.launcher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.melsarel.base.utils.download.DownloadEntity;

import java.util.List;

/**
 * Base of the downloading and downloaded lists: holds the rows, the delete mode and the checkbox
 * listener that hands a checkbox click to the list's item click (where the fragment toggles the
 * mark and counts it).
 */
public abstract class DownloadManagerAdapter extends BaseAdapter {

	/** 下载管理界面发出的按钮变化广播的标志 */
	public static final int FLAG_DOWNLOAD_MANAGER = 1001;

	protected LayoutInflater inflater;
	protected List<DownloadEntity> list;
	protected Context mContext;
	/** 是否处于删除模式 */
	protected boolean isDel;

	public DownloadManagerAdapter(Context context, List<DownloadEntity> list) {
		this.mContext = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean getIsDel() {
		return isDel;
	}

	public void setIsDel(boolean isDel) {
		this.isDel = isDel;
		notifyDataSetChanged();
	}

	/**
	 * 删除一条数据并刷新
	 */
	public void remove(DownloadEntity entity) {
		list.remove(entity);
		notifyDataSetChanged();
	}

	/**
	 * 本界面发出的广播带的标志，接收时据此忽略自己发出的广播
	 */
	public int getFlag() {
		return FLAG_DOWNLOAD_MANAGER;
	}

	/** 注册按钮状态变化的广播 */
	public abstract void registerButtonChangedBroadCastReceive();

	/** 注销广播 */
	public abstract void unregisterBroadCastReceiver();

	/**
	 * 删除模式下条目复选框的点击：交给列表的条目点击处理(切换选中并计数)
	 */
	public class WidgetOnClickListener implements View.OnClickListener {
		private ListView listView;
		private int position;
		private View convertView;

		public WidgetOnClickListener(ListView listView, int position, View convertView) {
			this.listView = listView;
			this.position = position;
			this.convertView = convertView;
		}

		@Override
		public void onClick(View v) {
			listView.performItemClick(convertView, position, getItemId(position));
		}
	}
}
