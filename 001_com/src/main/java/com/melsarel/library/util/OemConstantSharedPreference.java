/*
 * Keeps the per-OEM settings of the app (names, web addresses, order and agreement texts, and many
 * feature switches and limits) in key-value preferences through SharedPreferenceUtil. Each setting
 * has a private or public string key, a static setter that writes it, and a static getter that
 * reads it with a default. The class has no instance state: every call passes a Context and goes
 * straight to SharedPreferenceUtil, so a value written by a setter is what later getters return,
 * and the getter's default is used only until something is written. Most text defaults come from
 * string resources, and most switches are ints where 1 means shown and 0 means hidden.
 */
package com.melsarel.library.util;

import android.content.Context;

import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.library.R;

/**
 * <p>
 * 商务OEM版本相关的设置
 * </p>
 */
public class OemConstantSharedPreference {
    
    //增加OEM界面显示开关或功能开关时请按照命名规范进行添加
    private static final String OEM_TYPE = "oemType";
    /**
     * Key for the display name; the getter falls back to the application name resource, so the
     * name follows the build until setOemName stores another one.
     */
    private static final String OEM_NAME = "oem_name";
    /**
     * Key for the name of the one-key check feature; its default is the str_onekey_screen
     * resource.
     */
    private static final String ONEKEY_NAME = "onekey_name";


    /**
     * The stored value under this key is the full licence URL: setLicenceAddress appends the
     * licence page path before saving, so the value already contains that suffix.
     */
    private static final String LICENCE_ADDRESS = "licence_address";
    /**
     * Int setting. Its default is parsed from a string resource each time the getter runs, not
     * taken from an int literal.
     */
    private static final String FARE_DATE = "fare_date";
    /**
     * Agreement text key; with nothing stored, the getter joins three string resources to build
     * the default.
     */
    private static final String DUTY_AGREEMENT = "duty_agreement";
    /**
     * Operator name key, read with a string resource as default.
     */
    private static final String OPERATORS = "operators";
    /**
     * Key for the invite-friend path. The constant name and the key string differ, and only the
     * key string decides where the value is stored.
     */
    private static final String INVITE_FRIENG_URL = "m_invite_url";
    /**
     * Key for the share-friend path, defaulting to its own string resource in getShareFriendUrl.
     */
    private static final String SHARE_FRIENG_URL = "m_share_url";
    
    /**
     * Keys for company, order and web-address texts. Changing any key string leaves values saved
     * under the old key unread, and every getter falls back to its default.
     */
    private static final String COMPANY = "company";
    /**
     * Order hint text key; the getter falls back to the str_order_desc resource.
     */
    private static final String ORDER_INFO = "order_info";
    /**
     * Unlike most keys here, ORDER_CONTENT and ORDER_PHONE have null as their default, so a getter
     * returns null until a value is stored.
     */
    private static final String ORDER_CONTENT = "order_content";
    /**
     * Target phone number for the order SMS; the getter returns null when nothing has been saved.
     */
    private static final String ORDER_PHONE = "order_phone";
    /**
     * Company web address key, defaulting to the str_web_default resource.
     */
    private static final String COMPANY_ADDRESS = "company_address";
    /**
     * FAMILY_ADDRESS and SCHOOL_ADDRESS each default to a separate site resource, so they can be
     * overridden one at a time.
     */
    private static final String FAMILY_ADDRESS = "family_address";
    private static final String SCHOOL_ADDRESS = "school_address";
    /**
     * WEIBO_ADDRESS and WEIXIN_ADDRESS store platform links; each getter has its own resource
     * default.
     */
    private static final String WEIBO_ADDRESS = "weibo_address";
    private static final String WEIXIN_ADDRESS = "weixin_address";
    /**
     * The key string is short and generic, so keep it distinct from every other key in this class
     * or two settings would share one stored entry.
     */
    private static final String OEM_STATE = "state";
    
    /**
     * Key for the upgrade download path, read with the str_clien_download_path resource as its
     * default.
     */
    private static final String STR_CLIEN_DOWNLOAD_PATH = "str_clien_download_path";
    
    /**
     * The three SMS switches are ints and default to 1 in their getters.
     */
    private static final String SMS_MSG = "sms_msg";
    private static final String SMS_SCORE = "sms_score";
    private static final String SMS_HOMEWORK = "sms_homework";
    
    /**
     * These keys and the ones below are public, so other classes can read or write the entries by
     * key, skipping the defaults that the getters here supply.
     */
    public static final String HOMEWORK_STATE = "homework";
    public static final String SCORE_STATE = "score";
    public static final String COURSEWARE_STATE = "courseware";
    /**
     * Unlike the int switches, this key holds a boolean, written by setChangeDeskState and read
     * with false as default.
     */
    public static final String CHANGE_DESK_STATE = "change_desk_state";
    //一键锁屏开关
    public static final String LOCK_STATE = "lock_mgr";
    //是否显示圣经学习
    public static final String LOCK_BIBLE_STUDY = "lock_bible_study";
    //是否显示音频教程
    public static final String AUDIO_TUTORIALS = "audio_tutorials";
    //是否显示模拟演练
    public static final String SIMULATION = "simulation";
    //是否显示教导智慧
    public static final String WISDOM_TEACHING = "wisdom_teaching";
    //是否显示经典巡览
    public static final String CLASSICAL_TOURS = "classical_tours";
    
