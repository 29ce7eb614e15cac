package com.melsarel.child.control;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.app.market.lib.json.parse.AppMarketJsonParse;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.child.util.presetfolder.LauncherPresetFolder;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 桌面预置文件夹（百宝箱）：从软件中心取文件夹对应的分类和分类下的应用。
 * type 0 儿童，1 青少年（按年龄段）。分类 id 写入桌面后记下状态，不再重复下载。
 */
public class LauncherFolderControl extends LibAbstractServiceDataSynch {

	private static final String LAUNCHER_FOLDER_STATE = "launcherFolderState_";

	/** 每个分类最多取的应用数 */
	private static final int PAGE_SIZE = 100;

	private static final String TYPE = "type";
	private static final String TYPE_ID = "type_id";

	private AppMarketJsonParse mJsonParse = new AppMarketJsonParse();

	/**
	 * 后台下载预置文件夹的分类，完成后在主线程交给 presetFolder.onLoadLauncherPresetFolderInfoComplete
	 * （ret、msg、list 为 AppMarketCategoryEntity）
	 */
	public void getLaucherFolderCategoryEntitys(final Context context, final LauncherPresetFolder presetFolder, final int type) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {

			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> params = ChildCommonUtil.getHttpMapParameter(context);
				params.put(TYPE, type);
				Type listType = new TypeToken<ArrayList<AppMarketCategoryEntity>>() {}.getType();
				return listRequest(context, ChildSystemInfo.URL_APPEND_LAUNCHER_APPPLICATION_CATEGORY_GET, params, listType);
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {

			@Override
			public void handle(Map<String, Object> result) {
				presetFolder.onLoadLauncherPresetFolderInfoComplete(result);
			}
		}, null);
	}

	/**
	 * 分类下的应用（在后台线程中调用）
	 * 
	 * @return ret、msg、list 为 AppMarketApplicationEntity
	 */
	public Map<String, Object> getLauncherFolderApplicationEntitysByCategory(Context context, int categoryId, int type,
			LauncherPresetFolder presetFolder) {
		Map<String, Object> params = ChildCommonUtil.getHttpMapParameter(context, 1, PAGE_SIZE);
		params.put(TYPE_ID, categoryId);
		params.put(TYPE, type);
		Type listType = new TypeToken<ArrayList<AppMarketApplicationEntity>>() {}.getType();
		return listRequest(context, ChildSystemInfo.URL_APPEND_APP_MARKET_APPLICATION_BY_CATEGORY_OR_KEYWORDS_GET, params,
				listType);
	}

	/**
	 * 当前年龄段的预置文件夹分类是否已写入桌面
	 */
	public static boolean getLauncherFolderState(Context context) {
		int type = LibConstantSharedPreference.getAgeGroup(context) == 0 ? 0 : 1;
		return SharedPreferenceUtil.getBoolean(context, LAUNCHER_FOLDER_STATE + type, false);
	}

	/**
	 * 记下该类型的预置文件夹分类已写入桌面
	 */
	public static void saveLauncherFolderState(Context context, int type) {
		SharedPreferenceUtil.setBooleanValue(context, LAUNCHER_FOLDER_STATE + type, true);
	}

	private Map<String, Object> listRequest(Context context, String url, Map<String, Object> params, Type type) {
		try {
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, url, params, 1);
			if (retObj.getState() == 0) {
				return mJsonParse.listJsonParse(retObj, type);
			} else {
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ret", -1);
			map.put("msg", e.toString());
			return map;
		}
	}
}
