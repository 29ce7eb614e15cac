package com.melsarel.child.util;

import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 系统信息
 */
public class ChildSystemInfo {

	public final static String WISDOM_THACH_PACKAGENAME = "com.melsarel.school";
	/**
	 * 桌面Broadcast
	 */
	public static final String LauncherBroadcastAction = "com.pelmetia.txtw.launcher.receiver.LauncherBroadcastAction";	
	/**
	 * The value has the form of a receiver class name but is used as an action string, so senders
	 * and receivers must use this exact text.
	 */
	public static final String FareCompleteAction = "com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver"; // 资费类型
	public static final String ExpireTipReceiver = "com.pelmetia.txtw.launcher.receiver.ExpireTipReceiver";
	/**
	 * This package is also used in unInstallPackageName and VERIFICATION_ALLOW_PACKAGENAME, so a
	 * change here moves both lists.
	 */
	public static final String LauncherPackageName = "com.pelmetia.txtw.activity"; // 桌面包名
	public static final String LauncherSelectGuideActivity = "com.melsarel.child.activity.LauncherSelectGuideActivity";
	/**
	 * Change this together with LvSetingClassName, whose class path sits inside this package.
	 */
	public static final String LvSetingPackageName = "com.pelmetia.txtw_lib.activity"; // 桌面的设置首页包名 
	public static final String LvSetingClassName = "com.pelmetia.txtw_lib.activity.LauncherSettingsActivity"; // 桌面的设置首页类名  
	public static final String IREADER_FREE_PACKAGENAME = "com.chaozh.iReaderFree15";
	public static final String IREADER_FREE_CLASSNAME = "com.chaozh.iReader.ui.activity.WelcomeActivity";
	public static final String BROWSER_PACKAGE_NAME = "com.garralia.txtw";
	public static final String BROWSER_MAIN_POINT = "com.garralia.txtw.activity.MainActivity";
	public static final String BROWSER_SAVE_NAME = "browser.apk";
	public static final String LEARN_PACKAGENAME = "com.lanveno.study";
	public static final String LEARN_RESOURCES_PACKAGENAME = "com.melsarel.learn.resources.lib";// 云课堂资源库  
	public static final String WISDOM_CLASSROOM_MAIN_ACTIVITY = "com.lanveno.txtw.classroom.activity.ClassMainActivity";// 智慧课堂主页
	public static final String WISDOM_CLASSROOM_LOCK_ACTIVITY = "com.lanveno.txtw.classroom.activity.ClassroomScreenLockActivity";// 智慧课堂解锁界面
	public static final String SYSTEM_PHONE = "com.android.phone";		// 系统拨号包名
	public static final String LENOVO_SAFECENTER = "com.lenovo.safecenter";
	/**
	 * 卸载应用
	 */
	public static final String[] unInstallPackageName = {IREADER_FREE_PACKAGENAME, BROWSER_PACKAGE_NAME, LauncherPackageName};
	
	public static final String LWBookCityUrl = "http://up.zhangyue.com/u/ah/iReader_V2300_109040.apk";// 乐湾云书城地址

	/**
	 * Codes 1 to 3 must stay distinct. No 0 is defined, so 0 matches none of them.
	 */
	public static final int USER_VERSION_FAMILY = 1;    //家庭
	public static final int USER_VERSION_SCHOOL = 2;    //校园
	public static final int USER_VERSION_ENTERPRISE = 3;//企业


	/**
	 * A single pipe. If it is passed to String.split it must be escaped, since a bare pipe is
	 * alternation in a regular expression.
	 */
	public static final String separator = "|";
	
	/**
	 *   true 需要上报设备当前状态
	 *   false 不需要上报设备当前状态
	 */
	public static boolean REPORT_DEVICE_STATUS = false;
	
