package com.selritia.rrt.widget.sticky;

import android.view.View;
import android.view.ViewGroup;

/**
 * Implemented by a ListViewListener whose list is a StickyListHeadersListView: it supplies the
 * group headers of the rows it binds.
 */
public interface StickyListViewListener {
	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
