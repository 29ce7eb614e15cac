package com.selritia.rrt.activity.practice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selritia.rrt.LoginSteps;
import com.selritia.rrt.R;
import com.selritia.rrt.TestServer;
import com.selritia.rrt.activity.system.LoginActivity;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.user.UserData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Steps the practice tests share: who is logged in, the grade choice, the practice tab host and its screens. */
final class PracticeSteps {

	static final String STUDENT = "13300000001";
	static final String TEACHER = "13900000003";

	private PracticeSteps() {
	}

	/** The student 王小明 logs in through the login screen. */
	static void student() throws Exception {
		student(STUDENT);
	}

	/** A student logs in through the login screen (a fresh session: the SSO chain fetches his user info again). */
	static void student(String account) throws Exception {
		TestServer.start();
		UserData.userInfo = null;
		LoginSteps.logInStudent(account, "abc123");
	}

	/**
	 * The teacher logs in: the platform accepts him, the login screen then refuses teachers and is left (closed); the
	 * session stays.
	 */
	static void teacher() throws Exception {
		TestServer.start();
		UserData.userInfo = null;
		LoginSteps.loggedOut();
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		((EditText) login.get().findViewById(R.id.edit_account)).setText(TEACHER);
		((EditText) login.get().findViewById(R.id.edit_password)).setText("abc789");
		login.get().findViewById(R.id.btn_login).performClick();
		TestServer.waitFor(() -> "亲,学生端不能用老师账号登陆偶".equals(LoginSteps.toast()));
		login.pause().stop().destroy();
	}

	/** Grade 七年级 with 语文/数学 人教版 and 英语 外研版, as the grade-choice screen saves them. */
	static void gradeSeven() {
		CustomChoise choise = new CustomChoise();
		choise.setGradeId("7");
		choise.setGradeName("七年级");
		choise.getCourseAndPublish().add(course("1", "语文", "1", "人教版"));
		choise.getCourseAndPublish().add(course("2", "数学", "1", "人教版"));
		choise.getCourseAndPublish().add(course("3", "英语", "4", "外研版"));
		CustomChoise.setToPreference(RuntimeEnvironment.getApplication(), choise);
	}

	private static Map<String, String> course(String id, String name, String publishId, String publishName) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("courseId", id);
		map.put("courseName", name);
		map.put("publishId", publishId);
		map.put("publishName", publishName);
		return map;
	}

	/** The practice tab host once its SSO chain has built the four tabs, showing tab one. */
	static PracticeTabActivity practiceTab() throws Exception {
		final PracticeTabActivity host = Robolectric.buildActivity(PracticeTabActivity.class).setup().get();
		TestServer.waitFor(() -> shadowOf(host.getTabHost()).getSpecByTag("four") != null);
		host.getTabHost().setOnTabChangedListener(tag -> show(host, tag));
		show(host, "one");
		return host;
	}

	/** The activity of the tab shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T shown(TabActivity host) {
		return (T) host.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Robolectric's TabHost keeps the tab specs but starts no activity: this does what the tab's intent content does
	 * when the tab is shown, it starts the tab's activity once as the host's child and makes it the current one of the
	 * host's LocalActivityManager.
	 */
	@SuppressWarnings("unchecked")
	private static void show(TabActivity host, String tag) {
		try {
			LocalActivityManager manager = host.getLocalActivityManager();
			Map<String, Object> records = (Map<String, Object>) field(LocalActivityManager.class, "mActivities").get(manager);
			Object record = records.get(tag);
			if (record == null) {
				Intent intent = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
				ActivityController<? extends Activity> tab = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
				shadowOf(tab.get()).setParent(host);
				tab.setup();
				Class<?> type = Class.forName("android.app.LocalActivityManager$LocalActivityRecord");
				Constructor<?> make = type.getDeclaredConstructor(String.class, Intent.class);
				make.setAccessible(true);
				record = make.newInstance(tag, intent);
				field(type, "activity").set(record, tab.get());
				records.put(tag, record);
			}
			field(LocalActivityManager.class, "mResumed").set(manager, record);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Waits until the activity starts a screen, then starts that screen with the intent sent and returns it. */
	static <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
		TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getSimpleName() + ", started " + intent);
		}
		// the extras cross to the other activity in a parcel (Serializable extras are copied), as on a device
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent received = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return Robolectric.buildActivity(expected, received).setup().get();
	}

	/** Waits until the list has row i, lays the list out and returns that row's view. */
	static View row(final ListView list, int i) throws Exception {
		TestServer.waitFor(() -> rows(list) > i);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	/** The rows of the list, without its header and footer views. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** On the test screen once its questions came: picks the answers in turn ("A" to "D") and hands the paper in. */
	static void answerAndSubmit(final ProblemTestActivity test, String... answers) throws Exception {
		TestServer.waitFor(() -> text(test.getWindow().getDecorView(), R.id.txt_title).length() > 0);
		RadioGroup choices = (RadioGroup) test.findViewById(R.id.radiogroup);
		for (int i = 0; i < answers.length; i++) {
			choices.getChildAt("ABCD".indexOf(answers[i])).performClick();
			if (i < answers.length - 1) {
				test.findViewById(R.id.btn_next).performClick();
			}
		}
		test.findViewById(R.id.btn_submit).performClick();
	}

	/** The paper's screen as a list opens it, once the paper shows. */
	static ProblemDetailActivity paper(String id) throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ProblemDetailActivity.class).putExtra("id", id);
		final ProblemDetailActivity paper = Robolectric.buildActivity(ProblemDetailActivity.class, open).setup().get();
		TestServer.waitFor(() -> text(paper.getWindow().getDecorView(), R.id.txt_total).length() > 0);
		return paper;
	}

	/** The teacher pushes the paper shown to the students in those rows of his first class. */
	static MyTeacherPushActivity push(ProblemDetailActivity paper, int... students) throws Exception {
		paper.findViewById(R.id.btn_push).performClick();
		MyTeacherPushActivity push = follow(paper, MyTeacherPushActivity.class);
		push.findViewById(R.id.img_add_name).performClick();
		MyPushResourcesActivity picker = follow(push, MyPushResourcesActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.lv_push_member);
		for (int i : students) {
			list.performItemClick(row(list, i), i, i);
		}
		actionBarRight(picker).performClick();
		shadowOf(push).receiveResult(new Intent(push, MyPushResourcesActivity.class), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		actionBarRight(push).performClick();
		TestServer.waitFor(push::isFinishing);
		return push;
	}

	/** Takes the paper's test as its start button opens it (no push) and leaves the score screen unopened. */
	static void takeTest(String paperId, String... answers) throws Exception {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ProblemTestActivity.class).putExtra("id", paperId);
		ProblemTestActivity test = Robolectric.buildActivity(ProblemTestActivity.class, start).setup().get();
		answerAndSubmit(test, answers);
		TestServer.waitFor(() -> shadowOf(test).peekNextStartedActivity() != null);
		shadowOf(test).getNextStartedActivity();
	}

	/** The page the web view shows last. */
	static String page(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.web_content)).getLastLoadDataWithBaseURL().data;
	}

	/** The text of the view with that id under root. */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view the screen put on the right of its action bar. */
	static View actionBarRight(Activity activity) {
		return ((ViewGroup) activity.findViewById(R.id.linearlayout_right)).getChildAt(0);
	}

	/** Runs what is due on the main looper. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
