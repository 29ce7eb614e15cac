package com.melsarel.school.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校版Factory（IC 服务器）：信息中心、作业、成绩、答题卡。请求都带 bind_id。
 * 列表返回 {ret, msg, count, list:[{...}]}，解析为 ret、msg、count、list（每项是 字段名→文字 的 HashMap）。
 */
public class SchoolFactory extends LibAbstractServiceDataSynch {

	/** 信息中心未读数 → count */
	public static final String URL_APPEND_MESSAGE_UNREAD_COUNT = "/school/message/unreadcount";
	/** 信息中心消息（公告）：id, title, content, sender, send_time */
	public static final String URL_APPEND_MESSAGE_GET = "/school/message/get";
	/** 作业：id, title, subject, teacher, content, publish_time, end_time, state(0 未提交，1 已提交，2 已批阅) */
	public static final String URL_APPEND_HOMEWORK_GET = "/school/homework/get";
	/** 成绩：exam_name, subject, score, exam_time */
	public static final String URL_APPEND_SCORE_GET = "/school/score/get";
	/** 答题卡：id, title, subject, question_count */
	public static final String URL_APPEND_ANSWER_GET = "/school/answer/get";
	/** 提交答题卡 {id, answers} → right, wrong */
	public static final String URL_APPEND_ANSWER_SUBMIT = "/school/answer/submit";

	public static final String LIST = "list";
	public static final String COUNT = "count";

	/** 列表每次取的条数 */
	private static final int PAGE_SIZE = 50;

	/**
	 * 信息中心未读数 → ret, msg, count
	 */
	public Map<String, Object> getMessageUnreadCount(Context context) {
		return request(context, URL_APPEND_MESSAGE_UNREAD_COUNT, LibCommonUtil.getHttpMapParameter(context));
	}

	/**
	 * 取列表的第一页（最多 50 条）→ ret, msg, count, list
	 * @param path 上面的列表路径之一
	 */
	public Map<String, Object> getList(Context context, String path) {
		return request(context, path, LibCommonUtil.getHttpMapParameter(context, 1, PAGE_SIZE));
	}

	/**
	 * 提交答题卡 → ret, msg, right, wrong
	 * @param answers 按题号顺序的答案，如 "ABCDA"
	 */
	public Map<String, Object> submitAnswer(Context context, int id, String answers) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
		sendMap.put("id", id);
		sendMap.put("answers", answers);
		return request(context, URL_APPEND_ANSWER_SUBMIT, sendMap);
	}

	/**
	 * ret、msg 之外的数字字段原样放入（如 count、right、wrong），list 转为 HashMap 的列表
	 */
	private Map<String, Object> request(Context context, String path, Map<String, Object> sendMap) {
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, path, sendMap, 1);
		if (retObj.getState() != 0) {
			// 出现异常，请手动解析错误
			return new RetStatus().exceptionMessage(retObj);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject jsonObject = new JSONObject(retObj.getObj().toString());
			map.put("ret", jsonObject.getInt("ret"));
			map.put("msg", jsonObject.optString("msg"));
			if (jsonObject.getInt("ret") == 0) {
				Iterator<String> keys = jsonObject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					Object value = jsonObject.get(key);
					if (value instanceof Integer) {
						map.put(key, value);
					}
				}
				ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
				JSONArray jsonArray = jsonObject.optJSONArray(LIST);
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					HashMap<String, Object> itemMap = new HashMap<String, Object>();
					Iterator<String> itemKeys = item.keys();
					while (itemKeys.hasNext()) {
						String key = itemKeys.next();
						itemMap.put(key, item.optString(key));
					}
					list.add(itemMap);
				}
				map.put(LIST, list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
