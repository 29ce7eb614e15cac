package com.melsarel.base.utils.download.interfaces;

/**
 * 下载进度回调：百分比和速度（字节/秒）；返回 false 后不再回调此监听器
 */
public interface ProgressUpateListener {

	boolean onProgressUpdate(int percentage, long bytePerSecond);
}
