/*
 * Reads and writes BookInfoEntity rows in the shared database, in a table named after the entity
 * class. Lookups return the first match or null, and the add and delete calls print any exception
 * and return 0.
 */
package com.lanveno.study.dao;

import android.content.Context;

import com.lanveno.study.entity.BookInfoEntity;

import java.util.List;

public class BookInfoDao extends AbstractDataBaseDao<BookInfoEntity> {

	private static final String tableName = BookInfoEntity.class
			.getSimpleName();

	public BookInfoDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 获取BookInfoEntity
	 * 
	 * @return
	 */
	public List<BookInfoEntity> getBookInfoList() {

		List<BookInfoEntity> entityList = null;
		try {
			// No selection is passed, so no row filter is applied here. An exception leaves the
			// result null, not an empty list.
			entityList = query(null, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entityList;
	}

	/**
	 * 添加BookInfoEntity
	 * 
	 * @param mEntity
	 * @return
	 */
	public int addBookInfoEntity(BookInfoEntity mEntity) {
		int id = 0;
		try {
			// The long returned by add is narrowed to int, and 0 is returned when the insert
			// throws.
			id = (int) add(mEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 删除指定书名的图书信息
	 * 
	 * @param mEntity
	 * @return
	 */
	public int deleteBookInfoEntity(BookInfoEntity mEntity) {
		int result = 0;
		try {
			// 转义单引号，避免书名破坏SQL条件
			result = delete("bookName='"
					+ String.valueOf(mEntity.getBookName()).replace("'", "''") + "'");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据zip包路径获取信息
	 * 
	 * @param zipPath
	 * @return
	 */
	public BookInfoEntity getByZipPath(String zipPath) {
		// Unlike the methods above, exceptions from query reach the caller here. When several rows
		// share a zipPath, only the first is returned.
		List<BookInfoEntity> list = query(null, "zipPath=?",
				new String[] { zipPath }, null, null, null, null);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * 根据书名获取信息
	 * 
	 * @param FilePath
	 * @return
	 */
	public BookInfoEntity getByBookName(String FilePath) {
		// The FilePath argument is matched against the book name column, not against a path.
		List<BookInfoEntity> entityList = query(null, "BOOKNAME=?",
				new String[] { FilePath }, null, null, null, null);
		if (entityList == null || entityList.isEmpty()) {
			return null;
		}
		return entityList.get(0);
	}

}
