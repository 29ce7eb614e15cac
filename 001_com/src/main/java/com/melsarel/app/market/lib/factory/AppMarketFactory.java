package com.melsarel.app.market.lib.factory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.gson.reflect.TypeToken;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.app.market.lib.entity.AppMarketInstalledAppEntity;
import com.melsarel.app.market.lib.entity.AppMarketSubjectEntity;
import com.melsarel.app.market.lib.json.parse.AppMarketJsonParse;
import com.melsarel.app.market.lib.util.AppMarketSystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.service.data.BaseAbstractServiceDataSynch;
import com.melsarel.library.util.LibCommonUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用超市Factory。请求发往应用超市服务器 AppMarketSystemInfo.ServiceAddress + 路径（json，POST），
 * 参数都带 bind_id；分页请求另带 cur_page、page_size。返回 map 至少有 ret、msg（ret 0 成功）。
 */
public class AppMarketFactory extends BaseAbstractServiceDataSynch {

	private static final String TYPE_ID = "type_id";
	private static final String KEYWORDS = "keywords";
	private static final String ID = "id";
	private static final String LIST = "list";

	private AppMarketJsonParse mJsonParse = new AppMarketJsonParse();

	private static final Type APPLICATION_LIST_TYPE = new TypeToken<ArrayList<AppMarketApplicationEntity>>() {}.getType();

