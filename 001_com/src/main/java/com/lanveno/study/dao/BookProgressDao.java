package com.lanveno.study.dao;

import android.content.Context;

import com.lanveno.study.entity.BookProgressEntity;

import java.util.ArrayList;
import java.util.List;

public class BookProgressDao extends AbstractDataBaseDao<BookProgressEntity> {

	private static final String tableName = BookProgressEntity.class
			.getSimpleName();

	public BookProgressDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 获取书的阅读进度，按保存先后排列
	 * 
	 * @param bookNameArgs 书名
	 * @return 出错时为空列表
	 */
	public List<BookProgressEntity> getProgress(String[] bookNameArgs) {
		List<BookProgressEntity> entityList = new ArrayList<BookProgressEntity>();
		try {
			entityList = query(null, "bookName=?", bookNameArgs, null, null,
					"id ASC", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entityList;
	}

	/**
	 * 添加阅读进度
	 * 
	 * @param mEntity
	 * @return
	 */
	public int addProgress(BookProgressEntity mEntity) {
		int id = 0;
		try {
			id = (int) add(mEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 更新指定ID的阅读进度
	 * 
	 * @param mEntity
	 * @param id
	 * @return
	 */
	public int updateProgress(BookProgressEntity mEntity, int id) {
		int result = 0;
		try {
			result = update(mEntity, "id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
