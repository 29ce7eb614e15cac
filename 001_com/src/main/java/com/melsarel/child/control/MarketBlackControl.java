/*
 * Keeps a local table of blacklisted packages. It fetches the list through MarketBlackFactory,
 * writes it with MarketBlackDao, and answers whether a package name is in that table.
 */
package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.child.dao.MarketBlackDao;
import com.melsarel.child.entity.MarketBlackEntity;
import com.melsarel.child.factory.MarketBlackFactory;

import java.util.List;
import java.util.Map;

public class MarketBlackControl {
	
	/**
	 * 获取黑名单软件列表
	 */
	public void getMarketBlackList(Context context){
		Map<String, Object> map = new MarketBlackFactory().getMarketBlackList(context);
		// The local table is replaced only when the answer has ret 0. A null map or any other code
		// keeps the old list.
		if( map != null && map.get("ret") != null && Integer.parseInt(map.get("ret").toString()) == 0 ){
			List<MarketBlackEntity> list = (List<MarketBlackEntity>)map.get("list");
			updateMarketBlackList(context, list);
		}
		
	}
	
	/**
	 * 更新黑名单应用
	 * @param context
	 * @param list
	 */
	public void updateMarketBlackList(Context context, List<MarketBlackEntity> list){
		// Write failures are printed and swallowed, so callers cannot tell whether the update
		// happened.
		try {
			MarketBlackDao dao = new MarketBlackDao(context);
			dao.updateMarketBlackList(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 判断当前顶层应用是否在黑名单应用列表中
	 * @param context
	 * @param packageName 包名
	 * @return
	 */
	public boolean queryTopActivityIsBlack(String packageName,Context context){
		boolean marketIsBlack = false;
		MarketBlackDao dao = new MarketBlackDao(context);
		List<MarketBlackEntity> list = dao.queryMarketBlackByPackageName(packageName);
		// One or more matching rows count as blacklisted.
		if( list != null && list.size() > 0 ){
			marketIsBlack = true;
		}
		return marketIsBlack;
	}
	
}
