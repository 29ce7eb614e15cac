package com.garralia.txtw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garralia.txtw.activity.BrowserApplication;
import com.garralia.txtw.activity.CutViewActivity;
import com.garralia.txtw.activity.DownloadsExpandableListActivity;
import com.garralia.txtw.activity.MainActivity;
import com.garralia.txtw.activity.ReadabilityActivity;
import com.garralia.txtw.preference.SkinPreference;
import com.garralia.txtw.widgets.CutView;
import com.garralia.txtw.widgets.SimpleDialog;
import com.garralia.txtw.widgets.WebView.BrowserWebView;
import com.melsarel.base.utils.download.DownloadEntity;
import com.pelmetia.txtw.stubs.StandInServer;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Jobs: download, screenshot, readability view, skin. */
@RunWith(RobolectricTestRunner.class)
public class ToolsJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private StandInServer server;
	private String base;

	@Before
	public void startServer() throws Exception {
		File dir = tmp.newFolder("site");
		write(dir, "a.txt", 30000);
		write(dir, "b.pdf", 12000);
		Files.write(new File(dir, "page.html").toPath(), ("<html><head><title>今日天气</title></head><body><div>菜单</div>"
				+ "<p>晴，<b>二十度</b>。</p><p>明天有雨。</p></body></html>").getBytes("UTF-8"));
		server = StandInServer.start(0, dir);
		base = "http://127.0.0.1:" + server.getPort();
		System.setProperty("txtw.server", base);
		System.setProperty("txtw.readability", base + "/rm?");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() throws Exception {
		// threads of this test (URL check, update check, downloads) post to the main looper: let them land here
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	@Test
	public void downloadsLinkedFilesOpensThemAndListsThem() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// a link item without its URL is consumed without downloading
		main.onContextItemSelected(linkItem(null));
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		main.onContextItemSelected(linkItem(base + "/a.txt"));
		assertOpened(waitForStart(main), "a.txt", "text/plain");
		main.onContextItemSelected(linkItem(base + "/b.pdf"));
		assertOpened(waitForStart(main), "b.pdf", "application/pdf");
		// asked again, the finished file is opened at once
		main.onContextItemSelected(linkItem(base + "/a.txt"));
		assertOpened(waitForStart(main), "a.txt", "text/plain");
		assertEquals("文件已下载，正在打开", ShadowToast.getTextOfLatestToast());

		DownloadsExpandableListActivity list = Robolectric.buildActivity(DownloadsExpandableListActivity.class).setup().get();
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.expandablelistview);
		// the download table outlives a test (one helper per database name): look for this test's rows
		assertEquals(-1, childOf(lv, 0, base + "/a.txt"));
		assertTrue(childOf(lv, 1, base + "/b.pdf") >= 0);
		int a = childOf(lv, 1, base + "/a.txt");
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, a)), 0);
		assertOpened(shadowOf(list).getNextStartedActivity(), "a.txt", "text/plain");
	}

	@Test
	public void aFailedDownloadIsReportedOnTheMainScreen() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onContextItemSelected(linkItem(base + "/missing.zip"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("下载失败：");
			}
		});
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void withoutSdCardAsksOnceThenSavesInPhoneMemory() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		write(new File(tmp.getRoot(), "site"), "c.txt", 5000);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.onContextItemSelected(linkItem(base + "/c.txt"));
		idle();
		SimpleDialog ask = (SimpleDialog) ShadowDialog.getLatestDialog();
		assertEquals("没有SD卡，文件将存到手机内存", ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
		((CheckBox) ask.findViewById(R.id.cb_sign)).setChecked(true);
		ask.findViewById(R.id.dialog_confirm).performClick();
		assertFalse(ask.isShowing());
		Intent open = waitForStart(main);
		assertOpened(open, "c.txt", "text/plain");
		assertTrue(open.getData().getPath(), open.getData().getPath().contains("/files/download/"));
		// "don't remind" was ticked: the next download starts without asking
		main.onContextItemSelected(linkItem(base + "/b.pdf"));
		assertOpened(waitForStart(main), "b.pdf", "application/pdf");
		int asked = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			asked += dialog instanceof SimpleDialog ? 1 : 0;
		}
		assertEquals(1, asked);
	}

	@Test
	public void screenshotIsCroppedThenSavedSharedOrCancelled() throws Exception {
		BrowserApplication app = (BrowserApplication) RuntimeEnvironment.getApplication();
		app.cutView = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		final CutViewActivity save = Robolectric.buildActivity(CutViewActivity.class).setup().get();
		idle();
		// the frame starts in the middle, half the size, in bitmap pixels
		Rect rect = ((CutView) save.findViewById(R.id.cutview)).rect;
		assertEquals(new Rect(50, 75, 150, 225), rect);
		save.findViewById(R.id.confirm).performClick();
		clickInDialog(R.id.btn_sure);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return save.isFinishing();
			}
		});
		String path = ShadowToast.getTextOfLatestToast().replace("已保存到 ", "");
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(100, saved.getWidth());
		assertEquals(150, saved.getHeight());

		app.cutView = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		CutViewActivity share = Robolectric.buildActivity(CutViewActivity.class).setup().get();
		idle();
		final UMSocialService umeng = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		final int shares = umeng.getOpenShareCount();
		// dragged far to the right, the frame stops at the image's edge
		CutView frame = (CutView) share.findViewById(R.id.cutview);
		touch(frame, MotionEvent.ACTION_DOWN, 0);
		touch(frame, MotionEvent.ACTION_MOVE, 1000);
		touch(frame, MotionEvent.ACTION_UP, 1000);
		assertEquals(new Rect(100, 75, 200, 225), frame.rect);
		share.findViewById(R.id.confirm).performClick();
		clickInDialog(R.id.btn_cancel);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return umeng.getOpenShareCount() == shares + 1;
			}
		});
		Bitmap shared = ((UMImage) umeng.getShareMedia()).getBitmap();
		assertEquals(100, shared.getWidth());
		assertEquals(150, shared.getHeight());
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.TENCENT),
				umeng.getConfig().getPlatformOrder());

		app.cutView = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
		CutViewActivity cancel = Robolectric.buildActivity(CutViewActivity.class).setup().get();
		cancel.findViewById(R.id.cancel).performClick();
		assertTrue(cancel.isFinishing());
		assertEquals("取消保存", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void readabilityViewLoadsThroughTheServerSizesTextAndShares() throws Exception {
		String readable = base + "/rm?" + base + "/page.html";
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ReadabilityActivity.class)
				.putExtra("url", readable).putExtra("content", "今日天气");
		ReadabilityActivity act = Robolectric.buildActivity(ReadabilityActivity.class, start).setup().get();
		BrowserWebView web = (BrowserWebView) act.findViewById(R.id.readability_webview);
		assertEquals(readable, shadowOf(web).getLastLoadedUrl());
		InputStream in = new URL(readable).openStream();
		String page = new String(in.readAllBytes(), "UTF-8");
		in.close();
		assertTrue(page, page.contains("<p>晴，二十度。</p><p>明天有雨。</p>"));
		// a link in the readable page is read through the server too
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/b.html");
		assertEquals(base + "/rm?" + base + "/b.html", shadowOf(web).getLastLoadedUrl());

		// NORMAL -> LARGER -> LARGEST -> back to SMALLEST
		for (int i = 0; i < 3; i++) {
			clickText(act, "字号");
		}
		assertEquals(WebSettings.TextSize.SMALLEST, web.getSettings().getTextSize());
		clickText(act, "放大");
		clickText(act, "缩小");

		UMSocialService umeng = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		int shares = umeng.getOpenShareCount();
		clickText(act, "分享");
		assertEquals(shares + 1, umeng.getOpenShareCount());
		assertEquals("今日天气 " + readable, umeng.getShareContent());
	}

	@Test
	public void chosenSkinIsStoredAndShownOnTheNextVisit() {
		SkinPreference skins = Robolectric.buildActivity(SkinPreference.class).setup().get();
		assertEquals("皮肤", ((TextView) skins.findViewById(R.id.title_text_tv)).getText().toString());
		GridView grid = (GridView) skins.findViewById(R.id.skin_gridview);
		assertEquals(5, grid.getAdapter().getCount());
		assertTrue(skinBox(grid, 0).isChecked());
		assertEquals("默认", skinBox(grid, 0).getText().toString());

		grid.getAdapter().getView(1, null, grid).performClick();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(skins);
		assertEquals("蓝色", sp.getString("skinname", null));
		assertEquals(0xff3d8fd6, sp.getInt("standardcolor", 0));
		assertEquals(0xff5aa5e8, sp.getInt("lightcolor", 0));
		assertEquals(0xff2a6aa3, sp.getInt("deepcolor", 0));

		GridView again = (GridView) Robolectric.buildActivity(SkinPreference.class).setup().get().findViewById(R.id.skin_gridview);
		assertFalse(skinBox(again, 0).isChecked());
		assertTrue(skinBox(again, 1).isChecked());
	}

	@Test
	public void chosenSkinColoursTheMainBarsOnResume() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0xfff0f0f0, barColour(main.get(), R.id.menu_gridview));
		GridView grid = (GridView) Robolectric.buildActivity(SkinPreference.class).setup().get().findViewById(R.id.skin_gridview);
		grid.getAdapter().getView(3, null, grid).performClick();
		main.pause().resume();
		assertEquals(0xff8e5cc2, barColour(main.get(), R.id.BarLayout));
		assertEquals(0xff8e5cc2, barColour(main.get(), R.id.menu_gridview));

		grid.getAdapter().getView(2, null, grid).performClick();
		main.pause().resume();
		assertEquals(0xffd9534f, barColour(main.get(), R.id.BarLayout));
		assertEquals(0xffd9534f, barColour(main.get(), R.id.menu_gridview));
	}

	/** Position of url's row in group, or -1. */
	private static int childOf(ExpandableListView lv, int group, String url) {
		for (int i = 0; i < lv.getExpandableListAdapter().getChildrenCount(group); i++) {
			if (url.equals(((DownloadEntity) lv.getExpandableListAdapter().getChild(group, i)).getUrl())) {
				return i;
			}
		}
		return -1;
	}

	private static int barColour(Activity activity, int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	private static CheckBox skinBox(GridView grid, int position) {
		ListAdapter adapter = grid.getAdapter();
		return (CheckBox) adapter.getView(position, null, grid).findViewById(R.id.skinitem_text);
	}

	private static void touch(View view, int action, float dx) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f + dx, view.getHeight() / 2f, 0));
	}

	private static RoboMenuItem linkItem(String url) {
		RoboMenuItem item = new RoboMenuItem(13);
		Intent intent = new Intent();
		if (url != null) {
			intent.putExtra("EXTRA_ID_URL", url);
		}
		item.setIntent(intent);
		return item;
	}

	private void assertOpened(Intent intent, String name, String type) throws Exception {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(type, intent.getType());
		File file = new File(intent.getData().getPath());
		assertEquals(name, file.getName());
		assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "site/" + name).toPath()), Files.readAllBytes(file.toPath()));
	}

	private static Intent waitForStart(final Activity activity) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Runs the main looper until done holds (background work posts back to it). */
	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickInDialog(int id) {
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}

	private static void clickText(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		if (view == null) {
			fail("no " + text);
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void write(File dir, String name, int size) throws Exception {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			bytes[i] = (byte) (name.charAt(0) + i % 7);
		}
		Files.write(new File(dir, name).toPath(), bytes);
	}
}
