/*
 * Decides which time-period rule governs the child device at a given moment, when that rule stops
 * applying, and which two restrictions its protection mode turns on. It also decides whether
 * stored one-key and manual command timestamps should be dropped. The rule is picked in a fixed
 * priority order: leave, then holiday, then school period, then family period. Its end is the
 * earliest of its own end and the next start of any period that could take over. All data comes
 * from DAOs created fresh on each call and from preference values, and each decision is appended
 * to a log file on external storage.
 */
package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.child.dao.HolidayDao;
import com.melsarel.child.dao.LeaveDao;
import com.melsarel.child.dao.TimeFamilyDao;
import com.melsarel.child.dao.TimeSchoolDao;
import com.melsarel.child.entity.ExecuteTimeStrategyEntity;
import com.melsarel.child.entity.HolidayEntity;
import com.melsarel.child.entity.LeaveEntity;
import com.melsarel.child.entity.TimeFamilyEntity;
import com.melsarel.child.entity.TimeSchoolEntity;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.util.LibCommonUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state beyond constants. The strategy and end-time methods are instance
 * methods, while the clearing, timestamp and time-parsing helpers are static, so they can be
 * called without an instance.
 */
public class TimePeriodControl {
	
	/**
	 * Tag used both for Log output and for every entry written to the external-storage log file.
	 */
	private static final String TAG = TimePeriodControl.class.getSimpleName();
	/**
	 * Value passed as the type argument to the school and family DAO queries. The lock, unlock and
	 * manual-unlock timestamp checks use it.
	 */
	public static final int TYPE_SCREEN = 1;
	/**
	 * Type used by the connect and disconnect timestamp checks, so only network-type school and
	 * family periods count for them.
	 */
	public static final int TYPE_NETWORK = 2;
	
	/***
	 * 是否清除一键时间
	 * 如果一键时间到当前时间之间经过了请假、假期、校园或家庭时间段，则清除
	 * @param snapshotDate 一键时间
	 * @param currDate 当前时间
	 */
	public static boolean isClear(Context mContext, int type, Date snapshotDate, Date currDate){
		
		// Starts as true, so finding any leave, holiday or school entry in the window means the
		// timestamp should be cleared. Only when all three lookups return null or empty does the
		// family check decide the result. The type only narrows the school and family queries;
		// leave and holiday entries count for both screen and network.
		boolean isClear = true;
		// 获取请假数据
		LeaveDao leaveDao = new LeaveDao(mContext);
		List<LeaveEntity> leaveList = leaveDao.getLeaveEntitiesForOnekey(snapshotDate, currDate);
		if(leaveList == null || leaveList.isEmpty()){
			// 期间没有请假，再判断假期
			HolidayDao holidayDao = new HolidayDao(mContext);
			List<HolidayEntity> holidayList = holidayDao.getHolidayEntitiesForOnekey(snapshotDate, currDate);
			if(holidayList == null || holidayList.isEmpty()){
				// 期间没有假期，再判断校园时间段
				TimeSchoolDao timeSchoolDao = new TimeSchoolDao(mContext);
				List<TimeSchoolEntity> list1 = timeSchoolDao.getTimeSchoolEntitiesBetweenDate(snapshotDate, currDate, type);
				if(list1 == null || list1.isEmpty()){
					// 期间没有校园时间段，由家庭时间段决定
					isClear = isClearOfFamilyTime(mContext, type, snapshotDate, currDate);
				}
			}
		}
		return isClear;
	}
	
	public static boolean isClearOfFamilyTime(Context mContext, int type, Date snapshotDate, Date currDate){
		// Stays false when time periods are disabled in preferences, so family periods can only
		// cause a clear while that switch is on and at least one matching family entry lies
		// between the two dates.
		boolean isClear = false;
		if(ChildConstantSharedPreference.getTimePeriodEnable(mContext)){
			TimeFamilyDao timeFamilyDao = new TimeFamilyDao(mContext);
			List<TimeFamilyEntity> list = timeFamilyDao.getTimeFamilyEntitiesByDateBetween(type, snapshotDate, currDate);
			if(list != null && !list.isEmpty()){
				isClear = true;
			}
		}
		return isClear;
	}
	
	/***
	 * 获取需要执行的关于时间段的处理 start
	 */
	
