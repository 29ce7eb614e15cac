package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.library.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LibSystemInfo {
	/**
	 * 启动器包名
	 */
	public static final String LauncherPackageName="com.pelmetia.txtw.activity";
	/**
	 * ACTION_YXTGZ_NORMAL holds the same string as LauncherPackageName, and the strong variant is
	 * that string plus ".strong", so a comparison against either of the first two constants
	 * matches the same value.
	 */
	public static final String ACTION_YXTGZ_NORMAL="com.pelmetia.txtw.activity";
	public static final String ACTION_YXTGZ_STRONG="com.pelmetia.txtw.activity.strong";
	/**
	 * 浏览器包名
	 */
	public static final String BROWSER_PACKAGE_NAME="com.garralia.txtw";
	
	/**
	 * 浏览器安装标识
	 */
	public static final String BROWSER_PACKAGE_INSTALL="com.pelmetia.txtw.activity.GREEN_BROWER_INSTALL";
	
	/**
	 * 用户名
	 */
	public static final String USER_NAME ="username"; 
	public static final int LOCATION_RECORD_DAYS=7;
	public static final String VERSION_UPGRADE_DOWNLOADED_SAVEDFILE="txtwlaunchercache.apk";
	// 下载apk Patch文件名
	public static final String VERSION_UPGRADE_DOWNLOADED_SAVED_MIX_FILE="txtwlaunchercacheMix.apk";
	public static final String VERSION_UPGRADE_DOWNLOADED_SAVED_PATCH_FILE="txtwlaunchercachePatch.apk";
	/**
	 * 用户信息相关接口地址
	 */
    public static final String URL_APPEND_SEND_VERIFYCODE="/user/verifycode/sendphone";
    /**
     * Every URL_APPEND_ value is a path that starts with "/", so it can follow directly after the
     * bases built below, which end with the port and no slash.
     */
    public static final String URL_APPEND_VERSION_UPDATE="/system/upgrade";
    public static final String URL_APPEND_VERSION_UPDATE2="/system/upgrade2";
    public static final String URL_APPEND_SO_UPDATE="/system/upgradeso";
    public static final String URL_APPEND_SYSTEM_UPDATE_LOG="/log/system/upload";
    public static final String URL_APPEND_SYSTEM_UPDATE_DB="/log/system/dbupdate";
    public static final String URL_APPEND_USER_REGISTER="/user/manage/register";
    /**
     * This path, the fare update, both SSO logins and the three RRT paths are the seven entries of
     * apiLanvenoUrl, so changing one of these strings changes which of them can be routed to the
     * API host.
     */
    public static final String URL_APPEND_USER_REGISTER_GZ="/user/register";
    public static final String URL_APPEND_USER_UPDATE_FARE_GZ="/user/updatefare";
    public static final String URL_APPEND_MODIFY_PWD="/user/manage/changepswd";
    public static final String URL_APPEND_GET_USER_INFO="/user/manage/get";
    public static final String URL_APPEND_DEVICE_INFO_GET="/device/info/query";
    public static final String URL_APPEND_DEVICE_INFO_GETSINGLE="/device/info/getsingle";
    public static final String URL_APPEND_DEVICE_INFO_UPDATE="/device/info/update";
    public static final String URL_APPEND_DEVICE_MANAGE_BINDCHECK = "/device/manage/bindcheck";
    public static final String URL_APPEND_DEVICE_MANAGE_DELBIND = "/device/manage/delbind";
    public static final String URL_APPEND_DEVICE_MANAGE_CHECKBIND = "/device/manage/checkbind";
    public static final String URL_APPEND_GET_AREA="/user/manage/getphone";
    public static final String URL_APPEND_GET_SERVICE_TIME="/time/synchronous";
    public static final String URL_APPEND_FAMILY_NUMBER_ADD="/user/family/add";
    public static final String URL_APPEND_FAMILY_NUMBER_GET="/user/family/get";
    public static final String URL_APPEND_FAMILY_NUMBER_GET2="/user/family/get2";
    public static final String URL_APPEND_FAMILY_NUMBER_DELETE="/user/family/del";
    public static final String URL_APPEND_INVITE_FRIENT_ADD="/user/friend/add";
    public static final String URL_APPEND_INVITE_FRIEND_GET="/user/friend/get";
    public static final String URL_APPEND_INVITE_FRIEND_CLEAR="/user/friend/clear";
    public static final String URL_APPEND_SSOLOGIN_GZLOGIN="/ssologin/gzyxtlogin";
    public static final String URL_APPEND_SSOLOGIN_SXLOGIN="/ssologin/sxlogin";
    public static final String URL_APPEND_UPDATE_PHONE = "/user/family/updparent";
    public static final String URL_APPEND_BIND_PHONE = "/user/bind/phone";
    public static final String URL_APPEND_SCHOOL_FARE_DETAIL_QUERY = "/school/admin/mobilepower";
    public static final String URL_APPEND_SCHOOL_ATTACHMENT_TRANSFER = "/school/attachment/transfer";
    public static final String URL_TEACHER_LOGIN = "/user/authorize/schlogin";
    public static final String URL_APPEND_USER_RRTSYNC = "/user/rrtsync";
    /**
     * This register path is routed to the API host whatever the product version, through the first
     * check in getIcServiceAddress.
     */
    public static final String URL_APPEND_USER_REGISTER_GZRRT = "/user/gzrrt/register";
    public static final String URL_APPEND_USER_GZRRT_CHECKPASSWORD = "/user/gzrrt/checkpassword";
    /**
     *  资费相关接口地址
     */
    public static final String URL_APPEND_FARE_QUERY = "/fare/query";
    public static final String URL_APPEND_FARE_COMMIT = "/fare/order/commit";
    public static final String URL_APPEND_FARE_INFO_LIST = "/fare/info/getlist";
    public static final String URL_APPEND_FARE_DETAIL_QUERY = "/fare/getdetail";
    public static final String URL_APPEND_QUERY_FARE_LIST = "/fare/getlist";
    
    
    /**机型对应的oem类型字符串*/
    public static final String OEM_TYPE_STR_LSSW = "LSSW";
    public static final String OEM_TYPE_TYLW="TYLW";
    public static final String OEM_TYPE_STR_GDDX="GDDX";
    /** 外省oem*/
    public static final String OME_FJYD = "FJYD";
    public static final String OME_GZYD = "GZYD";
    
    /** 默认为无定制版本*/
    public static final int OEM_TYPE_NONE=-1;
	/**
     * 定制机型
     */
    public static final String[] OEM_TYPE_STR_TYLW=new String[]{"TYLW","SCDX","HNDX"};
    /**
     * 走注册接口的oem类型数组
     */
    public static final String[] OEM_TYPE_REGISTER=new String[]{"LSSW","ZJDX","GDDX","GSDX","FJDX","HBDX","HNDX","FJYD","SZYD","TLYD","LWXB"};

	/**
	 * 通过接口获取oem对应的服务号码
	 */
	public static final String URL_OME_INFO = "/system/oem/getphone";
	/**
	 * 通过接口获取oem类型
	 */
	public static final String URL_OME_TYPE = "/user/manage/getoem";
	
	/**
	 * 获取连接最新的资费状态
	 */
	public static final String Connect="/system/connect";
	
	public static final String Login="/user/authorize/login";
	
	public static final String UPLOAD="/upload";
	
    //机型对应的logo资源
    public static final int[] iconResources = new int[]{R.drawable.lssw_logo,R.drawable.other_account_mobile,R.drawable.app_logo,
    	R.drawable.other_account_unicom,R.drawable.other_account_youth_league,R.drawable.other_account_nl};
    //机型对应的通知栏logo
    public static final int[] notifyIconResources=new int[]{R.drawable.lssw_notify_logo,R.drawable.other_account_notify_mobile,R.drawable.tip_logo_small48,
    	R.drawable.other_account_notify_unicom,R.drawable.other_account_notify_youth_league
    	,R.drawable.other_account_notify_nl};
    /**
     * Positions 1, 3, 4 and 5 reuse the notification drawables; only positions 0 and 2 have their
     * own about-us image.
     */
    public static final int[] aboutusIconResources = new int[]{R.drawable.lssw_about_logo,R.drawable.other_account_notify_mobile,R.drawable.tylw_about_logo,
    	R.drawable.other_account_notify_unicom,R.drawable.other_account_notify_youth_league,R.drawable.other_account_notify_nl};
    
    
    public static final int RECORD_DAYS=3;
    // 校验时间戳失效时间
    public static final long EFFECTIVE_TIME=1000 * 3 * 60 * 60;
    
    /**
     * Same value as DEVICE_CLIENT_MOBILE_ANDROID in the 1 to 4 client code list below.
     */
    public static final int DEVICE_TYPE_ID  = 2; // client_type
    public static final int DEVICE_CLIENT_COMPUTER 	 = 1; // 电脑
    public static final int DEVICE_CLIENT_MOBILE_ANDROID   = 2; // 手机
    public static final int DEVICE_CLIENT_MOBILE_IPHONE  = 3;
    public static final int DEVICE_CLIENT_MOBILE_WINPHONE  = 4;
    
    public static final String SN_ANDROID="sn-android-client";
    public static final String SN_ANDROID_PARENT = "sn-android-parent";
    
    /**
     * The share constants form two code groups with overlapping values (INVITE_FRIEND and
     * SHARE_FROM_SINA_WEIBO are both 1), so a value only has meaning inside its own group.
     */
    public static final int SHARE_FRIEND = 2;	// 邀请好友
    public static final int INVITE_FRIEND = 1;
    public static final int SHARE_FROM_TENCENT = 0; // 分享微博 or qzone
    public static final int SHARE_FROM_SINA_WEIBO = 1;
    public static final int SHARE_FROM_QZONE = 3;
    
    public static final String CONTACT_FRIEND_TYPE="contact_friend_type";
    
    /**
     * The same overlap applies here: ExpireTip and VipFee are both 1, so these codes must not be
     * compared across groups.
     */
    public final static int Free=0;
    public final static int ExpireTip=1;
    public final static int FeeExpireTip=2;
    public final static int VipFee=1;
    
    public static final String expireTipAction="com.pelmetia.txtw.launcher.receiver.ExpireTipReceiver";
    
    public static final String WISDOM_CLASSROOM_PACKAGENAME = "com.lanveno.txtw.classroom";
    
    public final static int GDTelecom=1;
    public final static int notGDTelecom=0;
    
    // 业务类型
    // 资费管理
    public final static int OperatorBusiness = 0;
    // 短信代理服务
    public final static int AgentBusiness = 1;
    
    public static final int PARENT_MODE= 1;
    public static final int CHILD_MODE = 0;
    public static final int TEACHER_MODE = 2;

    public static final int  USER_VERSION_FAMILY=1;
    public static final int  USER_VERSION_SCHOOL=2;
    public static final int  USER_VERSION_ENTERPRISE=3;
    
    /**
     * Any value other than PRODUCT_VERSION_ORIGINAL (0) makes getIcServiceAddress send paths in
     * apiLanvenoUrl to the API host.
     */
    public static final int PRODUCT_VERSION_ORIGINAL = 0;
    public static final int PRODUCT_VERSION_YXT_SX = 1;
    public static final int PRODUCT_VERSION_YXT_GZ = 2;
    public static final int PRODUCT_VERSION_EDURRT = 3;

    public static final int SWITCH_CLOSED   = 0;
    public static final int SWITCH_OPEN		= 1;
    
    public static final int INDEX_ALL		= 0;
    public static final int INDEX_DAIXIN	= 1;
    public static final int INDEX_YIDONG	= 2;
    public static final int INDEX_LIANTONG	= 3;
    
    // 资费信息状态
    public static final int FARE_STATE_UNEXPIRED	= 1; // 资费包未过期
    public static final int FARE_STATE_EXPIRE		= 0; // 过期

    public static final String MD5_ENCODE_URL = "http://www.service-host.example";
    
    // 走Api服务地址的接口
    private static Set<String> apiLanvenoUrl = new HashSet<String>();
    
    /**
     * A non-final static shared by the whole process; it starts false and nothing in this class
     * sets it.
     */
    public static boolean UPLOAD_TXTW_SOFT				  = false;
    
    static {
    	// SX 登录、注册
    	// GZ 登录、注册、充值更新
    	// GZY 服务密码
    	
    	apiLanvenoUrl.add(URL_APPEND_SSOLOGIN_SXLOGIN);
    	// The set is filled once, when the class loads. apiLanvenoUrl is declared above this
    	// block, so it already exists when these adds run.
    	apiLanvenoUrl.add(URL_APPEND_SSOLOGIN_GZLOGIN);
    	apiLanvenoUrl.add(URL_APPEND_USER_REGISTER_GZ);
    	apiLanvenoUrl.add(URL_APPEND_USER_UPDATE_FARE_GZ);
    	
    	apiLanvenoUrl.add(URL_APPEND_USER_RRTSYNC);
    	apiLanvenoUrl.add(URL_APPEND_USER_REGISTER_GZRRT);
    	apiLanvenoUrl.add(URL_APPEND_USER_GZRRT_CHECKPASSWORD);
    }
    
    /**
     * icAddressMap is declared below this method, which is allowed because static fields are
     * initialized when the class loads, before any call can reach here.
     */
    public static void clearIcAddressMap(){
		icAddressMap.clear();
	}
   
	private static Map<String,Long> icAddressMap=new HashMap<String,Long>();
		
	private static Map<String,Long> apiAddressMap=new HashMap<String,Long>();
	
	/**
	 * 获取Ic的服务的url
	 */
	public static String getIcServiceAddress(Context context,String appendUrl){
		
		String urlAddress = "";
		
		// This check comes first so the GZRRT register path reaches the API host even under
		// PRODUCT_VERSION_ORIGINAL, where the set check below would send it to the IC host.
		if(URL_APPEND_USER_REGISTER_GZRRT.equals(appendUrl)){
			return getApiServiceAddress(context,appendUrl);
		}
		
		// Example: with product version PRODUCT_VERSION_YXT_GZ (2), "/ssologin/gzyxtlogin" is in
		// the set and gets the API base; with version 0 the same path gets the IC base.
		if(LibConstantSharedPreference.getProductVersion(context)!=PRODUCT_VERSION_ORIGINAL && apiLanvenoUrl.contains(appendUrl)){
			return getApiServiceAddress(context,appendUrl);
		}else{
			
			// The IC base comes from the str_ic_address and str_ic_port resources; appendUrl only
			// chose the branch and is not added to the result.
			String ipAddress =context.getString(R.string.str_ic_address);
			urlAddress = "http://" +ipAddress+":"+context.getString(R.string.str_ic_port);
			return urlAddress;
		}
		
	}
	
	/**
	 * The result depends only on the host and port stored in shared preferences, so it follows
	 * whatever was last saved there.
	 */
	public static String getWisdomIcServiceAddress(Context context, String appendUrl) {
		String urlAddress = "";
		
		String ipAddress = LibConstantSharedPreference.getWisdomServiceAddressIc(context);
		String port = LibConstantSharedPreference.getWisdomServiceAddressPortIc(context);
		
		urlAddress = "http://" +ipAddress+":"+port;
		
		return urlAddress;
	}
    
    /**
     * 获取Api的服务的url
     */
    private static String getApiServiceAddress(Context context,String appendUrl){
    	
    	String urlAddress = "";
    	// The API base is built from the str_yxt_address_ip and str_yxt_port resources; appendUrl
    	// does not change the result.
    	String ipAddress =context.getString(R.string.str_yxt_address_ip);
		urlAddress = "http://" +ipAddress+":"+context.getString(R.string.str_yxt_port) ;
		return urlAddress;
    }
    
    /**
     * 获取附件上传时的url
     */
    public static String getAttachServiceAddress(Context ctx) {
        String urlAddress = "";
        // Attachment uploads use the same IC host but their own port resource.
        String ipAddress = ctx.getString(R.string.str_ic_address);
        urlAddress = "http://" + ipAddress + ":" + ctx.getString(R.string.str_attach_port);
        return urlAddress;
    }
}
