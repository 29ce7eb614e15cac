package com.melsarel.learn.resources.lib.info;

/**
 * 书的常量
 */
public class BookInfo {

	/** 考试类型名，下标 0 为中考（type 1），1 为高考（type 2）；书名含"中考"的算中考的书 */
	public static final String[] MODEL_EXAM_TYPE = new String[]{"中考", "高考"};
}
