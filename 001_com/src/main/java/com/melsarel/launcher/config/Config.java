package com.melsarel.launcher.config;

/**
 * 桌面配置
 */
public class Config {

	/** 天气小部件占的行数 */
	public static int WeatherRows = 2;

	/** 四川电信版（没有桌面时不按套餐增删桌面应用） */
	public static boolean IsSCDX = false;
}
