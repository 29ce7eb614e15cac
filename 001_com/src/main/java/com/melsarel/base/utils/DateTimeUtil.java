package com.melsarel.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间的格式化与解析
 */
public class DateTimeUtil {
	private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String FORMAT_DATE_TIME_MINUTE = "yyyy-MM-dd HH:mm";
	private static final String FORMAT_DATE = "yyyy-MM-dd";

	public static String convertDateToString(Date date, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	/**
	 * @return 解析不了时为 null
	 */
	public static Date convertStringToDate(String str, String format) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format, Locale.getDefault()).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String dateConvertDateTimeString(Date date) {
		return convertDateToString(date, FORMAT_DATE_TIME);
	}

	/** yyyy-MM-dd HH:mm */
	public static String dateConvertDateTimeString2(Date date) {
		return convertDateToString(date, FORMAT_DATE_TIME_MINUTE);
	}

	/** 解析 yyyy-MM-dd HH:mm:ss，解析不了时为 null */
	public static Date stringConvertDateTime(String str) {
		return convertStringToDate(str, FORMAT_DATE_TIME);
	}

	/** 当前时间按 format 格式化 */
	public static String getDateTimeByFormat(String format) {
		return convertDateToString(new Date(), format);
	}

	/** 当前时间按 format 格式化 */
	public static String getNowTime(String format) {
		return convertDateToString(new Date(), format);
	}

	/** 当前月份 1-12 */
	public static int getThisMonth() {
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * endDate 是否在 startDate 之后 days 天以内（含当天和第 days 天）
	 * @param startDate yyyy-MM-dd（后面可带时间）
	 * @param endDate yyyy-MM-dd（后面可带时间）
	 */
	public static boolean computeTwoDaysWithInSpecified(String startDate, String endDate, int days) {
		Date start = convertStringToDate(startDate, FORMAT_DATE);
		Date end = convertStringToDate(endDate, FORMAT_DATE);
		if (start == null || end == null) {
			return false;
		}
		long diffDays = Math.round((end.getTime() - start.getTime()) / (24.0 * 60 * 60 * 1000));
		return diffDays >= 0 && diffDays <= days;
	}
}
