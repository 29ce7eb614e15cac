/*
 * Reads and writes single app settings and session values through SharedPreferenceUtil, giving
 * each private key string a static getter and setter that take a Context. The class stores no
 * values of its own; every call goes to SharedPreferenceUtil, so what one accessor writes is what
 * the matching getter later reads. When a key is absent, each getter returns its own fallback
 * (false, -1, 0, 1, "", null or a string resource), and callers must handle that value. Some keys
 * are shared by two accessor pairs, so writing through one pair changes what the other returns.
 * setAgeGroup reads the stored group before it overwrites it, and that order is what raises the
 * change flag.
 */
package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.R;

public class LibConstantSharedPreference {
	/**
	 * Each string is the name an entry is stored under, so changing a value here makes entries
	 * saved under the old name unreachable through these accessors.
	 */
	private static final String BusinessVersion = "BusinessVersion";
	private static final String isGDTelecom = "IsGDTelecom";
	private static final String oemType = "oemType";
	private static final String userIsLogin = "UserIsLogin";
	private static final String bindId = "bindId";
	private static final String GET_SERVICE_TIMEMILLIS = "getServiceTimeMillis";
	private static final String PRE_TIME_TICK_TIMEMILLIS = "preTimetickTimemillis";
	private static final String SERVICE_TIME = "serviceTime";
	private static final String DeviceID = "DeviceID";

	private static final String ageGroup = "ageGroup";
	private static final String PARENT_USERNAME = "parentUserName";
	private static final String PARENT_PWD = "parentPwd";
	private static final String FeeType = "FeeType";

	private static final String FARE_STATE = "fareSate";
	private static final String KEY_FARE_META = "fareMeta";
	private static final String FARE_ISREMINDER = "fare_is_reminder";
	private static final String FARE_EXPIRE_DATE = "fareExpireDate";
	private static final String teacherIsLogin = "teacherIsLogin";
	private static final String Mark = "mark";
	/**
	 * Public, unlike the other keys, so code outside this class can address these two entries by
	 * name.
	 */
	public static final String TEACHER_USER_NAME = "teacher_user_name";
	public static final String TEACHER_PWD = "teacher_pwd";

	private static final String PRODUCT_VERSION = "productVersion";
	private static final String IS_LOGIN_REMINDED = "isLoginReminded";
	private static final String LOGIN_CLIENT_TYPE = "login_client_type";
	private static final String ACCOUNT_VERSION = "accountVersion";
	private static final String INVITE_OR_SHARE = "invite_or_share";
	private static final String LOGIN_PARENT_NOT_EXIT = "parent_not_exit";
	private static final String BIND_PHONE = "bind_phone";
	private static final String YXT_GZ_START_ACTION = "yxtGzStartAction";
	private static final String DEVICE_LIST_INFO = "deviceListInfo";
	private static final String ageGroupChange = "ageGroupChange";
	private static final String TipMode = "TipMode";
	private static final String TipDateTime = "TipDateTime";
	private static final String NICK_NAME = "nick_name";
	private static final String parentLoginUserName = "ParentLoginUserName";
	/**
	 * SERVICE_ADDRESS_IC and SERVICE_ADDRESS_PUSH each back two accessor pairs further down.
	 */
	private static final String SERVICE_ADDRESS_IC = "serviceAddress";
	private static final String SERVICE_ADDRESS_IC_PORT = "serviceAddressPort";
	private static final String SERVICE_ADDRESS_PUSH = "serviceAddressPush";
	private static final String ParentNodeOemType = "ParentNodeOemType";

	public static void setUserIsLogin(Context mContext,boolean isLogin){
		SharedPreferenceUtil.setBooleanValue(mContext, userIsLogin ,isLogin);		
	}
	
	public static boolean getUserIsLogin(Context mContext){
		// Returns false until setUserIsLogin has stored a value.
		return SharedPreferenceUtil.getBoolean(mContext, userIsLogin, false);		
	}

	/**
	 * 
	 * <br>
	 * Description: 设置老师登录状态
	 * @param mContext
	 * @param isLogin
	 */
	public static void setTeacherIsLogin(Context mContext,boolean isLogin){
		SharedPreferenceUtil.setBooleanValue(mContext, teacherIsLogin ,isLogin);		
	}

	/**
	 * 
	 * <br>
	 * Description: 获取老师登录状态
	 * @param mContext
	 * @return
	 */
	public static boolean getTeacherIsLogin(Context mContext){
		return SharedPreferenceUtil.getBoolean(mContext, teacherIsLogin, false);		
	}

