/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), which can't be had: only the members the child app calls.
 * A location result: the fix LocationClient took from the device's LocationManager, or the "no fix" type 62.
 */
package com.baidu.location;

public class BDLocation {

	/** fix from GPS */
	public static final int TypeGpsLocation = 61;
	/** no usable fix */
	public static final int TypeCriteriaException = 62;
	/** fix from the network provider */
	public static final int TypeNetWorkLocation = 161;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;
	private final String city;

	BDLocation(int locType, double latitude, double longitude, float radius, String addrStr, String city) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
		this.city = city;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	/** the address line of the fix, null when none is known */
	public String getAddrStr() {
		return addrStr;
	}

	/** the city of the fix, null when none is known */
	public String getCity() {
		return city;
	}
}
