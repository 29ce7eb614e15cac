/*
 * Holds constants and mutable static state shared across the app: stage and subject ids, download
 * and uncompress state codes, server sub-paths, broadcast and action strings, and the experiment
 * server address built from string resources. The public static non-final fields (mState,
 * mBookState, URL_BOOK_RES_HOST, mDeleteBarHeight, the action strings and mNumOfSubject) can be
 * changed by any code in the process.
 */
package com.lanveno.study.utils;

import android.content.Context;

import com.lanveno.study.R;

import java.util.HashMap;
import java.util.Map;

public class StudySystemInfo {
	
	/**
	 * UrlExperimentUtil passes these stage values (1, 2) and subject ids (8, 9, 7) to
	 * ExperimentResourceFactory.
	 */
	public static final int STAGE_JUNIOR = 1;// 初中
	public static final int STAGE_SENIOR = 2;// 高中
	
	public static final int SUBJECT_ID_PHYSICS = 8;// 物理
	public static final int SUBJECT_ID_CHEMISTORY = 9;// 化学
	public static final int SUBJECT_ID_BIOLOGY = 7;// 生物
	
	/**
	 * DOWNLOAD_DONE is 0, so a plain new int[6] would read as all done; mState is therefore filled
	 * explicitly with DOWNLOAD_NONE.
	 */
	public static final int DOWNLOAD_DONE = 0;
	public static final int DOWNLOAD_NONE = 1;
	public static final int DOWNLOAD_DOING = 2;
	public static final int DOWNLOAD_STOP = 3;
	public static final int UNCOMPRESS_DOING = 4;
	public static final int UNCOMPRESS_DONE = 5;
	
	// 资源状态（六数组分别对应初中物理，高中物理，初中化学，高中化学，初中生物，高中生物）
	// 0 已下载已解压(可播放), 1 未下载(可下载), 2 正在下载, 3 暂停下载, 4 正在解压, 5 解压完成
	public static int[] mState = new int[]{DOWNLOAD_NONE, DOWNLOAD_NONE, DOWNLOAD_NONE, DOWNLOAD_NONE, DOWNLOAD_NONE, DOWNLOAD_NONE};
	
	/**
	 * Starts empty; this class puts nothing into it.
	 */
	public static Map<Integer, Integer> mBookState = new HashMap<Integer, Integer>();
	
	// 网络状态改变广播
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	// h5资源URL主地址
	public static String URL_BOOK_RES_HOST;
	
	// 获取年级列表子路径
	public static final String URL_APPEND_GRADE_LIST = "/study/coach/getgrade";
	// 获取科目列表子路径
	public static final String URL_APPEND_SUBJECT_LIST = "/study/coach/getsubject";
	// 获取版本列表子路径
	public static final String URL_APPEND_VERSION_LIST = "/study/coach/getproducer";
	// 获取教材列表子路径
	public static final String URL_APPEND_BOOK_LIST = "/study/coach/get";
	// 获取资源列别子路径
	public static final String URL_APPEND_RESOURCE_LIST = "/study/simulation/get";

	// 展示删除栏高度
	public static int mDeleteBarHeight;
	
	/**
	 * 获取icrs的协议头
	 * @param context
	 * @return
	 */
	public static String getExperimentAddress(Context context){
		return "" + "http://"
				+ context.getString(R.string.str_ic_address) + ":" + context.getString(R.string.str_ic_port);
	}
	
	public static String mBarAction = "setDeleteBar";
	public static String mBarState = "deleteBarState";
	public static String mBinState = "rubbishBinState";
	public static String mSubjectAction = "deleteSubject";
	
	/**
	 * Six matches the six slots of mState and the six experiment books held by UrlExperimentUtil.
	 */
	public static int mNumOfSubject = 6;
	
	
	
}
