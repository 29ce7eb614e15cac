package com.melsarel.library.json.parse;

import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.Map;

/**
 * 版本升级信息：ret、msg，ret 为 0 时再取出新版本的信息（服务器没有给的项为 null）
 */
public class VersionUpgradeJsonParse extends RetStatus {

	/** 新版本号 */
	public static final String VERSION = "version";
	/** 安装包下载地址 */
	public static final String URL = "url";
	/** 升级说明 */
	public static final String REMARK = "remark";
	/** 1 强制升级，0 可选 */
	public static final String FORCE = "force";
	/** 安装包大小 */
	public static final String SIZE = "size";
	/** so 名称 */
	public static final String SO_NAME = "so_name";
	/** 新 so 版本号 */
	public static final String SO_VERSION = "so_version";

	/**
	 * 客户端版本（/system/upgrade2）
	 */
	public Map<String, Object> versionUpgradeJsonParse(RetObj retObj) {
		Map<String, Object> map = simpleMessage(retObj);
		if (isAccessServiceSucess(map)) {
			String json = retObj.getObj().toString();
			map.put(VERSION, JsonUtils.getJsonValue(json, VERSION));
			map.put(URL, JsonUtils.getJsonValue(json, URL));
			map.put(REMARK, JsonUtils.getJsonValue(json, REMARK));
			map.put(FORCE, JsonUtils.getJsonValue(json, FORCE));
			map.put(SIZE, JsonUtils.getJsonValue(json, SIZE));
		}
		return map;
	}

	/**
	 * so 版本（/system/upgradeso）
	 */
	public Map<String, Object> soVersionJsonParse(RetObj retObj) {
		Map<String, Object> map = simpleMessage(retObj);
		if (isAccessServiceSucess(map)) {
			String json = retObj.getObj().toString();
			map.put(SO_NAME, JsonUtils.getJsonValue(json, SO_NAME));
			map.put(SO_VERSION, JsonUtils.getJsonValue(json, SO_VERSION));
			map.put(URL, JsonUtils.getJsonValue(json, URL));
		}
		return map;
	}
}
