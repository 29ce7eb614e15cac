/*
 * Downloads the enabled phone numbers from the service and replaces the local family-number table
 * with them. One eagerly created instance serves all callers. synchFamilyPhoneNumber holds the
 * only logic of its own; the overrides either do nothing or pass straight to the base class. The
 * returned map carries just a success flag under SYNCH_SUCCESS.
 */
package com.melsarel.child.service.data;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.factory.FamilyNumberFactory;
import com.melsarel.library.entity.FamilyNumberEntity;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 家人通讯录同步帮助类.
 */
public class FamilyPhoneNumDataSynch extends LibAbstractServiceDataSynch  {
    /**
     * Created when the class loads, so getInstance never returns null and every caller shares this
     * object.
     */
    private static FamilyPhoneNumDataSynch mFamilyPhoneNumDataSynch = new FamilyPhoneNumDataSynch();

    /**
     * Key of the boolean flag in the map returned by synchFamilyPhoneNumber.
     */
    public static final String SYNCH_SUCCESS = "success";

    /**
     * Status filter passed to the download, so only numbers with this status are requested.
     */
    public static final int FAMILY_NUMBER_ENABLE = 1;
    public static final int FAMILY_NUMBER_DISABLE = 0;

    private final int PHONE_TYPE_FAMILY = 1;// 家人号码

    /**
     * Type filter used by the sync, so numbers of every type are fetched rather than only family
     * or classmate ones.
     */
    private final int PHONE_TYPE_ALL = 0;// 全部号码

    private final int PHONE_TYPE_SCHOOL = 2;// 同学号码

    private FamilyPhoneNumDataSynch() {
    }

    public static FamilyPhoneNumDataSynch getInstance() {
        return mFamilyPhoneNumDataSynch;
    }

    @Override
    public void serviceDataInteraction(Context context) {
    }


    @Override
    public void operateDatabase(Object object) {
        super.operateDatabase(object);
    }

    @Override
    public Object downloadServiceDataByFunction(Context context, String function, Map<String, Object> params, int contentType) {     
        return super.downloadServiceDataByFunction(context, function, params, contentType);
    }

    /**
     * Synchronized so that two syncs through this instance cannot interleave clearing and saving
     * the same table. The result starts as false and becomes true as soon as the service reports
     * success. If the download fails, the local table is left as it was.
     */
    public synchronized Map<String, Object> synchFamilyPhoneNumber(Context context) {
        Map<String, Object> result = new HashMap<String, Object>();

        result.put(SYNCH_SUCCESS, false);
        Map<String, Object> phoneNumberResult = new FamilyNumberFactory().downloadFamilyNumbers(context, 1, 200, PHONE_TYPE_ALL, FAMILY_NUMBER_ENABLE, null);
        if(RetStatus.isAccessServiceSucess(phoneNumberResult)) {
            result.put(SYNCH_SUCCESS, true);
            ArrayList<FamilyNumberEntity> lisNotParent = (ArrayList<FamilyNumberEntity>) phoneNumberResult.get("list");
            // A successful reply with no list counts as empty, so it still clears the local table
            // and leaves it with no numbers.
            if(lisNotParent == null) {
                lisNotParent = new ArrayList<FamilyNumberEntity>();
            }

            FamilyNumberDao dao = new FamilyNumberDao(context);
            // Clearing before saving removes numbers that the server no longer returns; saving
            // alone would keep them.
            dao.clear();
            for(final FamilyNumberEntity entity : lisNotParent) {
                dao.saveOrUpdateFamilyEntity(entity);
            }
        }
        return result;
    }

}
