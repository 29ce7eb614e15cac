package com.melsarel.child.dao;

import android.content.Context;

import com.melsarel.child.entity.MarketBlackEntity;

import java.util.List;

/**
 * 应用超市黑名单表
 */
public class MarketBlackDao extends AbstractDataBaseDao<MarketBlackEntity> {

	private static final String tableName = MarketBlackEntity.class.getSimpleName();

	public MarketBlackDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 用服务器的黑名单替换本地的（null 时清空）
	 * 
	 * @return 插入的行数
	 */
	public int updateMarketBlackList(List<MarketBlackEntity> list) {
		clear();
		if (list == null || list.isEmpty()) {
			return 0;
		}
		return addAll(list);
	}

	/**
	 * 包名在黑名单中的行
	 */
	public List<MarketBlackEntity> queryMarketBlackByPackageName(String packageName) {
		return query(null, "packageName = ?", new String[] { packageName }, null, null, null, null);
	}
}
