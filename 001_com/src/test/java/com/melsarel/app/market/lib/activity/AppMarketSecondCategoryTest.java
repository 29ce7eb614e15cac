package com.melsarel.app.market.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A second-level category (picked on the category tab) browsed by its third-level tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppMarketSecondCategoryTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		LibConstantSharedPreference.setBindId(ctx, 1001);
		AppMarketMainActivity.actionFrom = AppMarketMainActivity.ACTION_FROM_CHILD;
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void educationCategoryShowsAllThenOneThirdLevelTab() throws Exception {
		Intent tab = new Intent().putExtra(AppMarketMainActivity.CURRENT_ITEM, new HashMap<String, Integer>());
		AppMarketCategoryActivity categories = Robolectric.buildActivity(AppMarketCategoryActivity.class, tab).setup().get();
		((RadioGroup) categories.findViewById(R.id.radiogroup_category)).getChildAt(2).performClick();
		ViewPager pager = (ViewPager) categories.findViewById(R.id.viewPager_category);
		assertEquals(2, pager.getCurrentItem());
		TestServer.waitFor(() -> listShowing(pager, "学习") != null);
		ListView education = listShowing(pager, "学习");
		assertEquals("学习", ((AppMarketCategoryEntity) education.getAdapter().getItem(0)).getTitle());
		education.performItemClick(null, 0, 0);
		Intent started = shadowOf(categories).getNextStartedActivity();
		assertEquals(AppMarketSecondCategoryAppActivity.class.getName(), started.getComponent().getClassName());

		AppMarketSecondCategoryAppActivity second = Robolectric.buildActivity(AppMarketSecondCategoryAppActivity.class, started).setup().get();
		RadioGroup titles = (RadioGroup) second.findViewById(R.id.rg_category_title);
		assertEquals(3, titles.getChildCount());
		assertEquals("[全部, 英语, 数学]", texts(titles).toString());
		ViewPager apps = (ViewPager) second.findViewById(R.id.vp_category_app);
		TestServer.waitFor(() -> listShowing(apps, "口袋词典, 数学练习") != null);

		titles.getChildAt(2).performClick();
		assertEquals(2, apps.getCurrentItem());
		TestServer.waitFor(() -> listShowing(apps, "数学练习") != null);
		listShowing(apps, "数学练习").performItemClick(null, 0, 0);
		Intent details = shadowOf(second).getNextStartedActivity();
		assertEquals(AppMarketAppDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra(AppMarketMainActivity.APPLICATION_ID, -1));
	}

	/** the list among the pager's pages that shows exactly these titles ("a, b") */
	private static ListView listShowing(ViewPager pager, String titles) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.pagelistview);
			ArrayList<String> shown = new ArrayList<String>();
			for (int j = 0; list.getAdapter() != null && j < list.getAdapter().getCount(); j++) {
				Object item = list.getAdapter().getItem(j);
				if (item instanceof AppMarketCategoryEntity) {
					shown.add(((AppMarketCategoryEntity) item).getTitle());
				} else if (item instanceof AppMarketApplicationEntity) {
					shown.add(((AppMarketApplicationEntity) item).getTitle());
				}
			}
			if (shown.toString().equals("[" + titles + "]")) {
				return list;
			}
		}
		return null;
	}

	private static ArrayList<String> texts(RadioGroup group) {
		ArrayList<String> texts = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			texts.add(((RadioButton) group.getChildAt(i)).getText().toString());
		}
		return texts;
	}
}
