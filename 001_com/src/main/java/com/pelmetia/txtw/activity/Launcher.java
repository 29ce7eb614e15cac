package com.pelmetia.txtw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.pelmetia.txtw.launcher.view.DragGridScreenEdit;
import com.pelmetia.txtw.launcher.view.SearchActivity;
import com.melsarel.app.market.lib.data.listener.AppDisablePackageNameListener;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.child.service.data.SoftwareManageSysnch;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The child's desk (HOME): app pages, folders, widgets and the all-apps drawer.
 */
public class Launcher extends Activity implements View.OnClickListener, View.OnLongClickListener {

	public interface ReflashDesk {
		void reflashDesk();
	}

	public interface ReflashDrawDataSet {
		void reflashDrawDataSet();
	}

	public interface ReflashDeskAllFolder {
		void reflashDeskAllFolder();
	}

	/** set while a desk is alive; receivers call them when the desk data changed */
	public static ReflashDesk reflashDesk;
	public static ReflashDrawDataSet reflashDrawDataSet;
	public static ReflashDeskAllFolder reflashDeskAllFolder;
	/** whether the drawer is shown */
	public static boolean allAppsOpen = false;
	public static ScreensAdapter.ScreenEditOnClickListenerInterface screenEditOnClickListenerInterface;

	private final LauncherModel mModel = new LauncherModel();
	public DragLayer mDragLayer;
	private Workspace mWorkspace;
	private AllAppsSlidingView mAllAppsGrid;
	private DeleteZone mDeleteZone;
	private View mDockbar;
	private View mDrawerToolbar;
	private TextView mIndicator;
	private ApplicationsAdapter mAllAppsAdapter;
	private final ArrayList<ApplicationInfo> mAllApps = new ArrayList<ApplicationInfo>();
	/** the desk view of the open folder */
	public View openFolderView;
	private OpenFolderInfo mOpenFolderInfo;
	private Dialog mScreenEditDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launcher);
		mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
		mWorkspace = (Workspace) findViewById(R.id.workspace);
		mAllAppsGrid = (AllAppsSlidingView) findViewById(R.id.all_apps_view);
		mDeleteZone = (DeleteZone) findViewById(R.id.delete_zone);
		mDockbar = findViewById(R.id.dockbar);
		mDrawerToolbar = findViewById(R.id.drawer_toolbar);
		mIndicator = (TextView) findViewById(R.id.desktop_indicator);

		mDragLayer.setLauncher(this);
		mWorkspace.setLauncher(this);
		mDeleteZone.setLauncher(this);
		mAllAppsGrid.setLauncher(this);
		mDragLayer.addDropTarget(mWorkspace);
		mDragLayer.addDropTarget(mDeleteZone);
		mDeleteZone.setVisibility(View.GONE);
		mAllAppsGrid.setVisibility(View.GONE);
		mDrawerToolbar.setVisibility(View.GONE);
		findViewById(R.id.tv_drawer_all_app).setOnClickListener(this);
		mWorkspace.setOnLongClickListener(this);
		mWorkspace.setOnScreenChangeListener(new Workspace.OnScreenChangeListener() {
			@Override
			public void onScreenChanged(int screen, int count) {
				mIndicator.setText((screen + 1) + "/" + count);
			}
		});

		mAllAppsAdapter = new ApplicationsAdapter(this, mAllApps, false);
		mAllAppsGrid.setAdapter(mAllAppsAdapter);

		AppDisablePackageNameListener.addListener(new AppDisablePackageNameListener.AppDisablePackageNameDataListener() {
			@Override
			public java.util.HashMap<String, Integer> onChanged() {
				return mModel.getDisablePackageNamesByDB(Launcher.this);
			}
		});

		reflashDesk = new ReflashDesk() {
			@Override
			public void reflashDesk() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						bindDesk();
					}
				});
			}
		};
		reflashDrawDataSet = new ReflashDrawDataSet() {
			@Override
			public void reflashDrawDataSet() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadAllApps();
					}
				});
			}
		};
		reflashDeskAllFolder = new ReflashDeskAllFolder() {
			@Override
			public void reflashDeskAllFolder() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDragLayer.closeFolder(false);
						bindDesk();
					}
				});
			}
		};
		screenEditOnClickListenerInterface = new ScreensAdapter.ScreenEditOnClickListenerInterface() {
			@Override
			public void screenEditOnClickListenerInterface(int screenId, int action) {
				if (action == 0) {
					addScreen();
				} else {
					deleteScreen(screenId);
				}
			}
		};

		if (mModel.getDeskItems(this).isEmpty()) {
			createDefaultDesk();
		}
		bindDesk();
		loadAllApps();
		mWorkspace.setCurrentScreen(AlmostNexusSettingsHelper.getDefaultScreen(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		reflashDesk = null;
		reflashDrawDataSet = null;
		reflashDeskAllFolder = null;
		allAppsOpen = false;
	}

	/**
	 * First start: the search, weather and tool widgets, the clean widget, a classic-apps folder and
	 * the installed apps, in order.
	 */
	private void createDefaultDesk() {
		for (Widget widget : new Widget[] { Widget.makeSearch(), Widget.makeWidgetWeather(), Widget.makeWidgetTool(),
				Widget.makeWidgetClean() }) {
			widget.container = LauncherProvider.CONTAINER_DESKTOP;
			LauncherModel.findFreeCell(this, widget);
			LauncherModel.addItemToDatabase(this, widget);
		}

		UserFolderInfo folder = new UserFolderInfo();
		folder.title = getString(R.string.str_classic_application);
		folder.container = LauncherProvider.CONTAINER_DESKTOP;
		folder.canRename = 1;
		LauncherModel.findFreeCell(this, folder);
		LauncherModel.addItemToDatabase(this, folder);

		for (ApplicationInfo app : readInstalledApps()) {
			LauncherModel.addItemToDatabase(this, app, true);
		}
	}

	private ArrayList<ApplicationInfo> readInstalledApps() {
		mModel.setSysApplicationLinkMap(this);
		ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>(
				com.melsarel.child.util.ChildSystemInfo.SysApplicationHashMap.values());
		Collections.sort(apps, new Comparator<ApplicationInfo>() {
			@Override
			public int compare(ApplicationInfo a, ApplicationInfo b) {
				return String.valueOf(a.sortKey).compareTo(String.valueOf(b.sortKey));
			}
		});
		return apps;
	}

	/**
	 * Rebuilds the pages from launcher.db
	 */
	void bindDesk() {
		mWorkspace.removeAllViews();
		int screens = AlmostNexusSettingsHelper.getScreenCount(this);
		for (int i = 0; i < screens; i++) {
			mWorkspace.addView(new CellLayout(this));
		}
		for (ItemInfo item : mModel.getDeskItems(this)) {
			mWorkspace.addInScreen(createDeskView(item), item.screen, item.cellX, item.cellY, item.spanX, item.spanY);
		}
		AlmostNexusSettingsHelper.setScreenCount(this, mWorkspace.getChildCount());
		mWorkspace.setCurrentScreen(mWorkspace.getCurrentScreen());
	}

	/**
	 * The desk view of an app, folder or widget
	 */
	View createDeskView(ItemInfo item) {
		View view;
		if (item instanceof UserFolderInfo) {
			view = FolderIcon.fromXml(R.layout.folder_icon, this, mWorkspace, (UserFolderInfo) item);
		} else if (item instanceof Widget) {
			view = LayoutInflater.from(this).inflate(((Widget) item).layoutResource, mWorkspace, false);
		} else {
			ApplicationInfo app = (ApplicationInfo) item;
			TextView text = (TextView) LayoutInflater.from(this).inflate(R.layout.application, mWorkspace, false);
			Drawable icon = CommonUtil.isPrefabricatedAppIcon(this, app.title, app.intent);
			if (icon == null) {
				icon = app.icon != null ? app.icon : Utilities.getDefaultDesktopAppIcon(this);
			}
			int size = Utilities.getDesktopIconSize(this);
			icon.setBounds(0, 0, size, size);
			text.setCompoundDrawables(null, icon, null, null);
			text.setText(AlmostNexusSettingsHelper.getUIHideLabels(this) ? "" : app.title);
			view = text;
		}
		view.setTag(item);
		// widgets that handle their own taps (clean, weather) keep them
		if (!view.hasOnClickListeners()) {
			view.setOnClickListener(this);
		}
		view.setOnLongClickListener(this);
		return view;
	}

	private void loadAllApps() {
		mAllApps.clear();
		mAllApps.addAll(readInstalledApps());
		mAllAppsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_drawer_all_app) {
			if (allAppsOpen) {
				closeAllApps();
			} else {
				showAllApps();
			}
			return;
		}
		Object tag = v.getTag();
		if (tag instanceof UserFolderInfo) {
			openFolder((UserFolderInfo) tag, v);
		} else if (tag instanceof Widget && ((Widget) tag).itemType == 1001) {
			startActivity(new Intent(this, SearchActivity.class));
		} else if (tag instanceof ApplicationInfo) {
			ApplicationInfo app = (ApplicationInfo) tag;
			if (!verifyReviewStatus(this, app.reviewStatus, app.iconPackage)) {
				new SoftwareManageSysnch(this).updateApplicationDateTimeAndHitcount(app);
				if (!CommonUtil.startPreAppActivity(this, app.title, app.intent) && app.intent != null) {
					startActivitySafely(app.intent);
				}
			}
		}
	}

	/**
	 * Long press on a desk item drags it; on the empty desk opens the page editor
	 */
	@Override
	public boolean onLongClick(View v) {
		if (mDragLayer.isDragging()) {
			return true;
		}
		if (v.getTag() instanceof ItemInfo && v.getParent() instanceof CellLayout) {
			mWorkspace.startDrag(v);
			return true;
		}
		if (v == mWorkspace) {
			showScreenEditor();
			return true;
		}
		return false;
	}

	void onDragStart() {
		mDeleteZone.setVisibility(View.VISIBLE);
		mDockbar.setVisibility(View.GONE);
	}

	void onDragEnd() {
		mDeleteZone.setVisibility(View.GONE);
		mDockbar.setVisibility(View.VISIBLE);
	}

	/**
	 * True (and a toast) when the app may not be started: under review, or disabled by the
	 * parent.
	 */
	public static boolean verifyReviewStatus(Context context, int reviewStatus, String pkg) {
		if (reviewStatus == SoftwareManageSysnch.REVIEW_STATUS_WAIT) {
			ToastUtil.ToastLengthShort(context, context.getString(R.string.str_nolauncher_app_audit_not_open));
			return true;
		}
		if (pkg != null) {
			Integer status = AppDisablePackageNameListener.getDisablePackageNames().get(pkg);
			if (status != null && status != SoftwareManageSysnch.REVIEW_STATUS_ENABLE) {
				ToastUtil.ToastLengthShort(context, context.getString(R.string.str_nolauncher_app_black_not_open));
				return true;
			}
		}
		return false;
	}

	public void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtil.ToastLengthShort(this, getString(R.string.activity_not_found));
		} catch (SecurityException e) {
			ToastUtil.ToastLengthShort(this, getString(R.string.activity_not_found));
		}
	}

	public boolean isFolderOpened() {
		return mDragLayer.mOpenFolder != null;
	}

	/**
	 * Opens (or reopens with fresh contents) a folder over the desk
	 */
	public void openFolder(OpenFolderInfo info, View folderView) {
		if (mDragLayer.mOpenFolder != null) {
			mDragLayer.removeView(mDragLayer.mOpenFolder);
		}
		OpenUserFolder folder = OpenUserFolder.fromXml(this);
		mDragLayer.mOpenFolder = folder;
		mDragLayer.addView(folder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
		openFolderView = folderView;
		mOpenFolderInfo = info;
		folder.bind(info);
	}

	void onFolderClosed() {
		if (mOpenFolderInfo != null) {
			mOpenFolderInfo.setOpened(false);
			mOpenFolderInfo = null;
		}
	}

	/**
	 * Stores a folder's title and contents and refreshes its desk icon
	 */
	public void updateFolder(UserFolderInfo info) {
		LauncherModel.updateDatabaseFieldValue(this, "title", info.title, "_id = " + info.id);
		for (ApplicationInfo app : info.getContents()) {
			app.container = info.id;
			if (app.id == 0) {
				LauncherModel.addItemToDatabase(this, app, false);
			} else {
				LauncherModel.moveItemInDatabase(this, app);
			}
		}
		if (info.mFolderIcon != null) {
			info.mFolderIcon.updateTitle();
		}
	}

	/**
	 * Refreshes the desk view and drawer entry of a renamed app
	 */
	public void updateApp(ApplicationInfo info) {
		for (int s = 0; s < mWorkspace.getChildCount(); s++) {
			CellLayout screen = mWorkspace.getScreen(s);
			for (int i = 0; i < screen.getChildCount(); i++) {
				View child = screen.getChildAt(i);
				if (child.getTag() instanceof ApplicationInfo && ((ApplicationInfo) child.getTag()).id == info.id
						&& child instanceof TextView) {
					((TextView) child).setText(info.title);
				}
			}
		}
		mAllAppsAdapter.notifyDataSetChanged();
	}

	/**
	 * Shows the drawer's top bar while the drawer is open
	 */
	public void showDrawerToolbar() {
		mDrawerToolbar.setVisibility(allAppsOpen ? View.VISIBLE : View.GONE);
	}

	void showAllApps() {
		allAppsOpen = true;
		mAllAppsGrid.setVisibility(View.VISIBLE);
		mWorkspace.setVisibility(View.GONE);
		showDrawerToolbar();
	}

	void closeAllApps() {
		allAppsOpen = false;
		mAllAppsGrid.setVisibility(View.GONE);
		mWorkspace.setVisibility(View.VISIBLE);
		showDrawerToolbar();
	}

	public void setCurrentScreen(int screen) {
		if (mScreenEditDialog != null) {
			mScreenEditDialog.dismiss();
			mScreenEditDialog = null;
		}
		mWorkspace.setCurrentScreen(screen);
	}

	private void showScreenEditor() {
		mScreenEditDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		mScreenEditDialog.setContentView(R.layout.screens_editor);
		DragGridScreenEdit grid = (DragGridScreenEdit) mScreenEditDialog.findViewById(R.id.dragGridView);
		List<CellLayout> screens = new ArrayList<CellLayout>();
		for (int i = 0; i < mWorkspace.getChildCount(); i++) {
			screens.add(mWorkspace.getScreen(i));
		}
		ScreensAdapter adapter = new ScreensAdapter(this, screens, grid, mWorkspace);
		grid.setAdapter(adapter);
		grid.setShouldCalculate(true);
		mScreenEditDialog.show();
	}

	private void addScreen() {
		CellLayout screen = new CellLayout(this);
		mWorkspace.addView(screen);
		// sized at once: the page editor draws the new page's thumbnail before the next layout pass
		screen.measure(View.MeasureSpec.makeMeasureSpec(mWorkspace.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(mWorkspace.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, mWorkspace.getWidth(), mWorkspace.getHeight());
		AlmostNexusSettingsHelper.setScreenCount(this, mWorkspace.getChildCount());
		mScreenEditDialog.dismiss();
		showScreenEditor();
	}

	/**
	 * Only an empty page other than the default one can be removed
	 */
	private void deleteScreen(int screen) {
		if (screen == AlmostNexusSettingsHelper.getDefaultScreen(this)) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_default_screen_not_delete));
			return;
		}
		if (mWorkspace.getScreen(screen).getChildCount() > 0) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_delete_not_null_screen));
			return;
		}
		mWorkspace.removeViewAt(screen);
		for (int i = screen; i < mWorkspace.getChildCount(); i++) {
			mWorkspace.updateApplicationIndex(this, i, mWorkspace.getScreen(i));
		}
		int defaultScreen = AlmostNexusSettingsHelper.getDefaultScreen(this);
		if (defaultScreen > screen) {
			AlmostNexusSettingsHelper.setDefaultScreen(this, defaultScreen - 1);
		}
		AlmostNexusSettingsHelper.setScreenCount(this, mWorkspace.getChildCount());
		mScreenEditDialog.dismiss();
		showScreenEditor();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFolderOpened()) {
				mDragLayer.closeFolder(true);
			} else if (allAppsOpen) {
				closeAllApps();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// the Home key goes back to the default page
		mDragLayer.closeFolder(false);
		closeAllApps();
		mWorkspace.snapToScreen(AlmostNexusSettingsHelper.getDefaultScreen(this));
	}
}
