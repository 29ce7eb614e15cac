package com.lanveno.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.StudyTestSupport;
import com.melsarel.library.TestServer;
import com.pelmetia.txtw.stubs.IcStudyHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The textbook store lists the grade's books page by page, filters by grade, subject and version, and
 * searches. It loads (again) when the network comes (back).
 */
@RunWith(RobolectricTestRunner.class)
public class BookCityTest {

	private Context context = RuntimeEnvironment.getApplication();
	private ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	private BookCity activity;
	private ListView books;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		StudyTestSupport.clearStudyTables(context);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void browsesPagesFiltersAndSearches() throws Exception {
		// the system keeps the last connectivity change sticky: the store's first load starts from it
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		open(7);
		TestServer.waitFor(() -> shown(books, R.id.tv_book_city_book_name).size() == 8);
		assertEquals("-1 7 -1 -1  1 8", last());
		assertEquals(IcStudyHandler.bookNames(7).subList(0, 8), shown(books, R.id.tv_book_city_book_name));
		TestServer.waitFor(() -> "七年级".equals(tab(0)));

		// "show more": page 1 again, 8 more rows
		footer().performClick();
		TestServer.waitFor(() -> shown(books, R.id.tv_book_city_book_name).size() == 9);
		assertEquals("-1 7 -1 -1  1 16", last());
		assertEquals(IcStudyHandler.bookNames(7), shown(books, R.id.tv_book_city_book_name));

		// subject, then version
		activity.findViewById(R.id.rl_book_city_select_by_subject).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.vp_book_city).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		ListView subjects = (ListView) activity.findViewById(R.id.lt_book_subject_selector);
		TestServer.waitFor(() -> shown(subjects, R.id.tv_book_city_popup_subject_item).contains("生物"));
		assertEquals(Arrays.asList("全部科目", "语文", "数学", "英语", "政治", "历史", "地理", "生物"),
				shown(subjects, R.id.tv_book_city_popup_subject_item));
		clickRow(subjects, shown(subjects, R.id.tv_book_city_popup_subject_item).indexOf("生物"));
		assertEquals(View.GONE, activity.findViewById(R.id.vp_book_city).getVisibility());
		assertEquals("生物", tab(1));
		TestServer.waitFor(() -> shown(books, R.id.tv_book_city_book_name).size() == 2);
		assertEquals("-1 7 7 -1  1 8", last());
		activity.findViewById(R.id.rl_book_city_select_by_version).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView versions = (ListView) activity.findViewById(R.id.lt_book_version_selector);
		TestServer.waitFor(() -> shown(versions, R.id.tv_book_city_popup_version_item).size() == 3);
		assertEquals(Arrays.asList("全部版本", "人教版", "北师大版"), shown(versions, R.id.tv_book_city_popup_version_item));
		clickRow(versions, 2);
		TestServer.waitFor(() -> shown(books, R.id.tv_book_city_book_name).size() == 1);
		assertEquals("-1 7 7 2  1 8", last());
		assertEquals(Arrays.asList("生物七年级上册（北师大版）"), shown(books, R.id.tv_book_city_book_name));
		assertEquals("北师大版", tab(2));

		// another grade resets subject and version; a stage heading means all grades of that stage
		activity.findViewById(R.id.rl_book_city_select_by_grade).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView grades = (ListView) activity.findViewById(R.id.lt_book_grade_selector);
		clickRow(grades, shown(grades, R.id.tv_book_city_popup_grade_item).indexOf("八年级"));
		TestServer.waitFor(() -> shown(books, R.id.tv_book_city_book_name).equals(Arrays.asList("物理八年级上册（人教版）")));
		assertEquals("1 8 -1 -1  1 8", last());
		assertEquals(Arrays.asList("八年级", activity.getString(R.string.all_subject), activity.getString(R.string.all_version)),
				Arrays.asList(tab(0), tab(1), tab(2)));
		activity.findViewById(R.id.rl_book_city_select_by_grade).performClick();
		clickRow(grades, shown(grades, R.id.tv_book_city_popup_grade_item).indexOf(activity.getString(R.string.junior_stage)));
		TestServer.waitFor(() -> shown(books, R.id.tv_book_city_book_name).size() == 8);
		assertEquals("1 -1 -1 -1  1 8", last());

