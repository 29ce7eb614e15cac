/*
 * Locks or unlocks the device screen by time-period mode and keeps the audio settings the user had
 * before locking. Modes 1 and 3 lock: on the first lock only, the ring mode and the ring and media
 * volumes are saved to shared preferences, then the lock flag is set and a lock activity starts.
 * Other modes clear the flag and send an unlock broadcast. recoverRingtone writes the saved values
 * back, and this class's network methods do nothing.
 */
package com.melsarel.child.strategy;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.child.activity.ScreenLockActivity;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.ChildConstantSharedPreference;

/**
 * 锁屏处理类.
 */
public class PhoneScreenStrategy implements TimePeriodOperateInterface {
    private static PhoneScreenStrategy mPhoneScreenStrategy = new PhoneScreenStrategy();
    
    public static PhoneScreenStrategy getInstance() {
        return mPhoneScreenStrategy;
    }

    @Override
    public void executeTimePeriodStrategy(Context context, int timePeriodMode) {
        switch (timePeriodMode) {
            case 1:
            case 3:
                // Saved only when not already locked, so repeated lock calls don't overwrite the
                // pre-lock values with lock-time ones.
                boolean isLocked = ChildConstantSharedPreference.getExecuteLock(context);
                if(!isLocked) {
                    saveRingtone(context);   
                }
                // Set after the check above, which reads this flag to decide whether to save.
                ChildConstantSharedPreference.setExecuteLock(context, true);
                
                startScreenLockActivity(context);
                break;
            default:
                ChildConstantSharedPreference.setExecuteLock(context, false);
                executeUnLockStrategy(context);
                break;
        }
    }

    @Override
    public void disconnectNetwork(Context context) {
    }

    @Override
    public void connectNetwork(Context context) {
    }

    private void executeUnLockStrategy(Context context) {
        // Unlocking is done by broadcasting this fixed action; this class takes no other step.
        Intent intent = new Intent("com.pelmetia.txtw_lib.unluck");
        context.sendBroadcast(intent);   
    }
    
    public void saveRingtone(Context context) {
        ChildConstantSharedPreference.setScreenLockMultiMediaVolume(context, ChildCommonUtil.getCurrentMultiMediaVolume(context));
        ChildConstantSharedPreference.setScreenLockRingValue(context, ChildCommonUtil.getCurrentRingerVolume(context));
        ChildConstantSharedPreference.setScreenLockRingMode(context, ChildCommonUtil.getRingerMode(context));
    }
    
    /**
     * Restores the ring mode before the volumes, using whatever saveRingtone last stored.
     */
    public void recoverRingtone(Context context) {
        ChildCommonUtil.setRingerMode(context, ChildConstantSharedPreference.getScreenLockRingMode(context));
        ChildCommonUtil.setStreamVolume(context, AudioManager.STREAM_RING, ChildConstantSharedPreference.getScreenLockRingValue(context), 0);
        ChildCommonUtil.setStreamVolume(context, AudioManager.STREAM_MUSIC, ChildConstantSharedPreference.getScreenLockMultiMediaVolume(context), 0);      
    }

    public void startScreenLockActivity(Context context) {
        // Inside the package named here, an activity from that package is started by class name;
        // otherwise this app's ScreenLockActivity starts.
        if ("com.lanveno.txtw.classroom".equals(context.getPackageName())) {
            StartActivityUtil.startActivity(context, "com.lanveno.txtw.classroom", "com.lanveno.txtw.classroom.activity.ClassroomScreenLockActivity");
        } else {
            Intent intent = new Intent(context.getApplicationContext(), ScreenLockActivity.class);
            // NEW_TASK is required because the Context passed in need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
