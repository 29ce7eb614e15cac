/*
 * Describes one platform the app can log into, using public mutable fields and small checks on its
 * type code.
 */
package com.selritia.rrt.model.system;

import java.io.Serializable;

public class Platform implements Serializable{
	public int clientType = 11;//终端类型
	/**
	 * These statics are not final, so reassigning INTRAMURAL changes what isIntramural tests for
	 * every instance.
	 */
	public static int EXCEPTIONAL = 1;
	public static int INTRAMURAL = 2;//校本课程
	public int type = 0;//平台类型 0：平台登陆  1：电信登入 2：校本课程登录
	public boolean isCheckTelecomCard = false;//是否进行电信校验 true:进行电信校验   false:不进行电信校验
	public boolean isDeveloping = false;//是否开发中 true：代表模块正在开发中，点击弹出  false：代表此模块已经开发完毕，直接跳转
	public String key;//平台key
	public String mellerexKey;
	public String name;//平台名称
	public String url;//平台地址
	public Platform(String key,String mellerexKey,String name,String url){
		this.key = key;
		this.mellerexKey = mellerexKey;
		this.name = name;
		this.url = url;
	}
	
	public Platform(){
	}
	
	/**
	 * A new Platform has type 0, so it counts as common until type is set to something else.
	 */
	public boolean isCommon(){
		return type == 0;
	}
	
	public boolean isIntramural(){
		return type == INTRAMURAL;
	}

}