	/**
	 * 家长推荐的应用（分页；pageSize 为 0 时只取 count）
	 * @param typeId 推荐类型，AppMarketSystemInfo.TYPE_ID_COMMEND 之一
	 */
	public Map<String, Object> downloadAppMarketRecomApplicationEntitys(Context context, String typeId, int pageNum, int pageSize, String keywords) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		sendMap.put(TYPE_ID, typeId);
		sendMap.put(KEYWORDS, keywords);
		return listRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_RECOMMEND_APPLICATION, sendMap, APPLICATION_LIST_TYPE);
	}

	/**
	 * 按类型（推荐 tj0x、排行 ph0x，空串为全部）或关键字取应用（分页）
	 */
	public Map<String, Object> downloadAppMarketApplicationEntitys(Context context, String typeId, int pageNum, int pageSize, String keywords) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		sendMap.put(TYPE_ID, typeId);
		sendMap.put(KEYWORDS, keywords);
		return listRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_APPLICATION_BY_CATEGORY_OR_KEYWORDS_GET, sendMap, APPLICATION_LIST_TYPE);
	}

	/**
	 * 按分类ID取应用（分页）
	 */
	public Map<String, Object> downloadAppMarketAppEntitysByTypeId(Context context, int typeId, int pageNum, int pageSize, String keywords) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		sendMap.put(TYPE_ID, typeId);
		sendMap.put(KEYWORDS, keywords);
		return listRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_APPLICATION_BY_SUB_CATEGORY_GET, sendMap, APPLICATION_LIST_TYPE);
	}

	/**
	 * 猜你喜欢：手机上没有装的应用（分页），请求带已安装应用列表 list:[{package_name, version_name}]
	 */
	public Map<String, Object> downloadAppMarketGuessApplicationEntitys(Context context, int pageNum, int pageSize) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		sendMap.put(LIST, getInstalledPackages(context));
		return listRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MAREKT_APPLICATION_FOR_LAUNCHER, sendMap, APPLICATION_LIST_TYPE);
	}

	/**
	 * 应用详情 → ret, msg, ENTITY(AppMarketApplicationEntity)
	 */
	public Map<String, Object> downloadAppMarketAppDetails(Context context, int id) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
		sendMap.put(ID, id);
		try {
			RetObj retObj = request(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_APPLICATION_DETAILS_GET, sendMap);
			if (retObj.getState() == 0) {
				return mJsonParse.detailsJsonParse(retObj, AppMarketApplicationEntity.class);
			} else {
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			return exceptionMessage(e);
		}
	}

	/**
	 * 根分类下的二级分类（各带三级分类）
	 * @param rootType 根类型：1 软件，2 游戏，3 教育
	 */
	public Map<String, Object> downloadAppMarketCategoryEntitys(Context context, int rootType) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
		sendMap.put(TYPE_ID, rootType);
		Type type = new TypeToken<ArrayList<AppMarketCategoryEntity>>() {}.getType();
		return listRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_APPLICATION_CATEGORY_GET, sendMap, type);
	}

	/**
	 * 专题列表（分页）
	 */
	public Map<String, Object> downloadAppMarketSubjectEntitys(Context context, int pageNum, int pageSize) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		Type type = new TypeToken<ArrayList<AppMarketSubjectEntity>>() {}.getType();
		return listRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_APPLICATION_SUBJECT_GET, sendMap, type);
	}

	/**
	 * 专题里的应用（分页）
	 */
	public Map<String, Object> downloadAppMarketSubjectAppEntitys(Context context, int subjectId, int pageNum, int pageSize) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		sendMap.put(ID, subjectId);
		return listRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_APPLICATION_SUBJECT_APP_GET, sendMap, APPLICATION_LIST_TYPE);
	}

	/**
	 * 可更新的已安装应用（分页），请求带已安装应用列表 → list 为 AppMarketInstalledAppEntity
	 */
	public Map<String, Object> downloadAppMarketUpdateAppEntitys(Context context, int pageNum, int pageSize) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		sendMap.put(LIST, getInstalledPackages(context));
		Type type = new TypeToken<ArrayList<AppMarketInstalledAppEntity>>() {}.getType();
		return listRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_APPLICATION_UPDATE_GET, sendMap, type);
	}

	/**
	 * 手机上已安装的应用超市应用（分页），请求带已安装应用列表
	 */
	public Map<String, Object> downloadAppMarketInstalledAppEntitys(Context context, int pageNum, int pageSize) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context, pageNum, pageSize);
		sendMap.put(LIST, getInstalledPackages(context));
		return listRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_APPLICATION_INSTALL_GET, sendMap, APPLICATION_LIST_TYPE);
	}

	/**
	 * 安装量加一
	 */
	public Map<String, Object> updateInstallCount(Context context, int id) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
		sendMap.put(ID, id);
		return simpleRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_ADD_INSTALL_COUNT, sendMap);
	}

	/**
	 * 设置家长推荐状态
	 * @param recomParent 1 推荐，0 取消推荐
	 */
	public Map<String, Object> updateAppMarketParentRecommAppStatus(Context context, int id, int recomParent) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
		sendMap.put(ID, id);
		sendMap.put("recom_parent", recomParent);
		return simpleRequest(context, AppMarketSystemInfo.URL_APPEND_APP_MARKET_PARENT_RECOMMEND_UPDATE, sendMap);
	}

	/**
	 * 意见反馈
	 */
	public Map<String, Object> sendInfoFeedback(Context context, String content, String contact) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
		sendMap.put("content", content);
		sendMap.put("contact", contact);
		return simpleRequest(context, AppMarketSystemInfo.URL_APPEND_FEED_BACK, sendMap);
	}

	private Map<String, Object> listRequest(Context context, String path, Map<String, Object> sendMap, Type type) {
		try {
			RetObj retObj = request(context, path, sendMap);
			if (retObj.getState() == 0) {
				return mJsonParse.listJsonParse(retObj, type);
			} else {
				// 出现异常，请手动解析错误
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			return exceptionMessage(e);
		}
	}

	private Map<String, Object> simpleRequest(Context context, String path, Map<String, Object> sendMap) {
		try {
			RetObj retObj = request(context, path, sendMap);
			if (retObj.getState() == 0) {
				return mJsonParse.simpleMessage(retObj);
			} else {
				return mJsonParse.exceptionMessage(retObj);
			}
		} catch (Exception e) {
			return exceptionMessage(e);
		}
	}

	private RetObj request(Context context, String path, Map<String, Object> sendMap) {
		return (RetObj) super.downloadServiceDataByFunction(context, AppMarketSystemInfo.ServiceAddress + path, sendMap, 1);
	}

	/**
	 * 已安装的非系统应用：[{package_name, version_name}]
	 */
	private List<Map<String, Object>> getInstalledPackages(Context context) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo info : packages) {
			if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("package_name", info.packageName);
			map.put("version_name", info.versionName);
			list.add(map);
		}
		return list;
	}

	/**
	 * 请求或解析抛出异常时的结果
	 */
	private Map<String, Object> exceptionMessage(Exception e) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ret", 1);
		map.put("msg", "自定义异常信息:" + e.toString());
		return map;
	}
}
