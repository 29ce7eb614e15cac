package com.melsarel.child.dao;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.child.entity.LeaveEntity;

import java.util.Date;
import java.util.List;

/**
 * 请假表。起止时间按 "yyyy-MM-dd HH:mm:ss" 文本比较，只查启用（enable = 1）的请假；
 * 开始时间含在内，结束时间不含。
 */
public class LeaveDao extends AbstractDataBaseDao<LeaveEntity> {

	private static final String tableName = LeaveEntity.class.getSimpleName();

	public LeaveDao(Context context) {
		super(tableName, context);
	}

	/**
	 * 给定时间所处的请假（有多条时取开始最早的），没有时为 null
	 */
	public LeaveEntity getLeaveEntityByDate(Date date) {
		String strDate = DateTimeUtil.dateConvertDateTimeString(date);
		List<LeaveEntity> list = query(null, "enable = 1 AND beginDatetime <= ? AND endDatetime > ?",
				new String[] { strDate, strDate }, null, null, "beginDatetime asc", null);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 给定时间之后开始的第一条请假，没有时为 null
	 */
	public LeaveEntity getNextLeaveEntity(Date date) {
		String strDate = DateTimeUtil.dateConvertDateTimeString(date);
		List<LeaveEntity> list = query(null, "enable = 1 AND beginDatetime > ?", new String[] { strDate }, null,
				null, "beginDatetime asc", null);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}

	/**
	 * 与 [startDate, endDate] 有重叠的请假（一键命令之后是否经过了请假）
	 */
	public List<LeaveEntity> getLeaveEntitiesForOnekey(Date startDate, Date endDate) {
		String strStart = DateTimeUtil.dateConvertDateTimeString(startDate);
		String strEnd = DateTimeUtil.dateConvertDateTimeString(endDate);
		return query(null, "enable = 1 AND beginDatetime < ? AND endDatetime > ?", new String[] { strEnd, strStart },
				null, null, "beginDatetime asc", null);
	}
}
