package com.melsarel.app.market.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost.ShadowTabSpec;
import org.robolectric.shadows.ShadowToast;

/** Browsing the app market (main screen, its tabs, side menu and search). */
@RunWith(RobolectricTestRunner.class)
public class AppMarketBrowseTest {

	private Context ctx;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		LibConstantSharedPreference.setBindId(ctx, 1001);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void childBrowsesTabsMenuAndSearch() throws Exception {
		LibConstantSharedPreference.setParentExit(ctx, true);
		installed(ctx, "com.example.pocketdict", "2.0.0");
		installed(ctx, "com.example.puzzle", "3.0.1");

		AppMarketMainActivity main = Robolectric.buildActivity(AppMarketMainActivity.class).setup().get();
		TextView badge = (TextView) main.findViewById(R.id.tv_update_num);
		TestServer.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("1", badge.getText().toString());

		// the commend tab, started with the intent the tab host got (Robolectric's TabHost does not start tab
		// activities): the officially recommended apps
		TabHost tabHost = (TabHost) main.findViewById(R.id.tabHost);
		ShadowTabSpec commendSpec = Shadow.extract(shadowOf(tabHost).getSpecByTag("commend"));
		Intent commendIntent = commendSpec.getContentAsIntent();
		AppMarketCommendActivity commend = Robolectric.buildActivity(AppMarketCommendActivity.class, commendIntent).setup().get();
		ListView list = (ListView) commend.findViewById(R.id.pagelistview);
		TestServer.waitFor(() -> rows(list).size() == 4);
		assertEquals("[口袋词典, 数学练习, 拼图乐园, 故事书屋]", titles(rows(list)).toString());

		main.findViewById(R.id.order).performClick();
		assertEquals("order", tabHost.getCurrentTabTag());
		assertEquals(main.getString(R.string.str_app_market_rank), ((TextView) main.findViewById(R.id.txt_title_bar_main_title)).getText().toString());

		main.findViewById(R.id.ll_menu_info_feedback).performClick();
		assertEquals(AppMarketMenuInfoFeedbackActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.llayout_title_bar_main_right).performClick();
		Intent searchIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(AppMarketAppSearchActivity.class.getName(), searchIntent.getComponent().getClassName());

		// search: nothing typed is only told; a keyword lists the matching apps
		AppMarketAppSearchActivity search = Robolectric.buildActivity(AppMarketAppSearchActivity.class, searchIntent).setup().get();
		ListView found = (ListView) search.findViewById(R.id.pagelistview);
		search.findViewById(R.id.img_title_bar_main_right).performClick();
		assertEquals(search.getString(R.string.str_input_keyword), ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_search_keywords)).setText("example.p");
		search.findViewById(R.id.img_title_bar_main_right).performClick();
		TestServer.waitFor(() -> rows(found).size() == 2);
		assertEquals("[口袋词典, 拼图乐园]", titles(rows(found)).toString());
	}

	@Test
	public void parentModeShowsParentTabLocksMenuAndAsksNoUpdates() throws Exception {
		LibConstantSharedPreference.setParentExit(ctx, false);
		AppMarketMainActivity main = Robolectric.buildActivity(AppMarketMainActivity.class).setup().get();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.GONE, main.findViewById(R.id.commend).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.guess).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.parent).getVisibility());
		assertEquals("order", ((TabHost) main.findViewById(R.id.tabHost)).getCurrentTabTag());
		assertEquals(View.GONE, main.findViewById(R.id.tv_update_num).getVisibility());
		main.findViewById(R.id.llayout_title_bar_main_right).performClick();
		assertEquals(AppMarketMainActivity.ACTION_FROM_PARENT,
				shadowOf(main).getNextStartedActivity().getIntExtra(AppMarketMainActivity.ACTION_FROM, -1));
	}

	static void installed(Context ctx, String pkg, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(ctx.getPackageManager()).installPackage(info);
	}

	/** the list's data rows (without the "more" footer) */
	static List<AppMarketApplicationEntity> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<AppMarketApplicationEntity> rows = new ArrayList<AppMarketApplicationEntity>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			rows.add((AppMarketApplicationEntity) adapter.getItem(i));
		}
		return rows;
	}

	static List<String> titles(List<AppMarketApplicationEntity> rows) {
		List<String> titles = new ArrayList<String>();
		for (AppMarketApplicationEntity row : rows) {
			titles.add(row.getTitle());
		}
		return titles;
	}
}
