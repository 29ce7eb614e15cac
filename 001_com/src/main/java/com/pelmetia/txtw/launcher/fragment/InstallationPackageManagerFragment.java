/*
 * Lists APK files found under external storage and lets the user check and delete them.
 * onCreateView finds the views, starts the scan, then binds the adapter to the same appInfos list
 * that the scan fills. The background walk descends directories recursively and posts each parsed
 * entry to the handler, which appends it to appInfos and refreshes the adapter on the handler's
 * thread. The post-execute step hides the progress bar when the walk ends. Deletion gathers the
 * checked entries and shows a confirm dialog; confirming removes the files and their entries from
 * appInfos.
 */
package com.pelmetia.txtw.launcher.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.adapter.InstallationPackageAdapter;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.library.entity.ApplicationEntity;

import java.io.File;
import java.util.ArrayList;

/**
 * 安装包管理
 */
public class InstallationPackageManagerFragment extends Fragment {
	private ListView mListView;
	private InstallationPackageAdapter adapter;
	
	private LinearLayout llyProgress;
	
	private PackageManager pm;

	/** 安装包列表 */
	private ArrayList<ApplicationEntity> appInfos;

	private AsyncTask<Void, String, ArrayList<ApplicationEntity>> task;

	private static final String APK_PACKAGE_NAME = "com.pelmetia.";
	private static final int NEW_DATA = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.application_manage,
				container, false);

		// setValue starts the scan before setAdapter runs. The handler posts to the looper of the
		// thread that constructed the fragment, so when that is the main thread, no entry is
		// handled before this method returns and the adapter exists.
		setView(rootView);
		setValue();
		setAdapter();
		setLinstener();

		return rootView;
	}

	private void setLinstener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ApplicationEntity appInfo = (ApplicationEntity) adapter.getItem(position);
				// The entry's checked flag is the state that deleteIntallationPackage reads; the
				// checkbox in the row is only updated to match it through the row's ViewHold tag.
				appInfo.setChecked(!appInfo.isChecked());
				InstallationPackageAdapter.ViewHold hold = (InstallationPackageAdapter.ViewHold) view.getTag();
				hold.checkbox.setChecked(appInfo.isChecked());
			}
		});
	}

	private void setView(View rootView) {
		mListView = (ListView) rootView
				.findViewById(com.melsarel.child.R.id.listview);
		llyProgress = (LinearLayout) rootView.findViewById(R.id.lly_progress);
	}

	private void setValue() {
		appInfos = new ArrayList<ApplicationEntity>();

		// Blocking descendant focus keeps the checkbox in each row from taking focus, so the click
		// reaches this item listener instead.
		mListView.setDescendantFocusability(ListView.FOCUS_BLOCK_DESCENDANTS);

		pm = this.getActivity().getPackageManager();
		
		getInstallationPackageInfos();
	}

	private void setAdapter() {
		adapter = new InstallationPackageAdapter(getActivity(), appInfos);
		mListView.setAdapter(adapter);
	}
	
	/**
	 * Receives one message per parsed APK from searchFiles and adds it to appInfos on this
	 * handler's thread, so the list is changed there and not on the scan thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress bar is hidden as soon as the first entry arrives, not only when the
			// scan finishes.
			llyProgress.setVisibility(View.GONE);
			if (msg.what == NEW_DATA) {
				ApplicationEntity appInfo = (ApplicationEntity) msg.obj;
				appInfos.add(appInfo);
				adapter.notifyDataSetChanged();
			}
		}

	};
	
	private void getInstallationPackageInfos() {
		task = AsyncTaskEmulate.startAsyncTask(
				new AsyncTaskEmulate.PrepareCall<Void>() {
					@Override
					public Void call() {
						 
						return null;
					}
				},
				new AsyncTaskEmulate.BackgroundCall<ArrayList<ApplicationEntity>>() {
					@Override
					public ArrayList<ApplicationEntity> call(AsyncTaskEmulate.IProgressListener progress) {
						// Both branches return null; results reach the list only through handler
						// messages, so the PostCall below ignores its argument.
						String[] paths = FileUtil.getExternalStorageDirectory(getActivity());
						if (paths != null) {
							for (String path : paths) {
								searchFiles(new File(path));
							}
						} else {
							return null;
						}
						
						return null;
					}
				},
				new AsyncTaskEmulate.PostCall<ArrayList<ApplicationEntity>>() {
					@Override
					public void handle(ArrayList<ApplicationEntity> map) {
						// Runs after the whole walk, so the progress bar is also hidden when no
						// APK is found and no message was ever sent.
						llyProgress.setVisibility(View.GONE);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}, null);
	}
	
	/**
	 * 查找应用程序包
	 */
	private void searchFiles(File f) {
		// When the fragment is detached, getActivity returns null and this call does nothing, so
		// the recursion stops at every level below it.
		Activity activity = getActivity();
		if (activity != null) {
			File[] files = f.listFiles();
			if (files != null) {
				for (File tempF : files) {
					if (tempF.isDirectory()) {
						searchFiles(tempF);
					} else {
						String path = tempF.getPath();
						// The suffix test is case-sensitive: "game.apk" matches but "GAME.APK"
						// does not.
						if (path.endsWith(".apk")) {
							// Files the package manager cannot parse give null here and are
							// skipped, so a renamed non-APK file never reaches the list.
							PackageInfo info = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
							if (info != null) {
								ApplicationEntity appInfo = ChildCommonUtil.getApplicationEntityFromApkFile(activity, path);
								if (appInfo != null) {
									Message msg = Message.obtain();
									msg.what = NEW_DATA;
									msg.obj = appInfo;
									handler.sendMessage(msg);
								}
							}
						}
					}
				}
			}
		}
	}
	
	/** 删除安装包 */	
	public void deleteIntallationPackage() {
		final ArrayList<ApplicationEntity> deleteApkFilePath = new ArrayList<ApplicationEntity>();
		for (ApplicationEntity appInfo : appInfos) {
			if (appInfo.isChecked()) {
				deleteApkFilePath.add(appInfo);
			}
		}
		
		// With nothing checked, a toast asks the user to select a package first and no dialog is
		// shown.
		if (deleteApkFilePath.size() > 0) {
			popupDeleteConfirmDialog(deleteApkFilePath);
		} else {
			ToastUtil.ToastLengthShort(getActivity(), getString(com.melsarel.child.R.string.str_please_selected_installation_package_then_delete));
		}
	}
	
	
	private void popupDeleteConfirmDialog(final ArrayList<ApplicationEntity> deleteApkFilePath) {
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		View view = ((LayoutInflater)getActivity().getSystemService("layout_inflater")).inflate(com.melsarel.child.R.layout.dialog_add_contacts_confirm, null);
		((TextView)view.findViewById(com.lanveno.study.R.id.tv_title)).setText(com.melsarel.school.R.string.str_kindly_reminder);
		((TextView)view.findViewById(com.melsarel.child.R.id.tv_content)).setText(com.melsarel.child.R.string.str_whether_delete_selected_content);
		Button btnConfirm = (Button)view.findViewById(com.melsarel.child.R.id.btn_confirm);
		Button btnCancel = (Button)view.findViewById(com.melsarel.child.R.id.btn_cancel);
		final Dialog dialog = new Dialog(getActivity(), com.lanveno.study.R.style.transparentDialogTheme);
		dialog.setContentView(view);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Iterates the separate snapshot list, so removing from appInfos inside the loop
				// does not disturb this iteration.
				for (ApplicationEntity appInfo : deleteApkFilePath) {
					new File(appInfo.getFilePath()).delete();
					appInfos.remove(appInfo);
				}
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
