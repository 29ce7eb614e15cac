/*
 * Makes sure a bundled browser app is installed at least at the bundled version, and opens it. If
 * the package is missing or a positive version comparison marks it as older, a background step
 * deletes stale apk copies in the app's files directory and writes the raw apk resource there. The
 * post step then installs that file if its version can be read. Otherwise the browser's main
 * activity is started directly.
 */
package com.melsarel.child.control;

import android.content.Context;

import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StartActivityUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.application.ApplicationVersionUtils;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.BackgroundCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.IProgressListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PostCall;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate.PrepareCall;
import com.melsarel.child.R;

import java.io.File;
import java.io.FilenameFilter;

public class BrowserControl {

	private static final String BROWSER_SAVE_NAME = "browser";
	private static final String BROWSER_VERSION = "3.0.04";

	/**
	 * Selects leftover copies: names that start with "browser" but differ from the current
	 * versioned name. For example, browser2.0.apk is matched for deletion while browser3.0.04.apk
	 * is kept.
	 */
	private static FilenameFilter filter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			if (filename.startsWith(BROWSER_SAVE_NAME)
					&& !filename.equals(getBroswerFilename())) {
				return true;
			}
			return false;
		}
	};
	
	/**
	 * 获取浏览器名称
	 */
	public static String getBroswerFilename() {
		return BROWSER_SAVE_NAME + BROWSER_VERSION + ".apk";
	}

	/**
	 * 打开或安装浏览器
	 * 
	 * @param ctx
	 */
	public static void startOrInstallLWBroswser(final Context ctx) {

		if (!ApplicationManageUtil.checkIsIntalledByPkgName(ctx, "com.garralia.txtw")
				|| ApplicationVersionUtils.compareVersionNames(BROWSER_VERSION, ApplicationVersionUtils.getVerName(ctx,
						"com.garralia.txtw")) > 0) {

			AsyncTaskEmulate.startAsyncTask(new PrepareCall<Void>() {

				@Override
				public Void call() {
					return null;
				}
			}, new BackgroundCall<String>() {

				@Override
				public String call(IProgressListener listener) {
					// Stale copies are removed before the new file is written, and the filter
					// never matches the current name, so only the current versioned apk remains.
					BrowserControl.deleteOldVersionBrowser(ctx);
					FileUtil.writeFileToMemory(ctx, R.raw.browser,
							BrowserControl.getBroswerFilename());
					return null;
				}
			}, new PostCall<String>() {

				@Override
				public void handle(String result) {

					String browserCachePath = ctx.getFileStreamPath(BrowserControl.getBroswerFilename()).getAbsolutePath();
					String browserVersion = ApplicationVersionUtils.getVersionNameOfApkFile(ctx, browserCachePath);
					// A null version name means the written file could not be read as an apk, so
					// no install is attempted.
					if (browserVersion != null) {
						ApplicationManageUtil.installApplicationByApkFile(ctx, browserCachePath);
					}

				}
			}, null);
		} else {
			StartActivityUtil.startActivity(ctx, "com.garralia.txtw",
					"com.garralia.txtw.activity.MainActivity");
		}
	}

	/**
	 * 删除旧版本的浏览器安装文件
	 * 
	 * @param context
	 */
	private static void deleteOldVersionBrowser(Context context) {
		File file = context.getFilesDir();
		File[] files = file.listFiles(filter);

		for (File oldFile : files) {
			// Only regular files are deleted; matching directories are left in place.
			if (oldFile.isFile()) {
				oldFile.delete();
			}
		}
	}
}
