/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), which can't be had: only the members the child app calls.
 * The callback LocationClient delivers each result to, on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