    /**是否显示上网设备管理*/
    public static final String EQUIP_PC_NUM = "equip_pc_num";
    
    /**是否显示无线设备管理*/
    public static final String EQUIP_PHONE_NUM = "equip_phone_num";
    
    /** 人工一键锁屏 */
    public static final String LOCK_WISDOM_TEACHING = "lock_wisdom";
    
    /** 一键管控 */
    public static final String ONEKEY_MGR = "onekey_mgr";
    /** 一键断网 */
    public static final String ONEKEY_CTRL_NET = "onekey_ctrl_net";
    /** 一键锁屏 */
    public static final String ONEKEY_CTRL_SCREEN = "onekey_ctrl_screen";

    /** 应用推荐 */
    public static final String APK_RECOMMEND = "apk_recommend";
    /** 应用下架 */
    public static final String APK_MARKET = "apk_market";

    /** 一键检测之圣经学习 */
    public static final String BIBLE_STUDY = "bible_study";

    /** 软件管理 */
    public static final String SOFT_MGR = "soft_mgr";
    /** 软件纪录 */
    public static final String SOFT_RECORD = "soft_record";
    /** 查看软件使用历史天数 */
    public static final String SOFT_RECORD_VIEW_DAYS = "soft_record_view_days";
    /** 软件统计 */
    public static final String SOFT_CATEGORY = "soft_category";
    /** 软件黑名单 */
    public static final String SOFT_BLACKLIST = "soft_blacklist";
    
    /** URL管理 */
    public static final String URL_MGR = "url_mgr";
    /** URL记录 */
    public static final String URL_RECORD = "url_record";
    /** 查看网址访问历史天数 */
    public static final String URL_RECORD_VIEW_DAYS = "url_record_view_days";
    /** URL统计 */
    public static final String URL_CATEGORY = "url_category";
    /** URL黑名单 */
    public static final String URL_BLACKLIST = "url_blacklist";
    /** URL白名单 */
    public static final String URL_WHITELIST = "url_whitelist";
    /** URL关键字 */
    public static final String URL_KEYWORD = "url_keyword";

    /** 倒计时管控 */
    public static final String TIME_MGR = "time_mgr";
    /** 一键断网配置 */
    public static final String TIME_CTRL_NET = "time_ctrl_net";
    /** 一键锁屏配置 */
    public static final String TIME_CTRL_SCREEN = "time_ctrl_screen";
    /** 一周上网统计设备数 */
    public static final String TIME_TOTAL_PC = "time_total";

    /** 截屏管理 */
    public static final String SCREENSHOT_MGR = "screenshot_mgr";
    /** 查看屏幕截图天数 */
    public static final String SCREENSHOT_VIEW_DAYS = "screenshot_view_days";
    
    /** 消息通知 */
    public static final String MSG_NOTICE = "msg_notice";

    /** 是否有安装卸载功能 */
    public static final String HAVE_EXIT = "have_exit";
    /** 是否有安装桌面图标 */
    public static final String HAVE_DESKTOP = "have_desktop";
    
    /** 位置管理 */
    public static final String LOCATION_MGR = "location_mgr";
    /** 单次定位当前位置 */
    public static final String LOCATE_SINGLE = "locate_single";
    /** 定时定位 */
    public static final String LOCATE_INTERVAL = "locate_interval";
    /** 连续定位 */
    public static final String LOCATE_CONTINOUS = "locate_continous";
    /** 历史位置录 */
    public static final String LOCATE_HISTORY = "locate_history";
    /** 查看GPS设备天数 */
    public static final String LOCATE_VIEW_DAYS = "locate_view_days";
    
    /** 家长端通讯录管理 */
    public static final String FAMILY_PHONE_MGR = "family_phone_mgr";
    /** 家长端关联手机设备数*/
    public static final String MAX_EQUIP_NUM = "max_equip_num";
    
    /** 卸载APK隐藏桌面图标 */
    public static final String HIDE_MODE = "hide_mode";
    /** 周使用情况周报 */
    public static final String WEEK_RECORD_REPORT = "week_record_report";
    
    /**
     * 设置OEM类型
     * @param context
     * @param type OEM标识
     */
    public static void setOemType(Context context, String type) {
        // Overrides the build-time OEM type. Once written, getOemType returns this value, while
        // getApkOemType still returns the build resource.
        SharedPreferenceUtil.setStringValue(context, OEM_TYPE, type);
    }

    /**
     * 获取当前使用的OEM类型标识
     * @param context
     * @return
     */
    public static String getOemType(Context context) {
        // With no stored value, the str_oem_type resource is returned. This makes a fresh install
        // report the same type as getApkOemType.
        return SharedPreferenceUtil.getString(context, OEM_TYPE, context.getString(R.string.str_oem_type));
    }
    
