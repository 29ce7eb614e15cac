/*
 * Holds one receiver instance for screen-on and screen-off. registerReceiver attaches it at
 * runtime, and unregisterReceiver detaches it. Every broadcast received calls
 * SystemTimeTickReceiver.checkTimetick and then notifies each OnScreenChangeListener. Listeners
 * that return true are removed after the loop.
 */
package com.melsarel.child.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melsarel.library.receiver.SystemTimeTickReceiver;

import java.util.ArrayList;

/**
 * 屏幕状态更改广播接受者
 *
 */

public class ScreenChangeReceiver extends BroadcastReceiver{
	
	private static final String TAG = ScreenChangeReceiver.class.getSimpleName();
	
	/**
	 * Created once, so register and unregister act on the same object.
	 */
	private static ScreenChangeReceiver receiver = new ScreenChangeReceiver();
	
	public static interface OnScreenChangeListener{
		public boolean onChanged(Context context, Intent intent);
	}
	
	private static ArrayList<OnScreenChangeListener> listeners = new ArrayList<OnScreenChangeListener>();

	/**
	 * Only SCREEN_OFF and SCREEN_ON are in the filter, so the "other action" branch in onReceive
	 * is reached only if this receiver gets broadcasts some other way.
	 */
	public static void registerReceiver(Context context){
		IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF); 
		filter.addAction(Intent.ACTION_SCREEN_ON); 
		context.registerReceiver(receiver, filter);
	}
	
	public static void unregisterReceiver(Context context, String msg){
		if(receiver != null){
			context.unregisterReceiver(receiver);
		}
	}
	
	public static void addListener(OnScreenChangeListener listener){
		// A listener that is already present is not added again.
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}
	
	public static void removeListener(OnScreenChangeListener listener){
		if(listeners.contains(listener)){
			listeners.remove(listener);
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if(Intent.ACTION_SCREEN_OFF.equals(action)){
			System.out.println(TAG + " 收到ACTION:" + action);
		}else if(Intent.ACTION_SCREEN_ON.equals(action)){
			System.out.println(TAG + " 收到ACTION:" + action);
		}else{
			System.out.println(TAG + " 收到其他ACTION:" + action);
		}
		
		// Runs on every action, before any listener is notified.
		SystemTimeTickReceiver.checkTimetick(context);
		
		// Listeners returning true are collected here and removed after the loop, because removing
		// from the list while iterating would throw ConcurrentModificationException.
		ArrayList<OnScreenChangeListener> list = new ArrayList<ScreenChangeReceiver.OnScreenChangeListener>();
		for(OnScreenChangeListener listener : listeners){
			boolean result = listener.onChanged(context, intent);
			if(result){
				list.add(listener);
			}
		}
		listeners.removeAll(list);
	}
	
}
