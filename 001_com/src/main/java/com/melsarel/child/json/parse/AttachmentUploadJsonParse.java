package com.melsarel.child.json.parse;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 附件上传(文件服务器)Json解析
 */
public class AttachmentUploadJsonParse extends RetStatus {

	private static final String TOKEN = "token";
	private static final String NONCE = "nonce";
	private static final String URL = "url";
	/** 文件在服务器上的路径 **/
	public static final String PATH = "path";

	/**
	 * 生成上传签名原文：{"token":..., "nonce":..., "url":...}，由调用者用公钥加密
	 * 
	 * @param token 登录token
	 * @param nonce 随机串
	 * @param url 接口服务器地址
	 * @return 生成失败时为null
	 */
	public String generateSignString(String token, String nonce, String url) {
		try {
			JSONObject json = new JSONObject();
			json.put(TOKEN, token);
			json.put(NONCE, nonce);
			json.put(URL, url);
			return json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解析上传结果：ret、msg，成功时 path
	 * 
	 * @param json 文件服务器返回的文本
	 * @return 文本为空或解析失败时为null
	 */
	public Map<String, Object> uploadFile(String json) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(json);
			Map<String, Object> map = new HashMap<String, Object>();
			int ret = jsonObject.getInt(RET);
			map.put(RET, ret);
			map.put(MSG, jsonObject.optString(MSG));
			if (ret == 0 && !jsonObject.isNull(PATH)) {
				map.put(PATH, jsonObject.getString(PATH));
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