		// search: a keyword over all books; a blank one is refused; none found shows the prompt
		activity.findViewById(R.id.iv_book_city_title_selector).performClick();
		EditText box = (EditText) activity.findViewById(R.id.et_book_city_search_box);
		TextView searchButton = (TextView) activity.findViewById(R.id.bt_book_city_search);
		box.setText("  ");
		searchButton.performClick();
		assertEquals(activity.getString(R.string.error_keyword), ShadowToast.getTextOfLatestToast());
		box.setText("语文");
		assertEquals(activity.getString(R.string.search), searchButton.getText().toString());
		int before = IcStudyHandler.bookQueries().size();
		searchButton.performClick();
		TestServer.waitFor(() -> IcStudyHandler.bookQueries().size() > before && shown(books, R.id.tv_book_city_book_name).size() == 3);
		assertEquals("-1 -1 -1 -1 语文 1 8", last());
		assertEquals(Arrays.asList("语文七年级上册（人教版）", "语文七年级上册（苏教版）", "语文三年级上册（人教版）"),
				shown(books, R.id.tv_book_city_book_name));
		box.setText("化学");
		searchButton.performClick();
		TestServer.waitFor(() -> activity.findViewById(R.id.rl_book_city_prompt).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, books.getVisibility());

		// back leaves the search and shows the filtered list again
		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_normal).getVisibility());
		assertEquals(8, shown(books, R.id.tv_book_city_book_name).size());
		assertTrue(!activity.isFinishing());
	}

	@Test
	public void offlineSaysSoAndLoadsWhenTheNetworkComesBack() throws Exception {
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		open(8);
		assertEquals(activity.getString(R.string.no_network_prompt), ShadowToast.getTextOfLatestToast());
		assertEquals(0, shown(books, R.id.tv_book_city_book_name).size());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestServer.waitFor(() -> shown(books, R.id.tv_book_city_book_name).size() == 1);
		assertEquals("-1 8 -1 -1  1 8", last());
		int asked = IcStudyHandler.bookQueries().size();

		// a list on screen is kept when the network changes again
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StudyTestSupport.settle();
		assertEquals(asked, IcStudyHandler.bookQueries().size());
	}

	@Test
	public void searchesBeforeTheFirstListHasLoaded() throws Exception {
		// opened offline, so no list yet; the network is back before the store hears of it
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		context.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		open(7);
		shadowOf(connectivity).setActiveNetworkInfo(online);

		activity.findViewById(R.id.iv_book_city_title_selector).performClick();
		((EditText) activity.findViewById(R.id.et_book_city_search_box)).setText("语文");
		activity.findViewById(R.id.bt_book_city_search).performClick();
		TestServer.waitFor(() -> shown(books, R.id.tv_book_city_book_name).size() == 3);
		assertEquals("-1 -1 -1 -1 语文 1 8", last());
	}

	private void open(int gradeId) {
		activity = Robolectric.buildActivity(BookCity.class, new Intent().putExtra("gradeId", gradeId)).setup().get();
		books = (ListView) activity.findViewById(R.id.lt_book_city_book_list);
	}

	private View footer() {
		ListAdapter adapter = books.getAdapter();
		return ((HeaderViewListAdapter) adapter).getView(adapter.getCount() - 1, null, books);
	}

	private String tab(int i) {
		int[] ids = { R.id.tv_book_city_tab_name0, R.id.tv_book_city_tab_name1, R.id.tv_book_city_tab_name2 };
		return ((TextView) activity.findViewById(ids[i])).getText().toString();
	}

	private static String last() {
		List<String> queries = IcStudyHandler.bookQueries();
		return queries.get(queries.size() - 1);
	}

	/** the texts a list shows in the given view of each row (its footer left out) */
	static List<String> shown(ListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** taps a row as the list shows it */
	static void clickRow(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}
}
