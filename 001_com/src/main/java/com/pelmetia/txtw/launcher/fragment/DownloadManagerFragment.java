/*
 * Base for the download lists, completed or in progress, which share a multi-select delete mode.
 * Subclasses supply the data in setValue, item-click handling and the reaction to finished
 * downloads. They must also create adapter, which the listeners here use without a null check. A
 * long click enters delete mode, the select-all box marks or clears every entity through
 * DownloadControl, and the delete button asks for confirmation. The host must pass back presses to
 * onKeyDown, and a receiver held from onCreate to onDestroy sends each download-complete broadcast
 * to dataChanged.
 */
package com.pelmetia.txtw.launcher.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.adapter.DownloadManagerAdapter;
import com.pelmetia.txtw.launcher.control.DownloadControl;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.interfaces.DownloadDataChangeListener;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.List;

public abstract class DownloadManagerFragment extends Fragment {

	/** 下载完成 */
	public static final int DOWNLOAD_COMPLETE_TYPE = 0;
	/** 正在下载 */
	public static final int DOWNLOADING_TYPE = 1;
	/** 显示下载项条目的listview */
	public PageListView mListView;
	/** 删除 */
	public Button btnDelete;
	/** 全选checkbox */
	public CheckBox mCheckBox;
	/** 页面数据实体 */
	public PageEntity<DownloadEntity> mPageEntity = new PageEntity<DownloadEntity>();
	/** 显示下载完成或正在下载的适配器 */
	public DownloadManagerAdapter adapter;
	/** 选中要删除的条目数 */
	public int checkedCount;
	/** 显示删除布局 */
	public RelativeLayout rlyDelete;
	/** 空布局 */
	public LinearLayout emptyView;
	/**
	 * Kept so onDestroy can unregister the same receiver that onCreate registered; null when no
	 * activity was present at creation.
	 */
	private BroadcastReceiver receiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.downloading_fragment, container, false);
		setView(rootView);
		setListener();
		// setValue runs after the listeners are attached; it is the subclass hook that loads the
		// data.
		setValue();
		return rootView;
	}

	/**
	 * 对控件进行初始化
	 * 
	 * @param rootView
	 */
	private void setView(View rootView) {
		mListView = (PageListView) rootView.findViewById(com.melsarel.child.R.id.listview);
		btnDelete = (Button) rootView.findViewById(com.melsarel.child.R.id.btn_delete);
		mCheckBox = (CheckBox) rootView.findViewById(com.melsarel.child.R.id.checkbox);
		rlyDelete = (RelativeLayout) rootView.findViewById(R.id.rly_delete);
		emptyView = (LinearLayout) rootView.findViewById(com.melsarel.child.R.id.lly_no_info);
	}

	/**
	 * 对各个控件事件进行相应监听
	 * 
	 */
	private void setListener() {
		// 长按listview的每一项条目
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Delete mode is entered only once, and the long-pressed item is then passed to
				// the same handler as a normal click.
				if(!adapter.getIsDel()) {
					adapter.setIsDel(true);
					rlyDelete.setVisibility(View.VISIBLE);
				}
				handleItemOnClickListener(parent, view, position);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		// 点击listview的每一项条目
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				handleItemOnClickListener(parent, view, position);
			}
		});
		WidgetOnClickListener listener = new WidgetOnClickListener();
		// 删除按钮监听
		btnDelete.setOnClickListener(listener);
		// 全选checkbox监听
		mCheckBox.setOnClickListener(listener);
	}

	/**
	 * 线程获取完数据后调用该方法
	 * @param list 要显示的数据源
	 */
	public void onLoadComplete(List<DownloadEntity> list) {
		// Replaces the data rather than appending, and sets the total to the new list size. If the
		// adapter already shows that many rows, for example 5 of 5, paging stops and the footer is
		// hidden.
		mPageEntity.clearDatas();
		mPageEntity.addAllEntitys(list);
		mPageEntity.setCount(list.size());
		adapter.notifyDataSetChanged();
		if (mPageEntity.getCount() <= adapter.getCount()) {
			mListView.setIsNoMore(true);
			mListView.hideFotterMoreView();
		}
		// The empty layout appears whenever the adapter has no rows.
		mListView.setEmptyView(emptyView);
	}

	/**
	 * listview每一项条目点击事件的处理方法
	 * 
	 * @param parent listview
	 * @param view 条目布局
	 * @param position 条目位置
	 */
	public abstract void handleItemOnClickListener(AdapterView<?> parent, View view, int position);

	/** 获取下载的数据源 */
	public abstract void setValue();

	/**
	 * 对其他界面相关联的下载项进行数据变化处理
	 * @param entity 下载项数据源
	 */
	public abstract void dataChanged(DownloadEntity entity);
	
	/**
	 * Not a framework callback, so the host activity must call it. Returns false, leaving the back
	 * key to the activity, when there is no adapter, delete mode is off, or a deletion is running.
	 * Otherwise it leaves delete mode, clears every mark, hides the bar, resets the counter to 0
	 * and consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((adapter == null) || !adapter.getIsDel() || DownloadControl.isDeleteing) {
				return false;
			}
			adapter.setIsDel(false);
			DownloadControl downloadControl = new DownloadControl();
			downloadControl.deleteDownloadEntitysCheckedMark(mPageEntity.getEntitys());
			rlyDelete.setVisibility(View.GONE);
			checkedCount = 0;
			btnDelete.setText(getString(com.melsarel.child.R.string.str_delete_with_count,	String.valueOf(checkedCount)));
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Both receivers are released here; receiver is set to null so a second call does not
		// unregister it again.
		if (adapter != null) {
			adapter.unregisterBroadCastReceiver();
		}
		Activity activity = getActivity();
		if ((receiver != null) && (activity != null)) {
			activity.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	/**
	 * 实现下载完成接受广播事件的内部类
	 */
	private class DownloadCompleteBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The finished download arrives as a serialized DownloadEntity under the DATA extra.
			dataChanged((DownloadEntity)intent.getSerializableExtra("DATA"));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		if (activity != null) {
			// 注册下载完成接受广播
			receiver = new DownloadCompleteBroadCastReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.pelmetia.txtw_lib.ACTION_DOWNLOAD_COMPLETE");
			// Registered with the activity rather than the fragment, and it stays registered until
			// onDestroy removes it.
			activity.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 完成删除下载任务通知当前界面处理数据的变化
	 * @param deleteTaskList 
	 * 		 要删除的下载任务
	 */
	public void confirmDeleteDownloadTask(List<DownloadEntity> deleteTaskList) {
		// 开始删除下载任务
		DownloadControl deleteAllControl = new DownloadControl();
		// The counter is reset right after deletion starts; the delete bar stays until
		// deleteDownloadTaskComplete finds the adapter empty.
		deleteAllControl.deleteCheckedDownloadTask(this, deleteTaskList, adapter);
		checkedCount = 0;
		btnDelete.setText(getString(com.melsarel.child.R.string.str_delete_with_count, String.valueOf(checkedCount)));
	}

	/** 删除下载完成 */
	public void deleteDownloadTaskComplete() {
		// Once no rows are left, the delete bar is hidden and downloadManageDataChanged is called
		// with false.
		if (adapter.getCount() == 0) {
			// 使删除布局不可用
			rlyDelete.setVisibility(View.GONE);
			DownloadDataChangeListener.downloadManageDataChanged(false);
		}
	}

	/** 删除按钮或全选checkbox的监听事件 */
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if ( view == btnDelete ) {
				Activity activity = getActivity();
				if(activity != null){
					DownloadControl downloadControl = new DownloadControl();
					ArrayList<DownloadEntity> deleteTaskList = downloadControl.getCheckedDownloadTask(mPageEntity.getEntitys());
					// If nothing is checked, no confirmation dialog is shown.
					if (deleteTaskList.isEmpty()) {
						return;
					}
					// 显示确认删除对话框
					DownloadControl deleteAllControl = new DownloadControl();
					deleteAllControl.showDeleteConfirmDialog(DownloadManagerFragment.this, deleteTaskList, adapter);
				}
				
			} else if ( view == mCheckBox ) {
				if (mCheckBox.isChecked()) {
					DownloadControl downloadControl = new DownloadControl();
					downloadControl.addDownloadEntitysCheckedMark(mPageEntity.getEntitys());
					// Select-all sets the count to the total number of entities, so 7 entries make
					// the button show 7.
					checkedCount = mPageEntity.getEntitys().size();
					btnDelete.setText(getString(com.melsarel.child.R.string.str_delete_with_count,	String.valueOf(checkedCount)));
				} else {
					DownloadControl deleteAllControl = new DownloadControl();
					deleteAllControl.deleteDownloadEntitysCheckedMark(mPageEntity.getEntitys());
					checkedCount = 0;
					btnDelete.setText(getString(com.melsarel.child.R.string.str_delete_with_count,	String.valueOf(checkedCount)));
				}
				// Redraws the rows so their check marks match the new selection.
				adapter.notifyDataSetChanged();
			}

		}
	}

}
