/*
 * Parses OEM branding and product responses. getOemInfoJsonParse copies each OEM field into
 * OemConstantSharedPreference, mostly passing an app string resource as the fallback, and returns
 * only ret and msg. getOemTypeJsonParse puts the OEM type in the returned map and stores the
 * product id and parent OEM type in LibConstantSharedPreference. Both act only when ret is 0. Both
 * return an empty map when the RetObj carries no object.
 */
package com.melsarel.library.json.parse;

import android.content.Context;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.httputil.JsonUtils;
import com.melsarel.base.utils.httputil.RetObj;
import com.melsarel.base.utils.httputil.RetStatus;
import com.melsarel.library.R;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * OEM版本信息处理
 */
public class OemInfoJsonParse extends RetStatus {

	public static final String REMINDER = "reminder";
	public static final String DOWNLOAD_PAGE = "download_page";
	public static final String COPYRIGHT = "copyright";
	public static final String COPYRIGHT_2 = "copyright_2";
	public static final String WEBSITE = "website";
	public static final String HOME_URL = "home_url";
	public static final String SCHOOL_URL = "school_url";
	public static final String WEBBO_URL = "webbo_url";
	public static final String WEBXIN_URL = "webxin_url";
	public static final String STATE = "state";
	public static final String OEM_NAME = "oem_name";
	public static final String M_LICENSE = "m_license";
	public static final String M_DECLARE = "m_declare";
	/**
	 * 一键上锁名称
	 */
	public static final String ONEKEY_NAME = "m_lock_text";
	public static final String PRODUCT_BUY_INFO = "product_buy_info";
	public static final String BUY_CODE = "buy_code";
	public static final String BUY_PHONE = "buy_phone";
	public static final String M_BUY_INFO = "m_buy_info";
	/**
	 * 分享好友
	 */
	public static final String SHARE_URL = "m_share_url";
	/**
	 * 邀请好友
	 */
	public static final String INVITE_URL = "m_invite_url";
	
	/**
	 * 各个oem类型
	 */
	public static final String OEM_TYPE = "oem_type";
	/**
	 * 产品id
	 */
	private static final String PRODUCT_ID = "product_id";
	/**
	 * 父节点Oem类型
	 */
	private static final String ParentNodeOemType = "isp_belong";
	


