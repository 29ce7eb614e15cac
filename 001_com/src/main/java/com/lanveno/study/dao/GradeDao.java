package com.lanveno.study.dao;

import android.content.Context;

import com.lanveno.study.entity.GradeEntity;

import java.util.ArrayList;
import java.util.List;

public class GradeDao extends AbstractDataBaseDao<GradeEntity> {

	private static final String tableName = GradeEntity.class.getSimpleName();

	public GradeDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 清空年级表
	 * 
	 * @return
	 */
	public int clearGrade() {
		int result = 0;
		try {
			result = clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 添加年级
	 * 
	 * @param mEntity
	 * @return
	 */
	public int addGrade(GradeEntity mEntity) {
		int id = 0;
		try {
			id = (int) add(mEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 获取一个学段的年级，按服务器给出的顺序
	 * 
	 * @param state "LOW"，"MID"或"HEI"
	 * @return 出错时为空列表
	 */
	public List<GradeEntity> getGradeList(String state) {
		List<GradeEntity> entityList = new ArrayList<GradeEntity>();
		try {
			entityList = query(null, "state=?", new String[] { state }, null,
					null, "id ASC", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entityList;
	}
}
