package com.pelmetia.txtw.launcher.widgetview;

/**
 * 桌面小部件：从桌面移除时注销它注册的广播
 */
public interface WidgetInterface {

	public void unregisterBroadCastReceive();
}
