package com.melsarel.child.strategy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.child.dao.ParentSetDao;
import com.melsarel.child.entity.ParentSetEntity;
import com.melsarel.child.map.FamilyLocationUploadControl;

/**
 * 定位策略：家长开启定位时，按家长设置的间隔(分钟)定时上报位置
 */
public class LocationStrategy {

	private static final String TAG = LocationStrategy.class.getSimpleName();

	private static final int LOCATION_SWITCH_OPEN = 1;

	private static LocationStrategy instance;

	private Context mContext;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** 定位间隔(毫秒) */
	private long mSpacing;

	private Runnable mUploadRunnable = new Runnable() {

		@Override
		public void run() {
			FamilyLocationUploadControl.getInstance(mContext).uploadLocationData();
			mHandler.postDelayed(this, mSpacing);
		}
	};

	private LocationStrategy(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized LocationStrategy getInstance(Context context) {
		if (instance == null) {
			instance = new LocationStrategy(context);
		}
		return instance;
	}

	/**
	 * 按当前的家长设置重新开始定时上报，家长未开启定位或间隔不大于0时停止
	 */
	public void startLocationStrategy() {
		mHandler.removeCallbacks(mUploadRunnable);
		ParentSetEntity parentSet = new ParentSetDao(mContext).getParentSetEntity();
		if (parentSet != null && parentSet.getLocationSwitch() == LOCATION_SWITCH_OPEN && parentSet.getLocationSpacing() > 0) {
			mSpacing = parentSet.getLocationSpacing() * 60 * 1000L;
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "定时定位，间隔(分钟)：" + parentSet.getLocationSpacing(), true);
			mHandler.postDelayed(mUploadRunnable, mSpacing);
		}
	}

	/**
	 * 停止定时定位(退出时)
	 */
	public void destroyLocationStrategy() {
		mHandler.removeCallbacks(mUploadRunnable);
	}
}
