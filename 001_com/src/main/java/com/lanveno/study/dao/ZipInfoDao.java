package com.lanveno.study.dao;

import android.content.Context;

import com.lanveno.study.entity.ZipInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class ZipInfoDao extends AbstractDataBaseDao<ZipInfoEntity> {

	private static final String tableName = ZipInfoEntity.class
			.getSimpleName();

	public ZipInfoDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 获取书的zip包记录，按添加先后排列
	 * 
	 * @param bookName
	 * @return 出错时为空列表
	 */
	public List<ZipInfoEntity> getZipInfo(String bookName) {
		List<ZipInfoEntity> entityList = new ArrayList<ZipInfoEntity>();
		try {
			entityList = query(null, "bookName=?", new String[] { bookName },
					null, null, "id ASC", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entityList;
	}

	/**
	 * 保存zip包记录：已存过的记录（id不为0）更新该行，否则添加
	 * 
	 * @param mEntity
	 * @return
	 */
	public int addZipInfo(ZipInfoEntity mEntity) {
		if (mEntity.getId() != 0) {
			return updateZipInfo(mEntity, mEntity.getId());
		}
		int id = 0;
		try {
			id = (int) add(mEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 更新指定ID的zip包记录
	 * 
	 * @param mEntity
	 * @param id
	 * @return
	 */
	public int updateZipInfo(ZipInfoEntity mEntity, int id) {
		int result = 0;
		try {
			result = update(mEntity, "id=" + id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
