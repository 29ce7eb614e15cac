package com.melsarel.child.map;

import com.baidu.location.BDLocation;

/**
 * 定位结果监听
 */
public interface LocationGetterListener {

	/**
	 * 定位成功
	 * @param location 定位结果
	 * @param strAddress 地址，没有时为空
	 */
	public void onSuccessGetLocation(BDLocation location, String strAddress);

	/**
	 * 定位失败或超时
	 */
	public void onFailGetLocation();
}
