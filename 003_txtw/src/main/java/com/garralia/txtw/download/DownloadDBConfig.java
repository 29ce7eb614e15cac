package com.garralia.txtw.download;

import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.database.DBConfig;

/**
 * 下载库的配置。它就是基础库 DownloadDao 用的那个配置，MainActivity.setValue 按字符串
 * database_version/database_name/database_bean 填入；这些字符串与它的初值相同，
 * 所以 MainActivity 之前开始的下载用的也是同一个库。
 */
public class DownloadDBConfig {

	public static DBConfig dbconfig = DownloadDao.dbconfig;
}
