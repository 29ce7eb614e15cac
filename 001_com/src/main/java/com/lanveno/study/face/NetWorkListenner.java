package com.lanveno.study.face;

/**
 * 网络连上时的回调
 */
public interface NetWorkListenner {

	void onNetWorkChange();
}
