/*
 * Broadcast receiver that, when asked for one specific package, fetches a request token from the
 * server and then launches that package's entry activity with the token and platform key.
 * onReceive stores the context in a field so the asynchronous callbacks, which run later, can
 * start the activity or show a toast with it.
 */
package com.selritia.rrt.util;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.http.FastJsonUtil;

import java.util.HashMap;

public class BridgeReceiver extends BroadcastReceiver {

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;

		String pkgname = intent.getStringExtra("pkgName");

		if (pkgname.equals("air.com.selritia.ydt")) {

			startYDT();
		}
	}

	/**
	 * Requests the token with the app key and a user id of 0; nothing launches until the response
	 * arrives.
	 */
	private void startYDT() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("AppKey", UserData.AppKey_tbkt_ydt);
		params.put("CUserId", 0);

		SystemService.beginRequestToken(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				android.util.Log.i("AAA", "response received");

				ModelBase modelBase = FastJsonUtil.parseObject(content,ModelBase.class);
				// Only a non-empty token starts the launch; an empty one ends silently.
				if (modelBase.getRequestToken().length() > 0) {
					Intent intent = new Intent();
					// A receiver's context is not an activity, so the new activity must start in
					// its own task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setComponent(new ComponentName("air.com.selritia.ydt",
							"air.com.selritia.ydt.AppEntry"));
					android.util.Log.e("AAA", "requestToken received");
					intent.putExtra("requestToken", modelBase.getRequestToken());
					intent.putExtra("platformKey", DataServiceBase.platformKey);
					// The same pair is sent twice, as extras and in the data string, e.g.
					// requestToken=abc,platformKey=xyz.
					intent.setData(Uri.parse("requestToken="+modelBase.getRequestToken()+",platformKey="+DataServiceBase.platformKey));
					context.startActivity(intent);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Util.showToast(context, R.string.APP_ERROR);
			}
		});
	}

}
