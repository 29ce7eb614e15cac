/*
 * Builds a cyclic three-wheel picker for an amount of days, hours and minutes, and reads the
 * choice back as text. The constructor keeps the context and an initial string and records the
 * screen size, which measureTextSize later reads. crateDateTimePicker inflates the view and
 * assigns the wheels, so it must run before dateChange, whose wheel fields are null until then.
 * dateNotChange returns the constructor string unchanged, and two static helpers split or compare
 * date strings.
 */
package com.selritia.rrt.widget.datepicker;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.selritia.rrt.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DHMPickerUtils {

	private String callback;

	private Context context;
	private String date;
	private WheelView wv_day;
	private WheelView wv_hour;
	private WheelView wv_min;
	private int screenWidth;
	private int screenHeight;

	public DHMPickerUtils(Context context, String date) {
		super();
		this.context = context;
		this.date = date;
		getScreenSize();
	}

	public View crateDateTimePicker() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View datepickerview = inflater.inflate(R.layout.global_datepicker_ymd,
				null);

		// 天
		wv_day = (WheelView) datepickerview.findViewById(R.id.year);
		wv_day.setAdapter(new NumericWheelAdapter(0, 99));
		wv_day.setCyclic(true);
		wv_day.setLabel("天");
		wv_day.setCurrentItem(0);

		// 时
		wv_hour = (WheelView) datepickerview.findViewById(R.id.month);
		wv_hour.setAdapter(new NumericWheelAdapter(0, 23));
		wv_hour.setCyclic(true);
		wv_hour.setLabel("时");
		wv_hour.setCurrentItem(0);

		// 分
		wv_min = (WheelView) datepickerview.findViewById(R.id.day);
		wv_min.setAdapter(new NumericWheelAdapter(0, 59));
		wv_min.setCyclic(true);
		wv_min.setLabel("分");
		wv_min.setCurrentItem(0);

		// Runs only after all three wheels are assigned, since it writes the text size of each
		// one.
		measureTextSize();
		return datepickerview;
	}

	private void measureTextSize() {
		int size = 25;
		// Widths of 320 pixels or less get size 13; a 480-wide screen keeps 25.
		if (screenWidth <= 320)
			size = 13;
		wv_day.TEXT_SIZE = size;
		wv_hour.TEXT_SIZE = size;
		wv_min.TEXT_SIZE = size;
	}

	public String dateChange() {
		DecimalFormat df = new DecimalFormat("00");
		// Joins the current item of each wheel without padding, e.g. items 3, 5 and 7 give
		// "3-5-7".
		return new StringBuilder().append(wv_day.getCurrentItem()).append("-")
				.append(wv_hour.getCurrentItem()).append("-")
				.append(wv_min.getCurrentItem()).toString();
	}

	public String dateNotChange() {
		return date;
	}

	private void getScreenSize() {
		WindowManager windowManager = ((WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE));
		this.screenWidth = windowManager.getDefaultDisplay().getWidth();
		this.screenHeight = windowManager.getDefaultDisplay().getHeight();
	}

	/**
	 * String 转 int[]数组
	 * 
	 * @param dates
	 * @return
	 */
	private static int[] string2IntArray(String dates) {

		int[] dateArray = new int[3];
		// Only the text before the first space is parsed: "1-2-3 x" yields {1, 2, 3}, fewer parts
		// leave trailing zeros, and a non-numeric part throws NumberFormatException.
		String currentDate = dates.split(" ")[0]; // 获取日期

		String patternStr = "-";

		String[] currentDateArr = currentDate.split(patternStr); // 将日期转成年月日

		for (int i = 0; i < currentDateArr.length; i++) {
			// 获取年月日
			dateArray[i] = Integer.valueOf(currentDateArr[i]);
			Log.i("date", "年月日:" + dateArray[i]);
		}
		return dateArray;
	}

	/**
	 * 
	 * @param strdate1
	 * @param strdate2
	 * @return date1>date2：1
	 */
	public static int compareStrDate(String strdate1, String strdate2) {
		// Returned as -1 when either string fails to parse against the pattern.
		int result = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try {
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			c1.setTime(sdf.parse(strdate1));
			c2.setTime(sdf.parse(strdate2));
			// Negative, zero or positive as the first instant is before, equal to or after the
			// second.
			result = c1.compareTo(c2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
