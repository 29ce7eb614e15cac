package com.pelmetia.txtw.launcher.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelmetia.txtw.launcher.adapter.DownloadingAdapter;
import com.pelmetia.txtw.launcher.control.DownloadControl;
import com.melsarel.base.utils.download.DownloadEntity;

import java.util.Iterator;

/**
 * 正在下载的列表。一个下载完成时从列表中去掉。
 */
public class DownloadingFragment extends DownloadManagerFragment {

	@Override
	public void setValue() {
		adapter = new DownloadingAdapter(getActivity(), mPageEntity.getEntitys());
		adapter.registerButtonChangedBroadCastReceive();
		mListView.setAdapter(adapter);
		new DownloadControl().getDownloadTaskListByType(this, DOWNLOADING_TYPE);
	}

	@Override
	public void handleItemOnClickListener(AdapterView<?> parent, View view, int position) {
		// Only delete mode reacts to a row click: the row's mark is toggled and counted.
		Object item = parent.getItemAtPosition(position);
		if (!adapter.getIsDel() || !(item instanceof DownloadEntity)) {
			return;
		}
		DownloadEntity entity = (DownloadEntity) item;
		entity.setChecked(!entity.isChecked());
		if (entity.isChecked()) {
			checkedCount++;
		} else {
			checkedCount--;
		}
		mCheckBox.setChecked(checkedCount == mPageEntity.getEntitys().size());
		btnDelete.setText(getString(com.melsarel.child.R.string.str_delete_with_count, String.valueOf(checkedCount)));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void dataChanged(DownloadEntity entity) {
		// A finished download leaves this list.
		if (entity == null || adapter == null) {
			return;
		}
		Iterator<DownloadEntity> iterator = mPageEntity.getEntitys().iterator();
		while (iterator.hasNext()) {
			DownloadEntity item = iterator.next();
			if (item.getUrl() != null && item.getUrl().equals(entity.getUrl())) {
				if (item.isChecked()) {
					checkedCount--;
				}
				iterator.remove();
			}
		}
		adapter.notifyDataSetChanged();
	}
}
