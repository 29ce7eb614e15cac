/*
 * Supplies a generic DAO base that passes every subclass's table name and context to DataBaseDao,
 * together with one shared static DBConfig. That config names the database file and version and
 * holds a class list filled with the two search-history entity classes when the class is loaded.
 */
package com.garralia.txtw.dao;

import android.content.Context;

import com.garralia.txtw.beans.SearchHistoryEntity;
import com.garralia.txtw.beans.SearchWebSiteHistoryEntity;
import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.DBConfig;
import com.melsarel.base.utils.database.DataBaseDao;

import java.io.Serializable;
import java.util.ArrayList;

public class AbstractDataBaseDao<T extends AbstractBaseModel> extends DataBaseDao<T , Serializable> {
    private static final String DB_NAME = "brower.db";

    private static final int DB_VERSION = 1;

    static ArrayList<Class<? extends AbstractBaseModel>> mBeanList = new ArrayList<Class<? extends AbstractBaseModel>>();
    static DBConfig config = new DBConfig(DB_NAME, DB_VERSION, mBeanList);
    static {
    	mBeanList.add(SearchHistoryEntity.class);
    	mBeanList.add(SearchWebSiteHistoryEntity.class);
    }
    
    /**
     * Callers give only the table; the file name, version and entity list always come from the
     * shared static config.
     */
    public AbstractDataBaseDao(String tableName , Context context){
        super(tableName, context , config);
    }
}
