package com.melsarel.base.dao;

import android.content.Context;

import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.base.utils.database.DBConfig;
import com.melsarel.base.utils.database.DataBaseDao;
import com.melsarel.base.utils.download.DownloadEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载任务表（DownloadEntity）的 DAO。
 * 库的配置是 dbconfig：浏览器在第一次打开库之前可改它的库名、版本和表。
 */
public class DownloadDao extends DataBaseDao<DownloadEntity, Integer> {

	private static final String TABLE_NAME = DownloadEntity.class.getSimpleName();

	public static final DBConfig dbconfig;

	static {
		ArrayList<Class<? extends AbstractBaseModel>> tables = new ArrayList<Class<? extends AbstractBaseModel>>();
		tables.add(DownloadEntity.class);
		dbconfig = new DBConfig("download.db", 1, tables);
	}

	public DownloadDao(Context context) {
		super(TABLE_NAME, context, dbconfig);
	}

	/**
	 * 按 URL 取下载任务，没有时返回 null
	 */
	public DownloadEntity getDownloadEntityByUrl(String url) {
		List<DownloadEntity> list = query(null, "url = ?", new String[] { url }, null, null, null, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 未完成的任务（下载中、等待、停止、失败）
	 */
	public List<DownloadEntity> getDownloadingTaskList() {
		return query(null, "status <> ?", new String[] { "2" }, null, null, "id ASC", null);
	}

	/**
	 * 已完成的任务，最近完成的在前
	 */
	public List<DownloadEntity> getDownloadedTaskList() {
		return query(null, "status = ?", new String[] { "2" }, null, null, "saveFileDate DESC", null);
	}

	/**
	 * 未完成且不在下载中的任务
	 */
	public List<DownloadEntity> getPendingTaskList() {
		return query(null, "status <> ? AND status <> ?", new String[] { "2", "12" }, null, null, "id ASC", null);
	}

	public int deleteDownloadEntityById(int id) {
		return delete("id = ?", new String[] { String.valueOf(id) });
	}

	public boolean isDownloadEntityExistByPackageName(String packageName) {
		return !query(null, "packageName = ?", new String[] { packageName }, null, null, null, null).isEmpty();
	}
}
