package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.school.factory.SchoolFactory;
import com.pelmetia.txtw.launcher.util.LauncherConstantSharedPreference;

import java.util.Map;

/**
 * 未读消息(公告)总数推送处理：取信息中心的未读数并保存，供桌面显示
 */
public class UnreadCountPushHandler extends AbstractPushHandler {

	private static AbstractPushHandler instance;

	private UnreadCountPushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new UnreadCountPushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		Map<String, Object> map = new SchoolFactory().getMessageUnreadCount(mContext);
		if (RetStatus.isAccessServiceSucess(map) && map.get(SchoolFactory.COUNT) != null) {
			LauncherConstantSharedPreference.setMessageCount(mContext,
					Integer.parseInt(map.get(SchoolFactory.COUNT).toString()));
		}
	}

	@Override
	protected void executeMainThread(Message msg) {
	}

	@Override
	protected String getMessageType() {
		return "unreadcount";
	}

}
