/*
 * Stores and queries the weekly timetable of school time periods, one row per period with a
 * Sunday-based weekday number (0 to 6), "HH:mm" begin and end strings, an enable flag, a mode and
 * a service id. The queries turn a Date into a weekday and an "HH:mm" string through
 * getStrHourMinute, then use it to find the period in effect now, the next period, or the periods
 * covered by a span of time. The write methods key rows by serviceId: each looks the row up first,
 * then inserts or updates it. Failures in writes are printed and reported as 0.
 */
package com.melsarel.child.dao;

import android.content.Context;

import com.melsarel.child.entity.TimeSchoolEntity;
import com.melsarel.library.util.LibCommonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeSchoolDao extends AbstractDataBaseDao<TimeSchoolEntity>{

    /**
     * The table name is the entity's simple class name, handed to the base DAO by the constructor.
     */
    private static final String tableName = TimeSchoolEntity.class
            .getSimpleName();

    public TimeSchoolDao(Context context) {
        super(tableName, context);
    }
    
    /** 
     * 根据当前的时间取得周课程表中当前的课程
     * */
    public TimeSchoolEntity getTimePeriodSchoolEntityByDate(Date date){
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	cal.setFirstDayOfWeek(Calendar.MONDAY);
        // DAY_OF_WEEK does not depend on the first-day-of-week setting, so subtracting 1 gives 0
        // for Sunday through 6 for Saturday, the numbering stored in the week column.
        int week = cal.get(Calendar.DAY_OF_WEEK)-1;
        int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        // Hours and minutes are zero-padded to two digits, so comparing the strings in SQL matches
        // clock order: 9:05 becomes "09:05", which sorts before "10:00".
        String nowTime = getStrHourMinute(hourOfDay, minute);
        
        // Selects the enabled period on this weekday with beginTime <= now < endTime; at 10:30 a
        // period "10:00" to "10:45" matches, while one ending at "10:30" does not.
        String whereClause = "enable = 1 AND week = ? AND beginTime <= ? AND endTime > ?";
        String[] whereArgs = new String[]{
        	String.valueOf(week),
        	nowTime,
        	nowTime
        };
        List<TimeSchoolEntity> list = this.query(null, whereClause, whereArgs, null, null, "beginTime asc", null);
        if (list != null && !list.isEmpty()){
        	// If periods overlap, the one that starts earliest wins, because the rows are ordered
        	// by beginTime.
        	return list.get(0);
        }
    	return null;
    }
    
    /** 
     *  获取从指定时间到现在之间的课程列表
     * */
    public List<TimeSchoolEntity> getTimePeriodSchoolEntitiesFromDate(Context context, Date date){
    	Calendar calendar = Calendar.getInstance();
    	// The reference "now" comes from LibCommonUtil.getServiceTimeOfLocal, not from the date
    	// argument, which marks only the start of the span.
    	calendar.setTime(LibCommonUtil.getServiceTimeOfLocal(context));
    	int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
    	int currentWeekday = calendar.get(Calendar.DAY_OF_WEEK)-1;
    	int currentHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        String currentTime = getStrHourMinute(currentHourOfDay, currentMinute);
        
    	calendar.setTime(date);
    	int dateDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
    	int dateWeekday = calendar.get(Calendar.DAY_OF_WEEK)-1;
    	int dateHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int dateMinute = calendar.get(Calendar.MINUTE);
        String dateTime = getStrHourMinute(dateHourOfDay, dateMinute);
        
        // Same-day case: only periods lying wholly inside [date, now) are kept, for example date
        // 08:00 and now 11:00 keep "08:30" to "09:15" but not "10:45" to "11:30".
        String whereClause = "enable = 1 AND week = ? AND beginTime >= ? AND endTime < ?";
        String[] whereArgs = new String[]{
        	String.valueOf(currentWeekday),
        	dateTime,
        	currentTime
        };
        List<TimeSchoolEntity> list;
        
        // The two days are compared by DAY_OF_YEAR only, so the multi-day query is used whenever
        // they differ.
        if (currentDayOfYear != dateDayOfYear){
        	StringBuilder strWeek = new StringBuilder();
        	strWeek.append("(");
        	ArrayList<Date> betweenDates = getBetweenDate(date, LibCommonUtil.getServiceTimeOfLocal(context));
        	// The weekdays strictly between the two days go into the IN list as literals ("(1, 2)");
        	// the last date is today, which the last clause covers.
        	for (int i = 0; i < betweenDates.size() - 1; i++){
        		calendar.setTime(betweenDates.get(i));
            	int weekday = calendar.get(Calendar.DAY_OF_WEEK)-1;
        		strWeek.append(i > 0 ? ", " : "").append(weekday);
        	}  
        	strWeek.append(")");
        	
        	// Example: date Monday 10:00, now Wednesday 08:00 gives "week in (2) OR (week = 1 AND
        	// beginTime >= '10:00') OR (week = 3 AND endTime < '08:00')"; the rows come back
        	// unordered.
        	whereClause = "enable = 1 AND (week in " + strWeek + " OR (week = ? AND beginTime >= ?) OR (week = ? AND endTime < ?)) ";
        	whereArgs = new String[]{
        			String.valueOf(dateWeekday),
                	dateTime,
                	String.valueOf(currentWeekday),
                	currentTime
            }; 
        }

        list = this.query(null, whereClause, whereArgs, null, null, null, null);
    	return list;
    }
    
    /**
     * Walks forward one day at a time from before, so each entry keeps before's time of day; the
     * list ends with the first date whose day of year equals now's, or with the first date after
     * now. Example: before Monday 10:00 and now Wednesday 08:00 give Tuesday 10:00 and Wednesday
     * 10:00.
     */
    private static ArrayList<Date> getBetweenDate(Date before, Date now) {
		ArrayList<Date> betweenDate = new ArrayList<Date>();
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.setTime(before);
		int preDay = calendar.get(Calendar.DAY_OF_YEAR);
        
        // When both dates fall on the same day of the year, the list stays empty.
        if (nowDay != preDay){
        	while (true) {
        		calendar.add(Calendar.DAY_OF_YEAR, 1);
    			int day = calendar.get(Calendar.DAY_OF_YEAR);
				if (day == nowDay) {
					betweenDate.add(calendar.getTime());
					break;
				} else {
					betweenDate
							.add(calendar.getTime());
				}
				
				// Stops the walk once it passes now, so it cannot run on when now's day of year is
				// never reached.
				if (calendar.getTime().after(now)){
					break;
				}
			}
        }
		return betweenDate;
	}
    
    /** 
     * 返回时间段课程表的下一个课程表信息
     * */
    public TimeSchoolEntity getNextTimePeriodSchoolEntity(Date date){
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	int minute = cal.get(Calendar.MINUTE);
        String nowTime = getStrHourMinute(cal.get(Calendar.HOUR_OF_DAY), minute);
        List<TimeSchoolEntity> list;
        int week = cal.get(Calendar.DAY_OF_WEEK)-1;//周日：0 周六：6
        
        // The search goes in three steps: a later period today, then the earliest period on a
        // later weekday this week, and finally the earliest period of the week, counted from
        // Sunday, which wraps into next week.
        String whereClause = "enable = 1 AND week = ? AND beginTime > ? ";
        String[] whereArgs = new String[]{
        		String.valueOf(week),
        		nowTime
            };
        list = this.query(null, whereClause, whereArgs, null, null, "beginTime asc", null);
        if (list != null && !list.isEmpty()){
        	return list.get(0);
        }
        
        // Ordering by week and then beginTime makes the first row the nearest upcoming weekday's
        // earliest period.
        whereClause = "enable = 1 AND week > ? ";
        whereArgs = new String[]{
        		String.valueOf(week)
            };
        list = this.query(null, whereClause, whereArgs, null, null, "week asc, beginTime asc", null);
        if (list != null && !list.isEmpty()){
        	return list.get(0);
        }
        
        whereClause = "enable = 1 AND week < ? ";
        whereArgs = new String[]{
        		String.valueOf(week)
            };
        list = this.query(null, whereClause, whereArgs, null, null, "week asc, beginTime asc", null);
        if (list != null && !list.isEmpty()){
        	return list.get(0);
        }
    	return null;
    }

    /**
     * 根据sId查询数据对象
     * 
     * @param sId
     *            sId
     * @return TimeSchoolEntity
     */
    public TimeSchoolEntity getTimeSchoolEntityByServiceId(int sId) {
        // serviceId is the key used by every write method below; if several rows share it, only
        // the first is returned.
        String whereClause = "serviceId=?";
        String[] whereArgs = { String.valueOf(sId) };
        List<TimeSchoolEntity> timeSchoolEntitys = this.query(null, whereClause, whereArgs,
                null, null, null, null);
        if (timeSchoolEntitys != null && !timeSchoolEntitys.isEmpty()) {
            return timeSchoolEntitys.get(0);
        }

        return null;
    }

    /**
     * 添加时间段课程表对象到数据库中
     * 
     * @param TimeSchoolEntity
     *            TimeSchoolEntity
     * @return id
     */
    public int addTimeSchoolEntity(TimeSchoolEntity TimeSchoolEntity) {
        // Stays 0 if the insert throws; otherwise it is the value returned by add, cast to int.
        int id = 0;
        try {
            id = (int) add(TimeSchoolEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 根据sId更新时间段课程表对象到数据库中
     * 
     * @param TimeSchoolEntity
     *            TimeSchoolEntity
     * @return id
     */
    public int updateByServiceId(TimeSchoolEntity TimeSchoolEntity) {
        int rowsAffect = 0;
        try {
            // The service id is concatenated into the clause, and the result is the number of rows
            // the base update reports.
            rowsAffect = update(TimeSchoolEntity, "serviceId=" + TimeSchoolEntity.getServiceId());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowsAffect;
    }

    /**
     * 根据sId插入或者更新时间段课程表对象到数据库中
     * 
     * @param TimeSchoolEntity
     *            TimeSchoolEntity
     * @return int id
     */
    public int saveOrUpdateByServiceId(TimeSchoolEntity TimeSchoolEntity) {
        // Returns the new row id when inserting and the affected row count when updating.
        TimeSchoolEntity TimeSchoolEntityDB = this
                .getTimeSchoolEntityByServiceId(TimeSchoolEntity.getServiceId());
        int id = TimeSchoolEntityDB == null ? this.addTimeSchoolEntity(TimeSchoolEntity)
                : this.updateByServiceId(TimeSchoolEntity);
        return id;
    }

    /**
     * 根据sId删除时间段课程对象在数据库中
     * 
     * @param sId
     *            sId
     * @return int
     */
    public int deleteByServiceId(int sId) {
        // Deletes only when a row with this service id exists; it returns 0 when there is none or
        // when the delete throws.
        TimeSchoolEntity TimeSchoolEntity = this.getTimeSchoolEntityByServiceId(sId);
        if (TimeSchoolEntity != null) {
            try {
                return this.delete("serviceId=" + sId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
    
    /** 
     * 根据星期取得周课程表中的课程
     * @param weekday 0、周日  1、周一 ...
     * */
    public List<TimeSchoolEntity> getTimeSchoolEntitiesByWeekday(int weekday){
    	String sql = "enable = 1 AND week=?";
    	String[] whereArgs = new String[]{
    			String.valueOf(weekday)
    	    };
    	String orderBy = "beginTime asc";
        List<TimeSchoolEntity> timeSchoolEntities = this.query(null, sql, whereArgs, null, null, orderBy, null);
        return timeSchoolEntities;
    }
    
    /**
     * 根据serviceId更新或保存实体对象
     */
    public int updateOrSaveEntity(Context context,TimeSchoolEntity TimeSchoolEntity){
        TimeSchoolEntity TimeSchoolEntityDB = this
                .getTimeSchoolEntityByServiceId(TimeSchoolEntity.getServiceId());
        // updateTime is stamped in milliseconds from LibCommonUtil.getServiceTimeOfLocal before
        // either write, and currentDataIsUpdate compares against this value.
        TimeSchoolEntity.setUpdateTime(LibCommonUtil.getServiceTimeOfLocal(context).getTime());
        if (TimeSchoolEntityDB!=null) {
            try {
                // The update targets the local id of the row found by service id, not the service
                // id itself.
                return this.update(TimeSchoolEntity, "id="+TimeSchoolEntityDB.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                return (int) this.add(TimeSchoolEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
    
    /**
     * 检索在给定时间之后更新过、且包含给定时间的当天课程
     * 
     * @param februaryTime
     *            未使用
     * 
     * @return
     */
    public List<TimeSchoolEntity> currentDataIsUpdate(long februaryTime,Date date) {
    	
    	Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String nowTime = getStrHourMinute(hourOfDay, minute);
    	
        // Sunday-based weekday number, 0 to 6, as used in the week column.
        String ss = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)-1);
        
		// Unlike the other lookups this one has no enable filter: it returns rows on this weekday
		// whose period contains the given time and whose updateTime in milliseconds is later than
		// date.getTime().
		String sql = "updateTime > ? and week = ? and beginTime <= ? and endTime > ?";
    	
    	String[] whereArgs = new String[] {
				String.valueOf(date.getTime()),ss,nowTime,nowTime
		};
		String orderBy = null;
		String limit = null; // 分页限制
		String groupBy = null;// 分组
		List<TimeSchoolEntity> TimeSchoolEntitys = query(null, sql, whereArgs,
				groupBy, null, orderBy, limit);
    	
        return TimeSchoolEntitys;
    }

    private String getStrHourMinute(int hour, int minute) {
        String strMinute = String.valueOf(minute);
        String strHour = String.valueOf(hour);
        if (hour < 10) {
            strHour = "0" + strHour;
        }
        if (minute < 10) {
            strMinute = "0" + minute;
        }
        return strHour + ":" + strMinute;
    }
    
    /**
     * 
     * 获取时间段课程表
     * @param date1 时间1
     * @param date2 时间2
     * @param mode 0、上课 1、放学 2、午休 3、通用 4、自定义
     * @return
     */
    public List<TimeSchoolEntity> getTimeSchoolEntitiesBetweenDate (Date date1,Date date2, int mode) {
    	// Returns null when either date is missing or when the range runs backwards.
    	if(date1==null||date2==null){
    		return null;
    	}
    	
    	if(date1.after(date2)){
    		return null;
    	}
    	
    	// Mode 3 is always included alongside the requested mode, so "3,1" matches rows of modes 3
    	// and 1.
    	String mode_ = "3,"+mode;
    	
    	Calendar calendarStart = Calendar.getInstance();
    	Calendar calendarEnd = Calendar.getInstance();
    	calendarStart.setTime(date1);
    	calendarEnd.setTime(date2);
    	
    	// Whole days since the epoch, counted in UTC by integer division; a gap of more than 7
    	// days returns every enabled row of those modes, whatever its weekday.
    	int startDay = (int) (calendarStart.getTimeInMillis()/1000/60/60/24);
    	int endDay = (int) (calendarEnd.getTimeInMillis()/1000/60/60/24);
    	
    	int start_weekday;
        int hourOfDay;
        int minute;
        String start_nowTime;
        
        int end_weekday;
        int end_hourOfDay;
        int end_minute;
        String end_nowTime;
    	List<TimeSchoolEntity> timeSchoolEntities1 = null;//同一天的课程
    	List<TimeSchoolEntity> timeSchoolEntities2 = null;//超过一天不满7天的课程
    	List<TimeSchoolEntity> timeSchoolEntities3 = null;//超过一天不满7天
    	String sql;
    	if((endDay-startDay)>7){
    		sql = "enable = 1 and mode in("+mode_+")";
    		return query(null, sql, null, null, null, null, null);
    	}else{
    		start_weekday = calendarStart.get(Calendar.DAY_OF_WEEK)-1;//周日：0 周六：6
    		end_weekday = calendarEnd.get(Calendar.DAY_OF_WEEK)-1;//周日：0 周六：6
    		
    		hourOfDay = calendarStart.get(Calendar.HOUR_OF_DAY);
            minute = calendarStart.get(Calendar.MINUTE);
            start_nowTime = getStrHourMinute(hourOfDay, minute);
            
            end_hourOfDay = calendarEnd.get(Calendar.HOUR_OF_DAY);
            end_minute = calendarEnd.get(Calendar.MINUTE);
            end_nowTime = getStrHourMinute(end_hourOfDay, end_minute);
            // Same calendar day means equal year and day of year; only then is the start weekday's
            // query also bounded by the end time.
            boolean sameDay = calendarStart.get(Calendar.YEAR) == calendarEnd.get(Calendar.YEAR)
                    && calendarStart.get(Calendar.DAY_OF_YEAR) == calendarEnd.get(Calendar.DAY_OF_YEAR);
            
    		// Example: Monday 08:00 to Monday 12:00 gives "week =1 and ((beginTime >= '08:00' and
    		// beginTime < '12:00') or (endTime >= '08:00' and endTime < '12:00'))".
    		sql = "enable = 1 and mode in ("+mode_+")" +
    				" AND week ="+start_weekday+
    				" and ((beginTime >= '"+start_nowTime+"'"+(sameDay ? " and beginTime < '"+end_nowTime+"'" : "")+")" +
    						" or (endTime >= '"+start_nowTime+"'"+(sameDay ? " and endTime < '"+end_nowTime+"'" : "")+"))";
    		timeSchoolEntities1 = query(null, sql, null, null, null, null, null);
    		if(start_weekday!=end_weekday){
	    		// For start Monday (1) and end Wednesday (3) this is "week > 1 and week <= 3",
	    		// which takes all of Tuesday and Wednesday; when start is after end, only "week >
	    		// start" is used and the weekdays before the end are picked up below.
	    		sql = "enable = 1 and mode in ("+mode_+") and" +
						"  (week > "+start_weekday+
						(start_weekday < end_weekday ? " and week <= "+end_weekday : "")+")";
	    		timeSchoolEntities2 = query(null, sql, null, null, null, null, null);
	    		
	    		timeSchoolEntities2.addAll(timeSchoolEntities1);
	    		
	    		if(start_weekday<end_weekday){
	    			return timeSchoolEntities2;
	    		}
	    		
	    		// Wrapping case: for Friday 18:00 to Tuesday 09:00 this adds Sunday and Monday
	    		// plus the Tuesday rows that begin or end before "09:00", joined with the Saturday
	    		// rows and the Friday rows already found.
	    		sql = "enable = 1 and mode in ("+mode_+") and" +
						" (" +
						"week < "+end_weekday+" or (week = "+end_weekday+" and (beginTime < '"+end_nowTime+"' or endTime < '"+end_nowTime+"'))" +
						")";
	    		
	    		timeSchoolEntities3 = query(null, sql, null, null, null, null, null);
	    		timeSchoolEntities3.addAll(timeSchoolEntities2);
	    		if(start_weekday>end_weekday){
	    			return timeSchoolEntities3;
				}
    		} else {
    			// Same weekday on a different calendar day, within at most 7 days, means the span
    			// covers a full week, so every enabled row of those modes is returned.
    			if (!sameDay) {
    				sql = "enable = 1 and mode in("+mode_+")";
    				return query(null, sql, null, null, null, null, null);
    			}
    			return timeSchoolEntities1;
    		}
    		
    	}
    	return null;
    }


}
