package com.pelmetia.txtw.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

/** Apps the child installed on the test device: one launchable activity each (package + ".MainActivity"). */
public final class ChildApps {

	private ChildApps() {
	}

	public static void install(Application app, String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
		ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		activity.applicationInfo = info.applicationInfo;
		activity.nonLocalizedLabel = label;
		activity.exported = true;
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}
}
