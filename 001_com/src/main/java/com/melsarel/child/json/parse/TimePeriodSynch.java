/*
 * Keeps four local schedule tables in step with the server: family, school, leave and holiday,
 * chosen by the type codes 1 to 4. downloadTimePeriod first fetches a result map through
 * TimeStrategyFactory and then passes it to operateDatabase, which sends it to one method per
 * type. Each such method reads the entry in effect at LibCommonUtil.getServiceTimeOfLocal,
 * replaces the table with the downloaded list and reads again. If the entry in effect changed, it
 * clears one-key lock states through clearOnekey. The returned map reports "success" and, once a
 * list was stored, "restartStrategy"; except for family, a non-empty "last_update" is saved to
 * ChildConstantSharedPreference.
 */
package com.melsarel.child.json.parse;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.dao.HolidayDao;
import com.melsarel.child.dao.LeaveDao;
import com.melsarel.child.dao.TimeFamilyDao;
import com.melsarel.child.dao.TimeSchoolDao;
import com.melsarel.child.entity.HolidayEntity;
import com.melsarel.child.entity.LeaveEntity;
import com.melsarel.child.entity.TimeFamilyEntity;
import com.melsarel.child.entity.TimeSchoolEntity;
import com.melsarel.child.factory.TimeStrategyFactory;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimePeriodSynch extends LibAbstractServiceDataSynch {

    /**
     * Keys of the map returned by operateDatabase and downloadTimePeriod.
     */
    public static final String SYNCH_SUCCESS = "success";
    public static final String RESTART_STRATEGY = "restartStrategy";
    private static final String TAG = TimePeriodSynch.class.getSimpleName();

    private TimeStrategyFactory mTimeStrategyFactory;
    /**
     * Built eagerly. Because the constructor is private, every caller shares this one instance and
     * its factory, and the synchronized downloadTimePeriod serializes them on it.
     */
    private static TimePeriodSynch mTimePeriodSynch = new TimePeriodSynch();
    /**
     * These codes select both the download call and the database method. Any other value makes
     * both return null.
     */
    public static final int TIME_STRATEGY_TYPE_FAMILY = 1;
    public static final int TIME_STRATEGY_TYPE_SCHOOL = 2;
    public static final int TIME_STRATEGY_TYPE_LEAVE = 3;
    public static final int TIME_STRATEGY_TYPE_HOLIDAY = 4;

    private TimePeriodSynch() {
        mTimeStrategyFactory = new TimeStrategyFactory();
    }

    public static TimePeriodSynch getInstance() {
        return mTimePeriodSynch;
    }

    @Override
    public Map<String, Object> operateDatabase(Context context, Map<String, Object> serviceDatas, int type) {
        if (type == TIME_STRATEGY_TYPE_LEAVE) {
            return operateDatabaseOfLeave(context, serviceDatas);
        } else if (type == TIME_STRATEGY_TYPE_HOLIDAY) {
            return operateDatabaseOfHoliday(context, serviceDatas);
        } else if (type == TIME_STRATEGY_TYPE_SCHOOL) {
            return operateDatabaseOfSchool(context, serviceDatas);
        } else if (type == TIME_STRATEGY_TYPE_FAMILY) {
            return operateDatabaseOfFamily(context, serviceDatas);
        }

        return null;
    }

    /**
     * Returns the "last_update" value as a string, or null when it is missing or empty. A
     * non-string value such as the number 20 becomes "20" through toString.
     */
    private String getLastUpdateFromMap(Map<String, Object> maps) {
        Object obj = maps.get("last_update");
        String strLastUpdate = null;

        if (obj != null) {
            strLastUpdate = obj.toString();

            if (!StringUtil.isEmpty(strLastUpdate)) {
                return strLastUpdate;
            }
        }

        return null;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> operateDatabaseOfLeave(Context context, Map<String, Object> serviceDatas) {
        Map<String, Object> resultMaps = new HashMap<String, Object>();

        // Starts false, so a reply that fails isAccessServiceSucess yields a map with only
        // success=false.
        resultMaps.put(SYNCH_SUCCESS, false);

        if (RetStatus.isAccessServiceSucess(serviceDatas)) {
            String strLastUpdate = getLastUpdateFromMap(serviceDatas);
            resultMaps.put(SYNCH_SUCCESS, true);

            try {
                LeaveDao leaveDao = new LeaveDao(context);
                // The entry in effect is read before the wipe, so the old period survives for
                // comparison after the table is replaced.
                LeaveEntity leaveEntityFirst = leaveDao.getLeaveEntityByDate(LibCommonUtil.getServiceTimeOfLocal(context));

                // The clear comes before the type check, so a reply without an ArrayList under
                // "list" leaves the leave table empty and sets no restart flag.
                leaveDao.clear();

                Object obj = serviceDatas.get("list");

                if (obj != null && obj instanceof ArrayList) {
                    ArrayList<LeaveEntity> leaveSchedules = (ArrayList<LeaveEntity>) obj;

                    leaveDao.addAll(leaveSchedules);

                    LeaveEntity leaveEntityCurrent = leaveDao.getLeaveEntityByDate(LibCommonUtil.getServiceTimeOfLocal(context));

                    // Passing code 3 makes clearOnekey reset the network lock, the screen lock and
                    // the manual unlock together.
                    if (isClearOnekeyOfLeave(context, leaveEntityFirst, leaveEntityCurrent)) {
                        clearOnekey(context, TIME_STRATEGY_TYPE_LEAVE);
                    }

                    resultMaps.put(RESTART_STRATEGY, true);
                }

                // The timestamp is stored whether or not a list arrived, but not when an earlier
                // step threw.
                if (!StringUtil.isEmpty(strLastUpdate)) {
                    ChildConstantSharedPreference.setLeaveLastGetTime(context, strLastUpdate);
                }
            } catch (Exception e) {
                // An exception here leaves success already true, so callers cannot tell a failed
                // table write from a good one by that flag.
                e.printStackTrace();
            }
        }

        return resultMaps;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> operateDatabaseOfHoliday(Context context, Map<String, Object> serviceDatas) {
        Map<String, Object> resultMaps = new HashMap<String, Object>();
        resultMaps.put(SYNCH_SUCCESS, false);

        if (RetStatus.isAccessServiceSucess(serviceDatas)) {
            String strLastUpdate = getLastUpdateFromMap(serviceDatas);

            try {
                resultMaps.put(SYNCH_SUCCESS, true);

                HolidayDao holidayDao = new HolidayDao(context);
                // Same order as the leave sync: read the current entry, wipe the table, insert,
                // and read again.
                HolidayEntity holidayEntityFirst = holidayDao.getHolidayEntityByDate(LibCommonUtil.getServiceTimeOfLocal(context));

                holidayDao.clear();

                Object obj = serviceDatas.get("list");

                if (obj != null && obj instanceof ArrayList) {
                    ArrayList<HolidayEntity> holidayEntities = (ArrayList<HolidayEntity>) obj;

                    holidayDao.addAll(holidayEntities);

                    HolidayEntity holidayEntityCurrent = holidayDao.getHolidayEntityByDate(LibCommonUtil.getServiceTimeOfLocal(context));

                    if (isClearOnekeyOfHoliday(context, holidayEntityFirst, holidayEntityCurrent)) {
                        // Like the leave sync, this passes code 3, so all three one-key states are
                        // cleared.
                        clearOnekey(context, TIME_STRATEGY_TYPE_LEAVE);
                    }

                    resultMaps.put(RESTART_STRATEGY, true);
                }

                if (!StringUtil.isEmpty(strLastUpdate)) {
                    ChildConstantSharedPreference.setHolidayLastGetTime(context, strLastUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resultMaps;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> operateDatabaseOfSchool(Context context, Map<String, Object> serviceDatas) {
        Map<String, Object> resultMaps = new HashMap<String, Object>();
        resultMaps.put(SYNCH_SUCCESS, false);

        if (RetStatus.isAccessServiceSucess(serviceDatas)) {
            String strLastUpdate = getLastUpdateFromMap(serviceDatas);
            resultMaps.put(SYNCH_SUCCESS, true);

            try {
                TimeSchoolDao timePeriodDao = new TimeSchoolDao(context);

                // Unlike leave and holiday, the school table is only cleared when "list" is an
                // ArrayList, so a reply without a list keeps the old rows.
                Object obj = serviceDatas.get("list");

                if (obj != null && obj instanceof ArrayList) {
                    // One timestamp serves both lookups, so the before and after entries are taken
                    // at the same instant.
                    Date dateCurrent = LibCommonUtil.getServiceTimeOfLocal(context);
                    TimeSchoolEntity timePeriodSchoolEntityFirst = timePeriodDao.getTimePeriodSchoolEntityByDate(dateCurrent);

                    timePeriodDao.clear();

                    ArrayList<TimeSchoolEntity> timeSchoolEntities = (ArrayList<TimeSchoolEntity>) obj;

                    timePeriodDao.addAll(timeSchoolEntities);

                    TimeSchoolEntity timePeriodSchoolEntityCurrent = timePeriodDao.getTimePeriodSchoolEntityByDate(dateCurrent);

                    // Clears by each entity's own mode, old first and then new. An old mode 1 and
                    // a new mode 2 reset the screen lock and manual unlock, then the network lock.
                    if (isClearOnekeyOfSchool(context, timePeriodSchoolEntityFirst, timePeriodSchoolEntityCurrent)) {
                        if (timePeriodSchoolEntityFirst != null) {
                            clearOnekey(context, timePeriodSchoolEntityFirst.getMode());
                        }

                        if (timePeriodSchoolEntityCurrent != null) {
                            clearOnekey(context, timePeriodSchoolEntityCurrent.getMode());
                        }
                    }

                    resultMaps.put(RESTART_STRATEGY, true);
                }

                if (!StringUtil.isEmpty(strLastUpdate)) {
                    ChildConstantSharedPreference.setSchoolLastGetTime(context, strLastUpdate);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Besides the stack trace, a line tagged with this class is written through
                // FileUtil.FileLogUtil to a file on the sdcard.
                FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "校园版时间操作出错", true);
            }
        }

        return resultMaps;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> operateDatabaseOfFamily(Context context, Map<String, Object> serviceDatas) {
        Map<String, Object> resultMaps = new HashMap<String, Object>();
        resultMaps.put(SYNCH_SUCCESS, false);

        if (RetStatus.isAccessServiceSucess(serviceDatas)) {
            // Only the addAll call is wrapped in a try. An exception from the casts, the DAO reads
            // or the clear reaches the caller of downloadTimePeriod.
            resultMaps.put(SYNCH_SUCCESS, true);

            boolean bClearOnekey = false;

            // 更新开关的状态
            Integer integer = (Integer) serviceDatas.get("enabled");

            if (integer != null) {
                // Only the value 1 counts as enabled. Only enabling arms lock clearing, so a
                // missing or 0 "enabled" still replaces the rows but never clears one-key states.
                boolean bEnabled = integer.intValue() == 1 ? true : false;
                ChildConstantSharedPreference.setTimePeriodEnable(context, bEnabled);

                if (bEnabled) {
                    bClearOnekey = true;
                }
            }

            // 更新持续时间段的状态
            TimeFamilyDao timeFamilyDao = new TimeFamilyDao(context);

            Object object = serviceDatas.get("list");

            // There is no instanceof check here, unlike the other types; any non-null "list" is
            // cast straight to the entity list.
            if (object != null) {
                ArrayList<TimeFamilyEntity> timeFamilyEntitiesFromTeacher = (ArrayList<TimeFamilyEntity>) object;
                int nRowCount = 0;
                Date dateCurrent = LibCommonUtil.getServiceTimeOfLocal(context);
                List<TimeFamilyEntity> timeFamilyEntitiesFirst =
                    timeFamilyDao.getTimeFamilyEntitiesByDate(dateCurrent);

                // The table is cleared before addAll. If the insert throws, the rows stay gone and
                // nRowCount stays 0.
                timeFamilyDao.clear();

                try {
                    nRowCount = timeFamilyDao.addAll(timeFamilyEntitiesFromTeacher);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 添加成功后比较新旧时间段
                if (nRowCount > 0 || timeFamilyEntitiesFromTeacher.isEmpty()) {
                    // Reached when addAll reported rows, or when the list was empty, so that an
                    // emptied schedule still counts as a change against the old rows.
                    List<TimeFamilyEntity> timeFamilyEntitiesCurrent =
                        timeFamilyDao.getTimeFamilyEntitiesByDate(dateCurrent);

                    // Both conditions must hold: the switch was just reported enabled, and the
                    // first period in effect differs from before.
                    if (bClearOnekey && isClearOnekeyOfFamily(timeFamilyEntitiesFirst,
                        timeFamilyEntitiesCurrent)) {
                        // 清除一键锁定状态
                        clearOnekeyOfFamily(context, timeFamilyEntitiesFirst, timeFamilyEntitiesCurrent);
                    }
                }

                // Set whenever a list arrived, even if addAll failed, so the strategy restarts on
                // whatever the table now holds.
                resultMaps.put(RESTART_STRATEGY, true);
            }
        }

        return resultMaps;
    }

    /**
     * Treats null the same as an empty list, so DAO lookups that return null compare as "no
     * period".
     */
    private static boolean listIsEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Returns true when exactly one side is null, false when both are null, and otherwise compares
     * the begin and end strings exactly. Equal begins with ends of "18:00" and "19:00" give true;
     * a time written in a different format also counts as a change.
     */
    private boolean isClearOnekeyOfLeave(Context context, LeaveEntity leaveEntityFirst, LeaveEntity leaveEntityCurrent) {
        boolean bClearOnekey = true;

        if (leaveEntityFirst == null && leaveEntityCurrent != null) {
            bClearOnekey = true;
        } else if (leaveEntityFirst != null && leaveEntityCurrent == null) {
            bClearOnekey = true;
        } else if (leaveEntityFirst == null && leaveEntityCurrent == null) {
            bClearOnekey = false;
        } else {
            String strBeginTimeFirst = leaveEntityFirst.getBeginDatetime();
            String strEndTimeFirst = leaveEntityFirst.getEndDatetime();

            String strBeginTimeCurrent = leaveEntityCurrent.getBeginDatetime();
            String strEndTimeCurrent = leaveEntityCurrent.getEndDatetime();

            if (strBeginTimeFirst.equals(strBeginTimeCurrent) && strEndTimeFirst.equals(strEndTimeCurrent)) {
                bClearOnekey = false;
            } else {
                bClearOnekey = true;
            }
        }

        return bClearOnekey;
    }

    /**
     * Same rule as the leave comparison, applied to holiday begin and end datetimes.
     */
    private boolean isClearOnekeyOfHoliday(Context context, HolidayEntity holidayEntityFirst,
                                           HolidayEntity holidayEntityCurrent) {
        boolean bClearOnekey = true;

        if (holidayEntityFirst == null && holidayEntityCurrent != null) {
            bClearOnekey = true;
        } else if (holidayEntityFirst != null && holidayEntityCurrent == null) {
            bClearOnekey = true;
        } else if (holidayEntityFirst == null && holidayEntityCurrent == null) {
            bClearOnekey = false;
        } else {
            String strBeginTimeFirst = holidayEntityFirst.getBeginDatetime();
            String strEndTimeFirst = holidayEntityFirst.getEndDatetime();

            String strBeginTimeCurrent = holidayEntityCurrent.getBeginDatetime();
            String strEndTimeCurrent = holidayEntityCurrent.getEndDatetime();

            if (strBeginTimeFirst.equals(strBeginTimeCurrent) && strEndTimeFirst.equals(strEndTimeCurrent)) {
                bClearOnekey = false;
            } else {
                bClearOnekey = true;
            }
        }

        return bClearOnekey;
    }

    /**
     * Same rule as the leave comparison, using the school entity's begin and end times.
     */
    private boolean isClearOnekeyOfSchool(Context context, TimeSchoolEntity timeSchoolEntityFirst,
                                          TimeSchoolEntity timeSchoolEntityCurrent) {
        boolean bClearOnekey = true;

        if (timeSchoolEntityFirst == null && timeSchoolEntityCurrent != null) {
            bClearOnekey = true;
        } else if (timeSchoolEntityFirst != null && timeSchoolEntityCurrent == null) {
            bClearOnekey = true;
        } else if (timeSchoolEntityFirst == null && timeSchoolEntityCurrent == null) {
            bClearOnekey = false;
        } else {
            String strBeginTimeFirst = timeSchoolEntityFirst.getBeginTime();
            String strEndTimeFirst = timeSchoolEntityFirst.getEndTime();

            String strBeginTimeCurrent = timeSchoolEntityCurrent.getBeginTime();
            String strEndTimeCurrent = timeSchoolEntityCurrent.getEndTime();

            if (strBeginTimeFirst.equals(strBeginTimeCurrent) && strEndTimeFirst.equals(strEndTimeCurrent)) {
                bClearOnekey = false;
            } else {
                bClearOnekey = true;
            }
        }

        return bClearOnekey;
    }

    /**
     * Only the first element of each list is compared, so [A,B] against [A,C] gives false. An
     * empty or null side counts as no period, with the same null rules as the other comparisons.
     */
    private boolean isClearOnekeyOfFamily(List<TimeFamilyEntity> timeFamilyEntitiesFirst,
                                          List<TimeFamilyEntity> timeFamilyEntitiesCurrent) {
        boolean bClearOnekey = true;

        if (listIsEmpty(timeFamilyEntitiesFirst) && !listIsEmpty(timeFamilyEntitiesCurrent)) {
            bClearOnekey = true;
        } else if (!listIsEmpty(timeFamilyEntitiesFirst) && listIsEmpty(timeFamilyEntitiesCurrent)) {
            bClearOnekey = true;
        } else if (listIsEmpty(timeFamilyEntitiesFirst) && listIsEmpty(timeFamilyEntitiesCurrent)) {
            bClearOnekey = false;
        } else {
            TimeFamilyEntity timeFamilyEntityFirst = timeFamilyEntitiesFirst.get(0);
            TimeFamilyEntity timeFamilyEntityCurrent = timeFamilyEntitiesCurrent.get(0);

            String strStartTimeFirst = timeFamilyEntityFirst.getStartTime();
            String strStartTimeCurrent = timeFamilyEntityCurrent.getStartTime();
            String strEndTimeFirst = timeFamilyEntityFirst.getEndTime();
            String strEndTimeCurrent = timeFamilyEntityCurrent.getEndTime();

            if (strStartTimeFirst.equals(strStartTimeCurrent) && strEndTimeFirst.equals(strEndTimeCurrent)) {
                bClearOnekey = false;
            } else {
                bClearOnekey = true;
            }
        }

        return bClearOnekey;
    }

    /**
     * True only when the current time lies strictly between begin and end. With begin 08:00 and
     * end 12:00, exactly 08:00 or 12:00 gives false.
     */
    private boolean isClearOnekeyOfLeave(LeaveEntity leaveEntity, Date dateCurrent) {
        Date dateBegin = DateTimeUtil.stringConvertDateTime(leaveEntity.getBeginDatetime());
        Date dateEnd = DateTimeUtil.stringConvertDateTime(leaveEntity.getEndDatetime());

        return dateBegin.before(dateCurrent) && dateEnd.after(dateCurrent);
    }

    /**
     * Same strict in-range test as the leave overload, for a holiday's begin and end.
     */
    private boolean isClearOnekeyOfHoliday(HolidayEntity holidayEntity, Date dateCurrent) {
        Date dateBegin = DateTimeUtil.stringConvertDateTime(holidayEntity.getBeginDatetime());
        Date dateEnd = DateTimeUtil.stringConvertDateTime(holidayEntity.getEndDatetime());

        return dateBegin.before(dateCurrent) && dateEnd.after(dateCurrent);
    }

    /**
     * Clears by the opts value of the first new period, then of the first old one. A side that is
     * empty is skipped, so two empty lists clear nothing.
     */
    public static void clearOnekeyOfFamily(Context context, List<TimeFamilyEntity> timeFamilyEntitiesFirst,
                                           List<TimeFamilyEntity> timeFamilyEntitiesCurrent) {
        if (!listIsEmpty(timeFamilyEntitiesCurrent)) {
            int type = timeFamilyEntitiesCurrent.get(0).getOpts();
            clearOnekey(context, type);
        }

        if (!listIsEmpty(timeFamilyEntitiesFirst)) {
            int type = timeFamilyEntitiesFirst.get(0).getOpts();
            clearOnekey(context, type);
        }
    }

    /**
     * Code 1 resets the screen lock and manual unlock, 2 the network lock, and 3 all three. Any
     * other value, such as 0 or 4, does nothing.
     */
    private static void clearOnekey(Context context, int type) {
        if (type == 2) {
            TimeStrategy.getInstance().clearOneKeyNetwork(context);
        } else if (type == 1) {
            TimeStrategy.getInstance().clearOneKeyScreen(context);
            TimeStrategy.getInstance().clearManuallyUnlock(context);
        } else if (type == 3) {
            TimeStrategy.getInstance().clearOneKeyNetwork(context);
            TimeStrategy.getInstance().clearOneKeyScreen(context);
            TimeStrategy.getInstance().clearManuallyUnlock(context);
        }
    }

    @Override
    public Map<String, Object> downloadServiceDataByFunction(Context context, int type) {
        Map<String, Object> maps = null;

        if (type == TIME_STRATEGY_TYPE_LEAVE) {
            maps = mTimeStrategyFactory.getLeaveTimeStrategy(context, null);
        } else if (type == TIME_STRATEGY_TYPE_HOLIDAY) {
            maps = mTimeStrategyFactory.getHolidayTimeStrategy(context, null);
        } else if (type == TIME_STRATEGY_TYPE_SCHOOL) {
            maps = mTimeStrategyFactory.getSchoolTimeStrategy(context, null);
        } else if (type == TIME_STRATEGY_TYPE_FAMILY) {
            maps = mTimeStrategyFactory.getFamilyTimeStrategy(context);
        }

        return maps;
    }

    /**
     * The download must come first, because operateDatabase reads the map it returns. Holding the
     * lock keeps two syncs from interleaving their table wipe and insert.
     */
    public synchronized Map<String, Object> downloadTimePeriod(Context context, int type) {
        Map<String, Object> maps = downloadServiceDataByFunction(context, type);
        Map<String, Object> resultMaps = operateDatabase(context, maps, type);

        return resultMaps;
    }
}
