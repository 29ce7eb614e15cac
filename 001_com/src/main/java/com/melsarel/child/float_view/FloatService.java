package com.melsarel.child.float_view;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melsarel.child.R;
import com.melsarel.child.activity.BindActivity;
import com.melsarel.library.util.LibConstantSharedPreference;

/**
 * 浮窗服务：设备未绑定时在屏幕上显示一个浮动图标，点击回到绑定界面；绑定后停止
 */
public class FloatService extends Service {

	private WindowManager mWindowManager;
	private ImageView mFloatView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 已绑定时不需要浮窗
		if (LibConstantSharedPreference.getBindId(this) != -1) {
			stopSelf();
			return START_NOT_STICKY;
		}
		if (mFloatView == null) {
			createFloatView();
		}
		return START_STICKY;
	}

	private void createFloatView() {
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mFloatView = new ImageView(this);
		mFloatView.setImageResource(R.drawable.app_logo);
		mFloatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FloatService.this, BindActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		mWindowManager.addView(mFloatView, params);
	}

	@Override
	public void onDestroy() {
		if (mFloatView != null) {
			mWindowManager.removeView(mFloatView);
			mFloatView = null;
		}
		super.onDestroy();
	}
}
