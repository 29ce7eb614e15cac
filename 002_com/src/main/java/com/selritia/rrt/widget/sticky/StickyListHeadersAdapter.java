package com.selritia.rrt.widget.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter for StickyListHeadersListView: rows with the same header id form one group, shown under
 * one header.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
	/**
	 * The header view of the group that the row at position belongs to; convertView is an
	 * earlier header that may be reused, or null.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Id of the group of the row at position. */
	long getHeaderId(int position);
}
