/*
 * DAO for ExperimentInfoEntity rows in the shared database. It lists all experiments, inserts one,
 * updates one by its id and fetches one by id, and it prints and swallows exceptions so callers
 * see null or 0 on failure.
 */
package com.lanveno.study.dao;

import android.content.Context;

import com.lanveno.study.entity.ExperimentInfoEntity;

import java.util.List;

public class ExperimentInfoDao extends AbstractDataBaseDao<ExperimentInfoEntity> {

	private static final String tableName = ExperimentInfoEntity.class.getSimpleName();

	public ExperimentInfoDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 获取experiment
	 * 
	 * @return
	 */
	public List<ExperimentInfoEntity> getExperimentList() {
		List<ExperimentInfoEntity> entityList = null;
		try {
			entityList = query(null, null, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entityList;
	}

	/**
	 * 添加experiment
	 * 
	 * @param mEntity
	 * @return
	 */
	int addExperimentInfoEntity(ExperimentInfoEntity mEntity) {
		int id = 0;
		try {
			id = (int) add(mEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 更新experiment数据
	 * 
	 * @param entity
	 * @return
	 */
	public int updateById(ExperimentInfoEntity entity) {
		int result = 0;
		try {
			// The condition is built from the entity's own id, so an id of 7 gives id=7; the
			// entity must carry the id of an existing row.
			result = update(entity, "id=" + entity.getId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取experiment
	 * 
	 * @param experimentVer
	 * @return
	 */
	public ExperimentInfoEntity getById(int experimentVer) {
		try {
			// The int is turned into text for the ? argument, so 3 becomes "3". No match or an
			// exception both give null.
			List<ExperimentInfoEntity> list = query(null, "id=?",
					new String[] { experimentVer + "" }, null, null, null,
					null);
			if (list == null || list.isEmpty()) {
				return null;
			}
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
