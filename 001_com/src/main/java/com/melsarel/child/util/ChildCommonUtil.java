/*
 * Gathers static helpers for the child-side app: building request parameter maps, choosing and
 * starting launcher screens, reading the foreground task, deciding whether the screen-lock
 * activity must be shown, toggling the keyguard and status bar, adjusting audio, opening call and
 * alarm screens, and wiping data on unbind. Most methods take a Context, read preference helpers
 * or singleton strategies, and hand the result to a platform service or an activity start. Several
 * static fields carry state between calls: a lazily created keyguard lock, a cached status-bar
 * service with a probe counter, and a launcher list that is filled only while it is null. The call
 * and alarm helpers add the package they open to ScreenLockControl.allowOnScreenLockPackage, and
 * checkScreenlock later reads that collection to leave those packages on screen. One instance
 * field holds the fare reminder dialog, which the inner click listener shares.
 */
package com.melsarel.child.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.DateTimeUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.database.AbstractBaseModel;
import com.melsarel.child.ChildApplication;
import com.melsarel.child.R;
import com.melsarel.child.activity.DeviceAdminActivity;
import com.melsarel.child.activity.LwBrowserShortcutActivity;
import com.melsarel.child.activity.SelecteDefaultLauncher;
import com.melsarel.child.control.ActionBroadControl;
import com.melsarel.child.control.NoLauncherBaseControl;
import com.melsarel.child.control.ScreenLockControl;
import com.melsarel.child.dao.AbstractDataBaseDao;
import com.melsarel.child.dao.FamilyNumberDao;
import com.melsarel.child.dao.HolidayDao;
import com.melsarel.child.dao.LeaveDao;
import com.melsarel.child.dao.TimeSchoolDao;
import com.melsarel.child.receiver.ConnectivityChangeReceiver;
import com.melsarel.child.service.ProductService;
import com.melsarel.child.service.PushService;
import com.melsarel.child.service.TxtwService;
import com.melsarel.child.strategy.LocationStrategy;
import com.melsarel.child.strategy.PhoneScreenStrategy;
import com.melsarel.child.strategy.TimeStrategy;
import com.melsarel.library.LibApplication;
import com.melsarel.library.activity.PaymentOrderActivity;
import com.melsarel.library.control.FareCheckControl;
import com.melsarel.library.control.FareTipControl;
import com.melsarel.library.control.TxtwDeviceAdminControl;
import com.melsarel.library.entity.ApplicationEntity;
import com.melsarel.library.util.CustomMachineUtil;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.LibSystemInfo;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChildCommonUtil {

    /**
     * Preference key that getLowVersionChildUserName reads first to recover a child name stored
     * under the older layout.
     */
    private static final String childUserName = "ChildUserName";

    /**
     * Created together with mKeyguardLock by initKeyguardManager and then reused, so
     * disableKeyguard and reenableKeyguard act on the same lock object; a platform keyguard lock
     * can only re-enable a disable it made itself.
     */
    private static KeyguardManager mKeyguardManager = null;

    private static KeyguardManager.KeyguardLock mKeyguardLock = null;

    private static Set<String> allowOnScreenLock = new HashSet<String>();
    static {
        allowOnScreenLock.add("com.melsarel.child.activity.LauncherSelectGuideActivity");
    }

    /**
     * State for disableStatusBar: service caches the status bar system service, isExistCollapse
     * records whether the reflective collapse probe succeeded, and runCount makes sure the probe
     * runs only on the first call.
     */
    private static Object service = null;
    private static boolean isExistCollapse = false;
    private static int runCount = 0;

    /**
     * Ids handed to WidgetOnClickListener to pick its behaviour: submit (0) opens the payment
     * order screen, cacel (1) only closes the dialog.
     */
    private static final int cacel = 1; // 按钮的操作
    private static final int submit = 0;

    /**
     * Builds a new mutable HashMap on every call with the stored bind id under "bind_id", so
     * callers can add request keys without touching shared state.
     */
    public static Map<String, Object> getHttpMapParameter(Context mContext){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("bind_id", LibConstantSharedPreference.getBindId(mContext));
        return map;
    }

    /**
     * Adds paging keys on top of the base map; for example pageNum 2 and pageSize 20 give
     * {bind_id, cur_page=2, page_size=20}.
     */
    public static Map<String, Object> getHttpMapParameter(Context mContext, int pageNum, int pageSize){
        Map<String, Object> map = getHttpMapParameter(mContext);
        map.put("cur_page", pageNum);
        map.put("page_size", pageSize);
        return map;
    }

    /**
     * On a custom machine the fixed Launcher class always starts. Otherwise nothing happens unless
     * the user is logged in, and the class then comes from getLauncherClassName, so a desk state
     * of 0 leads to one of the no-launcher screens.
     */
    public static void childGoToDesk(Context context) {
        System.out.println("context---->" + context);
        if (CustomMachineUtil.isCustomMachine(context)) {// 3: 定制机
            StartActivityUtil.startActivity(context, "com.pelmetia.txtw.activity",
                    "com.pelmetia.txtw.activity.Launcher");
        } else {// 1: 本身拦截的,单独起拦截桌面
            if (ChildConstantSharedPreference.getUserIsLogin(context)) {
                StartActivityUtil.startActivity(context, "com.pelmetia.txtw.activity",
                        getLauncherClassName(context));
            }
        }

    }

    /**
     * 拦截的告诉Activity走自己的未绑定父母手机桌面的处理
     * 
     * @param context
     */
    public static void interceptActivityGoToSelf(Context context) {
        String className = "com.pelmetia.txtw.activity.Launcher";
        // Unlike childGoToDesk, a desk state of 0 here returns the user to the previous home app
        // through startNativeDesk instead of opening a no-launcher screen.
        if (CustomMachineUtil.isCustomMachine(context)) {// 3: 定制机 借用之前的常量
            StartActivityUtil.startActivity(context, "com.pelmetia.txtw.activity", className);
        } else {// 1: 本身拦截的,单独起拦截桌面
            if (ChildConstantSharedPreference.getUserIsLogin(context)) {
                if (OemConstantSharedPreference.getHaveDeskSate(context) == 0) {// 切换回原先桌面
                    startNativeDesk(context);
                } else {
                    StartActivityUtil.startActivity(context, "com.pelmetia.txtw.activity", className);
                }
            }
        }
    }

    /**
     * 获取不同桌面 MainActivity 的类名称,
     * 
     * @param context
     * @return
     */
    public static String getLauncherClassName(Context context) {
        String className = "com.pelmetia.txtw.activity.Launcher";// 有桌面的状态
        // Only a desk state of 0 changes the class. Business version 1 picks the Lssw management
        // screen and any other version picks NoLauncher; for example state 0 with version 2 gives
        // NoLauncher, and any nonzero state keeps Launcher.
        if (OemConstantSharedPreference.getHaveDeskSate(context) == 0) {// 单独拦截的方案
            // 通过businessVersion变量判断，目前是否属于绿色校园校园的版本
            if (LibConstantSharedPreference.getBusinessVersion(context) == 1) {
                className = "com.pelmetia.txtw.activity.LsswNoLauncherManageActivity";
            } else {
                className = "com.pelmetia.txtw.activity.NoLauncher";
            }
        }
        return className;
    }

    /**
     * 添加绿网浏览器的快捷方式
     */
    public static void addLwShortCut(Context mContext) {
        // The preference flag is set only after a shortcut is actually created. If a shortcut with
        // the browser label already exists, the flag stays false and the existence check repeats
        // on every call.
        if (ChildConstantSharedPreference.getIsCreateBrowserShortcut(mContext) == false) {
            // 判断是否已存在快捷方式
            boolean isAdded = ApplicationManageUtil.isExistShortCut(mContext, mContext.getString(R.string.browser));
            if (!isAdded) {
                ApplicationManageUtil.createShortCut(mContext, R.drawable.hotseat_browser, R.string.browser,
                        LwBrowserShortcutActivity.class);
                ChildConstantSharedPreference.setIsCreateBrowserShortcut(mContext, true);
            }
        }
    }

    public static void startLauncherSettingsActivity(Context context) {
        StartActivityUtil.startActivity(context, "com.pelmetia.txtw.activity",
                ChildSystemInfo.LvSetingClassName);// 启动天翼绿网的桌面设置界面
    }

    /**
     * 检查当前顶层Activity是否需要跳转到屏幕锁屏
     * 
     * @param context
     */
    public static boolean toScreenLockAcitity(Context context) {
        // getTopActivity returns an empty string when the task list can't be read, so
        // checkScreenlock always receives a non-null class name.
        boolean state = false;
        String topClassName = getTopActivity(context);
        state = checkScreenlock(context, topClassName);
        return state;
    }

    /**
     * 检查是否需要屏幕锁屏，并做出相应的动作
     * 
     * @param mContext
     * @param topClassName
     *            上层Activity的类名
     * @return
     */
    public static boolean checkScreenlock(Context mContext, String topClassName) {

        // result becomes true in two kinds of case: when the lock activity is started, and when
        // the foreground is left alone on purpose (the launcher chooser, the device admin screen
        // while admin is inactive, or the whitelisted package). It stays false when any outer
        // condition fails or the class is exempted.
        boolean result = false;
        if (!ScreenLockControl.isScreenLockTeach()) {// 未老师教的位置
            if (!ScreenLockControl.isAllowOpenActivity(topClassName)) {
                if (ChildConstantSharedPreference.getUserIsLogin(mContext)) {
                    // Only index 1 of the strategy array is read; a null array or a false value at
                    // that index means no lock and no status bar collapse.
                    boolean[] currentStrategy = TimeStrategy.getInstance().getCurrentStrategy();
                    if (currentStrategy != null && currentStrategy[1]) {
                        // The status bar is collapsed before the remaining checks, so it is
                        // collapsed even when the method later returns false.
                        disableStatusBar(mContext);
                        String topPackageName = getTopActivityPkg(mContext);
                        // When this app is not the default home and the top package is "android",
                        // the foreground is taken to be the system's launcher chooser, and it is
                        // left open so the user can finish the choice.
                        if (!checkHome(mContext) && topPackageName.equalsIgnoreCase("android")) {// 处于选桌面的对话框
                            result = true;
                        } else {
                            TxtwDeviceAdminControl mTxtwDeviceAdminControl = new TxtwDeviceAdminControl();
                            // While device admin is not yet active, the admin add screen and
                            // DeviceAdminActivity are left open so activation can be completed.
                            if (!mTxtwDeviceAdminControl.isAdminActive(mContext)
                                    && (topClassName.contains("DeviceAdminAdd") || DeviceAdminActivity.class.getName()
                                            .equals(topClassName))) {
                                result = true;
                            } else {// 屏幕锁屏白名单
                                // This package stays on screen without a lock activity being
                                // started.
                                if ("com.sclbxx.wisdombag.smartclass".equals(topPackageName)) {
                                    // The branch depends on this app's own package name, so the
                                    // classroom build uses a shorter exemption list than the other
                                    // builds.
                                    result = true;
                                } else if ("com.lanveno.txtw.classroom".equals(mContext.getPackageName())) {// 绿色校园屏幕锁屏
                                    // 智慧学习登陆和学习课堂界面比较特殊可以排除了
                                    if (!topClassName.contains("com.melsarel.school")
                                            && !topClassName.contains("com.melsarel.learn.resources.lib")
                                            && !ScreenLockControl.allowOnScreenLock.contains(topClassName)) {
                                        PhoneScreenStrategy.getInstance().startScreenLockActivity(mContext);
                                        result = true;
                                    }
                                } else {// v1 的屏幕锁屏
                                    // Besides the checks in the other branch, this one also
                                    // exempts classes containing com.lanveno.study and any package
                                    // added to allowOnScreenLockPackage by the call, dial and
                                    // alarm helpers below.
                                    if (!topClassName.contains("com.melsarel.school") && !topClassName.contains("com.lanveno.study")
                                            && !topClassName.contains("com.melsarel.learn.resources.lib")
                                            && !ScreenLockControl.allowOnScreenLock.contains(topClassName)
                                            && !ScreenLockControl.allowOnScreenLockPackage.contains(topPackageName)) {
                                        PhoneScreenStrategy.getInstance().startScreenLockActivity(mContext);
                                        result = true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns true for com.pelmetia.txtw.activity and for any exact match in
     * FILTER_APPLICATION_PACKAGENAMES, false for everything else; the comparison is
     * case-sensitive.
     */
    public static boolean isFilter(String packageName) {
        boolean result = true;
        if (!packageName.equals("com.pelmetia.txtw.activity")) {
            for (int i = 0; i < ChildSystemInfo.FILTER_APPLICATION_PACKAGENAMES.length; i++) {
                if (packageName.equals(ChildSystemInfo.FILTER_APPLICATION_PACKAGENAMES[i])) {
                    return result;
                }
            }
            return false;

        }
        return result;
    }

    /**
     * getRunningTasks(1) asks for just the newest task. An empty list makes get(0) throw, and that
     * exception is caught so the method returns null.
     */
    public static ComponentName getTopComponentName(Context context) {
        try {
            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager != null) {
                ComponentName topComponent = mActivityManager
                        .getRunningTasks(1).get(0).topActivity;
                return topComponent;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns an empty string instead of null, so callers such as checkScreenlock can call
     * equalsIgnoreCase on the result directly.
     */
    public static String getTopActivityPkg(Context context) {
        try {
            ComponentName cn = getTopComponentName(context);
            if (cn != null) {
                return cn.getPackageName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Same empty-string rule as getTopActivityPkg, which lets checkScreenlock call contains on the
     * class name without a null check.
     */
    public static String getTopActivity(Context context) {
        try {
            ComponentName cn = getTopComponentName(context);
            if (cn != null) {
                return cn.getClassName();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * The first call runs the probe only; the probe invokes collapse itself when it succeeds.
     * After a successful probe each later call collapses again through the cached service. After a
     * failed probe runCount is no longer 0, so no later call probes again and the method only
     * counts.
     */
    public static void disableStatusBar(Context context) {
        try {
            if (!isExistCollapse) {

                if (runCount == 0) {
                    isExistCollapse = isExistCollapse(context);
                }
                runCount++;

            } else {
                if (service == null) {
                    // "statusbar" is the system service name. The object is cached in a static
                    // field and reused on every later call, whatever Context is passed.
                    service = context.getSystemService("statusbar");
                }
                StatusBarManager statusBarManager = null;
                if (service instanceof StatusBarManager) {
                    statusBarManager = ((StatusBarManager) service);
                }
                // collapse is looked up and called by reflection. Any failure is caught and
                // printed, and the status bar is left as it is.
                statusBarManager.getClass().getMethod("collapse").invoke(statusBarManager);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否存在collapse方法
     * 
     * @return
     */
    private static boolean isExistCollapse(Context context) {
        // Returns true only when the reflective call completed, so a successful probe also
        // collapses the status bar once.
        boolean result = false;
        try {
            Object service = context.getSystemService("statusbar");
            Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");

            Method collapseMethod = statusbarManager.getMethod("collapse");
            collapseMethod.invoke(service);

            result = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 取得当前正在运行的Activity包名加标签
     */
    public static String getTopActivityPkgAndTitle(Context ctx) {
        // The label comes from resolving the top component through the package manager. Package
        // name and label are joined with no separator, for example "com.example.app" and "Notes"
        // give "com.example.appNotes". The result is empty when nothing resolves or any step
        // throws.
        try {
            ComponentName cn = ((ActivityManager) ctx
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity;
            if (cn != null) {

                Intent intent = new Intent();
                intent.setComponent(cn);
                List<ResolveInfo> resolveInfos = ctx.getPackageManager().queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos != null && !resolveInfos.isEmpty()) {
                    ResolveInfo resolveInfo = resolveInfos.get(0);
                    return resolveInfo.activityInfo.applicationInfo.packageName
                            + resolveInfo.loadLabel(ctx.getPackageManager()).toString();
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 恢复系统的Home
     * 
     * @param context
     */
    public static void selectDefaultLauncher(Context context) {
        // getDefaultHome leaves index 0 null when no default home is set, and clearDefaultLauncher
        // then skips the package manager step but still sends the HOME intent.
        try {
            // 去掉默认Home的设置
            clearDefaultLauncher(context, getDefaultHome(context)[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得默认的HomePackage名称
     * 
     * @param context
     * @return
     */
    public static String[] getDefaultHome(Context context) {
        // The returned array always has length 2: package and class of the activity that resolves
        // HOME. Both entries stay null when the resolution is the system chooser (package
        // "android") or has no activityInfo, so callers may index it without a length check.
        String[] mPackageNameAndClassName = new String[2];
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo.activityInfo != null) {
            if (!resolveInfo.activityInfo.packageName.equals("android")) {// 属于android 不包含
                mPackageNameAndClassName[0] = resolveInfo.activityInfo.packageName;
                mPackageNameAndClassName[1] = resolveInfo.activityInfo.name;
            }
        }
        return mPackageNameAndClassName;
    }

    /**
     * 判断默认桌面是否为绿网桌面
     * 
     * @param context
     */
    public static boolean checkHome(Context context) {
        // A null package in index 0 simply fails the equals test, so "no default home" counts as
        // false.
        boolean result = false;
        try {
            if ("com.pelmetia.txtw.activity".equals(getDefaultHome(context)[0])) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns false only when topPackageName is an installed browser other than com.garralia.txtw.
     * Every other package, browser or not, gives true.
     */
    public static boolean isVisitLwBrowser(Context context, String topPackageName) {
        List<String> list = getAllInstalledBrowserPackage(context);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (topPackageName.equals(list.get(i))) {
                    if (!topPackageName.equals("com.garralia.txtw")) {
                        return false;
                    }
                }
            }
        }
        return true;// 表示是天翼网的
    }

    /**
     * 获取所有已安装的浏览器的包名 根据配置文件中的 browser_filter 中的字符串过滤 因为在过滤浏览器时候只能过滤掉程序名包含 “browser”关键字的，或者程序名中包含“浏览器”关键字的字段
     * 
     * @param context
     * @return
     */
    public static List<String> getAllInstalledBrowserPackage(Context context) {
        // The result starts empty, so having no browsers gives an empty list rather than null. An
        // activity is kept when its label ends with one of the arr_browser_filter strings, or
        // always when the label is null. It is added once for each matching filter (or once for
        // each filter when the label is null), so a package can appear more than once;
        // isVisitLwBrowser only tests membership.
        List<String> allBrowsers = new ArrayList<String>();

        List<ResolveInfo> browserInfos = ApplicationManageUtil.getAllInstalledBrowser(context);
        int size = browserInfos == null ? 0 : browserInfos.size();
        if (size > 0) {
            PackageManager pm = context.getPackageManager();
            String[] browserFilters = context.getResources().getStringArray(R.array.arr_browser_filter);
            allBrowsers = new ArrayList<String>();
            for (int i = 0; i < size; i++) {
                CharSequence label = browserInfos.get(i).activityInfo.loadLabel(pm);
                for (int j = 0; j < browserFilters.length; j++) {
                    if (label != null) {
                        if (label.toString().endsWith(browserFilters[j])) {
                            allBrowsers.add(browserInfos.get(i).activityInfo.packageName);
                        }
                    } else {
                        allBrowsers.add(browserInfos.get(i).activityInfo.packageName);
                    }
                }
            }
        }
        return allBrowsers;
    }

    /**
     * Launcher cache for isInstallAppPackageNameDesk. It is filled only while null and is public,
     * so other code can reset it; when no HOME activity exists, getAllTheLauncher returns null and
     * the query runs again on the next call.
     */
    public static List<String[]> list = null;

    /**
     * 判断给定的包名是否是在安装的桌面应用中
     * 
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isInstallAppPackageNameDesk(Context context, String packageName) {
        // 去取出之前手机上安装的桌面应用
        if (list == null) {
            list = getAllTheLauncher(context);
        }
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Only the package half of each [package, class] pair is compared,
                // case-sensitively.
                if (packageName.equals(list.get(i)[0])) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null when no activity handles HOME; otherwise one [package, class] pair for each
     * resolved launcher, in the order the package manager returns them.
     */
    private static List<String[]> getAllTheLauncher(Context context) {
        List<String[]> names = null;
        PackageManager pkgMgt = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> resolveInfos = pkgMgt.queryIntentActivities(intent, 0);
        if (resolveInfos.size() != 0) {
            names = new ArrayList<String[]>();
        }
        for (int i = 0; i < resolveInfos.size(); i++) {
            String packageName = resolveInfos.get(i).activityInfo.packageName;
            String className = resolveInfos.get(i).activityInfo.name;
            String[] mPackageNameAndClassName = { packageName, className };
            names.add(mPackageNameAndClassName);
        }
        return names;
    }

    /**
     * 启动原先的桌面:优先使用系统默认的Home,如果默认Home为空或为绿网桌面,则从已安装的桌面中选取第一个非绿网的桌面
     */
    public static void startNativeDesk(Context context) {
        // The array from getDefaultHome is reused and overwritten in place with the first launcher
        // whose package is not com.pelmetia.txtw.activity. When no such launcher is found, the
        // entries from getDefaultHome are passed on unchanged.
        String[] mPackageNameAndActivity = getDefaultHome(context);
        String packageName = mPackageNameAndActivity[0];
        // 如果当前桌面的packageName为空,或者包含自己的包名的处理...
        if (StringUtil.isEmpty(packageName) || "com.pelmetia.txtw.activity".equals(packageName)) {
            // This local list shadows the static cache, so a fresh launcher query runs on each
            // call here and the cache is left untouched.
            List<String[]> list = getAllTheLauncher(context);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    if (!"com.pelmetia.txtw.activity".equals(list.get(i)[0])) {
                        mPackageNameAndActivity[0] = list.get(i)[0];
                        mPackageNameAndActivity[1] = list.get(i)[1];
                        break;
                    }
                }
            }
        }
        StartActivityUtil.startActivity(context, mPackageNameAndActivity[0], mPackageNameAndActivity[1]);
    }

    /**
     * 天翼绿网桌面添加成功后，每次解绑都需要判断当前的桌面是否是绿网本身，如果非绿网桌面，需要使用Activity的方式，模拟用户选择桌面的动作，清除之前选择的默认值
     */
    public static void clearDefaultLauncherByPackageManager(Context context, PackageManager packageManager) {
        // The order matters: the SelecteDefaultLauncher component is enabled, the HOME intent is
        // sent, and the component is reset to its default state right after startActivity returns,
        // without waiting for the user to choose.
        PackageManager pkgMgt = packageManager;
        String txtwSelectHomeClass = SelecteDefaultLauncher.class.getName();
        /**
         * 为 SelecteDefaultLauncher 的点临时开启出来，等待后面在恢复 这个开启和恢复都是永久生效的，如果这个程序崩溃了，那么会一直处于开启状态
         */
        ComponentName componentName = new ComponentName("com.pelmetia.txtw.activity", txtwSelectHomeClass);
        pkgMgt.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        // 设置系统桌面
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be a service or the application
        // rather than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // 为 SelecteDefaultLauncher 的点恢复默认状态
        pkgMgt.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * 禁用系统锁屏
     */
    public static void disableKeyguard(Context context) {
        // Skipped on custom machines; reenableKeyguard has no such check and always acts on the
        // cached lock.
        if (!CustomMachineUtil.isCustomMachine(context)) {
            initKeyguardManager(context);
            mKeyguardLock.disableKeyguard();
        }
    }

    /**
     * 重新启用系统锁屏
     */
    public static void reenableKeyguard(Context context) {
        initKeyguardManager(context);
        mKeyguardLock.reenableKeyguard();
    }

    /**
     * 初始化系统锁屏
     */
    private static void initKeyguardManager(Context context) {
        // Both fields are replaced together whenever either one is null, so a lock is never paired
        // with a manager from an earlier call.
        if (mKeyguardManager == null || mKeyguardLock == null) {
            mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            mKeyguardLock = mKeyguardManager.newKeyguardLock("KeyguardLock");
        }
    }

    /**
     * 安装apk
     * 
     * @param mContext
     * @param filePath
     */
    public static void startActivityForInstallApk(Context mContext, String filePath) {
        // A VIEW intent with the APK MIME type passes the file to the system package installer;
        // FLAG_ACTIVITY_NEW_TASK allows starting it from a non-activity context.
        File file = new File(filePath);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        mContext.startActivity(intent);
    }

    /**
     * 设置音量
     * 
     * @param streamType
     *            音量类型(AudioManager.STREAM_RING振铃，STREAM_MUSIC多媒体)
     * @param index
     *            设置音量大小
     * @param flags
     *            音量设置的标志位
     */
    public static void setStreamVolume(Context mContext, final int streamType, final int index, final int flags) {
        // index must lie in the stream's own range, from 0 to AudioManager.getStreamMaxVolume for
        // that stream; flags such as FLAG_SHOW_UI control the system's feedback.
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(streamType, index, flags);
        getRingerMode(mContext);

    }


    /**
     * 取得当前手机为哪个模式 RINGER_MODE_NORMAL :普通 RINGER_MODE_SILENT :静音 RINGER_MODE_VIBRATE :震动
     * 
     * @return
     */
    public static int getRingerMode(Context mContext) {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return am.getRingerMode();
    }

    /**
     * 设置手机的声音模式
     * 
     * @param ringerMode
     *            RINGER_MODE_NORMAL :普通 RINGER_MODE_SILENT :静音 RINGER_MODE_VIBRATE :震动
     */
    public static void setRingerMode(Context mContext, final int ringerMode) {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(ringerMode);
    }

    /**
     * 取得当前的音量大小
     * 
     * @return
     */
    public static int getCurrentMultiMediaVolume(Context mContext) {
        return ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 取得当前的响铃音量大小
     * 
     * @return
     */
    public static int getCurrentRingerVolume(Context mContext) {
        return ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING);
    }

    /**
     * 非定制机时去掉默认桌面的设置
     */
    public static void clearDefaultLauncherExceptCustomMachine(Context context, String curHome) {
        // The branch is left empty on purpose: custom machines keep their default launcher
        // setting.
        if (CustomMachineUtil.isCustomMachine(context)) {// 如果是定制机,就不用执行下面的强制禁用桌面这步骤了..
        } else {// 如果不是定制机那么就执行解绑桌面
            // 去掉默认Home的设置
            clearDefaultLauncher(context, curHome);
        }
    }

    /**
     * 去掉注册为系统桌面
     * 
     * @param context
     * @param curHome
     */
    public static void clearDefaultLauncher(Context context, String curHome) {
        // The package manager step runs only for a non-empty curHome. The HOME intent below is
        // sent in every case, so when curHome is non-empty HOME is sent twice, once inside
        // clearDefaultLauncherByPackageManager and once here.
        PackageManager packageManager = null;
        if (!StringUtil.isEmpty(curHome)) {
            packageManager = context.getPackageManager();
            clearDefaultLauncherByPackageManager(context, packageManager);
        }

        // 设置系统桌面
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * The child user name is preferred, and the login user name is used only when it is empty;
     * getShowUserName applies the same rule.
     */
    public static String getLoginUserName(Context ctx) {
        String username = ChildConstantSharedPreference.getChildUserName(ctx);
        if (StringUtil.isEmpty(username)) {
            username = ChildConstantSharedPreference.getChildLoginUserName(ctx);
        }
        return username;
    }

    public static void orderPackage(Context context, String number) {
        // ACTION_SENDTO with a smsto: Uri opens an SMS composer addressed to number with the body
        // "dg" filled in; the user still sends it.
        Uri uri = Uri.parse("smsto:" + number);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
        smsIntent.putExtra("sms_body", "dg");
        context.startActivity(smsIntent);
    }

    /**
     * 判断服务是否启动
     */
    public static boolean isServiceIsRuning(Context context, String className) {
        // Both arguments are ignored; the answer is always the static TxtwService.isServiceRuning
        // flag, whatever class name is passed.
        return TxtwService.isServiceRuning;
    }

    /**
     * 启动服务
     * 
     * @param context
     */
    public static void startTxtwService(Context context, Class className) {
        // Starts the given service class with an explicit intent and no extras.
        Intent intent = new Intent(context, className);
        context.startService(intent);
    }

    /**
     * 停止服务
     * 
     * @param context
     */
    public static void stopTxtwService(Context context, Class className) {
        Intent intent = new Intent(context, className);
        context.stopService(intent);
    }

    /**
     * 用户反馈版本标识变更
     * 
     * @param context
     * @param oldVersion
     * @param newVersion
     */
    public static void userVersionChange(Context context, int oldVersion, int newVersion) {
        // Only a change from version 2 to version 1 clears school data; every other pair of values
        // does nothing.
        if (oldVersion == 2 && newVersion == 1) {
            clearSchoolData(context);
        }
    }

    /**
     * 清空校园相关的信息
     * 
     * @param context
     */
    public static void clearSchoolData(Context context) {
        // Empties the school timetable, holiday, leave and family number tables, then nulls their
        // stored fetch times and the last sync time, and restores the screen lock preferences and
        // TimeStrategy's one-key and manual unlock values to their defaults.
        new TimeSchoolDao(context).clear();
        new HolidayDao(context).clear();
        new LeaveDao(context).clear();
        new FamilyNumberDao(context).clear();
        // 重置时间标签
        ChildConstantSharedPreference.setSchoolLastGetTime(context, null);
        ChildConstantSharedPreference.setLeaveLastGetTime(context, null);
        ChildConstantSharedPreference.setHolidayLastGetTime(context, null);
        // 重置查询条件上次更新时间
        ChildConstantSharedPreference.setPreSynchDatetime(context, null);
        // 恢复屏幕锁屏的默认设置
        ChildConstantSharedPreference.setScreenLockModeSilent(context, true);
        ChildConstantSharedPreference.setScreenLockShowMore(context, true);
        // 返回默认值
        TimeStrategy.getInstance().clearOneKeyNetwork(context);
        TimeStrategy.getInstance().clearOneKeyScreen(context);
        TimeStrategy.getInstance().clearManuallyUnlock(context);
    }

    /**
     * 解绑时清除孩子端的配置、数据库和文件,需要时退出进程
     */
    public static void removeBindForChild(Context context, Class<?> clazz, boolean isLogout) {
        try {
            // 清除所有的配置信息
            SharedPreferenceUtil.removeAll(context, null);

            LibConstantSharedPreference.setLoginClientType(context, 0);

            // Each model class registered with AbstractDataBaseDao gets a DAO built from its
            // simple name and is cleared. A failure on one table is caught inside the loop, so the
            // other tables are still cleared.
            ArrayList<Class<? extends AbstractBaseModel>> list = AbstractDataBaseDao.getmBeanList();
            if (list != null) {
                for (Class<? extends AbstractBaseModel> bean : list) {
                    try {
                        AbstractDataBaseDao<? extends AbstractBaseModel> dao = new AbstractDataBaseDao<>(bean.getSimpleName(),
                                context);
                        dao.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            context.deleteDatabase("launcher.db");
            context.getApplicationContext().getFilesDir().getAbsolutePath();
            // Deletes the app's whole data directory, after the database and
            // preference clearing above.
            FileUtil.DeleteFile(context, new File(context.getApplicationInfo().dataDir));
            // The process exits only when isLogout is true and the device is not a custom machine;
            // otherwise the data is wiped but the app keeps running.
            if (CustomMachineUtil.isCustomMachine(context) == false && isLogout) {// 绿网APK本身 退出
                destoryTxtwSoft(context);
                ChildApplication.getInstance().exit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 退出天翼绿网进程
     */
    public static void exitTxtwSoft(Context context) {
        // The bind id is set to -1 and the login and guide flags are reset before the services
        // stop, so anything that reads them during shutdown sees the logged-out state.
        LibConstantSharedPreference.setBindId(context, -1);
        ChildConstantSharedPreference.setUserIsLogin(context, false);
        ChildConstantSharedPreference.setBindParentPhoneNotRemind(context, false);
        ChildConstantSharedPreference.setChildUserName(context, null);
        ChildConstantSharedPreference.setBindPhone(context, null);
        ChildConstantSharedPreference.setFristStartLauncher(context, true);
        ChildConstantSharedPreference.setFristStartDeskGuide(context, true);
        ChildConstantSharedPreference.setGetBindPhoneSuccess(context, false);
        LibSystemInfo.UPLOAD_TXTW_SOFT = false;

        // 关闭白名单
        ActionBroadControl.stop(context);
        // 停止线程
        NoLauncherBaseControl.stopCheckTxtwService();
        // 停止服务
        PushService.stopService(context);
        TxtwService.stopService(context);
        ProductService.stopService(context);
        // The default launcher is cleared only when this app's launcher package currently holds
        // the default home.
        String packageName = getDefaultHome(context)[0];
        if (!StringUtil.isEmpty(packageName)) {
            if ("com.pelmetia.txtw.activity".equals(packageName)) {
                clearDefaultLauncherByPackageManager(context, context.getPackageManager());
            }
        }

        // The process exit comes last, after the preference writes, the service stops and the
        // launcher reset.
        LibApplication.getInstance().exit();
    }

    /** 退出天翼绿网进程 */
    public static void destoryTxtwSoft(Context context) {
        // Location tracking stops before the services and the launcher reset; no call here
        // reverses it.
        LocationStrategy.getInstance(context).destroyLocationStrategy();
        FileUtil.FileLogUtil.writeLogtoSdcard("child_loc", "已经退出天翼绿网", true);

        // 清除所有已注册的监听器，避免内存泄露
        ConnectivityChangeReceiver.clearListener();
        // 解绑之后停止 PushService,TxtwService服务
        PushService.stopService(context);
        TxtwService.stopService(context);
        // 重置为系统桌面
        String packageName = getDefaultHome(context)[0];
        if (!StringUtil.isEmpty(packageName)) {
            if ("com.pelmetia.txtw.activity".equals(packageName)) {
                // Clears the default launcher only when this app holds it, and
                // clearDefaultLauncherExceptCustomMachine skips even that on custom machines.
                clearDefaultLauncherExceptCustomMachine(context, getDefaultHome(context)[0]);
            }
        }
        // 清除当前策略
        TimeStrategy.getInstance().clearCurrenStrategy();
        System.out.println("==========================退出天翼绿网=============================");
    }
    
    /** 拨打电话,紧急号码则打开系统的拨号界面 */
    public static void startSystemCallActivity(Context context, String number) {
        // Numbers listed in arr_urgent_number open the dialer instead of placing the call. The
        // comparison is an exact string match, so for example a number with extra spaces won't
        // match.
        String[] urgentNumberArray = context.getResources().getStringArray(R.array.arr_urgent_number);
        for (String urgentNumber : urgentNumberArray) {
            if (urgentNumber.equals(number)) {
                startSystemDialActivity(context, number);
                return;
            }
        }
        // 其它的号码直接进行拨叫
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            // The package that handles the call is added to the screen-lock allow list before the
            // start, so checkScreenlock leaves the call screen up. Any exception on ACTION_CALL,
            // such as a SecurityException when the call permission is missing, falls back to the
            // dial screen.
            addAllowOnScreenLockPackage(context, intent);
            context.startActivity(intent);
        } catch (Exception e) {
            startSystemDialActivity(context, number);
        }
    }

    /** 打开系统的拨号界面 */
    public static void startSystemDialActivity(Context context, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + number));
            // Adds the dialer package to the allow list as well, so the dial screen also stays up
            // while the screen lock is active.
            addAllowOnScreenLockPackage(context, intent);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** 打开系统设置闹钟的界面,失败时依次尝试中兴的闹钟 */
    public static void startActivityForAlarmClockSetting(Context context) {
        try {
            Intent clockIntent = null;
            try {
                // 酷派5870系列的机器,先判断是否是酷派5870系列的, 在判断是否是联想A700e的
                // 这一个闹钟直接显示的是设置闹钟的功能
                try {
                    // Exact Build.MODEL strings pick an explicit clock component for the listed
                    // models; every other model uses the generic ACTION_SET_ALARM.
                    if (Build.MODEL.equals("Coolpad 5879") || Build.MODEL.equals("Coolpad 5891")
                            || Build.MODEL.equals("Coolpad 5930") || Build.MODEL.equals("Coolpad 5950")
                            || Build.MODEL.equals("Coolpad 9190L") || Build.MODEL.equals("Coolpad 5952")) {
                        clockIntent = new Intent();
                        clockIntent.setComponent(new ComponentName("com.yulong.android.xtime",
                                "yulong.xtime.ui.main.XTimeActivity"));
                    } else if (Build.MODEL.equals("Lenovo A700e")) {// 联想A700e, 这个闹钟直接显示的是设置闹钟的功能
                        clockIntent = new Intent();
                        clockIntent.setComponent(new ComponentName("com.lenovo.deskclock",
                                "com.lenovo.deskclock.AlarmClock"));
                    } else if (Build.MODEL.equals("SCH-I779")) {// 三星：SCH-I779
                        clockIntent = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM);
                        clockIntent.setComponent(new ComponentName("com.sec.android.app.clockpackage",
                                "com.sec.android.app.clockpackage.ClockPackage"));
                    } else {// 使用系统设置闹钟的Action
                        clockIntent = new Intent(android.provider.AlarmClock.ACTION_SET_ALARM);
                        System.out.println("clockIntent----" + clockIntent.toUri(0));
                    }

                    // Every branch above leaves clockIntent non-null, so it gets the same flag,
                    // allow-list entry and start.
                    clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    addAllowOnScreenLockPackage(context, clockIntent);
                    context.startActivity(clockIntent);
                } catch (Exception ex) {
                    // 中兴的闹钟
                    clockIntent = new Intent();
                    clockIntent.setComponent(new ComponentName("zte.com.cn.alarmclock",
                            "zte.com.cn.alarmclock.AlarmClock"));
                    clockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    addAllowOnScreenLockPackage(context, clockIntent);
                    context.startActivity(clockIntent);
                }
            } catch (Exception ex) {
                // 中兴的闹钟需要用<activity-alias>来加载
                String shortZteDeskclockUri = context.getString(R.string.short_zte_deskclock_uri);
                // parseUri with flags 0 reads the string as an intent URI. This path adds no
                // NEW_TASK flag, unlike the two earlier attempts.
                clockIntent = Intent.parseUri(shortZteDeskclockUri, 0);
                addAllowOnScreenLockPackage(context, clockIntent);
                context.startActivity(clockIntent);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 将Intent对应的包名加入屏幕锁屏时允许打开的包名
     * 
     * @param context
     * @param clockIntent
     */
    private static void addAllowOnScreenLockPackage(Context context, Intent clockIntent) {
        // Adds the package the intent resolves to only when it is non-empty and not already
        // present. Nothing in this class removes entries, so an added package stays allowed.
        String packageName = ApplicationManageUtil.getPackageNameByIntent(context, clockIntent);
        if (!StringUtil.isEmpty(packageName) && !ScreenLockControl.allowOnScreenLockPackage.contains(packageName)) {
            ScreenLockControl.allowOnScreenLockPackage.add(packageName);
        }
    }

    /**
     * 隐藏键盘
     */
    public static void hideSoftInputMethod(Context context, View view) {
        // Errors, for example a null view or one not attached to a window, are swallowed, so the
        // call never throws.
        try {
            InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder token = view.getWindowToken();
            im.hideSoftInputFromWindow(token, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Returns the versionName, not the version code, of com.pelmetia.txtw.activity, and an empty
     * string when that package is not installed.
     */
    public static String getVersionCode(Context mContext) {
        String version = "";
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo("com.pelmetia.txtw.activity", 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * @param mContext
     *            上下文对象
     * @param filePath
     *            apk文件路径
     * @return 返回包含应用程序图标、名称以及文件路径的实体
     */
    public static ApplicationEntity getApplicationEntityFromApkFile(Context mContext, String filePath) {
        ApplicationEntity entity = null;
        File file = new File(filePath);
        // Returns null for a missing file or a path that does not end in ".apk", checked
        // case-insensitively.
        if (!file.exists() || !filePath.toLowerCase().endsWith(".apk")) {
            System.out.println("file path is not correct");
            return entity;
        }
        String PATH_AssetManager = "android.content.res.AssetManager";

        try {
            // PackageParser(String) is gone since Android 5.0: the package manager reads the archive
            PackageInfo archive = mContext.getPackageManager().getPackageArchiveInfo(filePath, 0);
            if (archive == null || archive.applicationInfo == null) {
                return entity;
            }

            ApplicationInfo info = archive.applicationInfo;

            // A separate AssetManager is pointed at the APK through the hidden addAssetPath, and a
            // Resources object is built on it with the current display metrics and configuration,
            // so the icon and label ids resolve against the APK's own resources.
            Class<?> assetMagCls = Class.forName(PATH_AssetManager);
            Object assetMag = assetMagCls.newInstance();
            Class<?>[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", typeArgs);
            Object[] valueArgs = new Object[1];
            valueArgs[0] = filePath;
            assetMag_addAssetPathMtd.invoke(assetMag, valueArgs);
            Resources res = mContext.getResources();
            typeArgs = new Class[3];
            typeArgs[0] = assetMag.getClass();
            typeArgs[1] = res.getDisplayMetrics().getClass();
            typeArgs[2] = res.getConfiguration().getClass();
            Constructor<?> resCt = Resources.class.getConstructor(typeArgs);
            valueArgs = new Object[3];
            valueArgs[0] = assetMag;
            valueArgs[1] = res.getDisplayMetrics();
            valueArgs[2] = res.getConfiguration();
            res = (Resources) resCt.newInstance(valueArgs);
            if (info != null) {
                entity = new ApplicationEntity(new com.melsarel.library.entity.ApplicationInfo());
                // An id of 0 means the manifest set no icon or label. Without a label the title is
                // the file name minus its extension; for example "game.apk" gives "game", and the
                // ".apk" check above makes sure a dot is present.
                if (info.icon != 0) {
                    entity.getApplicationInfo().icon = res.getDrawable(info.icon);
                }
                if (info.labelRes != 0) {
                    entity.getApplicationInfo().title = (String) res.getText(info.labelRes);
                } else {
                    String name = file.getName();
                    entity.getApplicationInfo().title = name.substring(0, name.lastIndexOf("."));
                }
                entity.setFilePath(filePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the reflective steps returns null, discarding a partly filled entity.
            entity = null;
        }

        return entity;
    }

    public static String getShowUserName(Context ctx) {
        String username = ChildConstantSharedPreference.getChildUserName(ctx);
        if (StringUtil.isEmpty(username)) {
            username = ChildConstantSharedPreference.getChildLoginUserName(ctx);
        }
        return username;
    }

    /**
     * 关闭Activity
     * 
     * @param classes
     */
    public static void removeActivitys(Set<String> classes) {
        // Finishes every alive activity whose fully qualified class name is in classes. The
        // iterator's remove drops it from the returned list during the loop without a concurrent
        // modification error.
        List<Activity> activitys = LibApplication.getInstance().getActivityAlive();
        Iterator<Activity> iterator = activitys.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            String strClassName = activity.getClass().getName();
            if (classes.contains(strClassName)) {
                activity.finish();
                iterator.remove();
            }
        }
    }

    /**
     * 获取低版本保存的孩子用户名
     */
    public static String getLowVersionChildUserName(Context mContext) {
        // Reads the old default-preference key first, then the "username" key in the "UsernameSp"
        // file; the result is empty when neither is set.
        String username = SharedPreferenceUtil.getString(mContext, childUserName, "");
        if (StringUtil.isEmpty(username)) {
            username = SharedPreferenceUtil.getString(mContext, "UsernameSp", "username", "");
        }
        return username;
    }

    /**
     * @Title: getPreAppTitles
     * @Description: 获取前端App名称含单引号及逗号
     * @return String
     */
    public static String getPreAppTitles(Context mContext) {
        // Each title is wrapped in single quotes and put in front of the string built so far, so
        // the result lists them in reverse order. For two titles A and B: after A, "'A',"; after
        // B, "'B','A',"; the substring then drops the trailing comma.
        int[] titlesResources = { R.string.str_learning_bible, R.string.str_app_market_widget, R.string.str_download_manager,
                R.string.str_family_set, R.string.str_screenlock_wisdom_teach, R.string.str_message_center };
        String titles = "";
        for (int i = 0; i < titlesResources.length; i++) {
            String titlesResource = "'" + mContext.getString(titlesResources[i]) + "'";
            titles = titlesResource + "," + titles;
        }
        return titles.substring(0, titles.length() - 1);
    }

    /**
     * 启动应用程序之前需要验证
     * 
     * @param ctx
     * @param packageName
     */
    public static boolean isVerifyByService(Context ctx, String packageName) {
        // Verification is skipped only for a non-empty package that matches one of the fixed
        // packages, the default list, a downloaded entry or the white list. The checks
        // short-circuit, so the DownloadDao query runs only when the cheaper tests fail; a null or
        // empty package always returns true.
        boolean verify = true;
        // 白名单、默认可用、已下载的应用不需要发给服务器进行验证
        if (!StringUtil.isEmpty(packageName) && ("com.chaozh.iReaderFree15".equals(packageName)
                || "com.lenovo.safecenter".equals(packageName) || defaultAvailableApplication(packageName)
                || new DownloadDao(ctx).isDownloadEntityExistByPackageName(packageName)
                || AppWhiteUtil.getAppIsWhiteByPackageName(packageName))) {
            verify = false;
        }
        return verify;
    }

    /**
     * 初始发现的需要增加的包名
     * 
     * @param packageName
     * @return
     */
    public static boolean defaultAvailableApplication(String packageName) {
        // An exact, case-sensitive match against a fixed set of contacts, messaging, dialer and
        // browser packages plus com.pelmetia.txtw.activity.
        if ("com.garralia.txtw".equals(packageName)// 绿网浏览器
                || "com.android.contacts".equals(packageName)// 系统的联系人
                || "com.android.mms".equals(packageName)// 系统的短信
                || "com.android.contacts".equals(packageName)
                || "com.android.htccontacts".equals(packageName)// HTC的联系人
                || "com.android.htcdialer".equals(packageName)// HTC的拨号
                || "com.android.phone".equals(packageName)// 系统的拨号
                || "com.lenovo.ideafriend".equals(packageName)// 联想的拨号
                || "com.yulong.android.contacts".equals(packageName)// 酷派的联系人
                || "com.yulong.android.contacts.dial".equals(packageName)// 酷派的拨号
                || "com.lewa.PIM".equals(packageName)
                || "com.yulong.android.callhistory".equals(packageName)// 酷派的callhistory
                || "com.huawei.message".equals(packageName)// 华为的短信
                // 拦截的包名
                || "com.pelmetia.txtw.activity".equals(packageName))
            return true;
        return false;
    }

    /**
     * Instance field shared by showLsswFareRemindDialog and the inner listener, so each util
     * instance tracks its own dialog.
     */
    DialogConfirm fareDialog = null;

    /**
     * 描述：显示缴费提醒。
     * 
     * @param context
     * 
     */
    public void showFareRemindDialog(Context context) {
        // Nothing is shown when no expiry date is stored. Tip mode 1 opens the FareCheckControl
        // reminder activity, and every other mode uses the dialog below.
        String strFareExpireDate = LibConstantSharedPreference.getFareExpireDateString(context);
        if (!StringUtil.isEmpty(strFareExpireDate)) {
            Date fareExpireDate = DateTimeUtil.convertStringToDate(strFareExpireDate, "yyyy-MM-dd");
            // 亲子卡用户使用亲子卡缴费提醒框
            if (LibConstantSharedPreference.getTipMode(context) == 1) {// 亲子卡
                new FareCheckControl().startFareRemindActivity(context, fareExpireDate, getShowUserName(context));
            } else {// 绿色校园交付的版本提示框
                showLsswFareRemindDialog(context, fareExpireDate);
            }
        }
    }

    /**
     * Non-static inner class so onClick can reach the enclosing instance's fareDialog and
     * getLoginUserName.
     */
    private class WidgetOnClickListener implements View.OnClickListener {

        private Context ctx;
        private int id;

        public WidgetOnClickListener(int mId, Context mctx) {
            this.ctx = mctx;
            this.id = mId;
        }

        @Override
        public void onClick(View v) {
            // The id given at construction decides the action. Every id, including unknown ones,
            // reaches the dismiss after the switch, and submit also dismisses inside its case
            // after starting the payment screen.
            switch (id) {
                case cacel:
                    break;
                case submit: {
                    // 打开缴费订购界面
                    Intent intent = new Intent(ctx, PaymentOrderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // The login user name goes to PaymentOrderActivity under the key
                    // "realUserName".
                    bundle.putString("realUserName", getLoginUserName(ctx));
                    intent.putExtras(bundle);
                    ctx.startActivity(intent);
                    fareDialog.dismiss();
                    break;
                }
                default:
                    break;
            }
            fareDialog.dismiss();
        }

    }

    public void showLsswFareRemindDialog(Context ctx, Date fareExpireDate) {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated calls don't stack reminders.
        if (fareDialog == null || (!fareDialog.isShowing())) {
            String msg = ctx.getString(R.string.str_pay_remind);
            // str_pay_remind is kept when checkFareExpire returns true; otherwise FareTipControl's
            // upcoming order tip for fareExpireDate replaces it.
            if (!FareCheckControl.checkFareExpire(ctx)) {
                FareTipControl fareTipControl = new FareTipControl();
                msg = fareTipControl.getUpcomingOrderTip(ctx, fareExpireDate);
            }
            DialogConfirm.DialogConfirmConfig config = new DialogConfirm.DialogConfirmConfig(ctx.getString(R.string.str_kindly_reminder), msg,
                    new WidgetOnClickListener(submit, ctx), new WidgetOnClickListener(cacel, ctx),
                    ctx.getString(R.string.str_order_now), ctx.getString(R.string.str_pay_dialog_cancel));
            fareDialog = new DialogConfirm(ctx, config);
            // TYPE_SYSTEM_ALERT lets the dialog show from a non-activity context such as a
            // service; the platform requires the system alert window permission for this window
            // type.
            fareDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            fareDialog.show();
        }
    }

}
