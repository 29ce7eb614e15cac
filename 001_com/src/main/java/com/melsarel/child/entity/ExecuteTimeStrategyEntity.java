package com.melsarel.child.entity;

import java.util.Date;

/**
 * 需要执行的时间段策略：strategy[0] 断网，strategy[1] 锁屏；
 * endDatetime 该策略的结束时间；obj 当前所处的时间段（请假、假期、校园或家庭时间段，没有时为 null）
 */
public class ExecuteTimeStrategyEntity {

	/** 断网、锁屏 */
	private boolean[] strategy;

	/** 结束时间 */
	private Date endDatetime;

	/** 当前时间段 */
	private Object obj;

	public boolean[] getStrategy() {
		return strategy;
	}

	public void setStrategy(boolean[] strategy) {
		this.strategy = strategy;
	}

	public Date getEndDatetime() {
		return endDatetime;
	}

	public void setEndDatetime(Date endDatetime) {
		this.endDatetime = endDatetime;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