    /**
     * 获取apk打包时的oem类型
     * @param context
     * @return
     */
    public static String getApkOemType(Context context) {
    	// Reads only the resource and never the stored preference. Comparing it with getOemType
    	// shows whether setOemType has replaced the build value.
    	return context.getString(R.string.str_oem_type);
    }
    
    /**
     * 手动设置OEM名称
     * @param context
     * @param name
     */
    public static void setOemName(Context context, String name) {
        // The stored name replaces the default application name on every later getOemName call.
        SharedPreferenceUtil.setStringValue(context, OEM_NAME, name);
    }

    /**
     * 获取OEM名称
     * @param context
     * @return
     */
    public static String getOemName(Context context) {
        // The context.getString default is evaluated on every call, even when a name is stored,
        // because Java evaluates arguments before the call.
        return SharedPreferenceUtil.getString(context, OEM_NAME, context.getString(R.string.application_name));
    }

    /**
     * 设置Licence网址，保存时追加Licence页面路径
     * @param context
     * @param address
     */
    public static void setLicenceAddress(Context context, String address) {
        // Callers pass only the base address; the page path is appended here. Example: passing
        // base B stores B + page. Passing a value that getLicenceAddress returned would store the
        // page path twice.
        SharedPreferenceUtil.setStringValue(context, LICENCE_ADDRESS, address + context.getString(R.string.str_licence_page));
    }

    /**
     * @param context
     * @return Licence 网址路径
     */
    public static String getLicenceAddress(Context context) {
        // The default is built the same way the setter builds its value, base resource plus page
        // resource, so stored and default values have the same shape.
        return SharedPreferenceUtil.getString(context, LICENCE_ADDRESS,
                context.getString(R.string.str_company_licence_net) + context.getString(R.string.str_licence_page));
    }

    /**
     * 设置报费日期
     * @param context
     * @param date
     */
    public static void setFareDate(Context context, int date) {
        // Overwrites the int read by getFareDate; the resource default no longer matters once this
        // runs.
        SharedPreferenceUtil.setIntValue(context, FARE_DATE, date);
    }

    /**
     * @param context
     * @return 报费日期 
     */
    public static int getFareDate(Context context) {
        // Integer.valueOf parses the resource string on every call, even when a value is stored. A
        // resource that is not a whole number throws NumberFormatException here, and the Integer
        // is unboxed to int for the default parameter.
        return SharedPreferenceUtil.getInt(context, FARE_DATE,
                Integer.valueOf(context.getString(R.string.str_fare_expiration_reminder)));
    }
     
    /**
     * 设置机主协议
     * @param context
     * @param duty
     */
    public static void setDutyAgreement(Context context, String duty) {
        // Stores the whole agreement text as one string; it fully replaces the three-part default.
        SharedPreferenceUtil.setStringValue(context, DUTY_AGREEMENT, duty);
    }

    /**
     * @param context
     * @return 机主协议
     */
    public static String getDutyAgreement(Context context) {
        // The default is three resources joined in order 00, 01, 02 with no separator, so any
        // spacing must be inside the resources themselves.
        return SharedPreferenceUtil.getString(context, DUTY_AGREEMENT, context.getString(R.string.str_duty00)
                +context.getString(R.string.str_duty01)
                +context.getString(R.string.str_duty02));
    }
    
    /**
     * 设置订购信息提示语
     * @param context
     * @param info
     */
    public static void setOrderInfo(Context context, String info) {
        // The saved hint replaces the str_order_desc resource as the getOrderInfo result.
        SharedPreferenceUtil.setStringValue(context, ORDER_INFO, info);
    }

    /**
     * @param context
     * @return 订购信息提示语
     */
    public static String getOrderInfo(Context context) {
        // Falls back to the str_order_desc resource when no hint has been saved.
        return SharedPreferenceUtil.getString(context, ORDER_INFO, context.getString(R.string.str_order_desc));
    }
    
    /**
     * 设置订购内容
     * @param context
     * @param content
     */
    public static void setOrderContent(Context context, String content) {
        SharedPreferenceUtil.setStringValue(context, ORDER_CONTENT, content);
    }

    /**
     * @param context
     * @return 订购内容
     */
    public static String getOrderContent(Context context) {
        // Default is null, not a resource, so callers must check for null before using the
        // content.
        return SharedPreferenceUtil.getString(context, ORDER_CONTENT, null);
    }   
    
    /**
     * 设置订购短信的目标手机号
     * @param context
     * @param phone
     */
    public static void setOrderPhone(Context context, String phone) {
        // Saves the number that getOrderPhone later returns; until this runs that getter returns
        // null.
        SharedPreferenceUtil.setStringValue(context, ORDER_PHONE, phone);
    }

    /**
     * @param context
     * @return 订购短信的目标手机号
     */
    public static String getOrderPhone(Context context) {
        // Returns null until setOrderPhone has stored a number.
        return SharedPreferenceUtil.getString(context, ORDER_PHONE, null);
    }
    
