package com.melsarel.child.json.parse;

import com.melsarel.child.control.UploadLogControl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信指令Json构造
 */
public class SmsCommandJsonParse {

	/**
	 * 构造上传日志的消息：{"operate":"uploadLog","date":"yyyy-MM-dd"}，日期为空时不带date(上传整个日志目录)
	 * 
	 * @param type 消息类型(UploadLogControl.UPLOAD_LOG)
	 * @param date 需要上传的日志日期
	 * @return
	 */
	public String constructUploadLogJson(String type, String date) {
		JSONObject json = new JSONObject();
		try {
			json.put(UploadLogControl.OPERATE, type);
			if (date != null) {
				json.put(UploadLogControl.DATE, date);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
