package com.pelmetia.txtw.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.pelmetia.txtw.stubs.StandInServer;

/**
 * Starts an app under Robolectric and prints what its screen shows.
 * <p>
 * -Dshow.activity=class starts that activity, else the manifest's launcher activity;
 * -Dshow.steps=a,b=text,c clicks the view with id a, types text into b, clicks c, printing the screen after each.
 * An activity that the screen starts becomes the screen (one of the app that is not built yet is only named).
 * -Dshow.server=port first starts the stand-in HTTP server on that port, serving ../stubs/data.
 * -Dshow.installed=package:versionCode,... makes the product's other apps count as installed; a step @action+extra
 * sends the broadcast such an app sends (with the boolean extra true), holding the permissions this app declares.
 * An activity of another app is printed, not run.
 * After each step the main looper runs for show.wait milliseconds (default 1500), so server replies arrive.
 */
public final class ScreenDump {

	private static Activity current;

	private ScreenDump() {
	}

	public static void showFromProperties() throws Exception {
		if (System.getProperty("show.server") != null) {
			StandInServer.start(Integer.parseInt(System.getProperty("show.server")), new File("../stubs/data"));
		}
		for (String app : System.getProperty("show.installed", "").split(",")) {
			if (!app.isEmpty()) {
				PackageInfo info = new PackageInfo();
				info.packageName = app.split(":")[0];
				info.versionCode = app.contains(":") ? Integer.parseInt(app.split(":")[1]) : 1;
				shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
			}
		}
		String name = System.getProperty("show.activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			name = intent.getComponent().getClassName();
		} else {
			intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		current = Robolectric.buildActivity(type, intent).setup().get();
		show("started " + name);
		for (String step : System.getProperty("show.steps", "").split(",")) {
			if (step.isEmpty()) {
				continue;
			}
			if (step.startsWith("@")) {
				String[] parts = step.substring(1).split("\\+");
				Intent broadcast = new Intent(parts[0]);
				for (int i = 1; i < parts.length; i++) {
					broadcast.putExtra(parts[i], true);
				}
				// the product's apps are signed alike, so the sender holds the permissions this app declares
				PermissionInfo[] declared = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
						RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).permissions;
				for (int i = 0; declared != null && i < declared.length; i++) {
					shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(declared[i].name);
				}
				RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
				show(step);
				continue;
			}
			String[] parts = step.split("=", 2);
			View view = current.getWindow().getDecorView().findViewById(id(parts[0]));
			if (view == null) {
				throw new IllegalArgumentException("no view " + parts[0] + " on the screen");
			}
			if (parts.length == 2) {
				((TextView) view).setText(parts[1]);
			} else {
				view.performClick();
			}
			show(step);
		}
	}

	private static int id(String name) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int id = name.startsWith("android:") ? res.getIdentifier(name.substring(8), "id", "android")
				: res.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
		if (id == 0) {
			throw new IllegalArgumentException("no id " + name);
		}
		return id;
	}

	@SuppressWarnings("unchecked")
	private static void show(String title) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		for (long end = System.currentTimeMillis() + Long.getLong("show.wait", 1500); System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("==== " + title + (current.isFinishing() ? " (finishing)" : ""));
		print(current.getWindow().getDecorView(), "");
		Intent next = shadowOf(current).getNextStartedActivity();
		if (next != null) {
			System.out.println("starts: " + next);
			if (next.getComponent() != null && !next.getComponent().getPackageName()
					.equals(RuntimeEnvironment.getApplication().getPackageName())) {
				System.out.println("(an activity of another app)");
			} else if (next.getComponent() != null && !built(next.getComponent().getClassName())) {
				System.out.println("(not in the build yet)");
			} else if (next.getComponent() != null) {
				Class<?> type = Class.forName(next.getComponent().getClassName());
				current = Robolectric.buildActivity((Class<? extends Activity>) type, next).setup().get();
				show("started " + type.getName());
				return;
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (popup != null && popup.isShowing()) {
			System.out.println("popup:");
			print(popup.getContentView(), "  ");
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
	}

	private static boolean built(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (Resources.NotFoundException e) {
				line.append(" #0x").append(Integer.toHexString(view.getId()));
			}
		}
		if (view.getVisibility() == View.INVISIBLE) {
			line.append(" (invisible)");
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		} else if (view instanceof TextView && ((TextView) view).getHint() != null) {
			line.append(" hint \"").append(((TextView) view).getHint()).append('"');
		}
		if (view instanceof CompoundButton) {
			line.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
		}
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			line.append(" <image>");
		}
		if (view instanceof WebView) {
			line.append(" url ").append(((WebView) view).getUrl());
		}
		if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
			line.append(" items ").append(((AdapterView<?>) view).getAdapter().getCount());
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
