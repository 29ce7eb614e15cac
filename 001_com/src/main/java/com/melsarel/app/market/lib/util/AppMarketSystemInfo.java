/*
 * Holds the app market server's base address and the relative endpoint paths the client requests,
 * plus a broadcast action name and two sets of type ids. Every URL_APPEND constant starts with "/"
 * and carries no host, so a full request address needs ServiceAddress in front of it. All but the
 * feedback path sit under GET_URL_ROOT.
 */
package com.melsarel.app.market.lib.util;

public class AppMarketSystemInfo {
	//服务器地址
    public static String ip = "testic.appmarket.example";
    public static int post = 9080;
    
	public final static String ServiceAddress = System.getProperty("appmarket.server", "http://" + ip + ":" + post);
	
	/**
	 * Prefix for most endpoint paths; for example, the launcher filter path becomes
	 * "/appmarket3/softlist/getfilter".
	 */
	public static final String GET_URL_ROOT = "/appmarket3";
	
	/**应用超市软件分类 获取*/
	public final static String URL_APPEND_APP_MAREKT_APPLICATION_FOR_LAUNCHER = GET_URL_ROOT + "/softlist/getfilter";
	
	/**应用超市推荐软件获取*/
	public final static String URL_APPEND_APP_MARKET_RECOMMEND_APPLICATION = GET_URL_ROOT + "/softlist/getparent";
	
	/**应用超市检测软件更新获取*/
	public final static String URL_APPEND_APP_MARKET_APPLICATION_UPDATE_GET = GET_URL_ROOT + "/softinstall/updateget";
	
	/**应用超市软件安装情况读取*/
	public final static String URL_APPEND_APP_MARKET_APPLICATION_INSTALL_GET = GET_URL_ROOT + "/softinstall/installget";
	
	/**应用超市根据根类型获取对应分类*/
	public final static String URL_APPEND_APP_MARKET_APPLICATION_CATEGORY_GET = GET_URL_ROOT + "/apklist/categoryget";
	
	
	/**应用超市获取所有软件*/
	public final static String URL_APPEND_APP_MARKET_APP_CATEGORY_ALL = GET_URL_ROOT + "/apklist/categorygetall";
	
	/**应用超市获取所有父亲软件*/
	public final static String URL_APPEND_APP_MARKET_APP_CATEGORY_GET = GET_URL_ROOT + "/apklist/categoryget2";

	/**应用超市根据子类的id获取应用列表*/
	public final static String URL_APPEND_APP_MARKET_APPLICATION_BY_SUB_CATEGORY_GET = GET_URL_ROOT + "/apklist/cursubcategoryget";

	/**应用超市根据类型或者关键字，获取appId*/
	public final static String URL_APPEND_APP_MARKET_APPLICATION_BY_CATEGORY_OR_KEYWORDS_GET = GET_URL_ROOT + "/apklist/get";

	/**应用超市获取应用的详细信息*/
	public final static String URL_APPEND_APP_MARKET_APPLICATION_DETAILS_GET = GET_URL_ROOT + "/details/get";
	
	/**应用超市获取应用的广告之间*/
	public final static String URL_APPEND_APP_MARKET_ADVERT_GET = GET_URL_ROOT + "/ad/get";
	
	/**应用超市获取专题列表*/
	public final static String URL_APPEND_APP_MARKET_APPLICATION_SUBJECT_GET = GET_URL_ROOT + "/topic/get";
	
	/**应用超市获取应用列表*/
	public final static String URL_APPEND_APP_MARKET_APPLICATION_SUBJECT_APP_GET = GET_URL_ROOT + "/topic/curtopic";
	
	/**应用超市软件安装量增加*/
	public final static String URL_APPEND_APP_MARKET_ADD_INSTALL_COUNT = GET_URL_ROOT + "/details/addcount";
	
	/**反馈
	 * */
	public final static String URL_APPEND_FEED_BACK = "/api/feedback/add";
	
	/**应用超市父模块推荐应用获取*/
	public final static String URL_APPEND_APP_MARKET_PARENT_RECOMMEND_UPDATE = GET_URL_ROOT + "/recom/parent";
	
	public final static String GreenMarketPackageName = "com.melsarel.app.market.lib";;
	
	/**新增推荐 Action */
	public static final String ACTION_COMMEND_NEW = "txtw_app_market_lib.ACTION_COMMEND_NEW";
	
	/**
	 * Three id strings, so valid indexes are 0 to 2.
	 */
	public final static String[] TYPE_ID_COMMEND = new String[]{"tj01","tj02","tj03"};
	
	/**
	 * Four id strings, so valid indexes are 0 to 3.
	 */
	public final static String[] TYPE_ID_RANK = new String[]{"ph01","ph02","ph03","ph04"};
	
	
	
}
