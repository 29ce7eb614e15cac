package com.melsarel.child.push;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.R;
import com.melsarel.child.entity.AnnouncementEntity;
import com.melsarel.child.json.parse.PushJsonParse;
import com.melsarel.library.util.NotificationManagerUtil;
import com.melsarel.school.activity.MessageActivity;
import com.melsarel.school.factory.SchoolFactory;
import com.pelmetia.txtw.launcher.util.LauncherConstantSharedPreference;

import java.util.ArrayList;
import java.util.Map;

/**
 * 校园公告推送处理：通知栏显示推送来的公告，并更新信息中心的未读数
 */
public class AnnouncementPushHandler extends AbstractPushHandler {

	/** 公告通知的起始id，加上公告id */
	private static final int NOTIFY_ID = 11100;

	private static AbstractPushHandler instance;

	private AnnouncementPushHandler(Context context) {
		super(context);
	}

	public static synchronized AbstractPushHandler getInstance(Context context) {
		if (instance == null) {
			instance = new AnnouncementPushHandler(context);
		}
		return instance;
	}

	@Override
	protected void connectivityExecute() {
		// 推送内容中的公告(短信指令没有内容，只更新未读数)
		ArrayList<AnnouncementEntity> announcements = new ArrayList<AnnouncementEntity>();
		if (!StringUtil.isEmpty(getAdditional())) {
			announcements = new PushJsonParse().announcementJsonParse(getAdditional());
		}
		Map<String, Object> map = new SchoolFactory().getMessageUnreadCount(mContext);
		if (RetStatus.isAccessServiceSucess(map) && map.get(SchoolFactory.COUNT) != null) {
			LauncherConstantSharedPreference.setMessageCount(mContext,
					Integer.parseInt(map.get(SchoolFactory.COUNT).toString()));
		}
		Message msg = mHandler.obtainMessage(0, announcements);
		mHandler.sendMessage(msg);
	}

	@Override
	protected void executeMainThread(Message msg) {
		ArrayList<AnnouncementEntity> announcements = (ArrayList<AnnouncementEntity>) msg.obj;
		if (announcements == null) {
			return;
		}
		for (AnnouncementEntity entity : announcements) {
			// 点击进入信息中心
			Intent intent = new Intent(mContext, MessageActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationManagerUtil.showNotification(mContext, intent, NOTIFY_ID + entity.getServiceId(),
					entity.getTitle(), entity.getTitle(), entity.getContent(), R.drawable.tip_logo_small48, 1);
		}
	}

	@Override
	protected String getMessageType() {
		return "announcement";
	}

}