	/**
	 * Mode 0 is the child side and 1 the parent side; keep both values distinct.
	 */
	public static final int DEVICE_STATUS_MODE_CHILD = 0;//子模式
	public static final int DEVICE_STATUS_MODE_PARENT = 1;//家长模式上报
    
	/**
	 * 限制上网的类型
	 */
	public static final String DEFAULT_WEB_TYPE_LIMITED = "1,2,4,5";
	
	/**
	 * 是否启动小版本
	 */
	public static final String OEM_TYPE_LNLWGJ = "LNLT";
	/**
	 * Three OEM strings gathered under one name. The int code for the same name is 2, and
	 * OEM_TYPE_NONE uses -1 so it cannot collide with a real type.
	 */
	public static final String[] OEM_TYPE_STR_TYLW = { "TYLW", "SCDX", "HNDX" };
	public static final int OEM_TYPE_NONE = -1;
	public static final int OEM_TYPE_TYLW = 2;

	/**
	 * 代表pad平板启动学习坐标
	 */
	public static final int LearningBible = 1;

	/**
	 * 代表pad平板启动微作业坐标
	 */
	public static final int AppMarketWidget = 2;

	/**
	 * 代表pad平板启动微信息坐标
	 */
	public static final int WisdomTeach = 3;

	/**
	 * 代表pad平板启动信息中心坐标
	 */
	public static final int MessageCenter = 4;

	/**
	 * 代表pad平板启动微资源坐标
	 */
	public static final int RecommendApp = 5;
	/**
	 * 代表pad平板启动智慧课堂
	 */
	public static final int WisdomClassRoom = 6;

    /**
     * 专门用来设置区分专门验证码allow
     */
	public static final String[] VERIFICATION_ALLOW_PACKAGENAME = {LauncherPackageName, "com.pelmetia.txtw.theme.deepblack", BROWSER_PACKAGE_NAME};

	/**
	 * This map is shared mutable state for the whole process. A plain HashMap has no locking, so
	 * writers on different threads must coordinate themselves.
	 */
	public static HashMap<Integer, ApplicationInfo> SysApplicationHashMap = new HashMap<Integer, ApplicationInfo>();
	public static final String[] FILTER_APPLICATION_PACKAGENAMES = {"com.android.settings","zte.com.cn.HomeSelector", "com.android.lockscreensetting"};
    /**
     * 软件安装首次上传状态，首次上传用于接口服务器维护数据
     */
    public static final int SOFTWARE_NOT_FIRST_UPLOAD = 0;
    /**
     * 1 marks the first upload and 0 every later one.
     */
    public static final int SOFTWARE_FIRST_UPLOAD = 1;

    // 软件中心
    public static final String URL_APPEND_UPLOAD_SOFT = "/soft/android/upload";
    /**
     * Every path here begins with "/", so the base it is joined to should not end with one, or the
     * result gets a double slash.
     */
    public static final String URL_APPEND_APP_LIB_QUERYAPKS = "/soft/lib/queryapks";
    public static final String URL_APPEND_APP_LIB_QUERYAPK = "/soft/lib/queryapk";
    public static final String URL_APPEND_UPDATE_SOFT_STATE = "/soft/android/updatestate";
    public static final String URL_APPEND_DEVICE_INFO_UPLOAD = "/device/info/upload";
    public static final String URL_APPEND_MARKET_LIST = "/soft/android/marketlist";
    public static final String URL_APPEND_DEL_SOFT = "/soft/android/del";
    public static final String URL_APPEND_GET_SOFT_RULE = "/soft/rule/getandroid";
    public static final String URL_APPEND_APP_LIB_SCDXGET = "/appmarket/softlist/scdxget";	//软件中心包含小版本
    // URL追加。更多设置
    public static final String URL_APPEND_MORE_SET_GET = "/device/setting/get";
    // URL追加。用户设置
    public static final String URL_APPEND_USER_SET_GET = "/user/set/get";
    // URL追加。主题
    public static final String URL_APPEND_THEME_GET = "/api/theme/get";
    // URL追加。时间管理查询系统时间段
    public static final String URL_APPEND_GET_TIME_SCHOOL = "/time/set/getschool";
    // URL追加。时间管理查询自定义时间段
    public static final String URL_APPEND_GET_TIME_FAMILY = "/time/set/getfamily";
    // URL追加。时间管理保持自定义时间段
    public static final String URL_APPEND_UPDATE_TIME_FAMILY = "/time/set/updatefamily";
    // URL追加。时间管理查询系统时间段
    public static final String URL_APPEND_GET_TIME_SCHOOL2 = "/time/set2/getschool";
    // URL追加。时间管理查询自定义时间段
    public static final String URL_APPEND_GET_TIME_FAMILY2 = "/time/set2/getfamily";
    /**
     * Belongs to the set2 group, alongside getschool and getfamily under the same prefix.
     */
    public static final String URL_APPEND_GET_TIME_REALFAMILY2 = "/time/set2/realfamily";
    
