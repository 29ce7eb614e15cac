/*
 * Wraps each system-level request in a static method that writes a numeric command code into a
 * parameter map, as a decimal string under "CMD". The method then passes that map, a service key
 * and the caller's handler to the inherited beginGetResponseData. The service keys used here,
 * "Login", "Action" and "Forget", are the keys of urlMap_custom in DataServiceUrlMap. beginToken
 * instead goes through beginGetResponsePageData with the urlMap key "system_login_custom". Methods
 * that take curData write into the caller's map and replace any CMD already there; the rest build
 * their own map.
 */
package com.selritia.rrt.dataservice;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.util.http.request.Param;

import java.util.ArrayList;
import java.util.HashMap;

public  class SystemService  extends DataServiceBase {
	
	public static final String TAG = "SystemService";
	
    public static final String COMMOND_LOGIN = "Login";
    /**
     * Command codes travel as strings; this one is kept as text and parsed in beginLogin.
     */
    public static final String BEGIN_LOGIN = "10001";
    
        /**
     * 登陆
     * @param curData
     * @param onLoadFinish
     */
   public static   void beginLogin(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	// The constant is parsed to an int and turned back into text, so "10001" is sent
    	// unchanged. A non-numeric BEGIN_LOGIN would throw NumberFormatException here.
    	int cmdCode = Integer.parseInt(BEGIN_LOGIN);
		curData.put("CMD", cmdCode+"");
    	beginGetResponseData(COMMOND_LOGIN, curData, onLoadFinish);
    };
    
    /**
     * 退出
     */
    public static  void beginExit(){
    	HashMap<String, Object> curData = new HashMap<String, Object>();
    	int cmdCode = 10003;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	// A fresh default handler is passed, so nothing in this class reads the reply to the exit
    	// request.
    	beginGetResponseData(classVar, curData, new AsyncHttpResponseHandler());
    };
    
    /**
     * 版本升级
     * @param onLoadFinish
     */
    public static void beginVersion(AsyncHttpResponseHandler onLoadFinish){
    	HashMap<String, Object> curData = new HashMap<String, Object>();
    	int cmdCode = 10004;
    	curData.put("CMD", cmdCode+"");
    	// ClientVersion goes in as an Integer while the other values are strings, which the
    	// Object-valued map allows.
    	curData.put("ClientVersion", 40);
    	curData.put("System", "200");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
    
    
    /**
     * 修改密码
     * @param curData
     * @param onLoadFinish
     */
    public static void beginChangePwd(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish)
    {
    	int cmdCode = 10010;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    }
    
    /**
     * 班级信息
     */
    public  static void beginClassInfo(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	int cmdCode = 20001;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
    
    /**
     * 获取个人信息
     * @param onLoadFinish
     */
    public static void getUserInfo(AsyncHttpResponseHandler onLoadFinish){
    	HashMap<String, Object> curData = new HashMap<String, Object>();
    	int cmdCode = 20006;
		curData.put("CMD", cmdCode+"");
		// UserId is always sent as "0"; the caller supplies no input for it.
		curData.put("UserId", "0");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
    
    /**
	 * 个人信息 - 重置密码
	 */
	public static  void beginResetUserPwd(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	int cmdCode = 20016;
		curData.put("CMD", cmdCode+"");
		// Unlike the other calls here, this one goes under the "Forget" key, which
		// DataServiceUrlMap maps to "/Mobile/ForgetPassword.ashx".
		String classVar = "Forget";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };

	/**
	 * 个人信息 - 修改用户信息
	 */
	public static   void beginResetUserInfo(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	int cmdCode = 20011;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
    	
    /**
	 * 个人记录
	 */
	public  static void beginResetUserRecord(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	int cmdCode = 20007;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
    
    /**
	 * 预约班
	 */
	public  static void beginResetUser_yeb(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	int cmdCode = 20008;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
    
    /***
	 * 点击我的时候获取个人记录，预约班以及
	 * @param curData
	 * @param onLoadFinish
	 */
	public  static void beginGetPagetDataUser(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	// Uses the same command code 20001 and key as beginClassInfo, so for the same curData the
    	// two calls send identical requests.
    	int cmdCode = 20001;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
    
    /**
	 * 获取token
	 */
	public static   void beginRequestToken(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	int cmdCode = 10108;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
    
    /**
	 * 易信获取全局token
	 */
	public static   void  beginYXTokenGlobal(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	int cmdCode = 60201;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
   
    /**
	 * 易信获取提问
	 */
	public static  void  beginCaller(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	int cmdCode = 60202;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
  
    /**
	 * 易信获取token
	 */
	public  static void  beginYXToken(HashMap<String, Object> curData,AsyncHttpResponseHandler onLoadFinish){
    	// Codes 60201, 60202 and 60203 are the only thing that differs among these three calls;
    	// all of them use "Action" and the caller's map.
    	int cmdCode = 60203;
		curData.put("CMD", cmdCode+"");
		String classVar = "Action";
    	beginGetResponseData(classVar, curData, onLoadFinish);
    };
    
    /***
     * 获取登录token
     * @param params
     * @param onLoadFinish
     */
    public static void beginToken(ArrayList<Param> params,AsyncHttpResponseHandler onLoadFinish){
    	// Passes the class name and a urlMap key instead of a CMD map; "system_login_custom" maps
    	// to "/login.do" in DataServiceUrlMap.
    	String classVar = "SystemService";
    	String method = "system_login_custom";
    	beginGetResponsePageData(classVar, method, params, onLoadFinish);
    }
    
    
    
}
