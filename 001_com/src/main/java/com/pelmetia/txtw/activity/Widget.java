/*
 * Factory methods building the built-in widget items. Each sets a fixed itemType code, a cell span
 * taken from SystemInfo constants (the weather widget takes its row count from Config.WeatherRows)
 * and the layout resource to inflate. Callers get a fresh, unplaced Widget each time.
 */
package com.pelmetia.txtw.activity;

import com.pelmetia.txtw.launcher.util.SystemInfo;
import com.melsarel.launcher.config.Config;
import com.melsarel.library.entity.ItemInfo;

class Widget extends ItemInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * Layout inflated to render this widget, set by each factory.
	 */
	int layoutResource;

	static Widget makeSearch() {
		Widget w = new Widget();
		w.itemType = 1001;
		w.spanX = SystemInfo.WidgetSpanX4;
		w.spanY = SystemInfo.WidgetSpanY1;
		w.layoutResource = R.layout.widget_search;
		return w;
	}

	static Widget makeWidgetTool() {
		Widget w = new Widget();
		w.itemType = 1004;
		w.spanX = SystemInfo.WidgetSpanX4;
		w.spanY = SystemInfo.WidgetSpanY1;
		w.layoutResource = R.layout.widget_tool;
		return w;
	}

	static Widget makeWidgetWeather() {
		Widget w = new Widget();
		w.itemType = 1003;
		w.spanX = SystemInfo.WidgetSpanX4;
		w.spanY = Config.WeatherRows;
		w.layoutResource = R.layout.widget_weather;
		return w;
	}

	static Widget makeWidgetClean() {
		Widget w = new Widget();
		w.itemType = 1005;
		// The only factory here with a one-cell width.
		w.spanX = SystemInfo.WidgetSpanX1;
		w.spanY = SystemInfo.WidgetSpanY1;
		w.layoutResource = R.layout.widget_clean;
		return w;
	}

	static Widget makeWidgetRecommend() {
		Widget w = new Widget();
		w.itemType = 1006;
		w.spanX = SystemInfo.WidgetSpanX4;
		w.spanY = SystemInfo.WidgetSpanY4;
		w.layoutResource = R.layout.widget_app_recommend;
		return w;
	}
	
}