    // URL追加。绑定检查
    public static final String URL_APPEND_GET_BIND = "/device/manage/bindcheck";
    public static final String URL_APPEND_PHONE_BLACK = "/device/info/getphoneblacklist";	// 黑名单
    public static final String URL_APPEND_FAMILY_NUMBER_GET = "/user/family/get";	// 查家长手机号
    // URL追加。查询网站信息
    public static final String URL_APPEND_QUERY_WEBSITE_INFO = "/url/lib/query";
    // URL追加。获取网站分类
    public static final String URL_APPEND_GET_WEBSITE_CATEGORY = "/url/lib/getsystype";
    // URL追加。获取白黑名单
    public static final String URL_APPEND_GET_WEBSITE_BLACK_WHITE = "/url/rule/query";
    // url追加。信息中心未读数接口
    public static final String URL_MESSAGE_UNREAD_COUNT = "/school/message/unreadcount";
    // URL追加。获取网站-关键字黑名单
    public static final String URL_APPEND_GET_WEBSITE_KEYWORDS = "/url/rule/keyword/query";
    // URL追加。获取规则网站分类
    public static final String URL_APPEND_GET_LIMIT_CATEGORY = "/url/rule/class/query";
    // URL追加。在线检测网址
    public static final String URL_APPEND_ONLINE_CHECK_URL="/url/rule/check";
    // URL追加。上报告警
    public static final String URL_APPEND_ADD_ALARM_NOTIFY = "/message/warning/add";
	// URL追加。推送消息
	public static final String URL_APPEND_ADD_PUSH = "/msgpush/transfer";

	// URL追加。上报违规网站记录
	public static final String URL_APPEND_ADD_WEBSITE_RECORD = "/url/record/add";
	// URL 获取命令
	public static final String URL_APPEND_GET_COMMAND = "/message/command/get";
	/**
	 * 设备上报状态接口
	 * 地址：/device/state/update
	 */
	public static final String URL_APPEND_DEVICE_STATUS_REPORT = "/device/state/update";
	/**
	 * Second form of the state-report path; both this and the original path are defined.
	 */
	public static final String URL_APPEND_DEVICE_STATUS_REPORT2 = "/device/state/update2";
	/**
	 * 上报个性化待定信息-客服反馈
	 * 地址：/api/feedback/add
	 */
	public static final String URL_APPEND_FEED_BACK = "/api/feedback/add";
	
