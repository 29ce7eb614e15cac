/*
 * Handles the website whitelist push. It caches the white URL list through WebDownloadControl,
 * passing the pre-sync datetime from preferences. On success it sends an empty message 0, which
 * executeMainThread turns into the website-policy toast. The handler is a lazily created
 * singleton.
 */
package com.melsarel.child.push;

import android.content.Context;
import android.os.Message;

import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.R;
import com.melsarel.child.control.WebDownloadControl;
import com.melsarel.child.util.ChildConstantSharedPreference;

/**
 * 网址控制推送处理（白名单）
 *
 */
public class WebWhitePushHandler extends AbstractPushHandler{

	private static AbstractPushHandler instance;
	
	private WebWhitePushHandler(Context context){
		super(context);
	}
	
	/**
	 * Synchronized lazy creation; the context from the first call is the one kept.
	 */
	public static synchronized AbstractPushHandler getInstance(Context context){
		if(instance == null){
			instance = new WebWhitePushHandler(context); 
		}
		return instance;
	}
	
	@Override
	protected void connectivityExecute() {
		// On an exception the stack trace is printed and no message is sent, so the toast depends
		// on caching succeeding.
		try {
        	WebDownloadControl webDownloadControl = new WebDownloadControl(mContext);
        	webDownloadControl.cacheWebWhiteUrls(mContext, ChildConstantSharedPreference.getPreSynchDatetime(mContext));
			mHandler.sendEmptyMessage(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void executeMainThread(Message msg) {
		ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_website_tactics_already_in_force));
	}

	@Override
	protected String getMessageType() {
		return "webWhite";
	}
}
