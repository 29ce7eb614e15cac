package com.melsarel.child.service.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.DatabaseUtils;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.dao.SoftwareManageDao;
import com.melsarel.child.json.parse.SoftwareManagerJsonParse;
import com.melsarel.child.listener.SoftAuditListener;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 软件管理同步：本机应用记录(ApplicationInfo表)与服务器审核状态的同步。
 * 审核状态 reviewStatus：1 可使用，其它(2 待审核、0 不通过)不可使用。
 */
public class SoftwareManageSysnch extends LibAbstractServiceDataSynch {

	private static final String TAG = SoftwareManageSysnch.class.getSimpleName();

	/** 审核状态有变化的应用 **/
	public static final String CHANGE_AUDIT_APP_LIST = "changeAuditAppList";

	public static final int REVIEW_STATUS_ENABLE = 1;
	public static final int REVIEW_STATUS_WAIT = 2;

	// 请求key
	private static final String FIRST = "first";
	private static final String LIST = "list";
	private static final String ID = "id";
	private static final String TITLE = "title";
	private static final String PROC_NAME = "proc_name";

	private Context mContext;
	private SoftwareManageDao mDao;
	private SoftwareManagerJsonParse mJsonParse;

	public SoftwareManageSysnch(Context context) {
		mContext = context;
		mDao = new SoftwareManageDao(context);
		mJsonParse = new SoftwareManagerJsonParse();
	}