	public static int getBindId(Context mContext){
		// Returns -1 when no bind id has been stored; isBind treats that value as "not bound".
		return SharedPreferenceUtil.getInt(mContext, bindId, -1);		
	}

	public static void setBindId(Context context, int bindId){
		SharedPreferenceUtil.setIntValue(context, LibConstantSharedPreference.bindId, bindId);	
	}

	/**
	 * True for any stored id other than -1, including 0, so passing -1 to setBindId reads back as
	 * unbound.
	 */
	public static boolean isBind(Context mContext){
		return getBindId(mContext) != -1;
	}

	public static void setVersion(Context context, int value){
		SharedPreferenceUtil.setIntValue(context, Mark, value);	
	}

	public static int getVersion(Context context){
		// The version is stored under the key "mark", and an unset value reads as 1.
		return SharedPreferenceUtil.getInt(context, Mark , 1);		
	}

	public static int getBusinessVersion(Context context){
		// An unset business version reads as 0, unlike getVersion, which defaults to 1.
		return SharedPreferenceUtil.getInt(context, BusinessVersion , 0);		
	}

	public static void setBusinessVersion(Context context, int value){
		SharedPreferenceUtil.setIntValue(context, BusinessVersion, value);	
	}

	public static void setServiceTime(Context ctx, String time) {
		SharedPreferenceUtil.setStringValue(ctx, SERVICE_TIME, time);
	}

	public static String getServiceTime(Context ctx) {
		// Returns an empty string rather than null when no service time has been saved.
		return SharedPreferenceUtil.getString(ctx, SERVICE_TIME, "");
	}
	public static void setGetServiceTimeMillis(Context ctx, long timeMillis) {
		SharedPreferenceUtil.setLongValue(ctx, GET_SERVICE_TIMEMILLIS, timeMillis);
	}

	public static long getGetServiceTimeMillis(Context ctx) {
		// Reads as 0 until a timestamp has been stored, so a 0 result cannot be told apart from a
		// stored 0.
		return SharedPreferenceUtil.getLong(ctx, GET_SERVICE_TIMEMILLIS, 0);
	}


	/**
	 * 保存启动TimeTickReceiver时的系统时间
	 * @param ctx
	 * @param timeMillis
	 */
	public static void setPreTimetickTimemillis(Context ctx, long timeMillis) {
		SharedPreferenceUtil.setLongValue(ctx, PRE_TIME_TICK_TIMEMILLIS, timeMillis);
	}

	/**
	 * 启动TimeTickReceiver时的系统时间
	 * @param ctx
	 * @return
	 */
	public static long getPreTimetickTimemillis(Context ctx) {
		return SharedPreferenceUtil.getLong(ctx, PRE_TIME_TICK_TIMEMILLIS, 0);
	}

	public static void setDeviceID(Context mContext, String deviceID){
		SharedPreferenceUtil.setStringValue(mContext, DeviceID, deviceID);	
	}

	public static String getDeviceID(Context mContext){
		// Returns "" when no device ID has been saved.
		return SharedPreferenceUtil.getString(mContext, DeviceID , "");		
	}

	/**
	 * Does not read the store and does not use mContext. It returns GDTelecom (1) only for the
	 * exact, case-sensitive string "GDDX" and notGDTelecom (0) for anything else. A null oemType
	 * also gives 0, because the constant is the receiver of equals.
	 */
	public static int getGDTelecom(Context mContext, String oemType){
		if("GDDX".equals(oemType)){
			return GDTelecom;
		}
		return notGDTelecom;
	}
	public static void setGDTelecom(Context mContext, int value){
		SharedPreferenceUtil.setIntValue(mContext, isGDTelecom, value);	
	}

	public static int getOemTypeIndex(Context mContext){
		// Returns -1 when no index has been stored.
		return SharedPreferenceUtil.getInt(mContext, oemType , -1);		
	}

	public static void setOemTypeIndex(Context mContext, int value){
		SharedPreferenceUtil.setIntValue(mContext, oemType, value);	
	}
	/**
	 * Age-group values; YouthType is also the fallback getAgeGroup returns when nothing is stored.
	 */
	public static final int YouthType = 1;
	public static final int ChildType = 0;

