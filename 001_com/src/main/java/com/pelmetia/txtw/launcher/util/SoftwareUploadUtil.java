package com.pelmetia.txtw.launcher.util;

import android.content.Context;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.child.dao.SoftwareManageDao;
import com.melsarel.child.service.data.SoftwareManageSysnch;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 把装上和卸载的应用告诉服务器(在后台线程中)
 */
public class SoftwareUploadUtil extends LibAbstractServiceDataSynch {

	private static SoftwareUploadUtil instance;
	private Context mContext;

	private SoftwareUploadUtil(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized SoftwareUploadUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SoftwareUploadUtil(context);
		}
		return instance;
	}

	/**
	 * 上传新装的应用：已记入本地的应用连同它们一起上传，按返回的审核状态更新
	 */
	public void uploadInstallApplication(final ArrayList<ApplicationInfo> applications) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				new SoftwareManageSysnch(mContext).verifyApplication();
			}
		}).start();
	}

	/**
	 * 上传已卸载(isDel=1)的应用，成功后删除这些本地记录
	 */
	public void uploadUninstallApplication() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					SoftwareManageDao dao = new SoftwareManageDao(mContext);
					List<ApplicationInfo> deleted = dao.queryApplicationList("isDel = 1", null, null, null, null);
					if (deleted == null || deleted.isEmpty()) {
						return;
					}
					Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(mContext);
					ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
					for (ApplicationInfo info : deleted) {
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("id", info.serviceId);
						item.put("title", info.title);
						item.put("proc_name", info.iconPackage);
						list.add(item);
					}
					sendMap.put("list", list);
					RetObj retObj = (RetObj) downloadServiceDataByFunction(mContext,
							ChildSystemInfo.URL_APPEND_DEL_SOFT, sendMap, 1);
					if (retObj.getState() == 0) {
						dao.deleteApplicationInfoByFieldValueAndIsDel("isDel", "1");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
