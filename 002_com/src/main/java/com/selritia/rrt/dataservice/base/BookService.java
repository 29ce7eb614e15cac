/*
 * Static helpers for book and chapter data. Two methods start asynchronous list requests by
 * building a command name and handing it, with the caller's parameters and handler, to the
 * inherited beginGetResponseListData. The other methods turn a response JSON string into a Book, a
 * list of books or chapters, or a page of books or chapters. Each parse method unwraps a typed
 * response wrapper and returns null when the parsed wrapper is null.
 */
package com.selritia.rrt.dataservice.base;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Book;
import com.selritia.rrt.model.category.Chapter;
import com.selritia.rrt.util.http.FastJsonUtil;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.util.http.response.ResponseItemData;
import com.selritia.rrt.util.http.response.ResponseListData;
import com.selritia.rrt.util.http.response.ResponsePageData;

import java.util.ArrayList;

public class BookService extends DataServiceBase {

	public static final String TAG = "BookService";

	/**
	 * Prefix shared by book commands; the list command adds a further segment before the action
	 * name.
	 */
	public static final String TAG_CMD = "Basedata_Book_";

	/**
	 * Combined prefix, so beginGetBookList sends the command "Basedata_Book_getBookList_GetList".
	 */
	public static final String TAG_CMD_LIST = TAG_CMD + "getBookList_";

	/**
	 * Chapter commands do not build on TAG_CMD, so the chapter list command is just
	 * "Basedata_Chapter_GetList".
	 */
	public static final String TAG_CMD_CHAPTER = "Basedata_Chapter_";

	public static void beginGetBookList(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		String cmd = TAG_CMD_LIST + "GetList";
		beginGetResponseListData(TAG, cmd, param, handler);
	}

	public static void beginGetChapterList(ArrayList<Param> param,
			AsyncHttpResponseHandler handler) {
		String cmd = TAG_CMD_CHAPTER + "GetList";
		// Chapter requests are still tagged with this class's TAG, "BookService".
		beginGetResponseListData(TAG, cmd, param, handler);
	}

	public static Book getItemDataFormString(String json) {
		Book book = null;
		// The anonymous TypeReference subclass keeps the generic type Book, so the wrapper's data
		// is built as a Book.
		ResponseItemData<Book> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseItemData<Book>>() {
				});
		// A null wrapper leaves book null, so callers must handle a null result.
		if (null != response)
			book = response.getData();
		return book;
	}

	/**
	 * 根据 json 解析成 ArrayList<Book>
	 */
	public static ArrayList<Book> getListDataFormString(String json) {
		ArrayList<Book> list = null;

		ResponseListData<Book> reponse = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseListData<Book>>() {
				});
		if (null != reponse)
			list = reponse.getData();
		return list;
	}

	/**
	 * 根据 json 解析成 ArrayList<Chapter>
	 */
	public static ArrayList<Chapter> getChapterListDataFormString(String json) {
		ArrayList<Chapter> list = null;

		ResponseListData<Chapter> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponseListData<Chapter>>() {
				});
		if (null != response)
			list = response.getData();
		return list;
	}

	public static PageData<Book> getBookPageDataFormString(String json) {
		PageData<Book> pageData = null;
		ResponsePageData<Book> response = null;
		// Among the book methods, only this parse catches JSONException. On failure it prints the
		// stack trace, logs the raw json and returns null, the same result as a null wrapper.
		try {
			response = FastJsonUtil.parseObject(json,
					new TypeReference<ResponsePageData<Book>>() {
					});
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("json解析出错", json);
		}
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

	public static PageData<Chapter> getChapterPageDataFormString(String json) {
		PageData<Chapter> pageData = null;
		// This parse has no catch, so anything FastJsonUtil.parseObject throws reaches the caller.
		ResponsePageData<Chapter> response = FastJsonUtil.parseObject(json,
				new TypeReference<ResponsePageData<Chapter>>() {
				});
		if (null != response)
			pageData = response.getPageData();
		return pageData;
	}

}
