/*
 * Builds the icon-and-title tiles for a grid of features and loads an app-market recommendation
 * count in the background. A LinkedHashMap from title string resource to drawable resource is
 * filled in the constructor and fixes the tile order. getShowEntity removes the entries whose
 * feature switches are off, then turns each remaining entry into a ShowControlEntity. It swaps
 * icons for the browser (installed or not) and the market (stored count positive or not).
 * onLoadRecommApplicationCount stores the fetched count in preferences and, for
 * LsswNoLauncherManageActivity, calls setAdapter.
 */
package com.pelmetia.txtw.launcher.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.pelmetia.txtw.activity.LsswNoLauncherManageActivity;
import com.pelmetia.txtw.launcher.entity.ShowControlEntity;
import com.pelmetia.txtw.launcher.util.LauncherConstantSharedPreference;
import com.melsarel.app.market.lib.factory.AppMarketFactory;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.melsarel.school.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LsswNoLauncherManageControl {

	/**
	 * Stops onLoadRecommApplicationCount from starting a second request while one is running. It
	 * is cleared when the post step runs.
	 */
	private boolean isRecommApplicationCount = false;
	@SuppressLint("UseSparseArrays")
	LinkedHashMap<Integer, Integer> hashMap = new LinkedHashMap<Integer, Integer>();

	/**
	 * The order of these puts is the tile order, because a LinkedHashMap iterates in insertion
	 * order and a later put on an existing key keeps its position.
	 */
	public LsswNoLauncherManageControl() {
		hashMap.put(R.string.str_app_market_widget, com.pelmetia.txtw.activity.R.drawable.img_appmarket);
		hashMap.put(com.pelmetia.txtw.activity.R.string.browser, com.melsarel.child.R.drawable.img_green_brower_installed);
		hashMap.put(com.melsarel.child.R.string.str_win_exam, com.pelmetia.txtw.activity.R.drawable.img_win);
		hashMap.put(com.melsarel.child.R.string.str_sync_teach, com.pelmetia.txtw.activity.R.drawable.img_teaching);
		hashMap.put(com.melsarel.child.R.string.str_emulation_experiment, com.melsarel.child.R.drawable.ic_emulation_experiment);
		hashMap.put(com.melsarel.child.R.string.str_courseware, com.pelmetia.txtw.activity.R.drawable.img_courseware);
		hashMap.put(com.melsarel.child.R.string.str_homework_title, com.pelmetia.txtw.activity.R.drawable.img_homework);
		hashMap.put(com.melsarel.child.R.string.str_score, com.pelmetia.txtw.activity.R.drawable.img_score);
		hashMap.put(com.pelmetia.txtw.activity.R.string.str_message_center, com.pelmetia.txtw.activity.R.drawable.img_message);
		hashMap.put(com.pelmetia.txtw.activity.R.string.str_audio_tutorials, com.pelmetia.txtw.activity.R.drawable.audio_tutorials);
		hashMap.put(com.pelmetia.txtw.activity.R.string.str_simulation, com.pelmetia.txtw.activity.R.drawable.simulation);
		hashMap.put(com.pelmetia.txtw.activity.R.string.str_classical_tours, com.pelmetia.txtw.activity.R.drawable.classical_tours);
	}

	/**
	 * 返回不同显示对象
	 */
	public List<ShowControlEntity> getShowEntity(Context mContext) {
		// 应用市场
		if (OemConstantSharedPreference.getApkMarketSate(mContext) == 0) {
			// Removals change this instance's map, and no code puts these keys back. A tile
			// switched off on one call stays hidden on later calls to the same instance, even if
			// its switch is turned on again.
			hashMap.remove(R.string.str_app_market_widget);
		}
		// 圣经学习
		if (OemConstantSharedPreference.getBibleStudySate(mContext) == 0) {
			hashMap.remove(com.melsarel.child.R.string.str_win_exam);
			hashMap.remove(com.melsarel.child.R.string.str_sync_teach);
			hashMap.remove(com.melsarel.child.R.string.str_emulation_experiment);
		}
		// 智慧课堂
		if (OemConstantSharedPreference.getWisdomTeachingSate(mContext) == 0) {
			hashMap.remove(com.melsarel.child.R.string.str_courseware);
			hashMap.remove(com.melsarel.child.R.string.str_homework_title);
			hashMap.remove(com.melsarel.child.R.string.str_score);
		}
		// 消息中心
		if (OemConstantSharedPreference.getMsgNoticeSate(mContext) == 0) {
			hashMap.remove(com.pelmetia.txtw.activity.R.string.str_message_center);
		}
		
		/**
		 * 版本类型 0--教学版；1--情景版
		 */
		if (LibConstantSharedPreference.getVersion(mContext) == 1) {
			// Version 1 hides the same three classroom tiles as the wisdom-teaching switch, plus
			// the message tile. Removing a key that is already gone does nothing, so the overlap
			// with the checks above has no effect.
			hashMap.remove(com.melsarel.child.R.string.str_courseware);
			hashMap.remove(com.melsarel.child.R.string.str_homework_title);
			hashMap.remove(com.melsarel.child.R.string.str_score);
			hashMap.remove(com.pelmetia.txtw.activity.R.string.str_message_center);			
		}
		
		if (OemConstantSharedPreference.getAudioTutorialsState(mContext) == 0) { //有声教程
			hashMap.remove(com.pelmetia.txtw.activity.R.string.str_audio_tutorials);
		}
		if (OemConstantSharedPreference.getSimulationState(mContext) == 0) { //模拟操作
			hashMap.remove(com.pelmetia.txtw.activity.R.string.str_simulation);
		}
		if (OemConstantSharedPreference.getClassicalToursState(mContext) == 0) { //经典游览
			hashMap.remove(com.pelmetia.txtw.activity.R.string.str_classical_tours);
		}

		List<ShowControlEntity> listResult = new ArrayList<ShowControlEntity>();
		int i = 0;
		// Keys are Integer resource ids, so comparing their string forms matches each entry
		// against the browser and market ids.
		Iterator<?> iterator = hashMap.entrySet().iterator();
		while (iterator.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = (Map.Entry) iterator.next();
			if (entry.getKey().toString().equals(String.valueOf(com.pelmetia.txtw.activity.R.string.browser))) {
				// 判断浏览器是否已安装
				if (!ApplicationManageUtil.checkIsIntalledByPkgName(mContext, "com.garralia.txtw")) {
					// Replacing the value updates the current entry, so getValue() below already
					// returns the uninstalled icon. The installed icon is put back once the browser
					// is found installed.
					hashMap.put(com.pelmetia.txtw.activity.R.string.browser, com.melsarel.child.R.drawable.img_green_brower_uninstall);
				} else {
					// A put on a key that already exists is not a structural change, so it neither
					// moves the entry nor makes the iterator throw.
					hashMap.put(com.pelmetia.txtw.activity.R.string.browser, com.melsarel.child.R.drawable.img_green_brower_installed);
				}
			}
			// The market tile gets the badge icon when the stored count is positive, for example
			// 3; a count of 0 selects the plain icon.
			if (entry.getKey().toString().equals(String.valueOf(R.string.str_app_market_widget))) {
				if (LauncherConstantSharedPreference.getMarketCount(mContext) > 0) {
					hashMap.put(R.string.str_app_market_widget, com.pelmetia.txtw.activity.R.drawable.img_appmarket_has_tip);
				} else {
					hashMap.put(R.string.str_app_market_widget, com.pelmetia.txtw.activity.R.drawable.img_appmarket);
				}
			}

			ShowControlEntity showControlEntity = new ShowControlEntity();
			// The title and icon are resolved after any swap above, so each tile reflects the
			// install state and count at the time of this call.
			showControlEntity.setTitle(mContext.getString((Integer) entry.getKey()));
			showControlEntity.setIcon(mContext.getResources().getDrawable((Integer) entry.getValue()));
			listResult.add(showControlEntity);
			i++;

		}
		return listResult;
	}
	
	/**
	 * 获取应用市场推荐个数
	 */
	public void onLoadRecommApplicationCount(final Context ctx) {
		if (!isRecommApplicationCount) {
			isRecommApplicationCount = true;
			AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
				@Override
				public Void call() {
					return null;
				}
			}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
				@Override
				public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
					return new AppMarketFactory().downloadAppMarketRecomApplicationEntitys(ctx, AppMarketSystemInfo.TYPE_ID_COMMEND[1], 1, 0, "");
				}
			}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
				@Override
				public void handle(Map<String, Object> result) {
					// Only a ret of 0 updates the stored count. Any other result, or a null one,
					// leaves the previous count but still clears the running flag. A positive
					// count is saved and, when ctx is the manage activity, its adapter is rebuilt.
					// A zero, negative or missing count stores 0 with no refresh.
					if (result != null && result.containsKey("ret") && result.get("ret").equals(0)) {
						if (result.get("count") != null) {
							int count = (Integer) result.get("count");
							if (count > 0) {
								LauncherConstantSharedPreference.setMarketCount(ctx, count);
								Activity mActivity = (Activity) ctx;
								if (mActivity instanceof LsswNoLauncherManageActivity) {
									((LsswNoLauncherManageActivity) mActivity).setAdapter();
								}
							} else {
								LauncherConstantSharedPreference.setMarketCount(ctx, 0);
							}
						} else {
							LauncherConstantSharedPreference.setMarketCount(ctx, 0);
						}
					}
					// Reset in every path of the post step, so the next call can start a new
					// request.
					isRecommApplicationCount = false;
				}
			}, null);
		}
	}

}
