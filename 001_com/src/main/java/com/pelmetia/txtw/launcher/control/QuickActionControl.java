/*
 * Backs the launcher's quick actions for desktop items: opening the system app-details screen,
 * deciding whether an app may be uninstalled, and renaming a folder or app. Uninstall checks first
 * resolve the item's intent to a package. They then reject packages listed in
 * ChildSystemInfo.unInstallPackageName and finally ask MyApplicationUtils.canBeUninstall. Renaming
 * shares state between two calls: showRenameDialog stores the activity, the item and its id in
 * fields, and the dialog's confirm button later reads them in renameApp.
 */
package com.pelmetia.txtw.launcher.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.pelmetia.txtw.activity.Launcher;
import com.pelmetia.txtw.activity.LauncherModel;
import com.pelmetia.txtw.activity.UserFolderInfo;
import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.pelmetia.txtw.launcher.util.MyApplicationUtils;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.entity.ItemInfo;
import com.melsarel.library.util.DialogEdit;
import com.melsarel.school.R;

public class QuickActionControl {

	private static final String APP_DETAILS_CLASS_NAME = "com.android.settings.InstalledAppDetails";
    private static final String APP_DETAILS_PACKAGE_NAME = "com.android.settings";
    private static final String APP_PKG_NAME_22 = "pkg";
    private static final String APP_PKG_NAME_21 = "com.android.settings.ApplicationPkgName";
	private static final String SCHEME = "package"; 
	
	private DialogEdit mDialogRenameApp;
	private Activity act;
	/**
	 * 重命名dialog标题
	 */
	String title = "";
	/**
	 * 软件或文件夹ID
	 */
	long id = 0;
	/**
	 * 文件夹
	 */
	UserFolderInfo userFolderInfo = null;
	/**
	 * 软件
	 */
	ApplicationInfo applicationInfo = null;
	
