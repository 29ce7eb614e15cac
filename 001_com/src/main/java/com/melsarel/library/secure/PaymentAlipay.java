package com.melsarel.library.secure;

import android.content.Context;

import com.melsarel.library.R;
import com.melsarel.library.control.FareControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付用的小工具：金额单位的显示文字、商户订单号
 */
public class PaymentAlipay {

	/**
	 * 金额后面的单位，如“元/1年”
	 * @param context
	 * @param validTime 有效时长，-1 为月度包
	 * @param timeUnit 时间单位：1 年，2 月，3 日
	 */
	public static String getAmountUnit(Context context, int validTime, int timeUnit) {
		if (validTime == FareControl.VALID_TIME_EVERY_MONTH) {
			return context.getString(R.string.str_amount_every_month);
		}
		switch (timeUnit) {
		case FareControl.TIME_UNIT_YEAR:
			return context.getString(R.string.str_amount_unit_year, validTime);
		case FareControl.TIME_UNIT_MONTH:
			return context.getString(R.string.str_amount_unit_month, validTime);
		case FareControl.TIME_UNIT_DAY:
			return context.getString(R.string.str_amount_unit_day, validTime);
		default:
			return context.getString(R.string.str_unlimited_duration);
		}
	}

	/**
	 * 商户订单号：下单时间（到秒）加 4 位随机数，共 18 位
	 */
	public static String getOutTradeNo() {
		String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
		return time + String.format(Locale.US, "%04d", new Random().nextInt(10000));
	}
}