	/**
	 * oem信息处理
	 * 
	 * @param context
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> getOemInfoJsonParse(Context context,
			RetObj retObj) {

		// Stays empty when retObj holds no object; otherwise it gets ret and msg and nothing more,
		// even on success, because the OEM fields go only to preferences.
		Map<String, Object> map = new HashMap<String, Object>();
		if (null != retObj.getObj()) {
			String jsonStr = retObj.getObj().toString();
			System.out.println("oem信息" + jsonStr);
			// parseInt throws if ret is missing or not numeric, and this method has no catch, so
			// the exception reaches the caller before any preference is written.
			int ret = Integer.parseInt(JsonUtils.getJsonValue(jsonStr, "ret"));
			String msg = JsonUtils.getJsonValue(jsonStr, "msg");
			map.put("ret", ret);
			map.put("msg", msg);
			// Each call below writes one preference and passes a resource string or fixed value to
			// getIsNullDefaultValue as the fallback. The licence and disclaimer fallbacks are
			// several resources joined together. The reminder value goes through Integer.valueOf,
			// so a non-numeric value throws. The writes run in order with no rollback, so a throw
			// part-way leaves the earlier preferences already updated.
			if (ret == 0) {
				/** 保存Oem名称 **/
				OemConstantSharedPreference.setOemName(context, StringUtil
						.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
								OEM_NAME), context
								.getString(R.string.application_name)));
				/** 保存证照信息连接地址 **/
				OemConstantSharedPreference.setLicenceAddress(context, StringUtil
						.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
								M_LICENSE), context.getString(R.string.str_company_licence_net) + context.getString(R.string.str_licence_page)));
				
				/**资费到期提示**/
				OemConstantSharedPreference.setFareDate(context, Integer.valueOf(StringUtil
						.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
								REMINDER), context.getString(R.string.str_fare_expiration_reminder))));
				
				  /**免责声明**/
				 OemConstantSharedPreference.setDutyAgreement(context, StringUtil
						.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
								M_DECLARE), context.getString(R.string.str_duty00) + context.getString(R.string.str_duty01)+ context.getString(R.string.str_duty02))); 
				
				/**订单介绍**/
				OemConstantSharedPreference.setOrderInfo(context, StringUtil
						.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
								PRODUCT_BUY_INFO), context.getString(R.string.str_order_desc)));
				
				/**版本号运营商**/
				OemConstantSharedPreference.setOperators(context, StringUtil
						.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
								COPYRIGHT), context.getString(R.string.str_company_dianxin)));
				
				OemConstantSharedPreference.setCompany(context, StringUtil
						.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
								COPYRIGHT_2), context
								.getString(R.string.str_technical_support_company)));
				
				/**公司地址**/
		        OemConstantSharedPreference.setCompanyAddress(context, StringUtil
		        		.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
		        				WEBSITE), context.getString(R.string.str_web_default)));
		        
		        // home_url and school_url feed the family and school addresses, each with its own
		        // default-page resource.
		        OemConstantSharedPreference.setFamilyAddress(context, StringUtil
		        		.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
		        				HOME_URL), context.getString(R.string.str_web_site_home)));
		        
		        OemConstantSharedPreference.setSchoolAddress(context, StringUtil
		        		.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
		        				SCHOOL_URL), context.getString(R.string.str_web_site_school)));
		        
		        // The weibo and weixin addresses follow the same pattern, each with its own
		        // resource string as the fallback.
		        OemConstantSharedPreference.setWeiboAddress(context, StringUtil
		        		.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
		        				WEBBO_URL), context.getString(R.string.str_weibo_address)));
		        
		        OemConstantSharedPreference.setWeixinAddress(context, StringUtil
		        		.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
		        				WEBXIN_URL), context.getString(R.string.str_weixin_address)));
		        
		        // state is converted with Integer.valueOf, with the string "1" as the fallback; a
		        // present but non-numeric value throws and stops the writes that follow.
		        OemConstantSharedPreference.setOemSate(context, Integer.valueOf(StringUtil
		        		.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr,
		        				STATE), String.valueOf(1))));
		        
		        OemConstantSharedPreference.setOneKeyName(context, StringUtil
		        		.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr, ONEKEY_NAME), context.getString(R.string.str_onekey_screen)));
		        
		        // Buy code and buy phone pass null as the fallback instead of a resource string.
		        OemConstantSharedPreference.setOrderContent(context, StringUtil
		        		.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr, BUY_CODE), null));
		        
		        OemConstantSharedPreference.setOrderPhone(context, StringUtil
		        		.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr, BUY_PHONE), null));
		        /**客户端软件下载地址*/
		        String downloadLink = JsonUtils.getJsonValue(jsonStr, DOWNLOAD_PAGE);
		        // The download link is stored exactly as JsonUtils returns it, with no fallback.
		        OemConstantSharedPreference.setClentDownLoadPath(context, downloadLink);
		        
		        /**邀请好友地址**/
	        	OemConstantSharedPreference.setInviteFriendUrl(context, StringUtil
	        			.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr, INVITE_URL), context.getString(R.string.str_invite_friend_path)));
	        	
	        	/**分享地址*/
	        	OemConstantSharedPreference.setShareFriendUrl(context, StringUtil
	        			.getIsNullDefaultValue(JsonUtils.getJsonValue(jsonStr, SHARE_URL), context.getString(R.string.str_share_friend_path)));
			}
			
		}
		// Returns a map holding at most ret and msg.
		return map;
	}

	/**
	 * oem类型信息处理
	 * 
	 * @param context
	 * @param retObj
	 * @return
	 */
	public Map<String, Object> getOemTypeJsonParse(Context context,
			RetObj retObj) {

		// Failures here are caught, so the returned map may already hold ret, msg and oem_type
		// even though the preference writes below never ran.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			if (null != retObj.getObj()) {
				String jsonStr = retObj.getObj().toString();
				System.out.println("oem===" + jsonStr);
				int ret = Integer.parseInt(JsonUtils.getJsonValue(jsonStr, "ret"));
				String msg = JsonUtils.getJsonValue(jsonStr, "msg");
				map.put("ret", ret);
				map.put("msg", msg);
				// oem_type goes only into the returned map; product_id and isp_belong go only to
				// preferences. Each is converted with Integer.valueOf, so a non-numeric product_id
				// throws before the parent type is stored.
				if (ret == 0) {
					/** 保存Oem类型 **/
					map.put(OEM_TYPE, JsonUtils.getJsonValue(jsonStr, OEM_TYPE));
					/** 保存主帐号版本 **/
					LibConstantSharedPreference.setAccountVersion(context, Integer
							.valueOf(JsonUtils.getJsonValue(jsonStr, PRODUCT_ID)));
					/**保存父节点Oem类型**/
					LibConstantSharedPreference.setParentNodeOemType(context, Integer
							.valueOf(JsonUtils.getJsonValue(jsonStr, ParentNodeOemType)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
}
