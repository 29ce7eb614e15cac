/*
 * Uploads an alarm notice of a given type to the server through AlarmNotifyFactory, and logs the
 * outcome to the SD card log. A locally stored remind switch gates the upload. The int constants
 * name the alarm categories, the read states and the push switch states. When the switch is off,
 * nothing is sent and the caller gets a locally built map whose "ret" is 0. When it is on, the
 * factory's map is returned unchanged.
 */
package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.child.factory.AlarmNotifyFactory;
import com.melsarel.child.util.ChildConstantSharedPreference;

import java.util.HashMap;
import java.util.Map;

/*
 * 告警业务Controller
 */
public class AlarmNotifyControl {
	// 告警类型,1表示告警类别为访问网站, 2表示软件使用, 3表示安装软件, 4表示开机, 5表示关机, 6表示更换手机中的卡。
	/** 网站类告警  */
	public static final int ALARM_NOTIFY_WEBSITE = 1;
	/** 软件使用类告警 */
	public static final int ALARM_NOTIFY_USER_SOFT = 2;
	/** 安装软件类告警 */
	public static final int ALARM_NOTIFY_ADD_SOFTWARE = 3;
	/** 开机类告警 */
	public static final int ALARM_NOTIFY_BOOT = 4;
	/** 关机类告警 */
	public static final int ALARM_NOTIFY_SHUTDOWN = 5;
	/** 更换手机类告警 */
	public static final int ALARM_NOTIFY_CHANGE_PHONE = 6;
	/** 是否已读 未读状态 */
	public static final int UNREAD = 0;
	/** 是否已读 已读状态。 */
	public static final int READED = 1;
	/** 家长设置提醒消息推送开关关闭。 */
	public static final int PARENT_SET_REMIND_PUSH_CLOSE = 0; 
	/** 家长设置提醒消息推送开关打开。 */
	public static final int PARENT_SET_REMIND_PUSH_OPEN = 1; 
	/** TAG */
	private static final String TAG = AlarmNotifyControl.class.getSimpleName();
	
	/**
	 * 上传最新告警信息实体
	 * 
	 * @param context
	 * @param alarmType 告警类型
	 * @return Map<String, Object> 表示返回程序状态码和消息
	 * 
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> uploadNewAlarmNotifyEntity(Context context, int alarmType){
		Map<String, Object> map = null;
		boolean isNeedUpload = ChildConstantSharedPreference.getRemindAlarmSwitch(context);
		//告警消息上传时判断是否有家长设置的本地提醒开关信息，如果没有，则直接提示用户未开启。不进行上传到服务器。
		if(isNeedUpload){
			map = new AlarmNotifyFactory().uploadNewAlarmNotifyEntity(context, alarmType);
			// Success needs a non-null map whose "ret" parses to 0, e.g. "0" logs success and "1"
			// logs failure. A non-numeric "ret" makes Integer.parseInt throw NumberFormatException
			// out of this method.
			if (map != null && map.get("ret") != null
					&& Integer.parseInt(map.get("ret").toString()) == 0) {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"上传告警信息成功：告警类型：" + alarmType, true);
			} else {
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"上传告警信息失败：告警类型：" + alarmType, true);
			}
		}else{
			// A skipped upload still reports "ret" 0, so a caller that reads only "ret" treats the
			// skip like a successful upload.
			map = new HashMap<String, Object>();
			map.put("ret", 0);
			map.put("msg", "告警消息开关未开启，或者本地的家长设置为空");
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"告警消息开关未开启，或者本地的家长设置为空", true);
		}
		return map;
	}
	
	
}