	/**
	 * 校验本机应用：把还没有记录的已安装应用记入本地，再把本地应用上传到服务器，按返回的审核状态更新。
	 * 首次上传时带 first=1，供服务器维护数据
	 */
	public void verifyApplication() {
		try {
			addApplicationInfoList(getNewInstalledApplications());
			List<ApplicationInfo> applications = mDao.selectApplicationByFieldValue(null);
			if (applications == null || applications.isEmpty()) {
				return;
			}
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(mContext);
			sendMap.put(FIRST, ChildConstantSharedPreference.getApplicationVerifyStatus(mContext)
					? ChildSystemInfo.SOFTWARE_NOT_FIRST_UPLOAD : ChildSystemInfo.SOFTWARE_FIRST_UPLOAD);
			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (ApplicationInfo info : applications) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put(ID, info.serviceId);
				item.put(TITLE, info.title);
				item.put(PROC_NAME, info.iconPackage);
				list.add(item);
			}
			sendMap.put(LIST, list);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext,
					ChildSystemInfo.URL_APPEND_UPLOAD_SOFT, sendMap, 1);
			if (retObj.getState() != 0) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "上传应用失败：" + retObj.getMsg(), true);
				return;
			}
			Map<String, Object> map = mJsonParse.appVerifyJsonParse(retObj);
			if (!RetStatus.isAccessServiceSucess(map)) {
				return;
			}
			ChildConstantSharedPreference.setApplicationVerifyStatus(mContext, true);
			// 返回的审核状态与上传的应用一一对应
			ArrayList<Integer> flags = (ArrayList<Integer>) map.get(SoftwareManagerJsonParse.LIST);
			ArrayList<ApplicationInfo> changeList = new ArrayList<ApplicationInfo>();
			for (int i = 0; flags != null && i < flags.size() && i < applications.size(); i++) {
				ApplicationInfo info = applications.get(i);
				if (info.reviewStatus != flags.get(i)) {
					info.reviewStatus = flags.get(i);
					changeList.add(info);
				}
			}
			if (!changeList.isEmpty()) {
				mDao.updateApplicationApprovedBySerialNum(changeList, LibConstantSharedPreference.getBindId(mContext));
				SoftAuditListener.onSoftAuditChanged(mContext, changeList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 已安装(有启动界面)但本地还没有记录的应用，不含本应用
	 */
	private ArrayList<ApplicationInfo> getNewInstalledApplications() {
		ArrayList<ApplicationInfo> newApplications = new ArrayList<ApplicationInfo>();
		PackageManager pm = mContext.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			String packageName = resolveInfo.activityInfo.packageName;
			if (mContext.getPackageName().equals(packageName)) {
				continue;
			}
			ApplicationInfo info = new ApplicationInfo();
			info.title = resolveInfo.loadLabel(pm).toString();
			info.setActivity(new ComponentName(packageName, resolveInfo.activityInfo.name),
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			String where = "(" + SoftwareManageDao.iconPackageField + "=" + DatabaseUtils.sqlEscapeString(packageName)
					+ " and " + SoftwareManageDao.letterField + "=" + DatabaseUtils.sqlEscapeString(info.title) + ")";
			List<ApplicationInfo> exist = mDao.selectApplicationByFieldValue(where);
			if (exist != null && !exist.isEmpty()) {
				continue;
			}
			// 白名单、默认可用、已下载的应用不需要审核
			info.reviewStatus = ChildCommonUtil.isVerifyByService(mContext, packageName) ? REVIEW_STATUS_WAIT : REVIEW_STATUS_ENABLE;
			newApplications.add(info);
		}
		return newApplications;
	}

	/**
	 * 同步所有应用的审核状态
	 * 
	 * @return ret、msg，有变化时 changeAuditAppList(ArrayList&lt;ApplicationInfo&gt;)
	 */
	public Map<String, Object> synchAllAppAuditState() {
		Map<String, Object> result = null;
		try {
			Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(mContext);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(mContext,
					ChildSystemInfo.URL_APPEND_UPDATE_SOFT_STATE, sendMap, 1);
			if (retObj.getState() != 0) {
				return mJsonParse.exceptionMessage(retObj);
			}
			result = mJsonParse.allAppAuditStateJsonParse(retObj);
			if (RetStatus.isAccessServiceSucess(result) && result.get(SoftwareManagerJsonParse.LIST) != null) {
				ArrayList<ApplicationInfo> serviceList = (ArrayList<ApplicationInfo>) result.get(SoftwareManagerJsonParse.LIST);
				ArrayList<ApplicationInfo> changeList = new ArrayList<ApplicationInfo>();
				for (ApplicationInfo serviceInfo : serviceList) {
					ApplicationInfo localInfo = mDao.getApplicationInfoByServiceId(serviceInfo.serviceId);
					if (localInfo != null && localInfo.reviewStatus != serviceInfo.reviewStatus) {
						localInfo.reviewStatus = serviceInfo.reviewStatus;
						mDao.updateApplicationApproved(localInfo);
						changeList.add(localInfo);
					}
				}
				if (!changeList.isEmpty()) {
					result.put(CHANGE_AUDIT_APP_LIST, changeList);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 记录新安装的应用
	 * 
	 * @param applications
	 */
	public void addApplicationInfoList(ArrayList<ApplicationInfo> applications) {
		if (applications == null || applications.isEmpty()) {
			return;
		}
		int bindId = LibConstantSharedPreference.getBindId(mContext);
		for (ApplicationInfo info : applications) {
			info.bindId = bindId;
			info.datetime = LibCommonUtil.getServiceTimeOfLocal(mContext).getTime();
		}
		mDao.addApplicationList(applications);
	}

	/**
	 * 按包名更新应用记录(如卸载时标记 isDel)
	 * 
	 * @param packageName
	 * @param fieldValues
	 */
	public void updateApplicationByIconPackage(String packageName, Map<String, Object> fieldValues) {
		mDao.updateApplicationFieldValueByIconPackage(SoftwareManageDao.iconPackageField, packageName, fieldValues);
	}

	/**
	 * 打开应用时记录使用时间和次数
	 * 
	 * @param applicationInfo
	 */
	public void updateApplicationDateTimeAndHitcount(ApplicationInfo applicationInfo) {
		applicationInfo.hitCount = applicationInfo.hitCount + 1;
		applicationInfo.datetime = LibCommonUtil.getServiceTimeOfLocal(mContext).getTime();
		Map<String, Object> fieldValues = new HashMap<String, Object>();
		fieldValues.put(SoftwareManageDao.hitCountField, applicationInfo.hitCount);
		fieldValues.put(SoftwareManageDao.datetimeField, applicationInfo.datetime);
		mDao.updateApplicationBySerialNum(applicationInfo.serialNum, fieldValues);
	}
}
