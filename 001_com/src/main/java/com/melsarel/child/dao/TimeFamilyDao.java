/*
 * Reads TimeFamilyEntity rows, each a period on one weekday (WEEKDAY 0 for Sunday to 6) with
 * STARTTIME and ENDTIME held as zero-padded "HH:mm" text, filtered in some queries by an OPTS
 * value. Dates are turned into a weekday and time string through Calendar in the device's default
 * time zone, and the time strings are compared as text in SQL. getTimeFamilyEntitiesByDateBetween
 * combines a query for whole days with getEntitiesAfterTime and getEntitiesBeforeTime for the
 * partial first and last days. getNextTimePeriodFamilyEntity looks for the next period later
 * today, then on later weekdays, then from the start of the week.
 */
package com.melsarel.child.dao;

import android.content.Context;

import com.melsarel.child.entity.TimeFamilyEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeFamilyDao extends AbstractDataBaseDao<TimeFamilyEntity> {

    private static final String tableName = TimeFamilyEntity.class.getSimpleName();

    public TimeFamilyDao(Context context) {
        super(tableName, context);
    }

    public List<TimeFamilyEntity> getTimeFamilyEntitiesByDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar counts Sunday as 1, so subtracting 1 gives the stored 0-to-6 scale.
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        StringBuilder whereBuilder = new StringBuilder();
        String strTime = getHourMinute(hour, minute);
        // A period holds the moment when start <= now < end: at 09:05, 09:00–10:00 matches but
        // 08:00–09:05 does not.
        whereBuilder.append(" STARTTIME <= '").append(strTime).append("' AND ENDTIME > '").append(strTime).append("' ");
        whereBuilder.append(" AND WEEKDAY = " + week);

        List<TimeFamilyEntity> entitys = this.query(null, whereBuilder.toString(), null, null, null, "STARTTIME ASC", null);

        return entitys;
    }

    public List<TimeFamilyEntity> getAllTimeFamilyEntities() {
        List<TimeFamilyEntity> entitys = this.query(null, null, null, null, null, "STARTTIME ASC", null);

        return entitys;
    }

    /**
     * 在指定的时间内筛选出需要屏蔽的包名
     * @param opt
     * @param startDate
     * @param endDate
     * @return
     */
    public List<TimeFamilyEntity> getTimeFamilyEntitiesByDateBetween(int opt, Date startDate, Date endDate) {
        // Rows match when OPTS is 3 or the given opt; opt 2 gives "3,2".
        String _opt = "3," + opt;

        Calendar calendarStart = Calendar.getInstance();
        calendarStart.setTime(startDate);
        int dayDateStart = calendarStart.get(Calendar.DAY_OF_YEAR);
        int weekStart = calendarStart.get(Calendar.DAY_OF_WEEK) - 1;
        int hourStart = calendarStart.get(Calendar.HOUR_OF_DAY);
        int minuteStart = calendarStart.get(Calendar.MINUTE);
        String strTimeStart = getHourMinute(hourStart, minuteStart);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(endDate);
        int dayDateEnd = calendarEnd.get(Calendar.DAY_OF_YEAR);
        int weekEnd = calendarEnd.get(Calendar.DAY_OF_WEEK) - 1;
        int hourEnd = calendarEnd.get(Calendar.HOUR_OF_DAY);
        int minuteEnd = calendarEnd.get(Calendar.MINUTE);
        String strTimeEnd = getHourMinute(hourEnd, minuteEnd);

        List<TimeFamilyEntity> entitys = null;

        // Whole days since the epoch, floored on UTC day boundaries rather than local ones.
        int daySpanStart = (int)((calendarStart.getTimeInMillis() / 1000 / 60 / 60) / 24);
        int daySpanEnd = (int)((calendarEnd.getTimeInMillis() / 1000 / 60 / 60) / 24);
        int daySpan = daySpanEnd - daySpanStart;
        // For longer ranges every row with a matching OPTS is returned, whatever its weekday or
        // time.
        if (daySpan > 7) {// 大于七天的任务，则获取所有禁应用的包名
            entitys = this.query(null, "OPTS IN(" + _opt + ")", null, null, null, null, null);
        } else {
            // Same day of year: the period must start or end strictly between the two times, so
            // with 10:00–12:00 a period 11:00–13:00 matches but 09:00–13:00 does not.
            if (dayDateStart == dayDateEnd) {// 同一天
                StringBuilder whereBuilder = new StringBuilder();
                whereBuilder.append(" WEEKDAY = " + weekStart);
                whereBuilder.append(" AND OPTS IN (").append(_opt).append(")");
                whereBuilder.append(" AND ((STARTTIME > '").append(strTimeStart).append("' AND STARTTIME < '").append(strTimeEnd).append("') OR (")
                            .append("ENDTIME > '").append(strTimeStart).append("' AND ENDTIME < '").append(strTimeEnd).append("'))");

                System.out.println("getTimeFamilyEntitiesByDateBetween > " + whereBuilder.toString());

                entitys = this.query(null, whereBuilder.toString(), null, null, null, null, null);

            } else if (weekStart < weekEnd) {// 结束日在开始日之后（同一周内）
                StringBuilder whereBuilder = new StringBuilder();
                List<String> args = new ArrayList<String>();
                // Days strictly between the ends are taken whole; Monday (1) to Thursday (4) gives
                // WEEKDAY 2 and 3, and Monday to Tuesday gives an empty range.
                whereBuilder.append("WEEKDAY >= ").append(weekStart + 1);
                whereBuilder.append(" AND WEEKDAY <= ").append(weekEnd - 1);
                whereBuilder.append(" AND OPTS IN (").append(_opt).append(")");

                entitys = this.query(null, whereBuilder.toString(), null, null, null, null, null);
                // The partial first and last days are added from separate queries, so the list is
                // the concatenation of three results.
                entitys.addAll(getEntitiesAfterTime(opt, startDate));
                entitys.addAll(getEntitiesBeforeTime(opt, endDate));

            } else {// 结束日在开始日之前（跨周）
                StringBuilder whereBuilder = new StringBuilder();
                // Wraps past Saturday: Friday (5) to Tuesday (2) takes WEEKDAY 6, 0 and 1 whole.
                whereBuilder.append("( WEEKDAY > ").append(weekStart).append(" OR WEEKDAY < ").append(weekEnd).append(")");
                whereBuilder.append(" AND OPTS IN (").append(_opt).append(")");

                entitys = this.query(null, whereBuilder.toString(), null, null, null, null, null);
                entitys.addAll(getEntitiesAfterTime(opt, startDate));
                entitys.addAll(getEntitiesBeforeTime(opt, endDate));
            }
        }

        return entitys;
    }

    /**
     * Periods on the start date's weekday that start or end after its time, matching opt or 3.
     */
    private List<TimeFamilyEntity> getEntitiesAfterTime(int opt, Date startDate) {
        String time1 = getHourMinute(startDate);
        int week1 = getWeekday(startDate);
        StringBuilder builder1 = new StringBuilder();
        builder1.append(" WEEKDAY = " + week1);
        builder1.append(" AND ( STARTTIME > '").append(time1).append("' OR ");
        builder1.append("ENDTIME > '").append(time1).append("' ) AND ");
        builder1.append("OPTS IN (3,").append(opt).append(")");
        return this.query(null, builder1.toString(), null, null, null, null, null);
    }

    /**
     * Periods on the end date's weekday that start or end before its time, matching opt or 3.
     */
    private List<TimeFamilyEntity> getEntitiesBeforeTime(int opt, Date endDate) {
        String time2 = getHourMinute(endDate);
        int week2 = getWeekday(endDate);
        StringBuilder builder2 = new StringBuilder();
        builder2.append(" WEEKDAY = " + week2);
        builder2.append(" AND ( STARTTIME < '").append(time2).append("' OR ");
        builder2.append("ENDTIME < '").append(time2).append("' ) AND ");
        builder2.append("OPTS IN (3,").append(opt).append(")");
        return this.query(null, builder2.toString(), null, null, null, null, null);
    }

    public TimeFamilyEntity getNextTimePeriodFamilyEntity(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minute = calendar.get(Calendar.MINUTE);
        String startTime = getHourMinute(calendar.get(Calendar.HOUR_OF_DAY), minute);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        // Bound arguments: first the earliest period later on the same weekday, strictly after the
        // current minute, so one starting this minute is skipped.
        List<TimeFamilyEntity> entitys = this.query(null, "weekday = ? AND startTime > ? "
                , new String[]{String.valueOf(week), startTime}, null, null, "startTime asc", null);

        TimeFamilyEntity entity = null;
        if (entitys != null && !entitys.isEmpty()) {
            // 当天有数据
            entity = entitys.get(0);
        } else {
            // 如果当天没有了，向后一天开始查询
            entitys = this.query(null, "weekday > ? "
                    , new String[] {String.valueOf(week)}, null, null, "weekday asc, startTime asc", null);

            if (entitys != null && !entitys.isEmpty()) {
                // 之后几天有数据
                entity = entitys.get(0);
            } else {
                // 如果再没有了，从本周更早的日期查询
                entitys = this.query(null, "weekday < ? "
                        , new String[]{String.valueOf(week)}, null, null, "weekday asc, startTime asc", null);

                if (entitys != null && !entitys.isEmpty()) {
                    // 更早的日期有数据
                    entity = entitys.get(0);
                } else {
                    entity = null;
                }
            }
        }
        return entity;
    }

    /**
     * Pads both parts to two digits, e.g. 9 and 5 give "09:05"; without it "9:05" would compare as
     * greater than "10:00" in the text comparisons above.
     */
    private String getHourMinute(int hour, int minute) {
        StringBuilder builder = new StringBuilder();
        if (hour < 10) {
            builder.append(0);
        }
        builder.append(hour);
        builder.append(":");

        if (minute < 10) {
            builder.append(0);
        }
        builder.append(minute);
        return builder.toString();
    }

    private String getHourMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return getHourMinute(hour, minute);
    }

    /**
     * Returns the weekday on the stored WEEKDAY scale, 0 (Sunday) to 6.
     */
    private int getWeekday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

}