	/**
	 * Compares against the stored group before writing, so the change flag is set only on a real
	 * change. Example: stored 1, then setAgeGroup(0) sets ageGroupChange to 1 and stores 0, while
	 * setAgeGroup(0) again leaves the flag alone. On an empty store, passing YouthType raises no
	 * flag because it equals the fallback. This method never clears the flag;
	 * setAgeGroupChange(ctx, 0) does that.
	 */
	public static void setAgeGroup(Context mContext, int value){
		if(value != getAgeGroup(mContext)){ //改变了
			setAgeGroupChange(mContext, 1);
		}
		SharedPreferenceUtil.setIntValue(mContext, ageGroup, value);
	}
	
	public static void setAgeGroupChange(Context mContext, int value){
		SharedPreferenceUtil.setIntValue(mContext, ageGroupChange, value);
	}
	
	public static int getAgeGroupChange(Context mContext){
		// Returns 0 until setAgeGroup sees a different group or the flag is set directly.
		return SharedPreferenceUtil.getInt(mContext, ageGroupChange, 0);
	}

	public static int getAgeGroup(Context mContext){
		return SharedPreferenceUtil.getInt(mContext, ageGroup , YouthType);		
	}

	public static void setLoginReminded(Context context, boolean remind){
		SharedPreferenceUtil.setBooleanValue(context, IS_LOGIN_REMINDED, remind);
	}
	public static boolean getLoginReminded(Context context){
		// Returns false until setLoginReminded has stored a value.
		return SharedPreferenceUtil.getBoolean(context, IS_LOGIN_REMINDED, false);                
	}

	/**
	 * 家长版用来保存是否有家长登录的，教师版用来保存是否有老师登录的状态
	 * @param context
	 * @param value
	 */
	public static void setParentExit(Context context, boolean value){
		// Stored under the "parent_not_exit" key; getParentExit reads the same entry.
		SharedPreferenceUtil.setBooleanValue(context, LOGIN_PARENT_NOT_EXIT, value);
	}
	/**
	 * 家长版用来保存是否有家长登录的，教师版用来保存是否有老师登录的状态
	 * 默认为true
	 * @param context
	 * @return
	 */
	public static boolean getParentExit(Context context){
		return SharedPreferenceUtil.getBoolean(context, LOGIN_PARENT_NOT_EXIT, true);
	}

	public static void setParentUserName(Context mContext, String userName){
		SharedPreferenceUtil.setStringValue(mContext, PARENT_USERNAME, userName);		
	}

	public static String getParentUserName(Context mContext){
		// Returns "" when no parent user name is saved.
		return SharedPreferenceUtil.getString(mContext, PARENT_USERNAME, "");		
	}

	public static String getParentPwd(Context mContext){
		// Returns "" when no parent password is saved.
		return SharedPreferenceUtil.getString(mContext, PARENT_PWD, "");	
	}

	public static void setParentPwd(Context context, String pwd){
		SharedPreferenceUtil.setStringValue(context, PARENT_PWD, pwd);
	}

	public static void setIsReminder(Context ctx, boolean isReminder) {
		SharedPreferenceUtil.setBooleanValue(ctx, FARE_ISREMINDER, isReminder);
	}

	public static boolean getIsReminder(Context ctx) {
		// Returns false when nothing has been stored.
		return SharedPreferenceUtil.getBoolean(ctx, FARE_ISREMINDER, false);
	}

	public static String getFareExpireDateString(Context ctx) {
		// Unlike most string getters here, this one returns null when unset, so callers must
		// null-check before parsing the date.
		return SharedPreferenceUtil.getString(ctx, FARE_EXPIRE_DATE,
				null);
	}



	public static void setFareExpireDateString(Context ctx, String date) {
		SharedPreferenceUtil.setStringValue(ctx, FARE_EXPIRE_DATE, date);
	}

	/**
	 * 
	 * <br>
	 * Description: 设置老师用户名
	 * @param mContext
	 * @param userName
	 */
	public static void setTeacherUserName(Context mContext, String userName) {
		SharedPreferenceUtil.setStringValue(mContext, TEACHER_USER_NAME, userName);		
	}

	/**
	 * 
	 * <br>
	 * Description: 获取老师用户名
	 * @param context
	 * @return
	 */
	public static String getTeacherUserName(Context context) {
		// Returns null when no teacher name is saved, whereas getParentUserName returns "".
		return SharedPreferenceUtil.getString(context, TEACHER_USER_NAME, null);
	}

	/**
	 * 
	 * <br>
	 * Description: 保存老师密码
	 * @param mContext
	 * @param pwd
	 */
	public static void setTeacherPwd(Context mContext, String pwd) {
		SharedPreferenceUtil.setStringValue(mContext, TEACHER_PWD, pwd);	
	}