	/**
	 * Resolves info.intent to its package. Any exception, including a null result when no activity
	 * matches, leaves Pkg null, and then nothing is started. On API 8 and below the settings
	 * component is addressed directly, with the package passed as an extra whose key depends on
	 * the level: 8 uses the short key and lower levels the long one. Newer levels use the standard
	 * details action with a URI such as package:<name>.
	 */
	public void lookAppDetail(Activity act ,ApplicationInfo info) {
		String Pkg = null;
		try {
			PackageManager mgr = act.getPackageManager();
			ResolveInfo res = mgr.resolveActivity(info.intent, 0);
			Pkg = res.activityInfo.packageName;
		} catch (Exception e) {

		}
		if (Pkg != null) {
			Intent intent = new Intent();
			int apiLevel = Build.VERSION.SDK_INT;
			if (apiLevel <= 8) {
				String s = (apiLevel == 8 ? APP_PKG_NAME_22 : APP_PKG_NAME_21);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setClassName(APP_DETAILS_PACKAGE_NAME, APP_DETAILS_CLASS_NAME);
				intent.putExtra(s, Pkg);
			} else {
				intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts(SCHEME, Pkg, null));  
			}
			act.startActivity(intent);
		}
	}
	
	// 不允许卸载的包名
	private boolean isUnInstallPackageName(String packageName) {

		// Linear scan of the blocked list; packageName must be non-null, which isUserApp checks
		// before calling.
		for (int i = 0; i < ChildSystemInfo.unInstallPackageName.length; i++) {

			if (packageName.equals(ChildSystemInfo.unInstallPackageName[i])) {

				return true;

			}
		}

		return false;

	}
	// 当前应用程序是否可以卸载
	public boolean isUserApp(Activity act, ApplicationInfo applicationInfo) {
		// Gives true only when the intent resolves to a package, that package is not blocked, and
		// canBeUninstall agrees; a NameNotFoundException also gives false.
		boolean canbeUnistall = false;
		String packageName = getPackageName(act, applicationInfo);
		if (packageName != null) {
			// 预制软件，不能卸载
			if (!isUnInstallPackageName(packageName)) {
				try {
					canbeUnistall = MyApplicationUtils.canBeUninstall(act, packageName);
				} catch (PackageManager.NameNotFoundException e) {

				}
			}
		}

		return canbeUnistall;
	}

	/**
	 * Same check for a known package name. Null and "com.garralia.txtw" always give false.
	 */
	public boolean isUserApp(Activity act, String packageName) {
		boolean canbeUnistall = false;
		if (!(packageName == null)) {
			if (!(packageName.equals("com.garralia.txtw"))) {
				try {
					canbeUnistall = MyApplicationUtils.canBeUninstall(act, packageName);
				} catch (PackageManager.NameNotFoundException e) {

				}
			}
		}

		return canbeUnistall;
	}
	// 获取包名
	private String getPackageName(Activity act, ApplicationInfo applicationInfo) {
		PackageManager mgr = act.getPackageManager();
		String packageName = null;
		// Null when no activity answers applicationInfo.intent, which isUserApp treats as not
		// uninstallable.
		ResolveInfo res = mgr.resolveActivity(applicationInfo.intent, 0);
		if (res != null) {
			packageName = res.activityInfo.packageName;
		}
		return packageName;
	}
	
	/**
	 * 显示桌面文件夹／软件名称重命名对话框
	 */
	public void showRenameDialog(Activity act, Object obj) {
		this.act = act;
		ItemInfo item = (ItemInfo) obj;
		String title = "";
		// Both item references are cleared first, so only the one matching this item's type is
		// non-null when renameApp runs; obj must be an ItemInfo or the cast fails.
		userFolderInfo = null;
		applicationInfo = null;
		if (item instanceof UserFolderInfo) {
			userFolderInfo = (UserFolderInfo) item;
			title = userFolderInfo.getDisplayName();
			id = userFolderInfo.folderID();
		}
		if (item instanceof ApplicationInfo) {
			applicationInfo = (ApplicationInfo) item;
			title = ((ApplicationInfo) item).title;
			id = ((ApplicationInfo) item).id;
		}
		// The dialog opens prefilled with the current name, and its buttons report to
		// onClickListener.
		DialogEdit.DialogEditConfig dialogEditConfig = new DialogEdit.DialogEditConfig(
				act.getString(com.pelmetia.txtw.activity.R.string.str_modify_nick), title, "",
				onClickListener );
		mDialogRenameApp = new DialogEdit(act, dialogEditConfig);
		mDialogRenameApp.show();
	}

	/**
	 * 按钮单击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the left dialog button starts a rename; other clicks are ignored here.
			switch (v.getId()) {
			// 重命名，确定按钮
			case R.id.btn_dialog_edit_left:
				renameApp(act);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 重命名
	 */
	private void renameApp(Activity act) {
		// A non-null answer from isPrefabricatedAppIcon for the typed name blocks the rename: a
		// toast is shown and the dialog stays open for another try.
		if (CommonUtil.isPrefabricatedAppIcon(act,
				mDialogRenameApp.getNewInputText(), null) != null) {
			ToastUtil.ToastLengthLong(act,
					act.getString(com.pelmetia.txtw.activity.R.string.str_not_rename));

		} else {
			// The new title is stored first under the saved id, narrowed to int, and then copied
			// into the in-memory item so the launcher can redraw it; act must be a Launcher for
			// the cast below.
			new LauncherModel().updateDeskAppTitle(act, (int) id,
					mDialogRenameApp.getNewInputText());
			Launcher launcher = (Launcher) act;
			// 文件通知数据刷新
			if (userFolderInfo != null) {
				userFolderInfo.title = mDialogRenameApp.getNewInputText();
				launcher.updateFolder(userFolderInfo);
				launcher.mDragLayer.closeFolder(false);
			}
			// 应用重命名通知数据刷新
			if (applicationInfo != null) {
				applicationInfo.title = mDialogRenameApp.getNewInputText();
				launcher.updateApp(applicationInfo);
			}
			launcher.showDrawerToolbar();
			dismissDialog(mDialogRenameApp);
		}
	}

	/**
	 * 取消dialog显示
	 * 
	 * @param dialog
	 */
	private void dismissDialog(Dialog dialog) {
		// Accepts a null dialog and one that is already closed.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
	
}
