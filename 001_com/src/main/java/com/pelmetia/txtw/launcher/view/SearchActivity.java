/*
 * Searches the installed apps by keyword and launches the chosen one. onCreate finds the views,
 * applies themed drawables, and starts a background load of the app list behind a progress dialog
 * before it attaches the text and click listeners. When loading finishes, a SearchAdapter holds
 * the list and each text change reruns its filter. A tap records the app's use, then starts its
 * intent unless Launcher.verifyReviewStatus returns true.
 */
package com.pelmetia.txtw.launcher.view;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelmetia.txtw.activity.Launcher;
import com.pelmetia.txtw.activity.LauncherModel;
import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.adapter.SearchAdapter;
import com.pelmetia.txtw.launcher.util.MyApplicationUtils;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.ChildBaseActivity;
import com.melsarel.child.service.data.SoftwareManageSysnch;
import com.melsarel.child.util.ChildConstantSharedPreference;
import com.melsarel.child.util.ChildSystemInfo;
import com.melsarel.launcher.theme.ThemeManager;
import com.melsarel.library.entity.ApplicationInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * @Title: SearchActivity.java
 * @Description: app本地搜索Acitivity
 */
public class SearchActivity extends ChildBaseActivity implements TextWatcher, AdapterView.OnItemClickListener {

	/** 标题栏父视图 */
    private LinearLayout lly_search_header;
	
	/** 搜索输入框 */
	private EditText editKeyword;

	/** 按钮 */
	private ImageView choose;

	/** 显示搜索结果 */
	private ListView lvAppList;

	/** adapter */
	private SearchAdapter mAdapter;

	/** 进度 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_search);
		setView();
		// Themed drawables are applied to the views found just before, so setView must run first.
		setValue();
		// The list loads asynchronously, so the listeners attached next can fire before mAdapter
		// exists.
		setAdapter();
		setListener();
	}

	/**
	 * @Description: 设置组件
	 */
	private void setView() {
		lly_search_header = (LinearLayout) findViewById(R.id.lly_search_header);
		editKeyword = (EditText) findViewById(com.melsarel.child.R.id.edit_keyword);
		choose = (ImageView) findViewById(R.id.iv_choose_search);
		lvAppList = (ListView) findViewById(R.id.lv_search);
	}

	/** 
	 * @Description: 设置参数
	 */
	private void setValue() {
		// Each drawable comes from the launcher theme resource getter, so the active theme decides
		// the look of the selector, title bar, input box and button.
		lvAppList.setSelector(ThemeManager.getLauncherThemeResourceGetter()
				.getDrawable(this, com.melsarel.child.R.drawable.item_selected));
		lly_search_header.setBackgroundDrawable(ThemeManager
				.getLauncherThemeResourceGetter().getDrawable(this,
						com.melsarel.child.R.drawable.search_title_bar_bg));
		editKeyword.setBackgroundDrawable(ThemeManager.getLauncherThemeResourceGetter()
				.getDrawable(this,
						com.melsarel.child.R.drawable.ic_search_custom_title_input));

		choose.setImageDrawable(ThemeManager.getLauncherThemeResourceGetter()
				.getDrawable(this, com.melsarel.child.R.drawable.google_logo));
	}

	
	/**
	 * @Description: 设置adapter
	 */
	private void setAdapter() {
        // The dialog stays up until the post step or onDestroy dismisses it.
        mProgressDialog = DialogUtil.getProgressDialog(this);
        mProgressDialog.show();
		AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						// No preparation step is needed, and null satisfies the Void type.
						return null;
					}
				}, new AsyncTaskEmulate.BackgroundCall<ArrayList<ApplicationInfo>>() {

					@Override
					public ArrayList<ApplicationInfo> call(
							AsyncTaskEmulate.IProgressListener listener) {
						ArrayList<ApplicationInfo> mDefaultAllApps = new ArrayList<ApplicationInfo>();
						// setSysApplicationLinkMap is called before
						// ChildSystemInfo.SysApplicationHashMap is read, and the list is built
						// from that map's values.
						LauncherModel launcherModel = new LauncherModel();
						launcherModel.setSysApplicationLinkMap(SearchActivity.this);
						Collection<ApplicationInfo> appListInfo = ChildSystemInfo.SysApplicationHashMap
								.values();
						for (Iterator<ApplicationInfo> iterator = appListInfo
								.iterator(); iterator.hasNext();) {
							final ApplicationInfo entityUser = iterator
									.next();
							// Missing icons are loaded here, off the UI thread, before the adapter
							// sees the entries.
							if (entityUser.icon == null) {
								MyApplicationUtils.getApplicationIcon(SearchActivity.this,entityUser);
								
							}
							mDefaultAllApps.add(entityUser);
						}
						return mDefaultAllApps;
					}

				}, new AsyncTaskEmulate.PostCall<ArrayList<ApplicationInfo>>() {

					@Override
					public void handle(ArrayList<ApplicationInfo> result) {
						// Runs with the background call's list; the adapter exists only from this
						// point, which is why afterTextChanged checks for null.
						mAdapter = new SearchAdapter(result,
								SearchActivity.this);
						lvAppList.setAdapter(mAdapter);
						// Runs the filter once with a null keyword before any typing.
						mAdapter.getFilter().filter(null);
						// Clearing the field keeps onDestroy from dismissing a dialog that is
						// already gone.
						if (mProgressDialog != null) {
	                        mProgressDialog.dismiss();
	                        mProgressDialog = null;
	                    }
					}
				}, null);
	}

	/**
	 * @Description: 设置事件
	 */
	private void setListener() {
		editKeyword.addTextChangedListener(this);
		lvAppList.setOnItemClickListener(this);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (mAdapter != null) {
			// Each edit refilters with the whole current text; edits made before loading finishes
			// reach no filter.
			mAdapter.getFilter().filter(s.toString());
		}

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ApplicationInfo appinfo = mAdapter.getItem(position);

		SoftwareManageSysnch sysch = new SoftwareManageSysnch(getApplicationContext());
		
		// The usage time and hit count are updated whether or not the app is then launched.
		sysch.updateApplicationDateTimeAndHitcount(appinfo);
		
		// In both branches the app's intent is started and the search closed only when
		// verifyReviewStatus returns false; otherwise the activity stays open.
		if (ChildConstantSharedPreference.customMachineIsBind(getApplicationContext())) {
			if (!Launcher.verifyReviewStatus(this, appinfo.reviewStatus,appinfo.iconPackage)) {
				startActivity(appinfo.intent);
				finish();
			}
		} else {
			if (!Launcher.verifyReviewStatus(this, appinfo.reviewStatus,appinfo.iconPackage)) {
				startActivity(appinfo.intent);
				finish();
			}
		}

	}

	@Override
	protected void onDestroy() {
        // Dismisses the dialog if loading has not finished, so it does not outlive the activity.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
	    super.onDestroy();
	}
}
