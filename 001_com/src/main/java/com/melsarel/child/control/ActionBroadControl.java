/*
 * Static start and stop entry points that each take a context, with an alarm manager and a pending
 * intent held in shared static fields.
 */
package com.melsarel.child.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public class ActionBroadControl {

	static AlarmManager am;
	static PendingIntent pi = null;
	
    public static void start(Context context, boolean fare) {
    }
    public static void stop(Context context) {
    }
}
