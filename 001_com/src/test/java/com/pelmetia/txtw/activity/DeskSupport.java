package com.pelmetia.txtw.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.melsarel.child.ChildSession;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.child.util.presetfolder.LauncherPresetFolder;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.lang.reflect.Field;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The desk of the launcher tests: a bound child (logged in on the stand-in server) whose account has a desk, launcher.db and the desk settings as a new
 * install has them (no rows: the desk's first start builds them), apps the child installed; touches on the desk.
 */
public final class DeskSupport {

	private DeskSupport() {
	}

	/** the bound child of GuardTestSupport on its own device, a desk account, an empty launcher.db */
	public static Application newDesk(String deviceId) throws Exception {
		Application app = ChildSession.device(deviceId);
		// the child's login on the server, as the login screen left it
		GuardTestSupport.signIn(app);
		OemConstantSharedPreference.setHaveDeskSate(app, 1);
		// launcher.db of a new install: the helper of an earlier test's application is dropped
		Field helper = LauncherProvider.class.getDeclaredField("sOpenHelper");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((android.database.sqlite.SQLiteOpenHelper) helper.get(null)).close();
		}
		helper.set(null, null);
		LauncherProvider.getDatabase(app).delete(LauncherProvider.TABLE_FAVORITES, null, null);
		app.getSharedPreferences("launcher.preferences.almostnexus", 0).edit().clear().commit();
		Launcher.allAppsOpen = false;
		// the preset-folder loaders keep the Context of their first caller
		for (String loader : new String[] {"childLauncherPresetFolder", "youthLauncherPresetFolder"}) {
			Field f = LauncherPresetFolder.class.getDeclaredField(loader);
			f.setAccessible(true);
			f.set(null, null);
		}
		return app;
	}

	/** the desk, started and laid out */
	public static Launcher start() {
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** a launchable app the child installed */
	public static void install(Application app, String packageName, String label) {
		ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
		ActivityInfo activity = shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		activity.nonLocalizedLabel = label;
		activity.applicationInfo.nonLocalizedLabel = label;
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
	}

	/** the view on that page whose text or desk item has that title, or null */
	public static View onPage(Launcher launcher, int page, String title) {
		CellLayout screen = ((Workspace) launcher.findViewById(R.id.workspace)).getScreen(page);
		for (int i = 0; i < screen.getChildCount(); i++) {
			View child = screen.getChildAt(i);
			if (child.getTag() instanceof com.melsarel.library.entity.ItemInfo
					&& title.equals(((com.melsarel.library.entity.ItemInfo) child.getTag()).title)) {
				return child;
			}
		}
		return null;
	}

	/** {screen, cellX, cellY, container} of the desk row with that title, or null */
	public static int[] row(Application app, String title) {
		Cursor c = LauncherProvider.getDatabase(app).query(LauncherProvider.TABLE_FAVORITES,
				new String[] {"screen", "cellX", "cellY", "container"}, "title = ?", new String[] {title}, null, null, null);
		try {
			return c.moveToFirst() ? new int[] {c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3)} : null;
		} finally {
			c.close();
		}
	}

	/** the point (in the drag layer) of the middle of a cell of the page shown */
	public static int[] cellPoint(Launcher launcher, int cellX, int cellY) {
		Workspace workspace = (Workspace) launcher.findViewById(R.id.workspace);
		CellLayout screen = workspace.getScreen(workspace.getCurrentScreen());
		int[] layer = new int[2];
		launcher.mDragLayer.getLocationOnScreen(layer);
		int[] page = new int[2];
		workspace.getLocationOnScreen(page);
		int cellWidth = screen.getWidth() / screen.getColumns();
		int cellHeight = screen.getHeight() / screen.getRows();
		return new int[] {page[0] - layer[0] + cellWidth * cellX + cellWidth / 2,
				page[1] - layer[1] + cellHeight * cellY + cellHeight / 2};
	}

	/** the middle of a view, in the drag layer */
	public static int[] middle(Launcher launcher, View view) {
		return middle(launcher.mDragLayer, view);
	}

	/** the finger goes down at from (in the drag layer) and stays until the long press fires */
	public static long press(Launcher launcher, int[] from) throws Exception {
		return press(launcher.mDragLayer, from);
	}

	/** the finger goes down at from (in the coordinates of root, a view that gets the touches) until the long press fires */
	public static long press(View root, int[] from) throws Exception {
		// a finger on the screen puts the window into touch mode (the view root does so for real touches)
		Object viewRoot = root.getRootView().getViewRootImpl();
		java.lang.reflect.Method touchMode = viewRoot.getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
		touchMode.setAccessible(true);
		touchMode.invoke(viewRoot, true);
		long down = SystemClock.uptimeMillis();
		touch(root, down, MotionEvent.ACTION_DOWN, from);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		return down;
	}

	/** after press: the finger moves to each point in turn (staying a while at each) and lifts at the last */
	public static void moveAndLift(Launcher launcher, long down, int[]... points) {
		moveAndLift(launcher.mDragLayer, down, points);
	}

	/** moveAndLift on the view that got the press */
	public static void moveAndLift(View root, long down, int[]... points) {
		for (int[] p : points) {
			touch(root, down, MotionEvent.ACTION_MOVE, p);
			touch(root, down, MotionEvent.ACTION_MOVE, p);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		}
		touch(root, down, MotionEvent.ACTION_UP, points[points.length - 1]);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the middle of a view, in the coordinates of root */
	public static int[] middle(View root, View view) {
		int[] base = new int[2];
		root.getLocationOnScreen(base);
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return new int[] {at[0] - base[0] + view.getWidth() / 2, at[1] - base[1] + view.getHeight() / 2};
	}

	private static void touch(View root, long down, int action, int[] p) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
		root.dispatchTouchEvent(event);
		event.recycle();
	}
}