	/**
	 * 
	 * <br>
	 * Description: 获取老师密码
	 * @param context
	 * @return
	 */
	public static String getTeacherPwd(Context context) {		
		// Returns null when unset, matching getTeacherUserName.
		return SharedPreferenceUtil.getString(context, TEACHER_PWD, null);
	}

	public static void setProductVersion(Context context, int version){
		SharedPreferenceUtil.setIntValue(context, PRODUCT_VERSION, version);
	}

	public static int getProductVersion(Context context){
		// Returns 0 when no product version has been stored.
		return SharedPreferenceUtil.getInt(context, PRODUCT_VERSION, 0);
	}
	/**
	 * 记录计费信息
	 * @param context
	 * @param state
	 */
	public static void setFareState(Context context, int state) {
		SharedPreferenceUtil.setIntValue(context, FARE_STATE, state);
	}

	public static int getFareState(Context context) {
		// An unset fare state reads as 1, not 0.
		return SharedPreferenceUtil.getInt(context, FARE_STATE, 1);
	}

	/**
	 * 设置计费类型
	 * @param context
	 * @param type
	 */
	public static void setFeeType(Context context, int type) {
		SharedPreferenceUtil.setIntValue(context, FeeType, type);
	}

	/**
	 * 获取计费类型
	 * @param context
	 * @return
	 */
	public static int getFeeType(Context context) {
		// Returns 1 when no fee type has been set.
		return SharedPreferenceUtil.getInt(context, FeeType, 1);
	}

	public static void setLoginClientType(Context context, int value){
		SharedPreferenceUtil.setIntValue(context, LOGIN_CLIENT_TYPE , value);
	}

	public static int getLoginClientType(Context context){
		// Returns 0 when unset.
		return SharedPreferenceUtil.getInt(context, LOGIN_CLIENT_TYPE, 0);
	}

	public static void setYxtGzStartAction(Context context, String value){
		SharedPreferenceUtil.setStringValue(context, YXT_GZ_START_ACTION , value);
	}
	public static String getYxtGzStartAction(Context context){
		// Falls back to a fixed action string when no start action has been stored.
		return SharedPreferenceUtil.getString(context, YXT_GZ_START_ACTION, "com.pelmetia.txtw.activity.strong");
	}

	public static void setParentLoginUserName(Context mContext, String userName){
		SharedPreferenceUtil.setStringValue(mContext, parentLoginUserName, userName);
	}

	public static String getParentLoginUserName(Context mContext){
		// Returns "" when unset.
		return SharedPreferenceUtil.getString(mContext, parentLoginUserName, "");
	}

	public static int getAccountVersion(Context context){
		// Returns 1 when no account version is stored.
		return SharedPreferenceUtil.getInt(context, ACCOUNT_VERSION, 1);
	}

	public static void setAccountVersion(Context context , int version){
		SharedPreferenceUtil.setIntValue(context, ACCOUNT_VERSION, version);
	}

	public static int getInviteOrShare(Context context){
		// Returns 1 when unset.
		return SharedPreferenceUtil.getInt(context, INVITE_OR_SHARE, 1);
	}

	public static void setInviteOrShare(Context context , int version){
		SharedPreferenceUtil.setIntValue(context, INVITE_OR_SHARE, version);
	}

	public static void setFareMeta(Context context, String fareMeta) {
		SharedPreferenceUtil.setStringValue(context, LibConstantSharedPreference.KEY_FARE_META, fareMeta);
	}

	public static String getFareMeta(Context context) {
		// Returns null when no fare meta string has been stored.
		return SharedPreferenceUtil.getString(context, LibConstantSharedPreference.KEY_FARE_META, null);
	}

	public static String getBindPhone(Context mContext) {
		// Returns "" when no phone has been bound.
		return SharedPreferenceUtil.getString(mContext, BIND_PHONE, "");
	}

	public static void setBindPhone(Context context, String value) {
		SharedPreferenceUtil.setStringValue(context, BIND_PHONE, value);
	}

	public static String getDeviceListInfo(Context context) {
		// Returns null when no device list has been stored.
		return SharedPreferenceUtil.getString(context,
				LibConstantSharedPreference.DEVICE_LIST_INFO, null);
	}

	public static void setDeviceListInfo(Context context, String info) {
		SharedPreferenceUtil.setStringValue(context,
				LibConstantSharedPreference.DEVICE_LIST_INFO, info);
	}

