/*
 * Starts a quick paper when the device is shaken or the hand image is tapped. The accelerometer
 * listener is registered in onResume and removed in onPause. A reading above the threshold
 * vibrates and posts SENSOR_SHAKE to the handler, which calls startMakePaper. startMakePaper needs
 * a course choice, then closes a three-second gate that a delayed ALLOW_MAKE_PAPER message
 * reopens. It sends a ten-question request with the stored grade.
 */
package com.selritia.rrt.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.base.MakePaperRequest;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.widget.ActionBar;

public class EasyMakePaperActivity extends ActivityBase {

	private static final String TAG = "EsayMakePaperActivity";
	private static final int SENSOR_SHAKE = 101;
	private static final int ALLOW_MAKE_PAPER = 102;

	private ImageView img_hand;
	private Button btn_changemode;

	// 是否允许摇一摇组卷
	private boolean allowMakePaper;

	private SensorManager sensorManager;
	private Vibrator vibrator;

	private Animation animationHand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.easy_make_paper_page);

		activity = this;

		initUI();
		initListenSensor();
	}

	private void initListenSensor() {
		// 初始化重力感应服务
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// 初始化震动服务
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}

	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		/**
		 * 任一轴的加速度超过阈值即视为摇动
		 */
		@Override
		public void onSensorChanged(SensorEvent event) {

			float[] values = event.values;
			float x = values[0]; // x轴方向的重力加速度，向右为正
			float y = values[1]; // y轴方向的重力加速度，向前为正
			float z = values[2]; // z轴方向的重力加速度，向上为正

			// Accelerometer values are in m/s². A phone lying still reads about 9.8 on z, which is
			// under 19, while a reading of 20 on any one axis counts as a shake.
			int mediumValue = 19;
			if (Math.abs(x) > mediumValue || Math.abs(y) > mediumValue
					|| Math.abs(z) > mediumValue) {
				// The vibration fires on every reading over the threshold, even while the gate is
				// closed.
				vibrator.vibrate(200);
				Message msg = new Message();
				msg.what = SENSOR_SHAKE;
				// Sends the shake to the main thread's handler, which then calls startMakePaper.
				mHandler.sendMessage(msg);
			}
		}
	};

	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			switch (msg.what) {
			case SENSOR_SHAKE:
				startMakePaper();
				break;
			case ALLOW_MAKE_PAPER:
				allowMakePaper = true;
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the gate on every resume, so a pending cooldown is dropped when the user returns
		// to this screen.
		allowMakePaper = true;

		// startMakePaper repeats this check before each request.
		CustomChoise.checkHasSetCourse(activity);

		// Uses the default accelerometer at normal rate. Registration pairs with the unregister
		// call in onPause.
		if (sensorManager != null) {// 注册监听器
			sensorManager.registerListener(sensorEventListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(sensorEventListener);
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		btn_changemode = (Button) findViewById(R.id.easymakepaper_btn_changemode);
		img_hand = (ImageView) findViewById(R.id.easymakepaper_img_hand);

		btn_changemode.setOnClickListener(this);
		img_hand.setOnClickListener(this);

		animationHand = AnimationUtils.loadAnimation(activity,
				R.anim.hand_rotate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.easymakepaper_btn_changemode:
			startActivity(new Intent(activity, MakePaperActivityNew.class));
			break;
		case R.id.easymakepaper_img_hand:
			startMakePaper();
			break;
		}
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("快速组卷"));
	}

	private void startMakePaper() {

		// Without a stored course choice nothing runs, neither the animation nor the gate.
		if (!CustomChoise.checkHasSetCourse(activity)) {
			return;
		}

		if (allowMakePaper) {

			img_hand.startAnimation(animationHand);

			// Shakes or taps during the next 3000 ms are ignored until the handler sets the flag
			// back.
			allowMakePaper = false;
			mHandler.sendEmptyMessageDelayed(ALLOW_MAKE_PAPER, 3 * 1000);

			MakePaperRequest request = new MakePaperRequest();
			CustomChoise choise = CustomChoise.getFormPreference(activity);
			request.setGradeId(choise.getGradeId());
			// Fixed request: 10 questions, with hard and shareLevels both 0, and the grade read
			// from preferences.
			request.setTotal(10);
			request.setHard(0);
			request.setShareLevels(0);
			MakePaperRequest.startMakePaper(request, activity);
		}

	}

}
