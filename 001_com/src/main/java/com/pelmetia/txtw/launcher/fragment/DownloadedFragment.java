package com.pelmetia.txtw.launcher.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;

import com.pelmetia.txtw.launcher.adapter.DownloadedAdapter;
import com.pelmetia.txtw.launcher.control.DownloadControl;
import com.pelmetia.txtw.launcher.util.FileInfoUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.download.DownloadEntity;

import java.io.File;

/**
 * 下载完成的列表。点击安装 APK 或打开文件；下载完成的广播把新完成的一项加到列表顶部。
 */
public class DownloadedFragment extends DownloadManagerFragment {

	@Override
	public void setValue() {
		adapter = new DownloadedAdapter(getActivity(), mPageEntity.getEntitys());
		adapter.registerButtonChangedBroadCastReceive();
		mListView.setAdapter(adapter);
		new DownloadControl().getDownloadTaskListByType(this, DOWNLOAD_COMPLETE_TYPE);
	}

	@Override
	public void handleItemOnClickListener(AdapterView<?> parent, View view, int position) {
		Object item = parent.getItemAtPosition(position);
		if (!(item instanceof DownloadEntity)) {
			return;
		}
		DownloadEntity entity = (DownloadEntity) item;
		if (adapter.getIsDel()) {
			entity.setChecked(!entity.isChecked());
			if (entity.isChecked()) {
				checkedCount++;
			} else {
				checkedCount--;
			}
			mCheckBox.setChecked(checkedCount == mPageEntity.getEntitys().size());
			btnDelete.setText(getString(com.melsarel.child.R.string.str_delete_with_count, String.valueOf(checkedCount)));
			adapter.notifyDataSetChanged();
			return;
		}
		if (getActivity() == null) {
			return;
		}
		File file = new File(entity.getSaveDirPath(), entity.getSaveFileName());
		String extName = FileInfoUtil.getExtensionName(file.getName());
		if ("apk".equals(extName)) {
			ApplicationManageUtil.installApplicationByApkFile(getActivity(), file.getAbsolutePath());
		} else {
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extName);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dataChanged(DownloadEntity entity) {
		// The finished download is shown at the top, once.
		if (entity == null || adapter == null) {
			return;
		}
		for (DownloadEntity item : mPageEntity.getEntitys()) {
			if (item.getUrl() != null && item.getUrl().equals(entity.getUrl())) {
				return;
			}
		}
		mPageEntity.getEntitys().add(0, entity);
		adapter.notifyDataSetChanged();
	}
}