	public static int getTipMode(Context context) {

		// An unset tip mode reads as 1.
		return SharedPreferenceUtil
				.getInt(context, LibConstantSharedPreference.TipMode, 1);
	}

	public static void setTipMode(Context context, int mode) {

		SharedPreferenceUtil.setIntValue(context,
				LibConstantSharedPreference.TipMode, mode);
	}

	/**
	 * 保存给儿童消息，点击time状态栏时所保存的时间
	 * @param context
	 * @param datetime
	 */
	public static void setTipDateTime(Context context, String datetime) {

		SharedPreferenceUtil.setStringValue(context,
				LibConstantSharedPreference.TipDateTime, datetime);
	}

	public static String getTipDateTime(Context context) {

		// Returns null when no tip time has been saved.
		return SharedPreferenceUtil.getString(context,
				LibConstantSharedPreference.TipDateTime, null);
	}

	public static String getNickName(Context context) {

		// Returns "" when no nickname is set.
		return SharedPreferenceUtil.getString(context,
				LibConstantSharedPreference.NICK_NAME, "");
	}

	public static void setNickName(Context context, String nickname) {

		SharedPreferenceUtil.setStringValue(context,
				LibConstantSharedPreference.NICK_NAME, nickname);
	}


	public static String getServiceAddressIc(Context context) {		
		// Falls back to the str_ic_address string resource. Java evaluates arguments before the
		// call, so the resource is read on every call, even when an address is stored.
		return SharedPreferenceUtil.getString(context, SERVICE_ADDRESS_IC, context.getString(R.string.str_ic_address));
	}
	public static void setServiceAddressIc(Context context, String address) {
		SharedPreferenceUtil.setStringValue(context, SERVICE_ADDRESS_IC, address);
	}

	/**
	 * Uses the same key and fallback as getServiceAddressIc, so the two pairs read and write one
	 * shared value.
	 */
	public static String getWisdomServiceAddressIc(Context context) {		
		return SharedPreferenceUtil.getString(context, SERVICE_ADDRESS_IC, context.getString(R.string.str_ic_address));
	}
	public static void setWisdomServiceAddressIc(Context context, String address) {
		SharedPreferenceUtil.setStringValue(context, SERVICE_ADDRESS_IC, address);
	}

	public static String getWisdomServiceAddressPortIc(Context context) {		
		// Falls back to the str_ic_port resource; use the NoDefault variant to tell a stored port
		// apart from that fallback.
		return SharedPreferenceUtil.getString(context, SERVICE_ADDRESS_IC_PORT, context.getString(R.string.str_ic_port));
	}

	public static String getWisdomServiceAddressPortIcNoDefault(Context context) {
		// Returns null when no port has been stored.
		return SharedPreferenceUtil.getString(context, SERVICE_ADDRESS_IC_PORT, null);
	}
	
	public static void setWisdomServiceAddressPortIc(Context context, String port) {
		SharedPreferenceUtil.setStringValue(context, SERVICE_ADDRESS_IC_PORT, port);
	}


	public static String getServiceAddressPush(Context context) {
		// Returns "" when no push address is stored.
		return SharedPreferenceUtil.getString(context, SERVICE_ADDRESS_PUSH, "");
	}
	public static void setServiceAddressPush(Context context, String address) {
		SharedPreferenceUtil.setStringValue(context, SERVICE_ADDRESS_PUSH, address);
	}


	/**
	 * 家长版信息，家长的oemType
	 * @param context
	 * @return
	 */
	public static int getParentNodeOemType(Context context) {

		// Returns 1 when no parent oemType has been stored.
		return SharedPreferenceUtil
				.getInt(context, LibConstantSharedPreference.ParentNodeOemType, 1);
	}

	public static void setParentNodeOemType(Context context, int mode) {

		SharedPreferenceUtil.setIntValue(context,
				LibConstantSharedPreference.ParentNodeOemType, mode);
	}


	/**
	 * Shares SERVICE_ADDRESS_PUSH with getServiceAddressPush, so both pairs see the same address.
	 */
	public static String getWisdomServiceAddressPush(Context context) {
		return SharedPreferenceUtil.getString(context, SERVICE_ADDRESS_PUSH, "");
	}
	public static void setWisdomServiceAddressPush(Context context, String address) {
		SharedPreferenceUtil.setStringValue(context, SERVICE_ADDRESS_PUSH, address);
	}



	/**
	 * oemType为GDDX
	 */
	public static final int GDTelecom = 1;
	/**
	 * oemType不是GDDX
	 */
	public static final int notGDTelecom = 0;
}
