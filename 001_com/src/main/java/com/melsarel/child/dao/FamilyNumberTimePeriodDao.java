package com.melsarel.child.dao;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.entity.FamilyNumberTimePeriodEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 学校号码可以通话的时间段表。星期 0 周日 … 6 周六，时间 "HH:mm"，开始含、结束不含。
 */
public class FamilyNumberTimePeriodDao extends AbstractDataBaseDao<FamilyNumberTimePeriodEntity> {

	private static final String tableName = FamilyNumberTimePeriodEntity.class.getSimpleName();

	public FamilyNumberTimePeriodDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 全部时间段
	 */
	public List<FamilyNumberTimePeriodEntity> getEntities() {
		return query(null, null, null, null, null, "id asc", null);
	}

	/**
	 * 给定时间是否在某个时间段内（时间段对所有学校号码相同）
	 */
	public boolean isTimePeriod(String number, Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		String week = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1);
		String time = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
		for (FamilyNumberTimePeriodEntity entity : getEntities()) {
			if (StringUtil.isEmpty(entity.getWeek()) || entity.getBeginTime() == null || entity.getEndTime() == null) {
				continue;
			}
			for (String day : entity.getWeek().split(",")) {
				if (week.equals(day.trim()) && entity.getBeginTime().compareTo(time) <= 0
						&& entity.getEndTime().compareTo(time) > 0) {
					return true;
				}
			}
		}
		return false;
	}
}
