/*
 * Turns telephony events into callbacks on OnPhoneStateChangedListener. Call-state changes come
 * from a PhoneStateListener, registered once on the first broadcast that does not carry the custom
 * incoming-call action. Each change updates the static mState and is routed by
 * handlerPhoneStateChange to onIdle, onOffhook or onRinging. Outgoing-call broadcasts are sent to
 * onNewOutgoingCall, and ringing broadcasts can call onRinging again when they carry a number not
 * yet seen. ScreenLockControl's listener is added on every broadcast.
 */
package com.melsarel.child.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.melsarel.base.utils.Log;
import com.melsarel.child.control.ScreenLockControl;

import java.util.ArrayList;

/**
 * 监听电信动态的广播接收者
 *
 */
public class PhoneReceiver extends BroadcastReceiver{
	
	private static final String TAG = PhoneReceiver.class.getSimpleName();
	/**
	 * Static and set only once, so only one PhoneStateListener ever gets registered: the one from
	 * the receiver instance that first set it.
	 */
	private static TelephonyManager tm;//采用单例方式获取获得TelephonyManager.
	/**
	 * Last call state reported by the PhoneStateListener; it starts at IDLE and is also used for
	 * the custom incoming-call action.
	 */
	private static int mState = TelephonyManager.CALL_STATE_IDLE; //通话状态临时记录
	/**
	 * Number of the current call; set on each dispatch and reset to null after the idle callbacks,
	 * so the next ringing number counts as new.
	 */
	public static String CurrentPhoneNumber;
   	
	/**
	 * 接收电信动作发生变化的各种回调
	 *
	 */
	public static interface OnPhoneStateChangedListener{
		/**
		 * 待机状态回调
		 * @param incomingNumber 来电号码
		 */
		public void onIdle(String incomingNumber);
		
		/**
		 * 接电话状态回调
		 * @param incomingNumber 来电号码
		 */
		public void onOffhook(String incomingNumber);
		
		/**
		 * 响铃状态回调
		 * @param incomingNumber 来电号码
		 */
		public void onRinging(String incomingNumber);
		
		/**
		 * 呼出电话状态回调
		 * @param intent
		 */
		public void onNewOutgoingCall(Context context, Intent intent, BroadcastReceiver receiver);
	}
	
	/**
	 * 用来添加需要在电信动作更改后处理的Listener
	 */
	private static ArrayList<OnPhoneStateChangedListener> onPhoneStateChangedListeners = new ArrayList<OnPhoneStateChangedListener>();
	
	public static void addPhoneStateChangedListener(OnPhoneStateChangedListener onPhoneStateChangedListener) {
		if (!onPhoneStateChangedListeners.contains(onPhoneStateChangedListener)) {
			onPhoneStateChangedListeners.add(onPhoneStateChangedListener);
		}
	}
	
	public static void removePhoneStateChangedListener(OnPhoneStateChangedListener onPhoneStateChangedListener) {
		if (onPhoneStateChangedListeners.contains(onPhoneStateChangedListener)) {
			onPhoneStateChangedListeners.remove(onPhoneStateChangedListener);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// Repeated on every broadcast; the contains check in addPhoneStateChangedListener keeps it
		// from being added twice.
		addPhoneStateChangedListener(ScreenLockControl.onPhoneStateChangedListener);
		
		// An outgoing-call broadcast also falls into the else branch below, so it can register the
		// telephony listener too.
		if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
			
			for(OnPhoneStateChangedListener onPhoneStateChangedListener : onPhoneStateChangedListeners){
				onPhoneStateChangedListener.onNewOutgoingCall(context, intent, this);
			}
		}
		
		//自定义广播通知中的来电号码
		if (intent.getAction().equals("intent.action.NEW_INCOMMING_CALL")){
			String number = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
			CurrentPhoneNumber = number;
			handlerPhoneStateChange(mState, number);
		}else {
			if(tm == null){
				//创建TelephonyManager对象
				tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
				tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
			}
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			// Only while ringing, and only for a number that is new. Example: the listener reports
			// RINGING with "" (CurrentPhoneNumber becomes ""); a broadcast with "123" then differs
			// and causes onRinging("123"), and a repeat of "123" is ignored.
			if(mState == TelephonyManager.CALL_STATE_RINGING && number != null && !number.equals(CurrentPhoneNumber)){
				CurrentPhoneNumber = number;
				handlerPhoneStateChange(mState, number);
			}
		}
     
	
	}
	
	/**
	 * Sets CurrentPhoneNumber before calling any callback, so listeners can read it during the
	 * call.
	 */
	private void handlerPhoneStateChange(int state, String number){
		CurrentPhoneNumber = number;
		switch(state){
			case TelephonyManager.CALL_STATE_IDLE:{ //挂机时
				
				for(OnPhoneStateChangedListener onPhoneStateChangedListener : onPhoneStateChangedListeners){
					onPhoneStateChangedListener.onIdle(number);
				}
				
				// Cleared after the callbacks, so idle listeners still see the number.
				CurrentPhoneNumber = null;
			    break;
			}
			
			case TelephonyManager.CALL_STATE_OFFHOOK:{ //接电话时

				for(OnPhoneStateChangedListener onPhoneStateChangedListener : onPhoneStateChangedListeners){
					onPhoneStateChangedListener.onOffhook(number);
				}
				
				break;
			}
				
			case TelephonyManager.CALL_STATE_RINGING: //响铃时                    
				Log.i(TAG, "incomingNumber :" + number);
				
				for(OnPhoneStateChangedListener onPhoneStateChangedListener : onPhoneStateChangedListeners){
					onPhoneStateChangedListener.onRinging(number);
				}
				
				break;
			
			// Any state other than IDLE, OFFHOOK or RINGING notifies no one, though
			// CurrentPhoneNumber was already updated above.
			default:
				break;
		}
	}
	
	//创建PhoneStateListener对象
	PhoneStateListener listener = new PhoneStateListener(){
		
		@Override   
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
            Log.i(TAG, "onCallStateChanged state:" + state);
            Log.i(TAG, "listener incomingNumber :" + incomingNumber);
            
            // mState is updated before dispatch, so a broadcast arriving later sees the new state.
            mState = state;
            handlerPhoneStateChange(state, incomingNumber);
		}
		
	};
}
