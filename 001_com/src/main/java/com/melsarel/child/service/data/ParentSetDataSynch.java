/*
 * Pulls the parent's settings from several service calls, merges location configuration into them
 * and stores the result in the local parent-settings table. synchParentSet drives the flow.
 * downloadParentSetData fetches the main config and also runs downloadMessageSet and
 * downloadLocationAmap, which write their switches straight to shared preferences. updateDatebase
 * then replaces the stored entity. The singleton keeps the Context from its first getInstance call
 * for database work, while the download methods use the Context passed to each call.
 */
package com.melsarel.child.service.data;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.dao.ParentSetDao;
import com.melsarel.child.entity.LocationConfigEntity;
import com.melsarel.child.entity.ParentSetEntity;
import com.melsarel.child.entity.RemindMessageEntity;
import com.melsarel.child.factory.FamilyLocationFactory;
import com.melsarel.child.factory.LocationAmapFactory;
import com.melsarel.child.factory.MoreSetFactory;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 家长设置同步帮助类
 */
public class ParentSetDataSynch extends LibAbstractServiceDataSynch {

    private static ParentSetDataSynch mParentSetDataSynch;

    /**
     * Captured only when the instance is first built; Contexts passed to later getInstance calls
     * are ignored. updateDatebase uses this one.
     */
    private Context mContext;

    public static final String SYNCH_SUCCESS = "success";
    /**
     * Key under which updateDatebase returns the stored entity's age group.
     */
    public final static String AGE_GROUP = "ageGroup";

    private ParentSetDataSynch(Context context) {
        mContext = context;
    }

    public static ParentSetDataSynch getInstance(Context context) {
        if(mParentSetDataSynch == null) {
            mParentSetDataSynch = new ParentSetDataSynch(context);
        }
        return mParentSetDataSynch;
    }

    @Override
    public void operateDatabase(Object object) {

    }

    /**
     * A null entity means the download failed: the flag is false and the stored settings stay
     * untouched. Otherwise the table is replaced and the age group is returned alongside a true
     * flag.
     */
    private Map<String, Object> updateDatebase(ParentSetEntity parentSetEntity) {
        Map<String, Object> result = new HashMap<String, Object>();
        if(null == parentSetEntity) {
            result.put(SYNCH_SUCCESS, false);
        } else {
            result.put(SYNCH_SUCCESS, true);
            ParentSetDao dao = new ParentSetDao(mContext);
            dao.getParentSetEntity();
            // Clearing first leaves the table holding only the newly downloaded entity.
            dao.clear();
            dao.updateParentSetEntity(parentSetEntity);

            result.put(AGE_GROUP, parentSetEntity.getAgeGroup());
        }

        return result;
    }

    /**
     * Returns null unless both the settings call (ret 0) and the location-config call succeed. The
     * message and map-switch downloads run between them whatever the first result was.
     */
    public ParentSetEntity downloadParentSetData(Context context) {
        ParentSetEntity moreSetEntity = null;
        MoreSetFactory factory = new MoreSetFactory();
        Map<String, Object> moreSetMap = factory.getMoreSetConfig(context);
        // The value is parsed from its string form, so either a numeric or a text ret works here.
        int ret = Integer.valueOf((moreSetMap.get("ret").toString()));

        if(ret == 0) {
            moreSetEntity = (ParentSetEntity) moreSetMap.get("moreSetConfig");
        }

        // These run even when the settings download failed, and their results do not feed into the
        // returned entity.
        downloadMessageSet(context);
        downloadLocationAmap(context);

        if(moreSetEntity != null) {
            FamilyLocationFactory locationFactory = new FamilyLocationFactory();
            Map<String, Object> locationMap = locationFactory.getChildLocationConfig(context);
            // equals against the int 0 matches only an Integer zero, not a string "0".
            if(locationMap.get("ret").equals(0)) {
                LocationConfigEntity locationConfigEntity = (LocationConfigEntity) locationMap.get("locationConfig");
                moreSetEntity.setLocationSwitch(locationConfigEntity.getLocationSwitch());
                moreSetEntity.setLocationSpacing(locationConfigEntity.getLocationSpacingTime());
                moreSetEntity.setLocationType(locationConfigEntity.getLocationType());
            } else {
                // A failed location call discards the whole settings entity, so settings without
                // location fields are never stored.
                moreSetEntity = null;
            }
        }

        return moreSetEntity;
    }

    public Map<String, Object> downloadMessageSet(Context context) {
        MoreSetFactory moreSetFactory = new MoreSetFactory();
        Map<String, Object> messageMap = moreSetFactory.getUserSetGet(context);
        if(RetStatus.isAccessServiceSucess(messageMap)) {
            RemindMessageEntity entity = (RemindMessageEntity) messageMap.get("moreSetConfig");
            if(entity != null) {
                // An alarm value of 1 turns the reminder switch on; any other value turns it off.
                ChildConstantSharedPreference.setRemindAlarmSwitch(context, entity.getAlarm() == 1 ? true : false);
            }
        }
        return messageMap;
    }

    public void downloadLocationAmap(Context context) {
        LocationAmapFactory locationAmapFactory = new LocationAmapFactory();
        Map<String, Object> locationAmapMap = locationAmapFactory.getLocationAMapSwitch(context);
        if(RetStatus.isAccessServiceSucess(locationAmapMap)) {
            Object locationSwitch = locationAmapMap.get("location_switch");
            // A missing value leaves the stored switch unchanged.
            if(locationSwitch == null) {
                return;
            }
            // 1 means on; any other integer means off.
            ChildConstantSharedPreference.setLocationAmapSwitch(context, (Integer)locationSwitch == 1 ? true : false);
        }
    }

    /**
     * Any exception from downloading or storing is printed and swallowed, leaving result null.
     * Callers must therefore handle a null map as well as a false flag.
     */
    public synchronized Map<String, Object> synchParentSet(Context context) {
        Map<String, Object> result = null;
        try {
            ParentSetEntity itemEntity = downloadParentSetData(context);
            result = updateDatebase(itemEntity);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
