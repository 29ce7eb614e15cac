package com.pelmetia.txtw.launcher.entity;

/**
 * 天气小部件可选的城市
 */
public class CityEntity {

	/** 城市名 */
	private String cityName;

	public CityEntity() {
	}

	public CityEntity(String cityName) {
		this.cityName = cityName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
}
