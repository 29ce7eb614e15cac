package com.lanveno.study.factory;

import android.content.Context;

import com.lanveno.study.json.parse.BookInfoJsonParse;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 按学段、年级、科目、版本和关键字分页获取教材列表
 */
public class BookInfoFactory extends LibAbstractServiceDataSynch {

	// 请求key
	private static final String REQUEST_KEY_RES_TYPE = "res_type";// 资源类型
	private static final String REQUEST_KEY_STAGE = "stage";// 学段
	private static final String REQUEST_KEY_GRADE_ID = "grade_id";// 年级ID
	private static final String REQUEST_KEY_SUBJECT_ID = "subject_id";// 科目ID
	private static final String REQUEST_KEY_PRODUCER_ID = "producer_id";// 版本ID
	private static final String REQUEST_KEY_KEYWORD = "keyword";// 关键字
	private static final String REQUEST_KEY_CUR_PAGE = "cur_page";// 页码
	private static final String REQUEST_KEY_PAGE_SIZE = "page_size";// 每页条数

	private BookInfoJsonParse mJsonParse;

	public BookInfoFactory() {
		mJsonParse = new BookInfoJsonParse();
	}

	/**
	 * 获取教材列表，id为-1的条件表示不限
	 * 
	 * @return 不为null：{ret, msg, res_host, entity}，ret不为0时没有entity
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getBookInfo(Context context, int resType, int stage, int gradeId,
			int subjectId, int producerId, String keyword, int curPage, int pageSize) {
		try {
			Map<String, Object> sendMap = new HashMap<String, Object>();
			sendMap.put(REQUEST_KEY_RES_TYPE, resType);
			sendMap.put(REQUEST_KEY_STAGE, stage);
			sendMap.put(REQUEST_KEY_GRADE_ID, gradeId);
			sendMap.put(REQUEST_KEY_SUBJECT_ID, subjectId);
			sendMap.put(REQUEST_KEY_PRODUCER_ID, producerId);
			sendMap.put(REQUEST_KEY_KEYWORD, keyword);
			sendMap.put(REQUEST_KEY_CUR_PAGE, curPage);
			sendMap.put(REQUEST_KEY_PAGE_SIZE, pageSize);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, StudySystemInfo.URL_APPEND_BOOK_LIST, sendMap, 1);
			Map<String, Object> resultMap;
			if (retObj.getState() == 0) {
				resultMap = mJsonParse.bookInfoJsonParse(retObj, gradeId);
			} else {
				// 服务器抛出异常，请手动解析错误状态码
				resultMap = mJsonParse.exceptionMessage(retObj);
			}
			// 解析器解析失败时返回null，调用方直接从结果中取值，所以换成错误结果
			if (resultMap == null) {
				resultMap = new HashMap<String, Object>();
				resultMap.put("ret", 1);
				resultMap.put("msg", "数据解析失败");
			}
			return resultMap;
		} catch (Exception e) {
			return exceptionMessage(e);
		}
	}
	
	/**
	 * 公共抛出异常方法，直接自定义异常信息
	 * 
	 * @param e
	 * @return
	 */
	public Map<String, Object> exceptionMessage(Exception e){
		Map<String, Object> resultDataMap = new HashMap<String, Object>();
		
		resultDataMap.put("ret", 1);
		resultDataMap.put("msg", "自定义异常信息:" + e.toString());
		
		return resultDataMap;
	}
}
