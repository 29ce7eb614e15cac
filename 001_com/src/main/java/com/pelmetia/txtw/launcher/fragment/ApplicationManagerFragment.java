/*
 * Lists the installed third-party apps, reloading them on a background thread each time the
 * fragment resumes. onCreateView binds the views and caches the PackageManager that the background
 * conversion needs. The load in onResume runs after it. AsyncTaskEmulate carries the result: the
 * background step builds the entities, and the post step stores them, hides the progress bar and
 * attaches a new adapter.
 */
package com.pelmetia.txtw.launcher.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.adapter.ApplicationAdapter;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

public class ApplicationManagerFragment extends Fragment {

	/** 进度条 */
	private LinearLayout llyProgress;
	/** 应用程序 */
	private ArrayList<ApplicationEntity> appInfos;
	/** 包管理器 */
	private PackageManager pm;
	/** 显示应用程序的listview */
	private ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.application_manage, container, false);
		setView(rootView);
		setValue();
		return rootView;
	}

	/**
	 * 对控件进行初始化
	 * 
	 */
	private void setView(View rootView) {
		llyProgress = (LinearLayout) rootView.findViewById(R.id.lly_progress);
		mListView = (ListView) rootView.findViewById(com.melsarel.child.R.id.listview);
	}

	/**
	 * 获取包管理器
	 * 
	 */
	private void setValue() {
		pm = getActivity().getPackageManager();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so changes made while the fragment was hidden show up when it
		// returns.
		getThirdPartyApplicationInfos();
	}

	/**
	 * 方法描述：线程异步加载第三方应用数据
	 * 
	 */
	private void getThirdPartyApplicationInfos() {
		// A new list for each load, so every resume replaces the previous result rather than
		// adding to it.
		final ArrayList<ApplicationEntity> loaded = new ArrayList<ApplicationEntity>();
		final Context appContext = getActivity().getApplicationContext();
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				// 开始时调用的方法,可以用来准备一些资源

				return null;
			}

		}, new AsyncTaskEmulate.BackgroundCall<ArrayList<ApplicationEntity>>() {

			@Override
			public ArrayList<ApplicationEntity> call(AsyncTaskEmulate.IProgressListener listener) {
				// 调用进行的方法，排除本应用
				List<ResolveInfo> infos = ApplicationManageUtil
						.getThirdPartyApplicationInfo(appContext);
				for (ResolveInfo resolveInfo : infos) {
					// Skips the package named here; every other resolved activity becomes one
					// entity.
					if (!"com.pelmetia.txtw.activity".equals(resolveInfo.activityInfo.packageName)) {
						ApplicationEntity entity = resolveInfo2ApplicationEntity(resolveInfo);
						loaded.add(entity);
					}
				}
				return loaded;
			}
		}, new AsyncTaskEmulate.PostCall<ArrayList<ApplicationEntity>>() {

			@Override
			public void handle(ArrayList<ApplicationEntity> map) {
				// 调用结束的方法
				appInfos = map;
				// The progress bar is hidden before the adapter is set, even when the list is
				// empty.
				llyProgress.setVisibility(View.GONE);
				setAdapter();
			}
		}, null);
	}

	/**
	 * 数据加加载完毕后调用该方法
	 * 
	 */
	private void setAdapter() {
		// The fragment may have been detached while loading; in that case no adapter is set.
		if (getActivity() != null) {
			mListView.setAdapter(new ApplicationAdapter(getActivity(), appInfos));
		}
	}

	/**
	 * ResolveInfo转换为ApplicationEntity
	 * 
	 * @param info
	 * @return
	 */
	private ApplicationEntity resolveInfo2ApplicationEntity(ResolveInfo info) {
		// Only icon, label and package are filled in, each loaded through pm, which setValue
		// assigned earlier.
		ApplicationEntity entity = new ApplicationEntity(new ApplicationInfo());
		entity.getApplicationInfo().icon = info.activityInfo.loadIcon(pm);
		entity.getApplicationInfo().title = info.activityInfo.loadLabel(pm).toString();
		entity.getApplicationInfo().iconPackage = info.activityInfo.packageName;
		return entity;
	}

}
