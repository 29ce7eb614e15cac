package com.garralia.txtw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.garralia.txtw.R;
import com.garralia.txtw.providers.BookmarksDB;

/**
 * 书签/历史记录两个页签. 点击一条: 返回 EXTRA_ID_URL, 在当前标签打开;
 * 长按: 在新标签打开(另加 EXTRA_ID_NEW_TAB=true)、编辑书签、删除.
 */
public class BookmarksHistoryTab extends Activity {

	private BookmarksDB mBookmarksDB;
	private boolean mShowHistory;

	private TextView mBookmarkTab;
	private TextView mHistoryTab;
	private TextView mEmptyText;
	private SimpleCursorAdapter mBookmarksAdapter;
	private SimpleCursorAdapter mHistoryAdapter;
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks_history_tab);
		mBookmarksDB = new BookmarksDB(this);

		mBookmarkTab = (TextView) findViewById(R.id.tv_bookmark_tab);
		mHistoryTab = (TextView) findViewById(R.id.tv_history_tab);
		mEmptyText = (TextView) findViewById(R.id.BookmarksListActivity_EmptyTextView);
		mList = (ListView) findViewById(R.id.BookmarksListActivity_List);
		mList.setEmptyView(mEmptyText);

		String[] from = new String[] { BookmarksDB.COLUMN_TITLE, BookmarksDB.COLUMN_URL };
		mBookmarksAdapter = new SimpleCursorAdapter(this, R.layout.bookmarks_board_item, null, from,
				new int[] { R.id.BookmarkRow_Title, R.id.BookmarkRow_Url }, 0);
		mHistoryAdapter = new SimpleCursorAdapter(this, R.layout.history_board_item, null, from,
				new int[] { R.id.HistoryRow_Title, R.id.HistoryRow_Url }, 0);

		mBookmarkTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowHistory = false;
				refresh();
			}
		});
		mHistoryTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mShowHistory = true;
				refresh();
			}
		});

		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				open(getColumn(position, BookmarksDB.COLUMN_URL), false);
			}
		});
		mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showItemMenu(position, id);
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从书签编辑页回来时重新读取
		refresh();
	}

	@Override
	protected void onDestroy() {
		mBookmarksAdapter.changeCursor(null);
		mHistoryAdapter.changeCursor(null);
		mBookmarksDB.close();
		super.onDestroy();
	}

	private void refresh() {
		mBookmarkTab.setTextColor(getResources().getColor(mShowHistory ? R.color.bookmarks_title_uncheck : R.color.bookmarks_title_check));
		mHistoryTab.setTextColor(getResources().getColor(mShowHistory ? R.color.bookmarks_title_check : R.color.bookmarks_title_uncheck));
		if (mShowHistory) {
			mEmptyText.setText(R.string.HistroysListActivity_Empty);
			mHistoryAdapter.changeCursor(mBookmarksDB.getHistory());
			mList.setAdapter(mHistoryAdapter);
		} else {
			mEmptyText.setText(R.string.BookmarksListActivity_Empty);
			mBookmarksAdapter.changeCursor(mBookmarksDB.getBookmarks());
			mList.setAdapter(mBookmarksAdapter);
		}
	}

	private String getColumn(int position, String column) {
		Cursor cursor = (Cursor) mList.getAdapter().getItem(position);
		return cursor.getString(cursor.getColumnIndex(column));
	}

	private void open(String url, boolean newTab) {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_ID_URL", url);
		if (newTab) {
			intent.putExtra("EXTRA_ID_NEW_TAB", true);
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 书签: 新标签打开/编辑/删除; 历史: 新标签打开/删除.
	 */
	private void showItemMenu(int position, final long id) {
		final String title = getColumn(position, BookmarksDB.COLUMN_TITLE);
		final String url = getColumn(position, BookmarksDB.COLUMN_URL);
		String[] items;
		if (mShowHistory) {
			items = new String[] { getString(R.string.HistoryListActivity_MenuOpenInTab), getString(R.string.HistoryListActivity_MenuDelete) };
		} else {
			items = new String[] { getString(R.string.BookmarksListActivity_MenuOpenInTab), getString(R.string.BookmarksListActivity_MenuEditBookmark),
					getString(R.string.BookmarksListActivity_MenuDeleteBookmark) };
		}
		new AlertDialog.Builder(this).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					open(url, true);
				} else if (mShowHistory) {
					mBookmarksDB.deleteHistory(id);
					refresh();
				} else if (which == 1) {
					Intent intent = new Intent(BookmarksHistoryTab.this, MainBookmarksEditor.class);
					intent.putExtra("EXTRA_ID_BOOKMARK_ID", id);
					intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", title);
					intent.putExtra("EXTRA_ID_BOOKMARK_URL", url);
					startActivity(intent);
				} else {
					mBookmarksDB.deleteBookmark(id);
					refresh();
				}
			}
		}).show();
	}
}
