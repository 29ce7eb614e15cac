package com.melsarel.app.market.lib.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.activity.AppMarketCommendActivity;
import com.melsarel.app.market.lib.activity.AppMarketMainActivity;
import com.melsarel.app.market.lib.activity.AppMarketMenuUpdateActivity;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileUtil;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.library.TestServer;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.pelmetia.txtw.stubs.AppMarketHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** List rows whose button installs, updates or opens an app (child lists and the update menu). */
@RunWith(RobolectricTestRunner.class)
public class AppMarketListRowsTest {

	private Application ctx;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		ctx = RuntimeEnvironment.getApplication();
		LibConstantSharedPreference.setBindId(ctx, 1001);
		AppMarketMainActivity.actionFrom = AppMarketMainActivity.ACTION_FROM_CHILD;
		ReflectionHelpers.setStaticField(DownloadTaskManager.class, "manager", null);
		// downloads are recorded in a database the whole test run shares: start with none
		for (DownloadEntity old : DownloadTaskManager.getInstance(ctx).getDownloadedTaskList(ctx)) {
			DownloadTaskManager.getInstance(ctx).deleteDownloadFileTask(ctx, old);
		}
		for (DownloadEntity old : DownloadTaskManager.getInstance(ctx).getDownloadingTaskList(ctx)) {
			DownloadTaskManager.getInstance(ctx).deleteDownloadFileTask(ctx, old);
		}
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(wifi);
	}

	@After
	public void tearDown() throws Exception {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void childRowsOfferUpdateInstallOrOpen() throws Exception {
		installed("com.example.pocketdict", "2.0.0");
		installed("com.example.puzzle", "3.0.1");
		Intent tab = new Intent().putExtra(AppMarketMainActivity.CURRENT_ITEM, new HashMap<String, Integer>());
		AppMarketCommendActivity commend = Robolectric.buildActivity(AppMarketCommendActivity.class, tab).setup().get();
		ListView list = (ListView) commend.findViewById(R.id.pagelistview);
		TestServer.waitFor(() -> adapter(list).getCount() == 4);
		List<Button> buttons = buttons(list, R.id.btn_install);
		// 口袋词典 2.1.0 over 2.0.0, 数学练习 not installed, 拼图乐园 3.0.1 as installed, 故事书屋 not installed
		assertEquals("[更新, 安装, 打开, 安装]", texts(buttons).toString());

		buttons.get(2).performClick();
		assertEquals("com.example.puzzle", shadowOf(commend).getNextStartedActivity().getComponent().getPackageName());

		int before = AppMarketHandler.installedCount(2);
		String apk = archive("com.example.mathdrill-1.3.2.apk", "com.example.mathdrill");
		buttons.get(1).performClick();
		TestServer.waitFor(() -> shadowOf(ctx).peekNextStartedActivity() != null);
		assertEquals(commend.getString(R.string.str_cancel), buttons.get(1).getText().toString());
		Intent installer = shadowOf(ctx).getNextStartedActivity();
		assertEquals(apk, installer.getData().getPath());
		TestServer.waitFor(() -> AppMarketHandler.installedCount(2) == before + 1);
	}

	@Test
	public void updateMenuListsUpdatesAndDownloadsOne() throws Exception {
		installed("com.example.pocketdict", "2.0.0");
		installed("com.example.mathdrill", "1.2.9");
		AppMarketMenuUpdateActivity menu = Robolectric.buildActivity(AppMarketMenuUpdateActivity.class, new Intent()
				.putExtra(AppMarketMainActivity.MENU_ITEM_DETAIL_TITLE, "可更新")).setup().get();
		ListView list = (ListView) menu.findViewById(R.id.pagelistview_menu_update);
		TestServer.waitFor(() -> adapter(list).getCount() == 2);
		Intent badge = shadowOf(ctx).getBroadcastIntents().get(shadowOf(ctx).getBroadcastIntents().size() - 1);
		assertEquals(AppMarketMainActivity.ACTION_REFRESH_UPDATE_APP_NUM, badge.getAction());
		assertEquals(2, badge.getIntExtra(AppMarketMainActivity.UPDATE_NUM, -1));
		List<Button> buttons = buttons(list, R.id.btn_update);
		assertEquals("[更新, 更新]", texts(buttons).toString());
		View row = adapter(list).getView(1, null, list);
		assertEquals("1.3.2", ((TextView) row.findViewById(R.id.tv_version_code)).getText().toString());
		assertEquals("1.2.9", ((TextView) row.findViewById(R.id.tv_current_version_code)).getText().toString());

		String apk = archive("com.example.pocketdict-2.1.0.apk", "com.example.pocketdict");
		buttons.get(0).performClick();
		TestServer.waitFor(() -> shadowOf(ctx).peekNextStartedActivity() != null);
		assertEquals(apk, shadowOf(ctx).getNextStartedActivity().getData().getPath());
	}

	private void installed(String pkg, String versionName) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionName = versionName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(ctx.getPackageManager()).installPackage(info);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = pkg;
		launcher.activityInfo.name = pkg + ".MainActivity";
		launcher.activityInfo.applicationInfo = info.applicationInfo;
		shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
	}

	/** where the download of this apk lands, made to read as a whole package */
	private String archive(String file, String pkg) {
		String path = new File(DownloadFileUtil.getFileCacheDir(ctx), file).getPath();
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(path, info);
		return path;
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** each row's button, the rows made as the list makes them */
	private static List<Button> buttons(ListView list, int id) {
		List<Button> buttons = new ArrayList<Button>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			buttons.add((Button) adapter(list).getView(i, null, list).findViewById(id));
		}
		return buttons;
	}

	private static List<String> texts(List<Button> buttons) {
		List<String> texts = new ArrayList<String>();
		for (Button button : buttons) {
			texts.add(button.getText().toString());
		}
		return texts;
	}
}
