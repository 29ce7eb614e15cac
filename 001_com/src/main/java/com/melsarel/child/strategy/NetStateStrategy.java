/*
 * Turns mobile data and Wi‑Fi off during restricted time periods, and opens them briefly on demand
 * before closing them again. executeTimePeriodStrategy sets disableNetwork from the period mode
 * and registers a connectivity listener that cuts the network again whenever it returns while the
 * user is logged in. connectNetwork switches networks on, records the time and schedules a check
 * on the main looper one minute later. That check calls disconnectNetwork, which cuts only when no
 * task flagged in the public static fields still needs the network. Other code sets those shared
 * flags while it works, and a forced-open preference overrides every cut.
 */
package com.melsarel.child.strategy;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.child.push.AbstractPushHandler;
import com.melsarel.child.receiver.ConnectivityChangeReceiver;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.library.version.upgrade.VersionUpgrade;

public class NetStateStrategy implements TimePeriodOperateInterface {

    private static final String TAG = NetStateStrategy.class.getSimpleName();
    private static NetStateStrategy mNetStateStrategy = new NetStateStrategy();

    /**
     * Whether the network was already up before connectNetwork ran. If it was, the self-opened
     * branch of disconnectNetwork will not switch it off.
     */
    public static boolean operateBeforeStatus = false;

    private static final int CHECK_NETWORK_STATUS = 1;

