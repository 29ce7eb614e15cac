package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.melsarel.library.R;
import com.melsarel.library.util.OemConstantSharedPreference;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The disclaimer screen: the OEM's company and site, the user agreement page, the hotline. */
@RunWith(RobolectricTestRunner.class)
public class DutyDeclareActivityTest {

	@Test
	public void showsTheOemContactsAndOpensAgreementSiteAndHotline() {
		Application app = RuntimeEnvironment.getApplication();
		OemConstantSharedPreference.setCompany(app, "乐思科技有限公司");
		OemConstantSharedPreference.setCompanyAddress(app, "www.lssw-oem.example");
		OemConstantSharedPreference.setLicenceAddress(app, "http://127.0.0.1:8090/lssw");
		DutyDeclareActivity duty = Robolectric.buildActivity(DutyDeclareActivity.class).setup().get();
		assertEquals("乐思科技有限公司", text(duty, R.id.tv_company));
		assertEquals("www.lssw-oem.example", text(duty, R.id.tv_http));
		assertEquals(duty.getString(R.string.str_hotline_default), text(duty, R.id.tv_phone));

		duty.findViewById(R.id.tv_user_agreement).performClick();
		Intent agreement = shadowOf(duty).getNextStartedActivity();
		UserAgreementActivity page = Robolectric.buildActivity(UserAgreementActivity.class, agreement).setup().get();
		assertEquals(duty.getString(R.string.str_useragreement), text(page, R.id.txt_title_bar_main_title));
		assertEquals("http://127.0.0.1:8090/lssw/licence.html",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		// the site opens in the filtered browser; without it the app is asked to install it
		duty.findViewById(R.id.tv_http).performClick();
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		assertEquals("com.pelmetia.txtw.activity.GREEN_BROWER_INSTALL", broadcasts.get(broadcasts.size() - 1).getAction());
		PackageInfo browser = new PackageInfo();
		browser.packageName = "com.garralia.txtw";
		shadowOf(app.getPackageManager()).installPackage(browser);
		duty.findViewById(R.id.tv_http).performClick();
		Intent site = shadowOf(duty).getNextStartedActivity();
		assertEquals("com.garralia.txtw.activity.MainActivity", site.getComponent().getClassName());
		assertEquals("http://www.lssw-oem.example", site.getDataString());

		duty.findViewById(R.id.tv_phone).performClick();
		TextView ask = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_confirm_message);
		assertTrue(ask.getText().toString().endsWith(duty.getString(R.string.str_hotline_default)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm_left).performClick();
		Intent call = shadowOf(duty).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + duty.getString(R.string.str_hotline_default), call.getDataString());
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
