package com.selritia.rrt.activity.learn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.dataservice.DataServiceBase;
import com.selritia.rrt.dataservice.SystemService;
import com.selritia.rrt.dataservice.collection.ResourceCollectionService;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.http.request.Param;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Test help for the learning and Q&amp;A screens: the session the app's login sets (CMD 10001 in the shared client's
 * cookie, CMD 20006 into UserData.UserId / userType), the single sign-on a module screen runs
 * (UserData.initRequestToken: DataServiceBase.token and UserData.userInfo), and what a user reads off and taps on lists.
 */
public final class LearnSession {

	private LearnSession() {
	}

	/** Logs in like LoginActivity; the module screens run their own sign-on after this. */
	public static void logIn(String account, String password) throws Exception {
		TestServer.start();
		UserData.userInfo = null;
		DataServiceBase.token = "";
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("Account", account);
		map.put("Password", password);
		map.put("IsSendValidateCode", true);
		final String[] reply = new String[1];
		SystemService.beginLogin(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				reply[0] = content;
			}
		});
		waitReply(reply);
		if (!JSON.parseObject(reply[0]).getBooleanValue("Success")) {
			throw new AssertionError("login refused: " + reply[0]);
		}
		reply[0] = null;
		SystemService.getUserInfo(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				reply[0] = content;
			}
		});
		waitReply(reply);
		JSONObject me = JSON.parseObject(reply[0]);
		UserData.UserId = me.getLongValue("UserId");
		UserData.userType = me.getIntValue("UserType");
	}

	/** Logs in and signs on as a module screen does, for screens that rely on an earlier sign-on. */
	public static void signOn(String account, String password) throws Exception {
		logIn(account, password);
		final int[] what = new int[1];
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UserData(host, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		}).initRequestToken(UserData.AppKey_tbkt_tbx);
		TestServer.waitFor(() -> what[0] != 0);
		if (what[0] != 100) {
			throw new AssertionError("sign-on failed: " + what[0]);
		}
	}

	private static void waitReply(final String[] reply) throws Exception {
		TestServer.waitFor(() -> reply[0] != null);
	}

	/** Runs the main looper a little, for replies that change nothing a test can wait on. */
	public static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The text of the view with that id in each row the list's adapter makes (a list's headers and footers left out). */
	public static List<String> texts(AdapterView<?> list, int textId) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		int from = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		int to = adapter == null ? 0 : adapter.getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
		for (int i = from; i < to; i++) {
			View row = adapter.getView(i, null, (ViewGroup) list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		return texts;
	}

	/** Taps the option with that text in row `row` (grade 0, course 1, edition 2) of a filter panel, once it is shown. */
	public static void pick(ViewGroup filter, int row, final String text) throws Exception {
		final AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) filter.getChildAt(row)).getChildAt(1);
		final int[] at = {-1};
		TestServer.waitFor(() -> {
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				if (cell instanceof TextView && text.equals(((TextView) cell).getText().toString())) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		});
		grid.performItemClick(null, at[0], at[0]);
	}

	/** The list with that id on the screen, once it is there and has its adapter. */
	@SuppressWarnings("unchecked")
	public static <T extends AdapterView<?>> T list(final Activity screen, final int id) throws Exception {
		TestServer.waitFor(() -> screen.findViewById(id) != null && ((AdapterView<?>) screen.findViewById(id)).getAdapter() != null);
		return (T) screen.findViewById(id);
	}

	/** The texts of the list's rows (see texts), once it shows one at least. */
	public static List<String> shown(final AdapterView<?> list, final int textId) throws Exception {
		TestServer.waitFor(() -> !texts(list, textId).isEmpty());
		return texts(list, textId);
	}

	/** Row i of the list as its adapter makes it (a list's headers left out). */
	public static View row(AdapterView<?> list, int i) {
		int from = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		return list.getAdapter().getView(from + i, null, (ViewGroup) list);
	}

	/** Collects a resource for the signed-on user, as the details screen's collect button does. */
	public static void collect(String resourceId) throws Exception {
		final String[] reply = new String[1];
		ArrayList<Param> params = new ArrayList<Param>();
		params.add(new Param("otherId", resourceId));
		ResourceCollectionService.beginGetADD(params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				reply[0] = content;
			}
		});
		waitReply(reply);
	}

	/** Starts the screen the activity started last, from the intent it sent. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The view the screen put on the right of its action bar (submit, done, ask). */
	public static View right(Activity screen) {
		return ((ViewGroup) screen.findViewById(R.id.linearlayout_right)).getChildAt(0);
	}

	/** Taps row i of the list as a finger does: the list counts its header views first. */
	public static void click(ListView list, int i) {
		int position = list.getHeaderViewsCount() + i;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}
