package com.melsarel.library.control;

import android.content.Context;

import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.library.R;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.Date;

/**
 * Builds the reminder text shown when a package order is about to expire or has expired.
 */
public class FareTipControl {
	
	//常量-手机号码替换
	public static final String PHONE_NUMBER_REPLACE = "{phoneno}";
	
	/**
	 * 获取即将过期的套餐提示语
	 * @param context
	 * @param dateExpire 过期时间
	 * @param username 替换到套餐内容中的手机号码
	 * @return String 提示语
	 */
	public String getUpcomingSmsOrderTip(Context context,Date dateExpire,String username){
		//标题
		String strMessage = context.getString(R.string.str_order_expiring_header_tylw,
				DateTimeUtil.convertDateToString(dateExpire, "yyyy年MM月dd日"));
		//内容
		String strOrderMessage = OemConstantSharedPreference.getOrderInfo(context);
		// Replaces every literal "{phoneno}" in the stored order info. A null username throws
		// NullPointerException.
		strOrderMessage = strOrderMessage.replace(PHONE_NUMBER_REPLACE, username);
		// Header and order info are joined directly, with no separator.
		return strMessage + strOrderMessage;
	}
	
	/**
	 * 获取即将过期的套餐提示语
	 * @param context
	 * @param dateExpire 过期时间
	 * @return String 提示语
	 */
	public String getUpcomingOrderTip(Context context,Date dateExpire){
		//标题
		String strMessage = context.getString(R.string.str_order_expiring_header_lssw,
				DateTimeUtil.convertDateToString(dateExpire, "yyyy年MM月dd日"));
		// Unlike the Sms variant, no order info is appended.
		return strMessage;
	}
	
	/**
	 * 获取过期的套餐提示语
	 * @param context
	 * @param username 替换到套餐内容中的手机号码
	 * @return String 提示语
	 */
	public String getExpiredSmsOrderTip(Context context,String username){
		//标题
		String strMessage = context.getString(R.string.str_order_expired_header_tylw);
		//内容
		String strOrderMessage = OemConstantSharedPreference.getOrderInfo(context);
		strOrderMessage = strOrderMessage.replace(PHONE_NUMBER_REPLACE, username);
		return strMessage + strOrderMessage;
	}
	
	/**
	 * 获取过期的套餐提示语
	 * @param context
	 * @return String 提示语
	 */
	public String getExpiredOrderTip(Context context){
		//标题
		return context.getString(R.string.str_order_expired_header_lssw);
	}

}