    private boolean disableNetwork;
    private Context mContext;//上下文
    private static Handler handler;
    public static boolean reportDeviceStatus = false;
    public static boolean executeUploadLocation = false;
    public static boolean executeAmapRequestLocation = false;
    public static boolean executeRequestLocation = false;
    public static boolean executeUploadInstalledSoftware = false;
    public static  boolean executeSynch = false;
    /**
     * Starts from the upgrade flag's value at class load.
     */
    private static boolean executeAdvanced = VersionUpgrade.versionForceUpgrade;
    /**
     * Time of the latest connectNetwork call, read by checkCloseNetwork.
     */
    public static long lastOpenNetTime = 0;
    public static boolean openNetworkSelf = false;
    /**
     * Exceptions are printed so that a failure does not escape into the receiver; the listener
     * returns false in every case.
     */
    ConnectivityChangeReceiver.OnConnectivityChangeListener onConnectivityChangeListener = new ConnectivityChangeReceiver.OnConnectivityChangeListener() {
        @Override
        public boolean onConnectivityChanged(Context context, Intent intent) {
            try {
                boolean isLogin = ChildConstantSharedPreference.getUserIsLogin(context);
                if(isLogin && disableNetwork) {
                    disconnectNetwork(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    };

    @Override
    public void disconnectNetwork(Context context) {
        if(ChildConstantSharedPreference.getForcedOpenNetEnable(context)){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"强制联网",true);
            return;
        }
        if(!userNetworkWithSelf(context) && disableNetwork) {
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"断网标识  disableNetwork "+disableNetwork,true);
            disableNetwork(context);
        }else if(!operateBeforeStatus   && openNetworkSelf && !userNetworkWithSelf(context)){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"断网标识  openNetworkSelf operateBeforeStatus "+operateBeforeStatus+openNetworkSelf,true);
            openNetworkSelf = false;
            disableNetwork(context);
        }
    }

    private void checkCloseNetwork(Context context){
        long currentTime = System.currentTimeMillis();

        FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"接收到一分钟检查是否需要关闭网络的命令",true);
        // Each connectNetwork call moves lastOpenNetTime forward, so an older pending check does
        // nothing. For example, with connects at 0 s and 30 s, the check at 60 s sees 30 s elapsed
        // and skips; the check at 90 s sees 60 s and proceeds.
        if(currentTime - lastOpenNetTime > 58000){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"接收到一分钟检查是否需要关闭网络的命令:时间到达一分钟",true);
            // With no network, these task flags are cleared so they cannot hold the network open.
            // The location flags are not cleared here.
            if(!NetWorkUtil.isNetworkAvailable(context)){
                executeSynch = false;
                executeAdvanced = false;
                reportDeviceStatus = false;
                executeUploadInstalledSoftware = false;
                VersionUpgrade.versionForceUpgrade = false;
                disconnectNetwork(context);
            }else{
                disconnectNetwork(context);
            }
        }

    }
    @Override
    public void connectNetwork(Context context) {
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"connectNetwork()连接网络" + context,true);
        mContext = context;
        openNetworkSelf = true;
        // Recorded before switching anything on, so it reflects the state the user had.
        operateBeforeStatus = NetWorkUtil.isNetworkAvailable(context);
        if (!operateBeforeStatus){
            NetWorkUtil.setMobileNetworkState(context, true);
            NetWorkUtil.setWifiNetState(context, true);
        }
        lastOpenNetTime = System.currentTimeMillis();
        // The handler is built once on the main looper and reused; each call queues one more
        // delayed check.
        if(handler ==  null){
            handler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == CHECK_NETWORK_STATUS){
                        // Uses the Context from the most recent connectNetwork call.
                        checkCloseNetwork(mContext);
                    }
                }
            };
        }
        handler.sendEmptyMessageDelayed(CHECK_NETWORK_STATUS,60000);
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"发送一分钟关闭网络的命令",true);

    }
    /**
     * Every check runs and logs its own reason rather than stopping at the first one. The result
     * is true if any flag is set or the push handler reports network use.
     */
    public boolean userNetworkWithSelf(Context context){
        boolean needOpenNetwork  = false;
        if(executeRequestLocation){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"未断开网络原因：正在执行请求定位",true);
            needOpenNetwork = true;
        }
        if(executeAmapRequestLocation){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"未断开网络原因：AMAP正在执行请求定位",true);
            needOpenNetwork = true;
        }
        if(executeUploadLocation){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"未断开网络原因：正在执行上传定位",true);
            needOpenNetwork = true;
        }
        if(executeUploadInstalledSoftware){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"未断开网络原因：正在执行上传软件",true);
            needOpenNetwork = true;
        }
        if(executeSynch){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"未断开网络原因：正在执行同步",true);
            needOpenNetwork = true;
        }
        if(executeAdvanced || VersionUpgrade.versionForceUpgrade){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"未断开网络原因：正在执行升级等高级任务",true);
            needOpenNetwork = true;
        }
        if(reportDeviceStatus){
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"未断开网络原因：正在上报手机状态",true);
            needOpenNetwork = true;
        }
        if(AbstractPushHandler.userNetwork(context)){
            needOpenNetwork = true;
        }
        return needOpenNetwork;
    }

    private NetStateStrategy() {

    }

    public static TimePeriodOperateInterface getInstance() {
        return mNetStateStrategy;
    }

    @Override
    public void executeTimePeriodStrategy(Context context, int timePeriodMode) {
        // Modes 2 and 3 cut the network and watch for reconnection. Other modes only clear the
        // flag and remove the listener; they do not switch networks on.
        switch(timePeriodMode) {
        case 2:
        case 3:
            Log.i(TAG, "执行断网");
            ChildConstantSharedPreference.setExecuteDisconnect(context, true);
            disableNetwork = true;
            disconnectNetwork(context);
            ConnectivityChangeReceiver.addConnectivityChangeListener(onConnectivityChangeListener);
            break;
        default:
            Log.i(TAG, "执行联网");
            ChildConstantSharedPreference.setExecuteDisconnect(context, false);
            disableNetwork = false;
            ConnectivityChangeReceiver.removeConnectivityChangeListener(onConnectivityChangeListener);
            break;
        }
        // The forced-open preference is consumed here. Because this runs after the switch,
        // disconnectNetwork in modes 2 and 3 still saw the flag set and skipped the cut.
        if(ChildConstantSharedPreference.getForcedOpenNetEnable(context)){
            ChildConstantSharedPreference.setForcedOpenNetEnable(context, false);
            NetWorkUtil.setMobileNetworkState(context, true);
            NetWorkUtil.setWifiNetState(context, true);
        }
    }

    private void disableNetwork(Context context) {
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"disableNetwork()切断网络" + context,true);
        NetWorkUtil.setMobileNetworkState(context, false);
        NetWorkUtil.setWifiNetState(context, false);
    }

}
