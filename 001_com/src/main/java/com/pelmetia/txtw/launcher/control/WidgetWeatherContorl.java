package com.pelmetia.txtw.launcher.control;

import android.content.Context;

import com.pelmetia.txtw.launcher.entity.CityEntity;

import java.util.ArrayList;

/**
 * 天气小部件的城市列表
 */
public class WidgetWeatherContorl {

	/** 可选城市 */
	private static final String[] CITYS = {"北京", "上海", "天津", "重庆", "广州", "深圳", "杭州", "南京",
			"武汉", "成都", "西安", "长沙", "郑州", "济南", "青岛", "沈阳", "大连", "哈尔滨", "长春", "石家庄",
			"太原", "合肥", "福州", "厦门", "南昌", "南宁", "海口", "昆明", "贵阳", "兰州", "西宁", "银川",
			"乌鲁木齐", "拉萨", "呼和浩特", "苏州", "无锡", "宁波", "温州", "佛山", "东莞"};

	public ArrayList<CityEntity> getCityList(Context context) {
		ArrayList<CityEntity> list = new ArrayList<CityEntity>();
		for (String city : CITYS) {
			list.add(new CityEntity(city));
		}
		return list;
	}
}
