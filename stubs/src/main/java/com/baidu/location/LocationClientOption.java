/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), which can't be had: only the members the child app calls.
 * Request options: whether GPS may be used and whether an address is wanted.
 */
package com.baidu.location;

public class LocationClientOption {

	boolean openGps;
	boolean needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