    /**
     * 设置运营商
     * @param context
     * @param info
     */
    public static void setOperators(Context context, String info) {
        // Operator text saved here takes precedence over the str_company_dianxin resource in
        // getOperators.
        SharedPreferenceUtil.setStringValue(context, OPERATORS, info);
    }

    /**
     * @param context
     * @return 运营商
     */
    public static String getOperators(Context context) {
        // Default comes from the str_company_dianxin resource.
        return SharedPreferenceUtil.getString(context, OPERATORS, context.getString(R.string.str_company_dianxin));
    }
    
    /**
     * 设置软件提供商
     * @param context
     * @param company
     */
    public static void setCompany(Context context, String company) {
        // Saved value replaces the technical support company resource returned by getCompany.
        SharedPreferenceUtil.setStringValue(context, COMPANY, company);
    }

    /**
     * @param context
     * @return 软件提供商
     */
    public static String getCompany(Context context) {
        // Falls back to the str_technical_support_company resource.
        return SharedPreferenceUtil.getString(context, COMPANY, context.getString(R.string.str_technical_support_company));
    }
    
    /**
     * 设置软件提供商网址
     * @param context
     * @param address
     */
    public static void setCompanyAddress(Context context, String address) {
        // Address saved here replaces the str_web_default resource in getCompanyAddress.
        SharedPreferenceUtil.setStringValue(context, COMPANY_ADDRESS, address);
    }

    /**
     * @param context
     * @return 软件提供商网址
     */
    public static String getCompanyAddress(Context context) {
        // Default comes from the str_web_default resource.
        return SharedPreferenceUtil.getString(context, COMPANY_ADDRESS, context.getString(R.string.str_web_default));
    }
    
    /**
     * 设置儿童相关网站
     * @param context
     * @param address
     */
    public static void setFamilyAddress(Context context, String address) {
        // Written independently of the school address; each has its own key.
        SharedPreferenceUtil.setStringValue(context, FAMILY_ADDRESS, address);
    }

    /**
     * @param context
     * @return 启航儿童相关网站，可被手动修改
     */
    public static String getFamilyAddress(Context context) {
        // Default is the str_web_site_home resource until setFamilyAddress stores another address.
        return SharedPreferenceUtil.getString(context, FAMILY_ADDRESS, context.getString(R.string.str_web_site_home));
    }
    
    /**
     * 设置学生相关网站
     * @param context
     * @param address
     */
    public static void setSchoolAddress(Context context, String address) {
        // Overrides only the school site; the family site keeps its own value or default.
        SharedPreferenceUtil.setStringValue(context, SCHOOL_ADDRESS, address);
    }

    /**
     * @param context
     * @return 启航学生相关网站，可被手动修改
     */
    public static String getSchoolAddress(Context context) {
        // Default is the str_web_site_school resource.
        return SharedPreferenceUtil.getString(context, SCHOOL_ADDRESS, context.getString(R.string.str_web_site_school));
    }
   
    /**
     * 设置微信平台连接
     * @param context
     * @param address
     */
    public static void setWeixinAddress(Context context, String address) {
        // Saved link replaces the str_weixin_address resource in getWeixinAddress.
        SharedPreferenceUtil.setStringValue(context, WEIXIN_ADDRESS, address);
    }

    /**
     * @param context
     * @return 启航关注相关网站，可被手动修改
     */
    public static String getWeixinAddress(Context context) {
        // Falls back to the str_weixin_address resource.
        return SharedPreferenceUtil.getString(context, WEIXIN_ADDRESS, context.getString(R.string.str_weixin_address));
    }
    
    /**
     * 设置微博平台连接
     * @param context
     * @param address
     */
    public static void setWeiboAddress(Context context, String address) {
    	// Saved link replaces the str_weibo_address resource in getWeiboAddress.
    	SharedPreferenceUtil.setStringValue(context, WEIBO_ADDRESS, address);
    }
    
    /**
     * @param context
     * @return 启航关注相关网站，可被手动修改
     */
    public static String getWeiboAddress(Context context) {
        // Falls back to the str_weibo_address resource.
        return SharedPreferenceUtil.getString(context, WEIBO_ADDRESS, context.getString(R.string.str_weibo_address));
    }
    
    /**
     * 设置OEM状态，默认为1
     * @param state
     */
    public static void setOemSate(Context context, int state) {
        // Any int is stored as given; no range check is made here.
        SharedPreferenceUtil.setIntValue(context, OEM_STATE, state);
    }

    public static int getOemSate(Context context) {
        // Returns 1 when nothing has been stored, matching the default named in the setter's doc
        // comment.
        return SharedPreferenceUtil.getInt(context, OEM_STATE, 1);
    }
    
    /**
     * 手动设置一键检测名称
     * @param context
     * @param name
     */
    public static void setOneKeyName(Context context, String name) {
    	// The saved name replaces the str_onekey_screen resource returned by getOneKeyName.
    	SharedPreferenceUtil.setStringValue(context, ONEKEY_NAME, name);
    }

