/*
 * Stores and looks up installed-application records, one row per ApplicationInfo, through the
 * generic add, update, delete and query calls of AbstractDataBaseDao. Rows are soft-deleted by
 * setting isDel to 1; selectApplicationByFieldValue only returns rows with isDel = 0, and
 * addApplicationList uses it to skip entries whose package and title already exist. After an
 * insert, the new row id is copied into serialNum and serviceId, which later updates use as keys.
 * Review results are written back by serialNum or by serviceId. Most methods log exceptions and
 * return 0, -1, null or an empty list instead of throwing.
 */
package com.melsarel.child.dao;

import android.content.Context;
import android.database.DatabaseUtils;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoftwareManageDao extends AbstractDataBaseDao<ApplicationInfo> {
    private static final String tableName = ApplicationInfo.class.getSimpleName();
    public static final String letterField = "title";
    public static final String hitCountField = "hitCount";
    public static final String datetimeField = "datetime";
    public static final String iconPackageField = "iconPackage";
    public static final String classNameField = "className";
    public static final String IntentField = "intent";
    public static final String reviewStatusField = "reviewStatus";
    public static final String serviceIdField = "serviceId";
    public static final String asc = "asc";
    public static final String desc = "desc";
    private static final String TAG = "SoftwareManageDao";

    public SoftwareManageDao(Context dbContext) {
        super(tableName, dbContext);
    }

    /**
     * Turns any value into a quoted SQL string literal with inner single quotes doubled, so O'Neil
     * becomes 'O''Neil'; a null value becomes the text 'null', not SQL NULL.
     */
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }


    /**
     * 添加新的应用程序
     *
     * @return int
     */
    public int addApplicationList(List<ApplicationInfo> list) {
        // Counts only rows actually inserted, so duplicates that are skipped lower the result
        // below list.size().
        int count = 0;
        try {
            for (int i = 0; i < list.size(); i++) {
                ApplicationInfo applicationInfo = list.get(i);
                // For package com.x and title Maps this yields (iconPackage='com.x' and title=
                // 'Maps'), and selectApplicationByFieldValue further limits it to rows with isDel
                // = 0, so soft-deleted copies do not count as duplicates.
                String where = "(" + SoftwareManageDao.iconPackageField + "=" + quote(applicationInfo.iconPackage) + " and " + SoftwareManageDao.letterField + "= " + quote(applicationInfo.title) + ")";
                List<ApplicationInfo> listApps = this.selectApplicationByFieldValue(where);
                // A duplicate is skipped; the entries after it in the list are still inserted.
                if (listApps != null && listApps.size() > 0) {
                    FileUtil.FileLogUtil.writeLogtoSdcard("software", "重复插入应用， 应用名称 ： " + applicationInfo.title + ", 应用本地 serialNum：" + applicationInfo.serialNum);
                    continue;
                }
                // add returns a long row id that is narrowed to int. It is then written back into
                // the passed object and its row (whose key is the id column) as serialNum and, as
                // text, as serviceId.
                int rowId = (int) add(applicationInfo);
                applicationInfo.serialNum = rowId;
                applicationInfo.serviceId = rowId + "";
                Map<String, Object> rowNumber = new HashMap<String, Object>();
                rowNumber.put("serialNum", rowId);
                rowNumber.put(SoftwareManageDao.serviceIdField, applicationInfo.serviceId);
                update(rowNumber, " id = " + rowId);
                count++;
                Log.i(TAG, "插入抽屉软件 ， 应用名称 ： " + applicationInfo.title + ", 应用本地 serialNum：" + applicationInfo.serialNum);
                FileUtil.FileLogUtil.writeLogtoSdcard("software", "插入抽屉软件 ， 应用名称 ： " + applicationInfo.title + ", 应用本地 serialNum：" + applicationInfo.serialNum);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            // Any exception stops the loop and returns -1, discarding the count of entries already
            // inserted.
            return -1;
        }
        return count;
    }

    /**
     * 根据intent更新删除状态
     */
    public int updateApplicationDelState(ApplicationInfo applicationInfo) {
        int cout = 0;
        try {
            // Soft delete: every row sharing this intent gets isDel = 1 and is then hidden from
            // selectApplicationByFieldValue; the return value is the number of rows changed.
            String whereClause = SoftwareManageDao.IntentField + " = " + quote(applicationInfo.intent);
            Map<String, Object> mapValues = new HashMap<String, Object>();
            mapValues.put("isDel", 1);
            cout = update(mapValues, whereClause);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return cout;
    }

    /**
     * 根据id删除应用程序
     *
     * @return int
     */
    public int deleteApplicationListByIds(String... inArgs) {
        int count = 0;
        try {
            // The ids are joined as raw text without quoting, e.g. "3" and "7" give " id in(3,7,"
            // and then " id in(3,7 )".
            String whereIds = " id in(";
            for (int i = 0; i < inArgs.length; i++) {
                whereIds = whereIds + inArgs[i] + ",";
            }
            // 去掉最后一个字符（逗号）后补上右括号
            whereIds = whereIds.substring(0, whereIds.length() - 1) + " )";
            count += delete(whereIds);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return count;
    }


    /**
     * 通过字段删除已标记删除的应用程序
     *
     * @return int
     */
    public int deleteApplicationInfoByFieldValueAndIsDel(String field, String value) {
        int count = 0;
        try {
            // The column name is inserted as given and only the value is quoted; rows still active
            // (isDel = 0) are left untouched.
            String whereIds = " " + field + " =" + quote(value) + " and isDel = 1";
            count = delete(whereIds);

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return count;
    }

    /**
     * 通过字段删除应用程序
     *
     * @return int
     */
    public int deleteApplicationInfoByFieldValue(String field, String value) {
        int count = 0;
        try {
            // Unlike the method above, this removes matching rows whatever their isDel value.
            String whereIds = " " + field + " =" + quote(value);
            count = delete(whereIds);

        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return count;
    }

    /**
     * 通过serialNum更新软件的审核内容
     *
     * @return int
     */
    public int updateApplicationApprovedBySerialNum(List<ApplicationInfo> applicationInfoList, int bindId) {
        int count = 0;
        // A null list returns 0; each item has its own try so one failing update is logged and the
        // rest still run.
        if (applicationInfoList != null) {
            for (int i = 0; i < applicationInfoList.size(); i++) {
                try {
                    ApplicationInfo applicationInfo = applicationInfoList.get(i);
                    Map<String, Object> mapValues = new HashMap<String, Object>();
                    mapValues.put(SoftwareManageDao.serviceIdField, applicationInfo.serviceId);
                    mapValues.put(SoftwareManageDao.reviewStatusField, applicationInfo.reviewStatus);
                    mapValues.put("bindId", bindId);
                    // serialNum is compared with a quoted literal, so serialNum 12 gives serialNum
                    // = '12'.
                    String where = "serialNum = '" + applicationInfo.serialNum + "'";
                    count += update(mapValues, where);
                } catch (Exception e) {
                    Log.e(TAG, e.toString(), e);
                }
            }
        }
        return count;
    }

    /**
     * 通过serviceId更新软件的审核内容
     *
     * @return int
     */
    public int updateApplicationApprovedByServiceId(List<ApplicationInfo> applicationInfoList) {
        int count = 0;
        if (applicationInfoList != null) {
            for (int i = 0; i < applicationInfoList.size(); i++) {
                ApplicationInfo applicationInfo = applicationInfoList.get(i);
                // Sums the rows changed for each item; each call matches on serviceId and only
                // writes reviewStatus.
                count += this.updateApplicationApproved(applicationInfo);
            }
        }
        return count;
    }

    /**
     * 更新字段信息
     *
     * @param field:字段名称
     * @param value:字段数值
     * @param serialNum:主键
     * @return int
     */
    public int updateApplicationFieldValue(String field, String value, int serialNum) {
        int cout = 0;
        try {
            Map<String, Object> mValues = new HashMap<String, Object>();
            // The value is always stored as a String, whatever type the column has.
            mValues.put(field, value);
            cout = update(mValues, " serialNum = " + serialNum);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        return cout;
    }

    /**
     * 更新字段信息
     *
     * @param field:条件字段名称
     * @param value:条件字段数值
     * @param mValues:要更新的字段和数值
     * @return int
     */
    public int updateApplicationFieldValueByIconPackage(String field, String value, Map<String, Object> mValues) {
        int cout = 0;
        try {

            // Despite the method name, any column can serve as the condition; mValues supplies
            // every column to change.
            cout = update(mValues, " " + field + " = " + quote(value));
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }

        return cout;
    }

    /**
     * 根据字段查询未删除的应用程序列表
     *
     * @return List<ApplicationInfo>
     */
    public List<ApplicationInfo> selectApplicationByFieldValue(String where) {
        List<ApplicationInfo> list = null;
        try {
            // Undeleted rows only: an empty where gives " isDel = 0", otherwise the caller's
            // clause is ANDed in front of it.
            String where1 = " isDel = 0";
            if (!StringUtil.isEmpty(where)) {
                where1 = where + " AND " + where1;
            }

            list = query(null, where1, null, null, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            // On failure the caller gets an empty list, not null.
            list = new ArrayList<ApplicationInfo>();
        }
        return list;
    }

    /**
     * 更新软件的审核内容
     *
     * @return int
     */
    public int updateApplicationApproved(ApplicationInfo applicationInfo) {
        int count = 0;
        try {
            Map<String, Object> mapValues = new HashMap<String, Object>();
            mapValues.put(SoftwareManageDao.reviewStatusField, applicationInfo.reviewStatus);
            // Matches on the quoted serviceId, which addApplicationList sets to the text of the
            // row id.
            count = update(mapValues, SoftwareManageDao.serviceIdField + " = " + quote(applicationInfo.serviceId));
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return count;
    }

    /**
     * 根据组合条件查询应用程序列表
     *
     * @return List<ApplicationInfo>
     */
    public List<ApplicationInfo> queryApplicationList(String selection, String[] selectionArgs, String groupBy, String orderBy, String limit) {
        List<ApplicationInfo> list = null;
        try {
            list = query(null, selection, selectionArgs, groupBy, null, orderBy, limit);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            list = new ArrayList<ApplicationInfo>();
        }
        return list;
    }

    /**
     * 根据serviceId 获取应用程序
     *
     * @param serviceId
     * @return ApplicationInfo
     */
    public ApplicationInfo getApplicationInfoByServiceId(String serviceId) {
        ApplicationInfo ai = null;
        try {
            // serviceId is passed as a bound argument rather than a built literal; the first
            // matching row wins and null is returned when none matches or the query fails.
            List<ApplicationInfo> list = query(null, "serviceId=?", new String[]{serviceId}, null, null, null, null);
            ai = list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return ai;
    }

    /**
     * 根据serialNum更新
     *
     * @param serialNum
     * @param fieldValues
     * @return int
     */
    public int updateApplicationBySerialNum(int serialNum, Map<String, Object> fieldValues) {
        int i = 0;
        try {
            // fieldValues maps column names to new values; the result is the number of rows
            // changed, or 0 on failure.
            i = update(fieldValues, " serialNum = " + serialNum);
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return i;
    }


    /**
     * 删除所有应用程序
     *
     * @return
     */
    public int deleteAllApplications() {
        // Starts at -1 so a failed deleteAll is reported as -1; the list holds a single null where
        // clause handed to deleteAll.
        int cout = -1;
        ArrayList<String> wheres = new ArrayList<String>();
        wheres.add(null);
        try {
            cout = deleteAll(wheres);

        } catch (Exception ex) {
            Log.e(TAG, ex.toString(), ex);
        }
        return cout;
    }


    /**
     * 根据intent更新
     *
     * @param intent
     * @return int
     */
    public int updateApplicationByIntent(String intent, Map<String, Object> fieldValues) {
        int i = 0;
        try {
            // Same pattern as updateApplicationBySerialNum but keyed on the quoted intent text.
            i = update(fieldValues, " intent = " + quote(intent));
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        return i;
    }

    /**
     * 查询未通过审核的应用
     *
     * @return
     */
    public List<ApplicationInfo> queryDisablePackageNames() {

        List<ApplicationInfo> applist = null;
        try {
            // Only iconPackage and title are requested, for every row whose reviewStatus is not 1,
            // soft-deleted rows included.
            applist = query(new String[]{SoftwareManageDao.iconPackageField, SoftwareManageDao.letterField}, "reviewStatus != 1", null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            applist = new ArrayList<ApplicationInfo>();
        }
        return applist;
    }

    /**
     * 查询所有
     *
     * @return
     */
    public List<ApplicationInfo> getAllApplications() {

        List<ApplicationInfo> applist = null;
        try {
            // Returns all rows, soft-deleted ones included, with only iconPackage and title
            // requested.
            applist = query(new String[]{SoftwareManageDao.iconPackageField, SoftwareManageDao.letterField}, null, null, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            applist = new ArrayList<ApplicationInfo>();
        }
        return applist;
    }


    /**
     * 添加表字段，不删除数据
     *
     * @return
     */
    public int alterTableField() {
        int i = 0;
        try {
            // Changes tables of other entities, not this DAO's own; if the first statement throws,
            // the second never runs and 0 is returned.
            i = sqlCmd("alter table LocationEntity add RADIUS FLOAT");
            // Only this second statement's result is returned.
            i = sqlCmd("alter table ParentSetEntity add UPDATETIME TEXT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