	public static final String URL_APPEND_WEATHER =	"/api/weather/get";
	public static final String URL_APPEND_CHECK_TOKEN="/system/check_token";
	public static final String URL_APPEND_HOLIDAY_NOTIFY="/message/notice/get";
	public static final String URL_APPEND_TIME_LEAVE_GET="/time/leave/get";
	public static final String URL_APPEND_TIME_HOLIDAY_GET="/time/holiday/get";
	public static final String URL_APPEND_CHECK_PHONE="/device/info/getbindphone";
	public static final String URL_APPEND_MODIFY_PWD="/user/manage/changepswd";
	public static final String URL_APPEND_SEND_VERIFYCODE="/user/verifycode/sendphone";
	public static final String URL_APPEND_BIND_PHONE="/user/bind/phone";
	public static final String URL_APPEND_UPDATE_PHONE="/user/family/updparent";
	// url追加。获取公告
	public static final String URL_APPEND_GET_ANNOUNCEMENT = "/school/message/get";
	// url追加。其他，获取手机号码信息（所属地及运营商名称）接口
	public static final String URL_APPEND_SCHOOL_MOBILE_GETINFO = "/school/mobile/getinfo";
	/**
	 * 定位信息上报
	 */
	public static final String URL_APPEND_LOCATION_UPLOAD = "/location/upload";
	/**
	 * 定位高德信息上报
	 */
	public static final String URL_APPEND_LOCATION_UPDATE_AMAP = "/location/upload2";
	
	/**
	 * 家长号码时间段
	 */
	public static final String URL_APPEND_FAMILY_NUMBER_TIME_PERIOD = "/school/family/listtime";
	
	/**
	 * 定位配置信息
	 */
	public static final String URL_APPEND_LOCATION_CONFIG_GET = "/location/set/get";
	/**
	 * 定位配置信息
	 */
	public static final String URL_APPEND_LOCATION_CONFIG_GET_AMAP = "/location/set/get2";
	/**
	 * 定位配置更新
	 */
	public static final String URL_APPEND_LOCATION_CONFIG_UPDATE = "/location/set/update";
	/**
	 * 软件中心获取分类
	 * 地址：/appmarket/type/get
	 */
	public static final String URL_APPEND_APP_MARKET_APPLICATION_CATEGORY_GET = "/appmarket/type/get";
	
	/**
	 * 软件中心百宝箱分类
	 * 地址：/appmarket/type/getbelong
	 */
	public static final String URL_APPEND_LAUNCHER_APPPLICATION_CATEGORY_GET = "/appmarket/type/getbelong";
	
	/**
	 * 软件中心获取分类软件列表
	 * 地址：/appmarket/softlist/get
	 */
	public static final String URL_APPEND_APP_MARKET_APPLICATION_BY_CATEGORY_OR_KEYWORDS_GET = "/appmarket/softlist/get";
	
	/**
	 * 桌面推荐软件列表
	 * 地址：/appmarket/softlist/getfilter
	 */
	public static final String URL_APPEND_APP_MAREKT_APPLICATION_FOR_LAUNCHER = "/appmarket/softlist/getfilter";
	
	/**
	 * 软件中心获取软件详情
	 * 地址：/appmarket/details/get
	 */
	public static final String URL_APPEND_APP_MARKET_APPLICATION_DETAILS_GET = "/appmarket/details/get";

    /**
     * 软件中心获取广告
     */
    public static final String URL_APPEND_APP_MARKET_ADVERT_GET = "/appmarket/ad/get";
	/**
	 * 软件管理接口特殊应用
	 * 地址：/appmarket/softlist/specialget
	 */
	public static final String URL_APPEND_APP_MARKET_APPLICATION_SPECIALGET = "/appmarket/softlist/specialget";
	public static final String URL_APPEND_APP_MARKET_PARENT_RECOMMEND_UPDATE = "/appmarket/recom/parent";
	/**
	 * 获取软件中心推荐软件
	 * 地址：/appmarket/softlist/getparent
	 */
	public static final String URL_APPEND_APP_MARKET_RECOMMEND_APPLICATION = "/appmarket/softlist/getparent";
	/**
	 * 查询手机安装的应用程序
	 * 地址：/soft/android/getinstalled
	 * 参数 imei：设备IMEI号；
	 */
	public static final String URL_APPEND_GET_SOFT_GETINSTALLED = "/soft/android/getinstalled";