    /**
     * 获取一键检测名称
     * @param context
     * @return
     */
    public static String getOneKeyName(Context context) {
        // Default name comes from the str_onekey_screen resource.
        return SharedPreferenceUtil.getString(context, ONEKEY_NAME, context.getString(R.string.str_onekey_screen));
    }
    
    /*
     * 邀请好友路径
     */
    public static void setInviteFriendUrl(Context context, String address) {
        // Written under the m_invite_url key, which getInviteFriendUrl reads back.
        SharedPreferenceUtil.setStringValue(context, INVITE_FRIENG_URL, address);
    }
    
    public static String getInviteFriendUrl(Context context) {
        // Falls back to the str_invite_friend_path resource.
        return SharedPreferenceUtil.getString(context, INVITE_FRIENG_URL, context.getString(R.string.str_invite_friend_path));
    }
    
    /**
     * 分享好友路径
     */
    public static void setShareFriendUrl(Context context, String address) {
        // Written under the m_share_url key, which getShareFriendUrl reads back.
        SharedPreferenceUtil.setStringValue(context, SHARE_FRIENG_URL, address);
    }
    
    public static String getShareFriendUrl(Context context) {
        // Falls back to the str_share_friend_path resource.
        return SharedPreferenceUtil.getString(context, SHARE_FRIENG_URL, context.getString(R.string.str_share_friend_path));
    }
    
    /**
     * 设置管理软件开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setSoftMgrSate(Context context, int state) {
        // Any int is stored; readers that test for 1 treat every other value as hidden only if
        // they compare with 1, so writing values other than 0 or 1 depends on the caller's checks.
        SharedPreferenceUtil.setIntValue(context, SOFT_MGR, state);
    }

    public static int getSoftMgrSate(Context context) {
        // Shown by default: returns 1 until a state is stored.
        return SharedPreferenceUtil.getInt(context, SOFT_MGR, 1);
    }
    
    /**
     * 设置软件记录开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setSoftRecordSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SOFT_RECORD, state);
    }

    public static int getSoftRecordSate(Context context) {
        return SharedPreferenceUtil.getInt(context, SOFT_RECORD, 1);
    }
    
    /**
     * 查看软件记录可查看天数
     * 3-默认3天
     * @param state
     */
    public static void setSoftRecordViewDays(Context context, int state) {
        // Stores a day count, not a switch; no lower or upper bound is applied.
        SharedPreferenceUtil.setIntValue(context, SOFT_RECORD_VIEW_DAYS, state);
    }

    public static int getSoftRecordViewDays(Context context) {
        // Default is 3 days, matching the setter's doc comment.
        return SharedPreferenceUtil.getInt(context, SOFT_RECORD_VIEW_DAYS, 3);
    }
    
