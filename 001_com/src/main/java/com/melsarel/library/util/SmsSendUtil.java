/*
 * Sends a text SMS and reports one success or failure through SmsSendResultInterface after every
 * part's sent result has come back. sendSms checks the SIM, resets the per-send counters,
 * registers sendSmsBroadReceiver and hands the text to SmsManager, split into parts when it is
 * longer than 70 characters. The receiver counts one sent broadcast per part and latches any
 * failure; on the last broadcast it unregisters itself and calls the listener. The counters belong
 * to the instance, so one instance follows one send at a time, and the listener has to be set
 * before sendSms to receive the result.
 */
package com.melsarel.library.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import com.melsarel.base.utils.Log;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.R;

import java.util.ArrayList;

/**
 * 短信发送功能类
 */
public class SmsSendUtil {

    private static final String TAG = SmsSendUtil.class.getSimpleName();
    
    /**
     * Text longer than 70 characters goes through divideMessage and is sent as a multipart
     * message; 70 characters or fewer go out as a single message.
     */
    private final int SMS_CONTENT_MAX_LENGTH = 70; // 短信单笔最大长度，超过需要拆分成多笔发送
    private String SENT_SMS_ACTION2 = "SENT_SMS_ACTION2";
    
    private String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION";
    
    private Context mContext;
    
    private int mPendingParts;
    
    private boolean mPartFailed;
    
    private SmsSendResultInterface smsSendResultInterface;
    
    public void setSmsSendResultInterface(SmsSendResultInterface smsSendResultInterface) {
		this.smsSendResultInterface = smsSendResultInterface;
	}

	public void sendSms(Context context, String phone, String sms) {
        if (!PhoneInfoUtil.isSimExist(context)) {
            ToastUtil.ToastLengthShort(context, context.getString(R.string.str_sim_not_exist)); // toast，请检查您是否插入Sim卡
            return;
        }
        
        mContext = context;
        // Starts at 1 for a single message and is replaced by the part count below; mPartFailed is
        // reset so a failure from an earlier send does not carry over.
        mPendingParts = 1;
        mPartFailed = false;
        
        //---注册发送短信广播
        IntentFilter sendIntentFilter = new IntentFilter(SENT_SMS_ACTION2);
        context.registerReceiver(sendSmsBroadReceiver, sendIntentFilter);
        
        //---注册短信被对方接收广播
        IntentFilter deliveredIntentFilter = new IntentFilter(SMS_DELIVERED_ACTION);
        // Both filters register the same receiver object, so the single unregisterReceiver call in
        // onReceive removes both registrations.
        context.registerReceiver(sendSmsBroadReceiver, deliveredIntentFilter);

        try {
        Intent sendIntent = new Intent(SENT_SMS_ACTION2);
        // Every part shares this one PendingIntent, so all sent results arrive as the same action
        // and only the countdown tells them apart.
        PendingIntent sendPendingIntent = PendingIntent.getBroadcast(context, 0, sendIntent, 0);

        if (sms.length() > SMS_CONTENT_MAX_LENGTH) {
        	
            ArrayList<String> mSMSMessageList = SmsManager.getDefault().divideMessage(sms);
            ArrayList<PendingIntent> sentPendingIntents = new ArrayList<PendingIntent>();
            mPendingParts = mSMSMessageList.size();
            for (int i = 0; i < mSMSMessageList.size(); i++) {
            	sentPendingIntents.add(i, sendPendingIntent);
            }
            SmsManager.getDefault().sendMultipartTextMessage(phone, null, mSMSMessageList, sentPendingIntents, null);
        } else {
            SmsManager.getDefault().sendTextMessage(phone, null, sms, sendPendingIntent, null);
        }
        } catch (RuntimeException e) {
            context.unregisterReceiver(sendSmsBroadReceiver);
            throw e;
        }
    }

    /**
     * 发送短信广播接收
     */
    private BroadcastReceiver sendSmsBroadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Example with 3 parts where the second fails: the count goes 3, 2, 1, 0 and only the
            // third broadcast passes the check below. The latched flag then forces
            // RESULT_CANCELED, so onSendFailure runs even though the last part succeeded.
            if (getResultCode() != Activity.RESULT_OK) {
                mPartFailed = true;
            }
            if (--mPendingParts > 0) {
                return;
            }
            if(mContext != null){
            	mContext.unregisterReceiver( this); //解注册
            }
            
            try {
            	
                // With no latched failure every part reported RESULT_OK, so the switch sees
                // RESULT_OK; any latched failure is reported as a failure.
                switch (mPartFailed ? Activity.RESULT_CANCELED : getResultCode()) {
	                case Activity.RESULT_OK://短信发送成功
	                    Log.e(TAG, "短信发送成功");
	                    if(smsSendResultInterface != null){
	                    	smsSendResultInterface.onSendSuccess();
	                    }
	                    break;
	                default:
	                	if(smsSendResultInterface != null){
	                		smsSendResultInterface.onSendFailure();
	                	}
	                    break;
                }
                
            } catch (Exception e) {
            	
                e.printStackTrace();
            }
        }
    };
    
    public static interface SmsSendResultInterface{
    	public void onSendSuccess();
    	public void onSendFailure();
    }
}
