package com.lanveno.study.dao;

import android.content.Context;

import com.lanveno.study.entity.BookmarkInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDatabaseDao extends AbstractDataBaseDao<BookmarkInfoEntity> {

	private static final String tableName = BookmarkInfoEntity.class
			.getSimpleName();

	public BookmarkDatabaseDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 获取书的书签，按添加先后排列
	 * 
	 * @param bookNameArgs 书名
	 * @return 出错时为空列表
	 */
	public List<BookmarkInfoEntity> getBookmark(String[] bookNameArgs) {
		List<BookmarkInfoEntity> entityList = new ArrayList<BookmarkInfoEntity>();
		try {
			entityList = query(null, "bookName=?", bookNameArgs, null, null,
					"id ASC", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entityList;
	}

	/**
	 * 添加书签
	 * 
	 * @param mEntity
	 * @return
	 */
	public int addBookmark(BookmarkInfoEntity mEntity) {
		int id = 0;
		try {
			id = (int) add(mEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 删除书签
	 * 
	 * @param id
	 * @return
	 */
	public int deleteBookmark(int id) {
		int result = 0;
		try {
			result = delete("id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