	public ExecuteTimeStrategyEntity getNeedExecuteStrategy(Context mContext,Date currDate){
		
		// The strategy array starts as {false, false}. Mode 2 sets index 0, mode 1 sets index 1,
		// mode 3 sets both. So a period with no mode, or one with mode 4 or 5 applied once to this
		// fresh array, yields no restriction.
		ExecuteTimeStrategyEntity entity = new ExecuteTimeStrategyEntity();
		boolean[] booleans = new boolean[2];
		entity.setStrategy(booleans);
		
		// The governing period is found first because the way its end is computed depends on its
		// type. The end is then truncated to the whole minute, since the school and family helpers
		// can carry seconds over from the current time.
		Object obj = getExecuteTimePeriodWithOutOneKey(mContext, currDate);
		Date endDatetime = getTimePeriodEndDatetime(mContext, obj, currDate);
		endDatetime = getDateWithOutSecond(endDatetime);
		
		entity.setEndDatetime(endDatetime);
		entity.setObj(obj);
		
		StringBuilder sb = new StringBuilder();
		if(endDatetime!=null){
			sb.append("判断时间段结束时间：").append(DateTimeUtil.dateConvertDateTimeString(endDatetime)).append("\r\n");
		}else{
			sb.append("判断时间段结束时间：").append("为空").append("\r\n");
		}
		
		if(obj != null){
			// For leave and holiday, the leave or holiday record itself supplies no mode. The
			// strategy comes only from the family periods merged at currDate, so if there are
			// none, or time periods are disabled, both flags stay false.
			if(obj instanceof LeaveEntity){
				sb.append(" 当前需要执行请假策略,请假时间段内执行家庭策略");
				TimeFamilyEntity timeFamily = getTimeFamilyEntity(mContext, currDate);
				if(timeFamily != null){
					sb.append(" 判断请假内家庭时间段执行模式:").append(timeFamily.getOpts());
					// The helper's return value is ignored. Its effect reaches the entity only
					// through the array returned by getStrategy.
					getNeedExecuteStrategy(timeFamily.getOpts(),entity.getStrategy());
				}
			}else if(obj instanceof HolidayEntity){
				sb.append(" 执行假期策略,假期时间段内执行家庭策略");
				TimeFamilyEntity timeFamily = getTimeFamilyEntity(mContext, currDate);
				if(timeFamily != null){
					sb.append(" 判断假期内家庭时间段执行模式:").append(timeFamily.getOpts());
					getNeedExecuteStrategy(timeFamily.getOpts(),entity.getStrategy());
				}
			}else if(obj instanceof TimeSchoolEntity){
				TimeSchoolEntity tse = (TimeSchoolEntity) obj;
				sb.append(" 执行校园时间段策略，保护模式：").append(tse.getMode());
				// A school period uses its own mode field, while family periods use opts. Both are
				// read through the same mode table.
				getNeedExecuteStrategy(tse.getMode(),entity.getStrategy());
			}else if(obj instanceof TimeFamilyEntity){
				TimeFamilyEntity tfe = (TimeFamilyEntity) obj;
				sb.append(" 执行家庭时间段策略，保护模式：").append(tfe.getOpts());
				getNeedExecuteStrategy(tfe.getOpts(),entity.getStrategy());
			}
		}else{
			sb.append(" 当前需要执行时间段策略为空");
		}
		// The whole decision is written as one log entry, including the case where no period
		// applies.
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, sb.toString(), true);
		return entity;
	}
	
	
	/***
	 * 获取请假和假期期间家庭时间段的结束时间：当前家庭时间段结束时间与下一个家庭时间段开始时间中较早的，如果都无则返回null
	 * @param mContext
	 * @param currDate
	 * @return
	 */
	private Date getInLeaveHolidayNextFamily(Context mContext, Date currDate){
		
		// Takes the earlier of two dates: today's end of the merged current family period and the
		// next family start. For example, with a family end at 21:00 today and a next family start
		// at 20:00, it returns 20:00. It returns null only when both are missing.
		Date dateFamily = null;
		TimeFamilyEntity timeFamilyEntity = getTimeFamilyEntity(mContext, currDate);
		if(timeFamilyEntity != null){
			dateFamily =  getFamilyTimePeriodEndDatetime(mContext, timeFamilyEntity, currDate);
		}
		Date dateNextFamily = getNextFamilyEntityBeginDate(mContext, currDate);
		return choiceBeforeDate(dateFamily, dateNextFamily);
		
	}

	/***
	 * 获取不包含一键锁屏、一键亮屏的时间段
	 * 优先级：请假>假期>校园时间段>家庭模式
	 * @param mContext
	 * @param currDate
	 * @return
	 */
	private Object getExecuteTimePeriodWithOutOneKey(Context mContext, Date currDate) {
		
		// Each branch is reached only when the higher-priority lookup returns null. If no leave,
		// holiday or school entry exists and time periods are disabled or no family entry is
		// active, it returns null.
		Object obj = null;
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "获取不包含一键命令在内的时间段执行任务", true);
		LeaveDao leaveDao = new LeaveDao(mContext);
		LeaveEntity le = leaveDao.getLeaveEntityByDate(currDate);
		if(le != null){
			obj = le;
			StringBuilder sb = new StringBuilder();
			sb.append(" 时间段内执行请假,ID:").append(le.getServiceId());
			sb.append(" 开始时间:").append(le.getBeginDatetime());
			sb.append(" 结束时间:").append(le.getEndDatetime());
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG,sb.toString(), true);
			
		}else{
			HolidayDao holidayDao = new HolidayDao(mContext);
			HolidayEntity he = holidayDao.getHolidayEntityByDate(currDate);
			
			if(he != null){
				obj = he;
				StringBuilder sb = new StringBuilder();
				sb.append(" 时间段内执行假期,ID:").append(he.getServiceId());
				sb.append(" 开始时间:").append(he.getBeginDatetime());
				sb.append(" 结束时间:").append(he.getEndDatetime());
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG,sb.toString(), true);
			}else{
				TimeSchoolDao timePeriodSchoolDao = new TimeSchoolDao(mContext);
				TimeSchoolEntity timePeriodSchoolEntity = timePeriodSchoolDao.getTimePeriodSchoolEntityByDate(currDate);
				
				if(timePeriodSchoolEntity!=null){
					obj = timePeriodSchoolEntity;
					StringBuilder sb = new StringBuilder();
					sb.append(" 时间段内执行校园时间,ID:").append(timePeriodSchoolEntity.getServiceId());
					sb.append(" 星期：").append(timePeriodSchoolEntity.getWeek());
					sb.append(" 开始时间:").append(timePeriodSchoolEntity.getBeginTime());
					sb.append(" 结束时间:").append(timePeriodSchoolEntity.getEndTime());
					sb.append(" 保护模式:").append(timePeriodSchoolEntity.getMode());
					sb.append(" ENABLE：").append(timePeriodSchoolEntity.getEnable());
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG,sb.toString(), true);
				}else{
					if(ChildConstantSharedPreference.getTimePeriodEnable(mContext)){
						// The object returned for a family period is the merged entity built from
						// all family rows active now, not a stored row.
						TimeFamilyEntity timeFamilyEntity = getTimeFamilyEntity(mContext, currDate);
						
						if(timeFamilyEntity != null){
							obj = timeFamilyEntity;
							StringBuilder sb = new StringBuilder();
							sb.append(" 时间段内执行家庭时间,");
							sb.append(" 星期：").append(timeFamilyEntity.getWeekday());
							sb.append(" 开始时间:").append(timeFamilyEntity.getStartTime());
							sb.append(" 结束时间:").append(timeFamilyEntity.getEndTime());
							sb.append(" ENABLE：").append(timeFamilyEntity.getWeekday());
							sb.append(" OPTS:").append(timeFamilyEntity.getOpts());
							
							FileUtil.FileLogUtil.writeLogtoSdcard(TAG,sb.toString(), true);
							
							FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"时间段内执行家庭时间，ID"+timeFamilyEntity.getStartTime()+" "+timeFamilyEntity.getEndTime(), true);
						}
					}
				}
			}
			
		}
		return obj;
	}
	
	//获取当前的合集，最早的结束时间
	private static TimeFamilyEntity getTimeFamilyEntity(Context mContext,Date currDate){
		
		// Returns null when time periods are disabled or no family row matches currDate. Otherwise
		// it folds every matching row into one new entity.
		TimeFamilyEntity  timeFamily = null;
		if(ChildConstantSharedPreference.getTimePeriodEnable(mContext)){
			TimeFamilyDao timeFamilyDao = new TimeFamilyDao(mContext);
			List<TimeFamilyEntity> list = timeFamilyDao.getTimeFamilyEntitiesByDate(currDate);
			if(list != null && !list.isEmpty()){
				timeFamily = new TimeFamilyEntity();
				Iterator<TimeFamilyEntity> it = list.iterator();
				while (it.hasNext()) {
					TimeFamilyEntity tfe = it.next();
					
					// Start time and weekday are overwritten on each pass, so they come from the
					// last row in the list. The end time keeps the earliest value seen, and opts
					// accumulate through getCombineOpts.
					timeFamily.setStartTime(tfe.getStartTime());
					String earlierEndtime = getEarlierEndtime(timeFamily.getEndTime(), tfe.getEndTime());
					timeFamily.setEndTime(earlierEndtime);
					
					timeFamily.setWeekday(tfe.getWeekday());
					int combineOpts = getCombineOpts(timeFamily.getOpts(), tfe.getOpts());
					timeFamily.setOpts(combineOpts);
				}
			}
		}
		return timeFamily;
	}
	
	//两个家庭时间段，只要有一个被限制，就都限制
	private static int getCombineOpts(int firstOpts,int secondOpts){
		
		// Merges restrictions so that the result covers both inputs. For example, merged 1 with
		// new 2 gives 3, and merged 3 with anything stays 3. In every other case the newer row's
		// value wins, so merged 2 with new 2 stays 2.
		if(firstOpts == 3){
			secondOpts = 3;
		}else if(secondOpts == 2 && firstOpts == 1){
			secondOpts = 3;
		}else if(secondOpts == 1 && firstOpts == 2){
			secondOpts = 3;
		}
		
		return secondOpts;
	}
	
	/**
	 * Compares times as minutes after midnight. For "21:30" against "20:00", that is 1290 against
	 * 1200, so "20:00" is returned. An empty side yields the other side, and a tie returns end2.
	 */
	private static String getEarlierEndtime(String end1,String end2){
		
		if(!StringUtil.isEmpty(end1)){
			if(!StringUtil.isEmpty(end2)){
				int end1s = getHour(end1)* 60 + getMinute(end1);
				int end2s = getHour(end2)* 60 + getMinute(end2);
				if(end1s < end2s){
					end2 = end1;
				}
			}else{
				end2 = end1;
			}
		}
		return end2;
	}
	

	/***
	 * 获取时间段结束时间
	 * 根据不同的时间段分别计算：请假 | 假期 | 校园时间 | 家庭时间
	 * 
	 * 请假：取请假结束时间与请假内家庭时间结束时间中较早的
	 * 假期：取假期结束时间、下一个请假开始时间与假期内家庭时间结束时间中最早的
	 * 校园时间：取校园时间结束时间、下一个请假和假期开始时间中最早的
	 * 家庭时间或无时间段：见getTimeFamilyEndtime
	 * 
	 * @param obj
	 * @param currDate
	 * @return
	 */
	public  Date getTimePeriodEndDatetime(Context mContext, Object obj, Date currDate) {
		
		// The way the end is computed depends on the runtime type of obj. An object of any other
		// type leaves the result null.
		Date dateEnd = null;
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "getTimePeriodEndDatetime 计算时间段结束时间", true);
		if(obj == null){
			// With no active period, getTimeFamilyEndtime receives null and returns the earliest
			// upcoming start of a leave, holiday, school or family period. This is when the next
			// rule would begin.
			dateEnd = getTimeFamilyEndtime(mContext, obj, currDate);
		}else if(obj instanceof LeaveEntity){
			LeaveEntity entity = (LeaveEntity) obj;
			Date familyDate = getInLeaveHolidayNextFamily(mContext, currDate);
			Date endDate = DateTimeUtil.stringConvertDateTime(entity.getEndDatetime());
			// A leave ends at its own end time or when the family timing inside it changes,
			// whichever is earlier. The next holiday start is not considered here.
			dateEnd = choiceBeforeDate(familyDate,endDate);
			
			StringBuilder sb = new StringBuilder();
			sb.append(" 计算请假时间段结束时间");
			sb.append(" 获取到的请假时间段内下一个家庭时间结束时间：").append(getDateString(familyDate));
			sb.append(" 该请假结束时间:").append(entity.getEndDatetime());
			sb.append(" 最后判断完成返回时间").append(getDateString(dateEnd));
			
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, sb.toString(), true);
		}else if(obj instanceof HolidayEntity){
			Date dateLeave = getNextLeaveEntityBeginDate(mContext, currDate);
			HolidayEntity entity = (HolidayEntity) obj;
			Date endDate = DateTimeUtil.stringConvertDateTime(entity.getEndDatetime());
			Date familyDate = getInLeaveHolidayNextFamily(mContext, currDate);
			Date beforeDate = choiceBeforeDate(dateLeave,endDate);
			// Nulls drop out in choiceBeforeDate, so a holiday with no upcoming leave and no
			// family period simply ends at its own end time.
			dateEnd = choiceBeforeDate(beforeDate,familyDate);
			
			StringBuilder sb = new StringBuilder();
			sb.append(" 计算节假日时间段结束时间");
			sb.append(" 获取到的节假日时间段内下一个请假开始时间：").append(getDateString(dateLeave));
			sb.append(" 获取到的节假日时间段内下一个家庭时间结束时间：").append(getDateString(familyDate));
			sb.append(" 该节假日结束时间:").append(entity.getEndDatetime());
			sb.append(" 最后判断完成返回时间").append(getDateString(dateEnd));
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, sb.toString(), true);
		}else if(obj instanceof TimeSchoolEntity){
			Date dateLeave = getNextLeaveEntityBeginDate(mContext, currDate);
			Date dateHoliday = getNextHolidayEntityBeginDate(mContext, currDate);
			TimeSchoolEntity entity = (TimeSchoolEntity) obj;
			Date endDate = getSchoolEndDateTime(entity, currDate);
			// The school end is today's date combined with the entity's end time. Family periods
			// are not consulted here because they rank below school.
			dateEnd = choiceBeforeDate(dateLeave,dateHoliday,endDate);
			
			StringBuilder sb = new StringBuilder();
			sb.append(" 计算校园时间段结束时间");
			sb.append(" 获取到的校园时间段内下一个请假开始时间：").append(getDateString(dateLeave));
			sb.append(" 获取到的校园时间段内下一个假期开始时间：").append(getDateString(dateHoliday));
			sb.append(" 该校园时间结束时间:").append(getDateString(endDate));
			sb.append(" 最后判断完成返回时间").append(getDateString(dateEnd));
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, sb.toString(), true);
		}else if(obj instanceof TimeFamilyEntity){
			dateEnd = getTimeFamilyEndtime(mContext, obj, currDate);
		}
		return dateEnd;
	}
	
	/**
	 * Substitutes a placeholder for a missing date in log text.
	 */
	private String getDateString(Date date){
		return date == null ? "空" : DateTimeUtil.dateConvertDateTimeString2(date);
	}
	
	/***
	 * 家庭时间段或无时间段时的结束时间：
	 * 取下一个请假、假期、校园开始时间与家庭时间结束时间中最早的
	 * @param mContext
	 * @param obj
	 * @param currDate
	 * @return
	 */
	private Date getTimeFamilyEndtime(Context mContext,Object obj,Date currDate){
		
		// Only upcoming starts of leave, holiday and school count here, because any of them
		// outranks a family period and would take over.
		Date dateLeave = getNextLeaveEntityBeginDate(mContext, currDate);
		Date dateHoliday = getNextHolidayEntityBeginDate(mContext, currDate);
		Date dateSchool = getNextSchoolEntityBeginDate(mContext, currDate);
		Date dateFamily = null;
		Date dateEnd = null;
		if(obj!=null){
			// obj is cast without a check. The caller passes only null or a TimeFamilyEntity.
			TimeFamilyEntity entity = (TimeFamilyEntity) obj;
			Date dateCurrentEndTime = getFamilyTimePeriodEndDatetime(mContext, entity, currDate);
			Date dateNextFamilyStartTime = getNextFamilyEntityBeginDate(mContext,currDate);
			dateFamily = choiceBeforeDate(dateCurrentEndTime,dateNextFamilyStartTime);
		}else{
			dateFamily = getNextFamilyEntityBeginDate(mContext,currDate);
		}
		
		// Reduces four candidates pairwise to the earliest non-null date. The result is null only
		// when every candidate is null.
		dateEnd = choiceBeforeDate(dateLeave,dateHoliday);
		dateEnd = choiceBeforeDate(dateEnd,dateSchool);
		dateEnd = choiceBeforeDate(dateEnd,dateFamily);
		
		StringBuilder sb = new StringBuilder();
		sb.append(" 计算家庭时间段结束时间");
		sb.append(" 获取到的家庭时间段内下一个请假开始时间：").append(getDateString(dateLeave));
		sb.append(" 获取到的家庭时间段内下一个假期开始时间：").append(getDateString(dateHoliday));
		sb.append(" 获取到的家庭时间段内下一个校园开始时间：").append(getDateString(dateSchool));
		sb.append(" 该家庭时间结束时间:").append(getDateString(dateFamily));
		sb.append(" 最后判断完成返回时间").append(getDateString(dateEnd));
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, sb.toString(), true);
		
		return dateEnd;
	}

	/**
	 * Returns the parsed begin time of the leave the DAO reports as next after currDate, or null
	 * when there is none.
	 */
	private Date getNextLeaveEntityBeginDate(Context mContext,Date currDate){
		
		Date dateLeaveBegin = null;
		LeaveDao leaveDao = new LeaveDao(mContext);
		LeaveEntity leaveEntity = leaveDao.getNextLeaveEntity(currDate);
		if(leaveEntity != null){
			dateLeaveBegin = DateTimeUtil.stringConvertDateTime(leaveEntity.getBeginDatetime());
		}
		return dateLeaveBegin;
	}
	
	private Date getNextHolidayEntityBeginDate(Context mContext,Date currDate){
		
		Date dateHolidayBegin = null;
		HolidayDao holidayDao = new HolidayDao(mContext);
		HolidayEntity holidayEntity = holidayDao.getNextHolidayEntity(currDate);
		if(holidayEntity != null){
			dateHolidayBegin = DateTimeUtil.stringConvertDateTime(holidayEntity.getBeginDatetime());
		}
		return dateHolidayBegin;
	}
	
	/**
	 * Builds a concrete date for the next school start from the service time, not from currDate.
	 * It also treats getWeek as a day number on the same scale as DAY_OF_WEEK minus one.
	 */
	private Date getNextSchoolEntityBeginDate(Context mContext,Date currDate){
		
		Date dateSchoolBegin = null;
		TimeSchoolDao timeSchoolDao = new TimeSchoolDao(mContext);
		TimeSchoolEntity timeSchoolEntity = timeSchoolDao.getNextTimePeriodSchoolEntity(currDate);
		if(timeSchoolEntity != null){
			Calendar cal = Calendar.getInstance();
			cal.setTime(LibCommonUtil.getServiceTimeOfLocal(mContext));
			// DAY_OF_WEEK minus one gives Sunday 0 through Saturday 6.
			int currWeek = cal.get(Calendar.DAY_OF_WEEK)-1;
			int nextWeek = timeSchoolEntity.getWeek();
			if(nextWeek > currWeek){//下一个时间段在本周后面的某天
				cal.add(Calendar.DATE, (nextWeek - currWeek));
			}
			if(nextWeek < currWeek){
				// Wraps into the following week. For example, on Friday (5) with a next entry on
				// Monday (1), it adds 7 minus 5 plus 1, which is 3 days. When the day numbers are
				// equal, the date stays today.
				cal.add(Calendar.DATE, 7-currWeek+nextWeek);
			}
			
			// Only hour and minute are set, so seconds and milliseconds come from the service time
			// until getDateWithOutSecond trims the final result.
			cal.set(Calendar.HOUR_OF_DAY, getHour(timeSchoolEntity.getBeginTime()));
			cal.set(Calendar.MINUTE, getMinute(timeSchoolEntity.getBeginTime()));
			dateSchoolBegin = cal.getTime();
		}
		return dateSchoolBegin;
	}
	
	/**
	 * Works the same way as the school version, using weekday and start time. It returns null
	 * whenever time periods are disabled.
	 */
	private Date getNextFamilyEntityBeginDate(Context mContext,Date currDate){
		
		Date dateFamilyBegin = null;
		if(ChildConstantSharedPreference.getTimePeriodEnable(mContext)){
			TimeFamilyDao familyDao = new TimeFamilyDao(mContext);
			TimeFamilyEntity timeFamilyEntity = familyDao.getNextTimePeriodFamilyEntity(currDate);
			if(timeFamilyEntity != null){
				Calendar cal = Calendar.getInstance();
				cal.setTime(LibCommonUtil.getServiceTimeOfLocal(mContext));
				int currWeek = cal.get(Calendar.DAY_OF_WEEK)-1;
				int nextWeek = timeFamilyEntity.getWeekday();
				if(nextWeek > currWeek){//下一个时间段在本周后面的某天
					cal.add(Calendar.DATE, (nextWeek - currWeek));
				}
				if(nextWeek < currWeek){
					cal.add(Calendar.DATE, 7-currWeek+nextWeek);
				}
				
				cal.set(Calendar.HOUR_OF_DAY, getHour(timeFamilyEntity.getStartTime()));
				cal.set(Calendar.MINUTE, getMinute(timeFamilyEntity.getStartTime()));
				dateFamilyBegin = cal.getTime();
			}
		}
		return dateFamilyBegin;
	}
	

	
	/**
	 * Places the entity's end time on currDate's day. The end time is read by fixed offsets, so it
	 * must be in a form like "21:30", five or more characters with the minute at positions 3 and
	 * 4. Non-numeric parts fall back to 0.
	 */
	private Date getFamilyTimePeriodEndDatetime(Context mContext, TimeFamilyEntity timePeriodEntity, Date currDate) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(currDate);
		
		cal.set(Calendar.HOUR_OF_DAY, StringUtil.stringToInt(timePeriodEntity.getEndTime().substring(0, 2), 0));
		cal.set(Calendar.MINUTE, StringUtil.stringToInt(timePeriodEntity.getEndTime().substring(3, 5), 0));
		return cal.getTime();
	}

	/**
	 * Returns the earliest non-null argument, skipping nulls wherever they appear. For example,
	 * (null, 20:00, 19:00) gives 19:00. It returns null for no arguments or only nulls.
	 */
	private Date choiceBeforeDate(Date... dates){
		
		Date date = null;
		if(dates == null || dates.length == 0){
			return null;
		}
		for (Date d : dates) {
			if(date == null){
				date = d;
			}else{
				if(d!=null&&date.after(d)){//如果后一个比前一个时间小，则日期赋值较小date
					date = d;
				}
			}
		}
		return date;
	}
	

	/**
	 * Reads the first two characters as the hour, so "07:45" and "0745" both give 7. Empty input
	 * or input shorter than four characters gives 0, and non-digit characters make parseInt throw
	 * NumberFormatException.
	 */
	public static int getHour(String beginTime) {
		
		int result = 0;
		if(StringUtil.isEmpty(beginTime)){
			return result;
		}
		if (beginTime.length() >= 4) {
			result = Integer.parseInt(beginTime.substring(0, 2));
		}
		return result;
	}
	
	/**
	 * Reads the last two characters as the minute, so "07:45" gives 45. The same length rule as
	 * getHour applies.
	 */
	public static int getMinute(String beginTime) {
		
		int result = 0;
		if(StringUtil.isEmpty(beginTime)){
			return result;
		}
		if (beginTime.length() >= 4) {
			result = Integer.parseInt(beginTime.substring(beginTime.length() - 2, beginTime.length()));
		}
		return result;
	}
	
	/**
	 * Rounds down to the quarter hour and zeroes the seconds but not the milliseconds. For
	 * example, 10:37:20 becomes 10:30:00.
	 */
	private Date passSuperfluousFifteen(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int min = calendar.get(Calendar.MINUTE);
		calendar.set(Calendar.SECOND, 0);

		if (min < 15) {
			calendar.set(Calendar.MINUTE, 0);
		} else if (min < 30) {
			calendar.set(Calendar.MINUTE, 15);
		} else if (min < 45) {
			calendar.set(Calendar.MINUTE, 30);
		} else if (min < 60) {
			calendar.set(Calendar.MINUTE, 45);
		}

		return calendar.getTime();
	}
	
	/**
	 * Combines currDate's day with the school end time and zeroes seconds and milliseconds. An end
	 * time before currDate therefore yields a date earlier than now.
	 */
	private  Date getSchoolEndDateTime(TimeSchoolEntity timePeriodEntity, Date currDate) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(currDate);
		
		cal.set(Calendar.HOUR_OF_DAY, getHour(timePeriodEntity.getEndTime()));
		cal.set(Calendar.MINUTE, getMinute(timePeriodEntity.getEndTime()));
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		return cal.getTime();
	}
	/***
	 * 获取策略 end
	 */
	
	/***
	 * 获取Date 取出秒后的值
	 * @param date
	 * @return
	 */
	public static Date getDateWithOutSecond(Date date) {
		
		// A null date is returned unchanged, so a missing end time remains null for the caller.
		if(date != null){
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			date = cal.getTime();
		}
		return date;
	}
	
	/**
	 * 判断响应哪些操作
	 */
	private boolean[] getNeedExecuteStrategy(int mode, boolean[] booleans) {

		/*
		 * 根据保护模式设置策略数组的下标0和下标1
		 * 1、2、3 打开对应策略，4、5 关闭对应策略
		 */
		switch (mode) {
		// Modes 1 to 3 turn flags on, and modes 4 and 5 turn a single flag off. Any other mode
		// leaves the array as it was. The array is changed in place.
		case 1:
			booleans[1] = true;
			break;
		case 2:
			booleans[0] = true;
			break;
		case 3:
			booleans[0] = true;
			booleans[1] = true;
			break;
		case 4:
			booleans[1] = false;
			break;
		case 5:
			booleans[0] = false;
			break;
		default:
			break;
		}
		return booleans;
	}
	
	/**
	 * 一键锁屏清除
	 */
	public static void clearOnekeyLock(Context mContext){
		
		// An empty stored value means there is nothing to check. A value that cannot be parsed is
		// removed at once. A valid value is removed only if a leave, holiday or school period, or
		// a family period of the matching type, has occurred since.
		String strOnekeyLockDatetime = ChildConstantSharedPreference.getOnekeyLockDatetime(mContext);
		if(!StringUtil.isEmpty(strOnekeyLockDatetime)){
			Date snapshotDate = DateTimeUtil.stringConvertDateTime(strOnekeyLockDatetime);
			if(snapshotDate != null){
				// The service time, not the device clock, serves as the end of the window.
				if(isClear(mContext, TimePeriodControl.TYPE_SCREEN, snapshotDate, LibCommonUtil.getServiceTimeOfLocal(mContext))){
					//清一键锁屏时间
					TimePeriodControl.setOnekeyLockTime(mContext, null);
				}else{
					//不清除
				}
			}else{
				//时间不合法，直接清除
				TimePeriodControl.setOnekeyLockTime(mContext, null);
			}
		}else{
			//本身为空，不处理
		}
	}
	
	/**
	 * Applies the same clearing rule as the one-key lock, to the one-key unlock timestamp.
	 */
	public static void clearOnekeyUnlock(Context mContext){
		
		String strSnapshotDate = ChildConstantSharedPreference.getOnekeyUnlockDatetime(mContext);
		if(!StringUtil.isEmpty(strSnapshotDate)){
			Date snapshotDate = DateTimeUtil.stringConvertDateTime(strSnapshotDate);
			if(snapshotDate != null){
				if(isClear(mContext, TimePeriodControl.TYPE_SCREEN, snapshotDate, LibCommonUtil.getServiceTimeOfLocal(mContext))){
					//清一键解锁时间
					TimePeriodControl.setOnekeyUnlockTime(mContext, null);
				}else{
					//不清除
				}
			}else{
				//时间不合法，直接清除
				TimePeriodControl.setOnekeyUnlockTime(mContext, null);
			}
		}else{
			//本身为空，不处理
		}
	}
	
	/**
	 * Applies the same clearing rule to the one-key connect timestamp, checked against
	 * network-type periods.
	 */
	public static void clearOnekeyConnect(Context mContext){
		
		String strOnekeyConnectDatetime = ChildConstantSharedPreference.getOnekeyConnectDatetime(mContext);
		if(!StringUtil.isEmpty(strOnekeyConnectDatetime)){
			Date snapshotDate = DateTimeUtil.stringConvertDateTime(strOnekeyConnectDatetime);
			if(snapshotDate != null){
				if(isClear(mContext, TimePeriodControl.TYPE_NETWORK, snapshotDate, LibCommonUtil.getServiceTimeOfLocal(mContext))){
					//清一键联网时间
					TimePeriodControl.setOnekeyConnectTime(mContext, null);
				}else{
					//不清除
				}
			}else{
				//时间不合法，直接清除
				TimePeriodControl.setOnekeyConnectTime(mContext, null);
			}
		}else{
			//本身为空，不处理
		}
	}
	
	/**
	 * Applies the same clearing rule to the one-key disconnect timestamp, also with the network
	 * type.
	 */
	public static void clearOnekeyDisconnect(Context mContext){
		
		String strOnekeyDisconnectDatetime = ChildConstantSharedPreference.getOnekeyDisconnectDatetime(mContext);
		if(!StringUtil.isEmpty(strOnekeyDisconnectDatetime)){
			Date snapshotDate = DateTimeUtil.stringConvertDateTime(strOnekeyDisconnectDatetime);
			if(snapshotDate != null){
				if(isClear(mContext, TimePeriodControl.TYPE_NETWORK, snapshotDate, LibCommonUtil.getServiceTimeOfLocal(mContext))){
					//清一键断网时间
					TimePeriodControl.setOnekeyDisconnectTime(mContext, null);
				}else{
					//不清除
				}
			}else{
				//时间不合法，直接清除
				TimePeriodControl.setOnekeyDisconnectTime(mContext, null);
			}
		}else{
			//本身为空，不处理
		}
	}
	
	/**
	 * Applies the same clearing rule to the manual-unlock timestamp, with the screen type.
	 */
	public static void clearManuallyUnlock(Context mContext){
		
		String strSnapshotDate = ChildConstantSharedPreference.getManuallyUnlockDatetime(mContext);
		if(!StringUtil.isEmpty(strSnapshotDate)){
			Date snapshotDate = DateTimeUtil.stringConvertDateTime(strSnapshotDate);
			if(snapshotDate != null){
				Date currDate = LibCommonUtil.getServiceTimeOfLocal(mContext);
				if(isClear(mContext, TimePeriodControl.TYPE_SCREEN, snapshotDate, currDate)){
					//清手动解锁
					TimePeriodControl.setManuallyUnlockTime(mContext, null);
				}else{
					//不清除
				}
			}else{
				//时间不合法，直接清除
				TimePeriodControl.setManuallyUnlockTime(mContext, null);
			}
		}else{
			//本身为空，不处理
		}
	}
	
	/**
	 * 一键锁屏命令的时间戳(锁屏)
	 * @param mContext
	 * @param date
	 */
	public static void setOnekeyLockTime(Context mContext, Date date){
		
		// Passing null erases the stored timestamp, which is how the clearing methods reset it.
		// Otherwise the date is stored as a date-time string that the clearing methods parse back.
		Log.e(TAG, "setOnekeyLockTime" + (date == null ? "date is null" : DateTimeUtil.dateConvertDateTimeString(date)));
		if(date == null){
			ChildConstantSharedPreference.setOnekeyLockDatetime(mContext, null);
		}else{
			ChildConstantSharedPreference.setOnekeyLockDatetime(mContext, DateTimeUtil.dateConvertDateTimeString(date));
		}
	}
	
	/***
	 * 一键解锁命令的时间戳(解锁)
	 * @param mContext
	 * @param date
	 */
	public static void setOnekeyUnlockTime(Context mContext, Date date){
		
		// Stores the one-key unlock timestamp, or erases it when date is null.
		Log.e(TAG, "setOnekeyUnlockTime" + (date == null ? "date is null" : DateTimeUtil.dateConvertDateTimeString(date)));
		if(date == null){
			ChildConstantSharedPreference.setOnekeyUnlockDatetime(mContext, null);
		}else{
			ChildConstantSharedPreference.setOnekeyUnlockDatetime(mContext, DateTimeUtil.dateConvertDateTimeString(date));
		}
	}
	
	/***
	 * 一键联网命令的时间戳(联网)
	 * @param mContext
	 * @param date
	 */
	public static void setOnekeyConnectTime(Context mContext, Date date){
		
		// Stores the one-key connect timestamp, or erases it when date is null.
		Log.e(TAG, "setOnekeyConnectTime" + (date == null ? "date is null" : DateTimeUtil.dateConvertDateTimeString(date)));
		if(date == null){
			ChildConstantSharedPreference.setOnekeyConnectDatetime(mContext, null);
		}else{
			ChildConstantSharedPreference.setOnekeyConnectDatetime(mContext, DateTimeUtil.dateConvertDateTimeString(date));
		}
	}
	
	/***
	 * 一键断网命令的时间戳(断网)
	 * @param mContext
	 * @param date
	 */
	public static void setOnekeyDisconnectTime(Context mContext, Date date){
		
		// Stores the one-key disconnect timestamp, or erases it when date is null.
		Log.e(TAG, "setOnekeyDisconnectTime" + (date == null ? "date is null" : DateTimeUtil.dateConvertDateTimeString(date)));
		if(date == null){
			ChildConstantSharedPreference.setOnekeyDisconnectDatetime(mContext, null);
		}else{
			ChildConstantSharedPreference.setOnekeyDisconnectDatetime(mContext, DateTimeUtil.dateConvertDateTimeString(date));
		}
	}
	
	/***
	 * 手動解锁命令的时间戳(解锁)
	 * @param mContext
	 * @param date
	 */
	public static void setManuallyUnlockTime(Context mContext, Date date){
		
		// Stores the manual-unlock timestamp, or erases it when date is null.
		Log.e(TAG, "setManuallyUnlockTime" + (date == null ? "date is null" : DateTimeUtil.dateConvertDateTimeString(date)));
		if(date == null){
			ChildConstantSharedPreference.setManuallyUnlockDatetime(mContext, null);
		}else{
			ChildConstantSharedPreference.setManuallyUnlockDatetime(mContext, DateTimeUtil.dateConvertDateTimeString(date));
		}
	}
	
}
