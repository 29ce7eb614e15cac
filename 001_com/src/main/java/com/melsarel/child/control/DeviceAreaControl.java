package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.dao.ChildUserInfoDao;
import com.melsarel.child.entity.ChildUserInfoEntity;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.HashMap;
import java.util.Map;

/**
 * 下载孩子所在的校园区域信息（学校、班级、姓名）到本地，锁屏界面校园版显示。
 * 在后台线程中调用。
 */
public class DeviceAreaControl extends LibAbstractServiceDataSynch {

	private static final String TAG = DeviceAreaControl.class.getSimpleName();

	private static final String SCHOOL = "school";
	private static final String GRADE_CLASS = "grade_class";
	private static final String NAME = "name";

	/**
	 * @param bindId 绑定 id
	 * @param type 区域类型，0 校园
	 */
	public void downLoadDeviceArea(Context context, String bindId, int type) {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("bind_id", bindId);
			params.put("type", type);
			RetObj retObj = (RetObj) super.downloadServiceDataByFunction(context, LibSystemInfo.URL_APPEND_GET_AREA, params, 1);
			if (retObj.getState() != 0) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载校园区域信息失败：" + retObj.getMsg(), true);
				return;
			}
			String json = retObj.getObj().toString();
			if (!RetStatus.isAccessServiceSucess(new RetStatus().simpleMessage(retObj))) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "下载校园区域信息失败：" + json, true);
				return;
			}
			ChildUserInfoEntity entity = new ChildUserInfoEntity();
			entity.setSchool(JsonUtils.getJsonValue(json, SCHOOL));
			entity.setGradeClass(JsonUtils.getJsonValue(json, GRADE_CLASS));
			entity.setName(JsonUtils.getJsonValue(json, NAME));
			ChildUserInfoDao dao = new ChildUserInfoDao(context);
			dao.clear();
			dao.add(entity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
