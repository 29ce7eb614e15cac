/*
 * Loads the preset launcher folder categories for one age group and hands them to a registered
 * listener. One instance exists per age group, and getInstance picks it from the stored age group.
 * downloadFolderInfos asks LauncherFolderControl for the categories.
 * onLoadLauncherPresetFolderInfoComplete then checks the response map and runs the listener's work
 * in the background. A true result saves the folder state for this type and calls onLoadComplete.
 */
package com.melsarel.child.util.presetfolder;

import android.content.Context;
import android.util.Log;

import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.control.LauncherFolderControl;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.Map;

public class LauncherPresetFolder {
	private static final String TAG = "LauncherPresetFolder";
	
	/**
	 * One cached instance per age group; nothing resets them once they are created.
	 */
	private static LauncherPresetFolder childLauncherPresetFolder;
	private static LauncherPresetFolder youthLauncherPresetFolder;

	public Context mContext;

	private OnLoadLauncherPresetFolderCompleteListener listener;

	/**
	 * Set while a category request is outstanding and cleared only in
	 * onLoadLauncherPresetFolderInfoComplete, so if that is never called, every later
	 * downloadFolderInfos is skipped.
	 */
	private boolean isRefreshing;
	
	/**
	 * 0 for the child instance and 1 for the youth one; it is passed to every control call and to
	 * saveLauncherFolderState.
	 */
	private int type;

	public void setOnLoadLauncherPresetFolderLisener(OnLoadLauncherPresetFolderCompleteListener listener) {
		this.listener = listener;
	}

	private LauncherPresetFolder(Context mContext,int type) {
		this.mContext = mContext;
		this.type = type;
	}

	/**
	 * Age group 0 selects the child instance and any other value the youth one. Each instance
	 * keeps the context from its first creation, and later contexts are ignored.
	 */
	public static synchronized LauncherPresetFolder getInstance(Context mContext) {
		int ageGroup = LibConstantSharedPreference.getAgeGroup(mContext);
		if(ageGroup == 0) {
			if (childLauncherPresetFolder == null) {
				childLauncherPresetFolder = new LauncherPresetFolder(mContext,0);
			}
			return childLauncherPresetFolder;
		} else {
			if (youthLauncherPresetFolder == null) {
				youthLauncherPresetFolder = new LauncherPresetFolder(mContext,1);
			}	
			return youthLauncherPresetFolder;
		}
	}

	public void downloadFolderInfos() {
		Log.i(TAG, "downloadFolderInfos()");
		if (LauncherFolderControl.getLauncherFolderState(mContext) || isRefreshing) {
			return;
		}
		isRefreshing = true;
		new LauncherFolderControl().getLaucherFolderCategoryEntitys(mContext, this,type);
	}

	/**
	 * Runs on the caller's thread and returns the control's map as is.
	 */
	public Map<String, Object> downloadFolderAppInfos(int categoryId) {
		return new LauncherFolderControl().getLauncherFolderApplicationEntitysByCategory(mContext, categoryId,type, this);
	}

	public void onLoadLauncherPresetFolderInfoComplete(Map<String, Object> map) {
		isRefreshing = false;
		// Null, empty or non-zero "ret" responses stop here, after isRefreshing is cleared, so a
		// retry can start.
		if (map == null || map.size() <= 0 || !map.get("ret").equals(0)) {
			return;
		}

		final ArrayList<AppMarketCategoryEntity> list = (ArrayList<AppMarketCategoryEntity>) map.get("list");

		if (listener == null || list.isEmpty()) {
			return;
		}

		// The prepare step does nothing; the listener's work runs in the background call, and its
		// result is handled in the post call.
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Boolean>() {

			@Override
			public Boolean call(AsyncTaskEmulate.IProgressListener progress) {
				return listener.onCompleteLauncherPresetFolderInfo(mContext, list);
			}
		}, new AsyncTaskEmulate.PostCall<Boolean>() {

			@Override
			public void handle(Boolean result) {
				// A null or false result neither saves the state nor calls onLoadComplete.
				if (result != null && result) {
					LauncherFolderControl.saveLauncherFolderState(mContext,type);
					listener.onLoadComplete(result);
				}
			}
		}, null);

	}
}
