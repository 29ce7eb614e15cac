package com.pelmetia.txtw.launcher.widgetview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melsarel.app.market.lib.activity.AppMarketAppDetailsActivity;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.child.ChildSession;
import com.melsarel.library.TestServer;
import com.melsarel.library.entity.ItemInfo;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.activity.DeskSupport;
import com.pelmetia.txtw.activity.Launcher;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.activity.Workspace;
import com.pelmetia.txtw.launcher.entity.CityEntity;
import com.pelmetia.txtw.launcher.view.SearchActivity;
import com.pelmetia.txtw.stubs.IcLauncherHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The desk's widgets: the weather of the chosen city from the server (the city chooser filters the cities),
 * the quick switches, the memory clean, the search box, and the market's recommended apps the fare sync puts on the
 * desk.
 */
@RunWith(RobolectricTestRunner.class)
public class DeskWidgetsTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = DeskSupport.newDesk("860000000000030");
		SharedPreferenceUtil.remove(app, WidgetWeather.KEY_WEATHER_CITY);
		IcLauncherHandler.setClock(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2025-07-15 14:00"));
	}

	@After
	public void tearDown() throws Exception {
		IcLauncherHandler.setClock(null);
		ChildSession.settle();
	}

	@Test
	public void weatherOfTheDefaultCityThenOfTheChosenOne() throws Exception {
		Launcher desk = DeskSupport.start();
		final View weather = widget(desk, 1003);
		final JSONObject beijing = IcLauncherHandler.weather("北京");
		assertEquals("北京", text(weather, R.id.tv_city_name));
		TestServer.waitFor(() -> text(weather, R.id.tv_current_temperature).equals(beijing.getString("temp") + "°"));
		assertEquals(beijing.getString("weather") + " " + beijing.getString("temp_low") + "~" + beijing.getString("temp_high")
				+ "°", text(weather, R.id.tv_temperature_scope));
		assertEquals(beijing.getString("date"), text(weather, R.id.tv_date));

		weather.findViewById(R.id.tv_city_name).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		GridView cities = (GridView) chooser.findViewById(R.id.gv_city_list);
		EditText filter = (EditText) chooser.findViewById(R.id.et_city_name);
		filter.setText("州");
		assertEquals(Arrays.asList("广州", "杭州", "郑州", "福州", "兰州", "苏州", "温州"), cities(cities));
		// a city the list does not have
		filter.setText("火星");
		assertEquals(0, cities.getAdapter().getCount());
		filter.setText("广");
		cities.performItemClick(null, 0, 0);
		assertFalse(chooser.isShowing());

		final JSONObject guangzhou = IcLauncherHandler.weather("广州");
		assertEquals("广州", text(weather, R.id.tv_city_name));
		TestServer.waitFor(() -> text(weather, R.id.tv_date).equals(guangzhou.getString("date"))
				&& text(weather, R.id.tv_current_temperature).equals(guangzhou.getString("temp") + "°"));
		// the choice is kept for the next start
		assertEquals("广州", text(widget(DeskSupport.start(), 1003), R.id.tv_city_name));
	}

	@Test
	public void quickSwitchesTurnWifiAndTheRingerAndOpenTheMoreSettings() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		wifi.setWifiEnabled(false);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		View tool = widget(DeskSupport.start(), 1004);

		tool.findViewById(R.id.toggle_wifi).performClick();
		assertTrue(wifi.isWifiEnabled());
		tool.findViewById(R.id.toggle_wifi).performClick();
		assertFalse(wifi.isWifiEnabled());
		tool.findViewById(R.id.toggle_ringtone).performClick();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		tool.findViewById(R.id.toggle_ringtone).performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		tool.findViewById(R.id.toggle_more).performClick();
		Dialog more = ShadowDialog.getLatestDialog();
		assertTrue(more instanceof WidgetQuickSettingDialog);
		assertTrue(more.isShowing());
	}

	@Test
	public void brightnessSwitchShownAtMidStepsToHigh() throws Exception {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
		View tool = widget(DeskSupport.start(), 1004);

		tool.findViewById(R.id.toggle_brightness).performClick();
		assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void cleanWidgetShowsTheUsedMemoryAndTellsWhatACleanFreed() throws Exception {
		memory(app, 2048, 512);
		Launcher desk = DeskSupport.start();
		final View clean = widget(desk, 1005);
		assertEquals("75%", text(clean, R.id.tv_percent_widget_clean));

		clean.performClick();
		// the background apps the clean ends give back 512 MB
		memory(app, 2048, 1024);
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.widget_clean_toast_clean_successful, app.getString(R.string.application_name), 512L),
				ShadowToast.getTextOfLatestToast());
		assertEquals("50%", text(clean, R.id.tv_percent_widget_clean));

		// nothing more to free
		ShadowToast.reset();
		clean.performClick();
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.widget_clean_toast_clean_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchBoxOpensTheAppSearch() throws Exception {
		Launcher desk = DeskSupport.start();
		shadowOf(app).clearNextStartedActivities();
		widget(desk, 1001).performClick();
		Intent search = shadowOf(app).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
	}

	@Test
	public void recommendWidgetFromTheFareSyncListsTheMarketsAppsAndOpensOne() throws Exception {
		Launcher desk = DeskSupport.start();
		OemConstantSharedPreference.setApkRecommendSate(app, 1);
		app.sendBroadcast(new Intent("com.pelmetia.txtw.launcher.receiver.FareCompleteReceiver"));
		ChildSession.settle();
		final View recommend = widget(desk, 1006);
		final ListView list = (ListView) recommend.findViewById(com.melsarel.child.R.id.listview);
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof AppMarketApplicationEntity) {
				titles.add(((AppMarketApplicationEntity) list.getAdapter().getItem(i)).getTitle());
			}
		}
		assertEquals(Arrays.asList("数学练习", "文件管理"), titles);

		shadowOf(app).clearNextStartedActivities();
		list.performItemClick(null, 1, 1);
		Intent details = shadowOf(app).getNextStartedActivity();
		assertEquals(AppMarketAppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(((AppMarketApplicationEntity) list.getAdapter().getItem(1)).getId(),
				details.getIntExtra("APPLICATION_ID", -1));
	}

	/** the desk view of the widget of that item type */
	private static View widget(Launcher desk, int itemType) {
		Workspace workspace = (Workspace) desk.findViewById(R.id.workspace);
		for (int s = 0; s < workspace.getChildCount(); s++) {
			ViewGroup screen = workspace.getScreen(s);
			for (int i = 0; i < screen.getChildCount(); i++) {
				Object tag = screen.getChildAt(i).getTag();
				if (tag instanceof ItemInfo && ((ItemInfo) tag).itemType == itemType) {
					return screen.getChildAt(i);
				}
			}
		}
		throw new AssertionError("no widget " + itemType);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static List<String> cities(GridView grid) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			list.add(((CityEntity) grid.getAdapter().getItem(i)).getCityName());
		}
		return list;
	}

	/** what the system reports of the memory, in MB */
	private static void memory(Context context, long totalMb, long availMb) {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = totalMb * 1024 * 1024;
		info.availMem = availMb * 1024 * 1024;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
	}
}
