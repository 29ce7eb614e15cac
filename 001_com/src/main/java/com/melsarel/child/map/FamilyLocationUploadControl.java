package com.melsarel.child.map;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.child.dao.ParentSetDao;
import com.melsarel.child.entity.ParentSetEntity;
import com.melsarel.child.receiver.ConnectivityChangeReceiver;
import com.melsarel.child.strategy.NetStateStrategy;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.util.LibCommonUtil;
import com.melsarel.library.util.service.data.LibAbstractServiceDataSynch;

import java.util.Map;

/**
 * 孩子位置上报：家长开启定位时，取一次定位并上报到服务器
 */
public class FamilyLocationUploadControl {

	private static final String TAG = FamilyLocationUploadControl.class.getSimpleName();

	/** 定位超时(毫秒) */
	private static final int LOCATION_TIMEOUT = 30 * 1000;

	private static final int LOCATION_SWITCH_OPEN = 1;

	private static FamilyLocationUploadControl instance;

	private Context mContext;
	private LocationGetter mLocationGetter;

	private FamilyLocationUploadControl(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized FamilyLocationUploadControl getInstance(Context context) {
		if (instance == null) {
			instance = new FamilyLocationUploadControl(context);
		}
		return instance;
	}

	/**
	 * 定位并上报经纬度(未登录或家长未开启定位时不处理)
	 */
	public void uploadLocationData() {
		if (!ChildConstantSharedPreference.getUserIsLogin(mContext)) {
			return;
		}
		ParentSetEntity parentSet = new ParentSetDao(mContext).getParentSetEntity();
		if (parentSet == null || parentSet.getLocationSwitch() != LOCATION_SWITCH_OPEN) {
			FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "家长未开启定位，不上报位置", true);
			return;
		}
		if (mLocationGetter != null) {
			// 上一次定位还未结束
			return;
		}
		NetStateStrategy.executeRequestLocation = true;
		mLocationGetter = new LocationGetter(mContext, new LocationGetterListener() {

			@Override
			public void onSuccessGetLocation(BDLocation location, String strAddress) {
				endLocation();
				upload(location, strAddress);
			}

			@Override
			public void onFailGetLocation() {
				endLocation();
			}
		}, LOCATION_TIMEOUT);
		mLocationGetter.requestLocation();
	}

	private void endLocation() {
		NetStateStrategy.executeRequestLocation = false;
		if (mLocationGetter != null) {
			mLocationGetter.destoryLocation();
			mLocationGetter = null;
		}
	}

	/**
	 * 上报定位结果，没有网络时先打开网络，网络连通后再上报
	 */
	private void upload(final BDLocation location, final String address) {
		NetStateStrategy.executeUploadLocation = true;
		if (NetWorkUtil.isNetworkAvailable(mContext)) {
			startUpload(location, address);
		} else {
			ConnectivityChangeReceiver.addConnectivityChangeListener(new ConnectivityChangeReceiver.OnConnectivityChangeListener() {

				@Override
				public boolean onConnectivityChanged(Context context, Intent intent) {
					if (NetWorkUtil.isNetworkAvailable(context)) {
						startUpload(location, address);
						return true;
					}
					return false;
				}
			});
			NetStateStrategy.getInstance().connectNetwork(mContext);
		}
	}

	private void startUpload(final BDLocation location, final String address) {
		new Thread() {
			@Override
			public void run() {
				try {
					Map<String, Object> sendMap = ChildCommonUtil.getHttpMapParameter(mContext);
					sendMap.put("longitude", location.getLongitude());
					sendMap.put("latitude", location.getLatitude());
					sendMap.put("radius", location.getRadius());
					sendMap.put("loc_type", location.getLocType());
					sendMap.put("address", address == null ? "" : address);
					sendMap.put("datetime", DateTimeUtil.dateConvertDateTimeString(LibCommonUtil.getServiceTimeOfLocal(mContext)));
					RetObj retObj = (RetObj) new LibAbstractServiceDataSynch().downloadServiceDataByFunction(mContext,
							ChildSystemInfo.URL_APPEND_LOCATION_UPLOAD, sendMap, 1);
					Map<String, Object> result = retObj.getState() == 0 ? new RetStatus().simpleMessage(retObj)
							: new RetStatus().exceptionMessage(retObj);
					FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "上报位置" + (RetStatus.isAccessServiceSucess(result) ? "成功" : "失败：" + result.get("msg")), true);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					NetStateStrategy.executeUploadLocation = false;
					// 推送处理类等在主线程上创建，断网检查也在主线程做
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							NetStateStrategy.getInstance().disconnectNetwork(mContext);
						}
					});
				}
			}
		}.start();
	}
}
