/*
 * Holds static launcher configuration: widget span sizes, cell position arrays built from them,
 * popup menu icon ids, a list of tool package names, and preset string resource ids for teenager
 * and child modes. Every field except LauncherPackageName is a non-final public static, so any
 * class can reassign it at runtime.
 */
package com.pelmetia.txtw.launcher.util;

import com.melsarel.child.R;

import java.util.LinkedHashMap;

public class SystemInfo {
	
	public final static String LauncherPackageName = "com.pelmetia.txtw.activity";
	/**
	 * 桌面小工具占据的宽度和高度
	 */
	public static int WidgetSpanX1 = 1;
	public static int WidgetSpanX2 = 2;
	public static int WidgetSpanX3 = 3;
	public static int WidgetSpanX4 = 4;
	
	public static int WidgetSpanY1 = 1;
	public static int WidgetSpanY2 = 2;
	public static int WidgetSpanY3 = 3;
	public static int WidgetSpanY4 = 4;
	public static int WidgetSpanY5 = 5;
	
	public static int WidgetCELLX0 = 0;
	public static int WidgetCELLY0 = 0;
	
	/**
	 * The arrays copy the span values when the class initializes, giving {0,1,2,3} for both.
	 * Reassigning a span field later does not change them.
	 */
	public static int[] WidgetCELLXArray = new int[]{WidgetCELLX0,WidgetSpanX1,WidgetSpanX2,WidgetSpanX3};
	public static int[] WidgetCELLYArray = new int[]{WidgetCELLY0,WidgetSpanY1,WidgetSpanY2,WidgetSpanY3};
	/**
	 * Starts empty, and a LinkedHashMap keeps its entries in insertion order.
	 */
	public static LinkedHashMap<String,Integer> LauncherButtomMenu = new LinkedHashMap<String,Integer>();
	/**
	 * Eight drawable ids, taken from the imported com.melsarel.child.R.
	 */
	public static int[] LauncherPopMenuIconArray = new int[]{R.drawable.ic_menu_add,R.drawable.ic_menu_gallery,R.drawable.ic_menu_preferences,R.drawable.update,R.drawable.ic_menu_edit,
		R.drawable.ic_menu_desk_set,R.drawable.ic_menu_desk_effects,R.drawable.opinion_feedback};
	
	/**
	 * Thirteen package names, written in full.
	 */
	public static String[] ToolFolderArr = new String[]{
		"com.android.calculator2",//计算器
		"com.kingsoft",//词典
		"zte.com.cn.notepad",
		"com.hisense.memo",
		"zte.com.cn.cloudnotepad",
		"com.hxb.poetry",
		"com.htc.soundrecorder",
		"com.sec.android.app.popupcalculator",
		"com.sec.android.app.voicerecorder",
		"com.android.soundrecorder",//录音机
		"com.yulong.android.soundrecorder",
		"com.sec.android.app.calculator",
		"com.baidu.soundrecorder",
	};
	
	/**
	 * String ids come from com.pelmetia.txtw.activity.R, unlike the drawables above, which come from
	 * the imported com.melsarel.child.R.
	 */
	public static int[] TeenagerPrefabricatedResourcesIDArr = new int[]{
		com.pelmetia.txtw.activity.R.string.str_classic_application	
	};
	
	
	/**
	 * Seven string ids; the last one is the same id as the single teenager entry.
	 */
	public static int[] ChildPrefabricatedResourcesIDArr = new int[]{
        com.pelmetia.txtw.activity.R.string.str_children_songs, com.pelmetia.txtw.activity.R.string.str_potential_development,
        com.pelmetia.txtw.activity.R.string.str_show_paradise,com.pelmetia.txtw.activity.R.string.str_puzzle_games,//益智游戏
        com.pelmetia.txtw.activity.R.string.str_story_earth,com.pelmetia.txtw.activity.R.string.str_home_interactive,
        com.pelmetia.txtw.activity.R.string.str_classic_application
    };
	
}
