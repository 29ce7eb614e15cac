package com.garralia.txtw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garralia.txtw.R;
import com.garralia.txtw.providers.BookmarksDB;

/**
 * 添加/编辑书签. extras: EXTRA_ID_BOOKMARK_ID(long, -1 为新书签), EXTRA_ID_BOOKMARK_TITLE, EXTRA_ID_BOOKMARK_URL.
 */
public class MainBookmarksEditor extends Activity {

	private long mBookmarkId;
	private EditText mTitleValue;
	private EditText mUrlValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmarks_editor_dialog2);

		mBookmarkId = getIntent().getLongExtra("EXTRA_ID_BOOKMARK_ID", -1);
		mTitleValue = (EditText) findViewById(R.id.EditBookmarkActivity_TitleValue);
		mUrlValue = (EditText) findViewById(R.id.EditBookmarkActivity_UrlValue);
		mTitleValue.setText(getIntent().getStringExtra("EXTRA_ID_BOOKMARK_TITLE"));
		mUrlValue.setText(getIntent().getStringExtra("EXTRA_ID_BOOKMARK_URL"));
		((TextView) findViewById(R.id.bookmark_addmark_title)).setText(mBookmarkId == -1 ? R.string.EditBookmarkActivity_TitleAdd : R.string.EditBookmarkActivity_Title);

		findViewById(R.id.EditBookmarkActivity_BtnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.EditBookmarkActivity_BtnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 名称和网址都不能为空; 为空时提示并留在本页.
	 */
	private void save() {
		String title = mTitleValue.getText().toString().trim();
		String url = mUrlValue.getText().toString().trim();
		if (title.length() == 0) {
			Toast.makeText(this, R.string.bookmark_name_isnull, Toast.LENGTH_SHORT).show();
			return;
		}
		if (url.length() == 0) {
			Toast.makeText(this, R.string.bookmark_site_isnull, Toast.LENGTH_SHORT).show();
			return;
		}

		BookmarksDB bookmarksDB = new BookmarksDB(this);
		if (mBookmarkId == -1) {
			bookmarksDB.addBookmark(title, url);
			Toast.makeText(this, R.string.set_bookmark_success, Toast.LENGTH_SHORT).show();
		} else {
			bookmarksDB.updateBookmark(mBookmarkId, title, url);
			Toast.makeText(this, R.string.bookmark_edit_success, Toast.LENGTH_SHORT).show();
		}
		bookmarksDB.close();
		finish();
	}
}
