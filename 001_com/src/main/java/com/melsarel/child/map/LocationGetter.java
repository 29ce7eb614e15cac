package com.melsarel.child.map;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melsarel.base.utils.FileUtil;

/**
 * 单次定位(百度定位)：在超时时间内得到GPS或网络定位结果时回调成功，否则回调失败，每次请求只回调一次
 */
public class LocationGetter {

	private static final String TAG = LocationGetter.class.getSimpleName();

	private Context mContext;
	private LocationGetterListener mListener;
	private int mTimeout;
	private LocationClient mLocationClient;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** 本次请求是否已回调 */
	private boolean mFinished;

	private BDLocationListener mBDLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mFinished) {
				return;
			}
			if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation)) {
				finish();
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "定位成功：" + location.getLatitude() + "," + location.getLongitude(), true);
				mListener.onSuccessGetLocation(location, location.getAddrStr());
			} else {
				finish();
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "定位失败：" + (location == null ? "null" : location.getLocType()), true);
				mListener.onFailGetLocation();
			}
		}
	};

	private Runnable mTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			if (!mFinished) {
				finish();
				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "定位超时", true);
				mListener.onFailGetLocation();
			}
		}
	};

	/**
	 * @param context
	 * @param listener 结果监听
	 * @param timeout 超时时间(毫秒)
	 */
	public LocationGetter(Context context, LocationGetterListener listener, int timeout) {
		mContext = context;
		mListener = listener;
		mTimeout = timeout;
	}

	/**
	 * 开始定位
	 */
	public void requestLocation() {
		mFinished = false;
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(mContext);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(mBDLocationListener);
		}
		mLocationClient.start();
		mHandler.postDelayed(mTimeoutRunnable, mTimeout);
		mLocationClient.requestLocation();
	}

	/**
	 * 结束定位，不再回调
	 */
	public void destoryLocation() {
		finish();
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(mBDLocationListener);
			mLocationClient = null;
		}
	}

	private void finish() {
		mFinished = true;
		mHandler.removeCallbacks(mTimeoutRunnable);
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
}
