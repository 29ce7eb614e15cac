package com.garralia.txtw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garralia.txtw.R;
import com.melsarel.base.utils.OpenFilesUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表：“正在下载”和“已下载”两组，取自下载库。点已下载的文件用别的应用打开
 */
public class DownloadsExpandableListActivity extends Activity {

	private static final int GROUP_DOWNLOADING = 0;
	private static final int GROUP_DOWNLOADED = 1;

	private ExpandableListView listView;
	private DownloadsAdapter adapter;
	private List<List<DownloadEntity>> groups = new ArrayList<List<DownloadEntity>>();
	/** 每次加载或暂停时递增，旧的进度监听发现不一致就返回 false 退出 */
	private volatile int listenerGeneration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloads_expandablelist_activity);
		listView = (ExpandableListView) findViewById(R.id.expandablelistview);
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new DownloadsAdapter();
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				if (groupPosition != GROUP_DOWNLOADED) {
					return false;
				}
				openFile(groups.get(groupPosition).get(childPosition));
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadDownloads();
	}

	@Override
	protected void onPause() {
		listenerGeneration++;
		super.onPause();
	}

	/** 从下载库重新读两组，正在下载的任务跟着进度刷新 */
	private void loadDownloads() {
		DownloadTaskManager manager = DownloadTaskManager.getInstance(this);
		List<DownloadEntity> downloading = manager.getDownloadingTaskList(this);
		List<DownloadEntity> downloaded = manager.getDownloadedTaskList(this);
		groups.clear();
		groups.add(downloading == null ? new ArrayList<DownloadEntity>() : downloading);
		groups.add(downloaded == null ? new ArrayList<DownloadEntity>() : downloaded);
		final int generation = ++listenerGeneration;
		for (final DownloadEntity entity : groups.get(GROUP_DOWNLOADING)) {
			DownloadTask task = manager.getDownloadTask(entity.getUrl());
			if (task != null) {
				task.addDownloadTaskProgressUpdateListener(new ProgressUpateListener() {
					@Override
					public boolean onProgressUpdate(int percentage, long bytePerSecond) {
						if (generation != listenerGeneration || isFinishing()) {
							return false;
						}
						entity.setPercentage(percentage);
						adapter.notifyDataSetChanged();
						return true;
					}
				});
			}
		}
		adapter.notifyDataSetChanged();
		for (int i = 0; i < groups.size(); i++) {
			listView.expandGroup(i);
		}
	}

	private void openFile(DownloadEntity entity) {
		Intent intent = OpenFilesUtil.openFile(new File(entity.getSaveDirPath(), entity.getSaveFileName()).getPath());
		if (intent != null) {
			startActivity(intent);
		}
	}

	private class DownloadsAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(DownloadsExpandableListActivity.this).inflate(R.layout.downloads_expandablelist_group, parent, false);
			((TextView) view.findViewById(R.id.group_name)).setText(
					groupPosition == GROUP_DOWNLOADING ? R.string.download_group_ing : R.string.download_group_ed);
			((TextView) view.findViewById(R.id.group_count)).setText("(" + getChildrenCount(groupPosition) + ")");
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(DownloadsExpandableListActivity.this).inflate(R.layout.downloads_expandablelist_child, parent, false);
			DownloadEntity entity = groups.get(groupPosition).get(childPosition);
			((TextView) view.findViewById(R.id.DownloadRow_FileName)).setText(entity.getDisplayName());
			((TextView) view.findViewById(R.id.download_size)).setText(entity.getWebFileLength() > 0
					? Formatter.formatFileSize(DownloadsExpandableListActivity.this, entity.getWebFileLength()) : entity.getDisplaySize());
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.DownloadRow_ProgressBar);
			progressBar.setVisibility(groupPosition == GROUP_DOWNLOADING ? View.VISIBLE : View.GONE);
			progressBar.setProgress(entity.getPercentage());
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