	/**
	 * 定位最新的一条
	 */
	public static final String URL_APPEND_LOCATION_GET_LASTEST = "/location/query/getlatest";
	/**
	 * 定位 分批查询列表  
	 */
	public static final String URL_APPEND_LOCATION_GET = "/location/query/get";
	/**
	 * 更新so
	 */
	public static final String URL_APPEND_SYSTEM_UPGRADESO = "/system/upgradeso";

	/**
	 * Two full class names under one constant, so both forms are listed.
	 */
	public static final String[] UsbSwitchTest={"com.zte.emode.UsbSwitchTest","com.zte.emode.UsbSwitch"};
	

	
		/**
		 * 禁止运行的应用包名
		 */
		public static HashMap<String, Integer> disablePackageNames = new HashMap<String, Integer>();
		/**
		 * This array is not final, so the whole reference can be swapped at run time. The final
		 * arrays around it fix only their reference; their elements can still be reassigned.
		 */
		public static String[] enablePackageNames = {"cn.mellerex.renren","com.selritia.rrt","cn.mellerex.weibo_zhibo","com.cn21.ecloud"};
		/**
		 * Entries are full activity class names, compared as whole strings. The '$' in the last
		 * entry is Java's nested-class separator and must stay as written.
		 */
		public static final String[] CrackClassNames={"com.lenovo.safecenter.AppsManager.PermissionControlTable","com.android.sidekick.SideKickActivity","com.sec.android.app.controlpanel.activity.JobManagerActivity","com.android.settings.SettingsTabActivity","com.android.systemui.recent.RecentsActivity","com.lenovo.safecenter.amg.ui.AppsFreezeActivity","com.android.systemui.recent.RecentAppFxActivity","com.android.settings.Settings$PrivacySettingsActivity"};

	/**
	 * 打开设置
	 */
	public static final String[] SettingClassNames={"com.android.settings.HWSettings","com.android.settings.MiuiSettings","com.android.settings.Settings","com.android.settings.SettingsTab","com.android.settings.SettingsEMUI","com.android.settings.SettingsMain"};
	public static final String[] SecretCodeClassName={"com.lenovo.SecretCode.DialogActivity","com.android.settings.MasterClear","com.android.settings.MasterClearSD","com.android.settings.PrivacySettings"};
	public static final String[] LockScreenAppNotOpenPackageName={"com.android.mms"};
	/**
	 * Built from LvSetingClassName, so changing that constant changes this entry too.
	 */
	public static final String[] LockScreenAppNotOpenClassName={LvSetingClassName};
	/**
	 * Package names only, matched as whole names. A store whose package is absent here is not
	 * covered.
	 */
	public static final String[] DisableOpenLWMarket={"com.hiapk.marketpho","cn.goapk.market","com.dragon.android.pandaspace","com.wandoujia.phoenix2","com.baidu.appsearch","com.qihoo.appstore","com.tencent.android.qqdownloader","com.yingyonghui.market","com.uc.appstore","com.xiaomi.market","com.mumayi.market.ui","com.huawei.appmarket","com.ijinshan.ShouJiKong.AndroidDaemon","com.sogou.androidtool","com.android.vending"};
	

	/**
	 * 默认的禁止运行列表
	 * 
	 */
	public static final Set<String> defaultDisablePackageNames = new HashSet<String>();

	/**
     * @return 获取当前默认禁止运行应用列表
     */
    public static List<String> getDefaultDisablePackageNames() {
        // Builds a new list on every call, so a caller may change it freely. It neither reads nor
        // fills defaultDisablePackageNames, which starts empty and is never filled here.
        List<String> disablePkgs = new ArrayList<String>();
        disablePkgs.add("cn.opda.a.phonoalbumshoushou");
        disablePkgs.add("com.qihoo360.mobilesafe");
        return disablePkgs;
    }


}