    /**
     * 设置软件分类开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setSoftCategorySate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SOFT_CATEGORY, state);
    }

    public static int getSoftCategorySate(Context context) {
        return SharedPreferenceUtil.getInt(context, SOFT_CATEGORY, 1);
    }
    
    /**
     * 设置软件黑名单开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setSoftBlackListSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SOFT_BLACKLIST, state);
    }

    public static int getSoftBlackListSate(Context context) {
        return SharedPreferenceUtil.getInt(context, SOFT_BLACKLIST, 1);
    }
    
    /**
     * 设置URL管理
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setUrlMgrSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, URL_MGR, state);
    }

    public static int getUrlMgrSate(Context context) {
        // URL management starts shown, like most switches here.
        return SharedPreferenceUtil.getInt(context, URL_MGR, 1);
    }
    
    /**
     * 设置URL使用记录开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setUrlRecordSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, URL_RECORD, state);
    }

    public static int getUrlRecordSate(Context context) {
        return SharedPreferenceUtil.getInt(context, URL_RECORD, 1);
    }
    
    /**
     * 查看网址记录可查看天数
     * 3-默认3天
     * @param state
     */
    public static void setUrlRecordViewDays(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, URL_RECORD_VIEW_DAYS, state);
    }

    public static int getUrlRecordViewDays(Context context) {
        // Default is 3 days, the same as the software record view days.
        return SharedPreferenceUtil.getInt(context, URL_RECORD_VIEW_DAYS, 3);
    }
    
    /**
     * 设置URL分类开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setUrlCategorySate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, URL_CATEGORY, state);
    }

    public static int getUrlCategorySate(Context context) {
        return SharedPreferenceUtil.getInt(context, URL_CATEGORY, 1);
    }
    
    /**
     * 设置URL黑名单开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setUrlBlackListSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, URL_BLACKLIST, state);
    }

    public static int getUrlBlackListSate(Context context) {
        return SharedPreferenceUtil.getInt(context, URL_BLACKLIST, 1);
    }
    
    /**
     * 设置URL白名单开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setUrlWhiteListSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, URL_WHITELIST, state);
    }

    public static int getUrlWhiteListSate(Context context) {
        return SharedPreferenceUtil.getInt(context, URL_WHITELIST, 1);
    }
    
    /**
     * 设置URL关键字词库开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setUrlKeywordSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, URL_KEYWORD, state);
    }

    public static int getUrlKeywordSate(Context context) {
        return SharedPreferenceUtil.getInt(context, URL_KEYWORD, 1);
    }
    
    /**
     * 设置时间管理开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setTimeMgrSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, TIME_MGR, state);
    }

    public static int getTimeMgrSate(Context context) {
        // Returns 1 until setTimeMgrSate stores another state.
        return SharedPreferenceUtil.getInt(context, TIME_MGR, 1);
    }
    
    /**
     * 设置一键断网配置开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setTimeCtrlNetSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, TIME_CTRL_NET, state);
    }

    public static int getTimeCtrlNetSate(Context context) {
        return SharedPreferenceUtil.getInt(context, TIME_CTRL_NET, 1);
    }
    
    /**
     * 设置一键锁屏配置开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setTimeCtrlScreenSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, TIME_CTRL_SCREEN, state);
    }

    public static int getTimeCtrlScreenSate(Context context) {
        return SharedPreferenceUtil.getInt(context, TIME_CTRL_SCREEN, 1);
    }
    
    /**
     * 设置一周上网总设备数统计开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setTimeTotalPcSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, TIME_TOTAL_PC, state);
    }

    public static int getTimeTotalPcSate(Context context) {
        // Stored under the key string time_total, which differs from the constant name.
        return SharedPreferenceUtil.getInt(context, TIME_TOTAL_PC, 1);
    }
    
    /**
     * 设置屏幕截图开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setScreenshotMgrSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SCREENSHOT_MGR, state);
    }

    public static int getScreenshotMgrSate(Context context) {
        // Unlike most switches, screenshot management defaults to 0, so it stays hidden until a 1
        // is stored.
        return SharedPreferenceUtil.getInt(context, SCREENSHOT_MGR, 0);
    }
    
    /**
     * 查看屏幕截图可查看天数
     * 3-默认3天
     * @param state
     */
    public static void setScreenshotViewDaysState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SCREENSHOT_VIEW_DAYS, state);
    }

    public static int getScreenshotViewDaysState(Context context) {
        // Default is 3 days, the same as the record view days above.
        return SharedPreferenceUtil.getInt(context, SCREENSHOT_VIEW_DAYS, 3);
    }
    
    /**
     * 设置一键管控开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setOnekeyMgrSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, ONEKEY_MGR, state);
    }

    public static int getOnekeyMgrSate(Context context) {
        // One-key management starts shown, as do its net and screen sub-switches below.
        return SharedPreferenceUtil.getInt(context, ONEKEY_MGR, 1);
    }
    
    /**
     * 设置一键断网开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setOnekeyCtrlNetState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, ONEKEY_CTRL_NET, state);
    }

    public static int getOnekeyCtrlNetState(Context context) {
        return SharedPreferenceUtil.getInt(context, ONEKEY_CTRL_NET, 1);
    }
    
    /**
     * 设置一键锁屏开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setOnekeyCtrlScreenSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, ONEKEY_CTRL_SCREEN, state);
    }

    public static int getOnekeyCtrlScreenSate(Context context) {
        return SharedPreferenceUtil.getInt(context, ONEKEY_CTRL_SCREEN, 1);
    }
    
    /**
     * 设置应用推荐开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setApkRecommendSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, APK_RECOMMEND, state);
    }

    public static int getApkRecommendSate(Context context) {
        return SharedPreferenceUtil.getInt(context, APK_RECOMMEND, 1);
    }
    
    /**
     * 设置应用下架开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setApkMarketSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, APK_MARKET, state);
    }

    public static int getApkMarketSate(Context context) {
        return SharedPreferenceUtil.getInt(context, APK_MARKET, 1);
    }
    
    /**
     * 设置一键检测之圣经学习开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setBibleStudySate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, BIBLE_STUDY, state);
    }

    public static int getBibleStudySate(Context context) {
        // Shown by default: returns 1 until a state is stored.
        return SharedPreferenceUtil.getInt(context, BIBLE_STUDY, 1);
    }
    
    
    /**
     * 设置一键检测之教导智慧开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setWisdomTeachingSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, WISDOM_TEACHING, state);
    }

    public static int getWisdomTeachingSate(Context context) {
        // Defaults to 0, so this item is hidden until a 1 is stored.
        return SharedPreferenceUtil.getInt(context, WISDOM_TEACHING, 0);
    }
    
    /**
     * 设置消息通知开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setMsgNoticeSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, MSG_NOTICE, state);
    }

    /**
     * The notice switch is one of the few that start hidden.
     */
    public static int getMsgNoticeSate(Context context) {
        // 默认隐藏
        return SharedPreferenceUtil.getInt(context, MSG_NOTICE, 0);
    }
    
    /**
     * 设置是否有安装卸载功能开关，默认显示
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setHaveExitSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, HAVE_EXIT, state);
    }

    public static int getHaveExitSate(Context context) {
        return SharedPreferenceUtil.getInt(context, HAVE_EXIT, 1);
    }

    /**
     * 设置是否有安装桌面图标开关，定制机始终为1
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setHaveDeskSate(Context context, int state) {
        // On a custom machine the caller's value is replaced with 1 before saving, so this method
        // can never store 0 there.
        if (CustomMachineUtil.isCustomMachine(context)) {
            state = 1;
        }
        SharedPreferenceUtil.setIntValue(context, HAVE_DESKTOP, state);
    }

    public static int getHaveDeskSate(Context context) {
        // The default depends on the device: 1 on a custom machine, 0 elsewhere. Example: a
        // non-custom device with nothing stored reads 0; after setHaveDeskSate(context, 1) it
        // reads 1.
        int mCustomMachine = 0;
        if (CustomMachineUtil.isCustomMachine(context)) {
            mCustomMachine = 1;
        }
        // A stored value, when present, is returned instead of this computed default.
        return SharedPreferenceUtil.getInt(context, HAVE_DESKTOP, mCustomMachine);
    }
    
    /**
     * 设置帮帮定位开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setLocationMgrSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, LOCATION_MGR, state);
    }

    public static int getLocationMgrSate(Context context) {
        // Location management defaults to 0, hidden, although its sub-switches below default to 1.
        return SharedPreferenceUtil.getInt(context, LOCATION_MGR, 0);
    }
    
    /**
     * 设置单次定位开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setLocateSingleSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, LOCATE_SINGLE, state);
    }

    public static int getLocateSingleSate(Context context) {
        // Defaults to 1; the parent location switch above defaults to 0, and the two values are
        // stored and read independently.
        return SharedPreferenceUtil.getInt(context, LOCATE_SINGLE, 1);
    }
    
    /**
     * 设置定时定位开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setLocateIntervalSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, LOCATE_INTERVAL, state);
    }

    public static int getLocateIntervalSate(Context context) {
        return SharedPreferenceUtil.getInt(context, LOCATE_INTERVAL, 1);
    }
    
    /**
     * 设置连续定位开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setLocateContinousSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, LOCATE_CONTINOUS, state);
    }

    public static int getLocateContinousSate(Context context) {
        return SharedPreferenceUtil.getInt(context, LOCATE_CONTINOUS, 1);
    }
    
    /**
     * 设置历史位置开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setLocateHistorySate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, LOCATE_HISTORY, state);
    }

    public static int getLocateHistorySate(Context context) {
        return SharedPreferenceUtil.getInt(context, LOCATE_HISTORY, 1);
    }
    
    /**
     * 位置管理可查看历史天数
     * 7-默认7天
     * @param state
     */
    public static void setLocateViewDays(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, LOCATE_VIEW_DAYS, state);
    }

    public static int getLocateViewDays(Context context) {
        // Default is 7 days, longer than the 3-day default of the other view-day settings.
        return SharedPreferenceUtil.getInt(context, LOCATE_VIEW_DAYS, 7);
    }
    
    /**
     * 家长通讯录管理开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setFamilyPhoneMgrSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, FAMILY_PHONE_MGR, state);
    }

    public static int getFamilyPhoneMgrSate(Context context) {
        return SharedPreferenceUtil.getInt(context, FAMILY_PHONE_MGR, 1);
    }
    
    /**
     * 每个家长可绑定手机设备数，默认为1
     * @param state
     */
    public static void setMaxEquipNum(Context context, int state) {
        // Stores a device count per parent, not a 0/1 switch.
        SharedPreferenceUtil.setIntValue(context, MAX_EQUIP_NUM, state);
    }

    public static int getMaxEquipNum(Context context) {
        // Returns 1 device until a count has been stored.
        return SharedPreferenceUtil.getInt(context, MAX_EQUIP_NUM, 1);
    }
    
    /**
     * 设置隐藏桌面模式开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setHideModeSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, HIDE_MODE, state);
    }

    public static int getHideModeSate(Context context) {
        return SharedPreferenceUtil.getInt(context, HIDE_MODE, 1);
    }
    
    /**
     * 设置周使用报告开关
     * 1-显示，0-隐藏
     * @param state
     */
    public static void setWeekRecordReportSate(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, WEEK_RECORD_REPORT, state);
    }

    public static int getWeekRecordReportSate(Context context) {
        return SharedPreferenceUtil.getInt(context, WEEK_RECORD_REPORT, 1);
    }
    /**
     * 设置切换模式开关
     * @param state
     */
    public static void setChangeDeskState(Context context, Boolean state) {
        // Boolean setting, unlike the int switches around it.
        SharedPreferenceUtil.setBooleanValue(context, CHANGE_DESK_STATE, state);
    }

    public static boolean getChangeDeskState(Context context) {
        // Returns false until setChangeDeskState stores a value.
        return SharedPreferenceUtil.getBoolean(context, CHANGE_DESK_STATE, false);
    }
    
    /**
     * 设置作业开关
     * @param state
     */
    public static void setHomeWorkState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, HOMEWORK_STATE, state);
    }

    public static int getHomeWorkState(Context context) {
        // Homework, score and courseware switches each default to 1.
        return SharedPreferenceUtil.getInt(context, HOMEWORK_STATE, 1);
    }
    
    /**
     * 设置成绩开关
     * @param state
     */
    public static void setScoreState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SCORE_STATE, state);
    }

    public static int getScoreState(Context context) {
        return SharedPreferenceUtil.getInt(context, SCORE_STATE, 1);
    }
    
    /**
     * 设置老师课件开关
     * @param state
     */
    public static void setCoursewareState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, COURSEWARE_STATE, state);
    }

    public static int getCoursewareState(Context context) {
        return SharedPreferenceUtil.getInt(context, COURSEWARE_STATE, 1);
    }
    
    /**
     * 设置升级下载路径
     * @param path
     */
    public static void setClentDownLoadPath(Context context, String path) {
        SharedPreferenceUtil.setStringValue(context, STR_CLIEN_DOWNLOAD_PATH, path);
    }

    public static String getClentDownLoadPath(Context context) {
        // Falls back to the str_clien_download_path resource when no path is saved.
        return SharedPreferenceUtil.getString(context, STR_CLIEN_DOWNLOAD_PATH, context.getString(R.string.str_clien_download_path));
    }
    
    /**
     * 设置短信消息
     * @param state
     */
    public static void setSmsMsgState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SMS_MSG, state);
    }

    public static int getSmsMsgState(Context context) {
        // The SMS message, score and homework switches each default to 1.
        return SharedPreferenceUtil.getInt(context, SMS_MSG, 1);
    }
    
    /**
     * 设置短信成绩
     * @param state
     */
    public static void setSmsScoreState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SMS_SCORE, state);
    }

    public static int getSmsScoreState(Context context) {
        return SharedPreferenceUtil.getInt(context, SMS_SCORE, 1);
    }
    
    /**
     * 设置短信作业
     * @param state
     */
    public static void setSmsHomeWork(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SMS_HOMEWORK, state);
    }

    public static int getSmsHomeWork(Context context) {
        return SharedPreferenceUtil.getInt(context, SMS_HOMEWORK, 1);
    }

    /**
     * 设置一键锁屏
     * @param state
     */
    public static void setLockState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, LOCK_STATE, state);
    }

    public static int getLockState(Context context) {
        // The one-key lock switch defaults to 0, hidden.
        return SharedPreferenceUtil.getInt(context, LOCK_STATE, 0);
    }
    
    /**
     * 设置圣经学习
     * @param state
     */
    public static void setLockBibleStudyState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, LOCK_BIBLE_STUDY, state);
    }

    public static int getLockBibleStudyState(Context context) {
        // Defaults to 1, while the audio, simulation and tour switches below default to 0.
        return SharedPreferenceUtil.getInt(context, LOCK_BIBLE_STUDY, 1);
    }
  
    /**
     * 设置音频教程
     * @param state
     */
    public static void setAudioTutorialsState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, AUDIO_TUTORIALS, state);
    }

    public static int getAudioTutorialsState(Context context) {
        // Hidden by default: returns 0 until a state is stored.
        return SharedPreferenceUtil.getInt(context, AUDIO_TUTORIALS, 0);
    }
    
    /**
     * 设置模拟演练
     * @param state
     */
    public static void setSimulationState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, SIMULATION, state);
    }

    public static int getSimulationState(Context context) {
        // Hidden by default: returns 0 until a state is stored.
        return SharedPreferenceUtil.getInt(context, SIMULATION, 0);
    }
    
    /**
     * 设置经典巡览
     * @param state
     */
    public static void setClassicalToursState(Context context, int state) {
        SharedPreferenceUtil.setIntValue(context, CLASSICAL_TOURS, state);
    }

    public static int getClassicalToursState(Context context) {
        // Hidden by default: returns 0 until a state is stored.
        return SharedPreferenceUtil.getInt(context, CLASSICAL_TOURS, 0);
    }
    
    /**
     * 设置上网设备管理
     * @param num	默认为0
     */
    public static void setEquipPcNum(Context context, int num) {
        // Stores a count rather than a 0/1 switch; the setter's doc comment gives 0 as the
        // default.
        SharedPreferenceUtil.setIntValue(context, EQUIP_PC_NUM, num);
    }

    public static int getEquipPcNum(Context context) {
        // Returns 0 until a count is stored.
        return SharedPreferenceUtil.getInt(context, EQUIP_PC_NUM, 0);
    }
    
    /**
     * 设置无线设备管理
     * @param num	默认为0
     */
    public static void setEquipPhoneNum(Context context, int num) {
        SharedPreferenceUtil.setIntValue(context, EQUIP_PHONE_NUM, num);
    }

    public static int getEquipPhoneNum(Context context) {
        // Returns 0 until setEquipPhoneNum stores a count.
        return SharedPreferenceUtil.getInt(context, EQUIP_PHONE_NUM, 0);
    }
}
