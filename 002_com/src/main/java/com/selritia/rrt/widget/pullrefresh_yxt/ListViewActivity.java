/*
 * Shows a paged album list through ListViewHelper. The helper gets the included list view, the
 * item layout and the listener, with 10 items per page. The listener receives its helper reference
 * only after bindData has been called.
 */
package com.selritia.rrt.widget.pullrefresh_yxt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.selritia.rrt.R;

public class ListViewActivity extends Activity {
	private ListViewHelper listViewHelper;
	private ListViewListener listViewListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_listview);

		listViewListener = new ListViewListener(this);
		listViewHelper = new ListViewHelper(this, R.layout.album_list_item, (ListView)findViewById(R.id.include_listview), listViewListener);
		listViewHelper.setPageSize(10);
		listViewHelper.bindData();
		
		listViewListener.listViewHelper = listViewHelper;
	}

}
