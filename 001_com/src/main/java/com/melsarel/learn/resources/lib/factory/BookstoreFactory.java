package com.melsarel.learn.resources.lib.factory;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.learn.resources.lib.entity.BookEntity;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城Factory：按考试类型和科目取服务器上的书
 */
public class BookstoreFactory extends LibAbstractServiceDataSynch {

	public static final String URL_APPEND_BOOK_LIST = "/study/exam/getbook";

	public static final String LIST = "list";

	/**
	 * 请求 {bind_id, type, subject}；返回 {ret, msg, list:[{id, name, size, download_path}]}
	 * → ret, msg, list(BookEntity：serviceId、name、size(KB)、downloadPath)
	 * @param type 考试类型：1 中考，2 高考
	 * @param subject 科目的资源名，如 str_book_math
	 */
	public Map<String, Object> getBookList(Context context, int type, String subject) {
		Map<String, Object> sendMap = LibCommonUtil.getHttpMapParameter(context);
		sendMap.put("type", type);
		sendMap.put("subject", subject);
		RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, URL_APPEND_BOOK_LIST, sendMap, 1);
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
				ArrayList<BookEntity> list = new ArrayList<BookEntity>();
				JSONArray jsonArray = jsonObject.optJSONArray(LIST);
				for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					BookEntity bookEntity = new BookEntity();
					bookEntity.setServiceId(item.getInt("id"));
					bookEntity.setName(item.optString("name"));
					bookEntity.setSize(item.optInt("size"));
					bookEntity.setDownloadPath(item.optString("download_path"));
					list.add(bookEntity);
				}
				map.put(LIST, list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
