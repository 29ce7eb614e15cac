package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.child.dao.FamilyNumberTimePeriodDao;
import com.melsarel.child.entity.FamilyNumberTimePeriodEntity;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园版亲情号码时间段推送处理：下载家长号码可通话的时间段并替换本地的时间段
 * 返回 {ret, msg, list:[{week:"1,2,3", begin_time:"HH:mm", end_time:"HH:mm"}]}
 */
public class FamilyTimePushHandler extends AbstractPushHandler {

	private static final String LIST = "list";
	private static final String WEEK = "week";
	private static final String BEGIN_TIME = "begin_time";
	private static final String END_TIME = "end_time";

	private static AbstractPushHandler instance;

	private FamilyTimePushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new FamilyTimePushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		RetObj retObj = (RetObj) new LibAbstractServiceDataSynch().downloadServiceDataByFunction(mContext,
				ChildSystemInfo.URL_APPEND_FAMILY_NUMBER_TIME_PERIOD, ChildCommonUtil.getHttpMapParameter(mContext), 1);
		if (retObj == null || retObj.getState() != 0 || retObj.getObj() == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject(retObj.getObj().toString());
			if (json.getInt("ret") != 0) {
				return;
			}
			ArrayList<FamilyNumberTimePeriodEntity> list = new ArrayList<FamilyNumberTimePeriodEntity>();
			JSONArray jsonArray = json.optJSONArray(LIST);
			for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				FamilyNumberTimePeriodEntity entity = new FamilyNumberTimePeriodEntity();
				entity.setWeek(item.getString(WEEK));
				entity.setBeginTime(item.getString(BEGIN_TIME));
				entity.setEndTime(item.getString(END_TIME));
				list.add(entity);
			}
			// 全部解析成功后才替换本地时间段
			FamilyNumberTimePeriodDao dao = new FamilyNumberTimePeriodDao(mContext);
			dao.clear();
			dao.addAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void executeMainThread(Message msg) {
	}

	@Override
	protected String getMessageType() {
		return "familyTime";
	}

}
