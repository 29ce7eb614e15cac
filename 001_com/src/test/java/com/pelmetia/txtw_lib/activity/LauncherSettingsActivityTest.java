package com.pelmetia.txtw_lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsarel.child.ChildSession;
import com.melsarel.child.GuardTestSupport;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.util.OemConstantSharedPreference;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.control.LauncherSettingControl;
import com.pelmetia.txtw.launcher.view.ProgramManagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher settings (LauncherSettingsActivity): its three lists open the system settings or the app's
 * own screens, the Wi-Fi row switches Wi-Fi, the brightness dialog, and the exit button behind the parent password.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherSettingsActivityTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = ChildSession.device(GuardTestSupport.DEVICE);
		GuardTestSupport.signIn(app);
		OemConstantSharedPreference.setHaveDeskSate(app, 1);
		OemConstantSharedPreference.setHaveExitSate(app, 1);
	}

	@After
	public void tearDown() throws Exception {
		ChildSession.settle();
	}

	@Test
	public void rowsOpenTheirSettingsAndTheWifiSwitchTurnsWifiOff() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
		ListView wireless = (ListView) settings.findViewById(R.id.lv_wireless_network);
		ListView personal = (ListView) settings.findViewById(R.id.lv_personal_setting);
		ListView system = (ListView) settings.findViewById(R.id.lv_system_settting);

		assertEquals(titles(settings, R.string.str_mobile_network_setting, R.string.str_wlan_setting, R.string.str_data_sync),
				titles(wireless.getAdapter()));
		assertTrue(titles(personal.getAdapter()).contains(settings.getString(R.string.str_sound_setting)));
		assertTrue(titles(system.getAdapter()).contains(settings.getString(R.string.str_program_manage)));

		tap(personal, LauncherSettingControl.SOUND_SETTING);
		assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
		tap(system, LauncherSettingControl.PROGRAM_MANAGE);
		assertNotNull(ChildSession.started(ProgramManagerActivity.class.getName()));

		// the Wi-Fi row's switch shows "on"; a press turns Wi-Fi off
		Button wifiSwitch = (Button) wireless.getAdapter().getView(1, null, wireless).findViewById(R.id.btn_switch);
		assertEquals(settings.getString(R.string.str_opened), wifiSwitch.getText().toString());
		wifiSwitch.performClick();
		assertFalse(wifi.isWifiEnabled());
		wifiSwitch = (Button) wireless.getAdapter().getView(1, null, wireless).findViewById(R.id.btn_switch);
		assertEquals(settings.getString(R.string.str_closed), wifiSwitch.getText().toString());
	}

	@Test
	public void brightnessNeverGoesBelowThirtyAndCancelRestoresIt() throws Exception {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 150);
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();

		tap((ListView) settings.findViewById(R.id.lv_personal_setting), LauncherSettingControl.AUTO_ADJUST_BRIGHTNESS);
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekBar);
		assertEquals(150, bar.getProgress());
		bar.setProgress(12);
		assertEquals(30, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		((CheckBox) dialog.findViewById(com.melsarel.child.R.id.checkbox)).performClick();
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));

		dialog.findViewById(com.melsarel.child.R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(150, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
	}

	@Test
	public void exitAsksForTheParentPasswordAndRefusesAWrongOne() throws Exception {
		LauncherSettingsActivity settings = Robolectric.buildActivity(LauncherSettingsActivity.class).setup().get();
		settings.findViewById(com.melsarel.school.R.id.btn_title_bar_main_right).performClick();
		Dialog password = ShadowDialog.getLatestDialog();
		EditText input = (EditText) password.findViewById(com.melsarel.school.R.id.edit_password);

		input.setText("abc999");
		password.findViewById(com.melsarel.child.R.id.tv_confirm).performClick();
		assertEquals(settings.getString(R.string.str_password_error), ShadowToast.getTextOfLatestToast());
		assertTrue(password.isShowing());

		input.setText(GuardTestSupport.PASSWORD);
		password.findViewById(com.melsarel.child.R.id.tv_confirm).performClick();
		assertFalse(password.isShowing());
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm instanceof DialogConfirm && confirm.isShowing());
		assertEquals(settings.getString(com.melsarel.child.R.string.str_exit_child_alert_message),
				((TextView) confirm.findViewById(com.melsarel.library.R.id.txt_dialog_confirm_message)).getText().toString());
	}

	private static List<String> titles(Context ctx, int... ids) {
		List<String> list = new ArrayList<String>();
		for (int id : ids) {
			list.add(ctx.getString(id));
		}
		return list;
	}

	private static List<String> titles(ListAdapter adapter) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			list.add(((LauncherSettingControl.SettingsItem) adapter.getItem(i)).title);
		}
		return list;
	}

	/** a tap on the row with that flag */
	private static void tap(ListView list, int flag) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (((LauncherSettingControl.SettingsItem) adapter.getItem(i)).flag == flag) {
				list.performItemClick(adapter.getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError("no row " + flag);
	}
}
