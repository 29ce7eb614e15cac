package com.melsarel.learn.resources.lib;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.learn.resources.lib.dao.BookDao;
import com.melsarel.learn.resources.lib.entity.BookEntity;
import com.melsarel.learn.resources.lib.entity.SubjectEntity;
import com.melsarel.learn.resources.lib.info.BookInfo;
import com.melsarel.library.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 考满分某考试类型（extra examType：1 中考，2 高考）某科目（extra subject）已下载的书，点书阅读；
 * 书城按钮进入 BookstoreActivity 下载更多。回到本界面时重新读取。
 */
public class WinExamBookListActivity extends BaseActivity {

	private int examType;
	private SubjectEntity subject;
	private ListView lvBookList;
	private View tipToBookstore;
	private ArrayList<Map<String, Object>> books = new ArrayList<Map<String, Object>>();
	private BookListAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.win_exam_booklist);
		examType = getIntent().getIntExtra("examType", 1);
		subject = (SubjectEntity) getIntent().getSerializableExtra("subject");

		TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
		String title = BookInfo.MODEL_EXAM_TYPE[examType == 2 ? 1 : 0];
		if (subject != null) {
			title = title + " " + subject.getChinese();
		}
		tvTitle.setText(title);
		lvBookList = (ListView) findViewById(R.id.lv_booklist);
		tipToBookstore = findViewById(R.id.img_tip_to_bookstore);
		mAdapter = new BookListAdapter();
		lvBookList.setAdapter(mAdapter);
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadBooks();
	}

	private void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View.OnClickListener bookstoreListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WinExamBookListActivity.this, BookstoreActivity.class);
				intent.putExtra("examType", examType);
				intent.putExtra("subject", subject);
				startActivity(intent);
			}
		};
		findViewById(R.id.img_bookstore).setOnClickListener(bookstoreListener);
		tipToBookstore.setOnClickListener(bookstoreListener);
		lvBookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BookEntity bookEntity = (BookEntity) books.get(position).get(BookDao.ENTITY);
				Intent intent = new Intent(WinExamBookListActivity.this, BookReaderActivity.class);
				intent.putExtra("bookEntity", bookEntity);
				startActivity(intent);
			}
		});
	}

	/**
	 * 读本地的书；没有书时显示去书城的提示
	 */
	private void loadBooks() {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<ArrayList<Map<String, Object>>>() {
			@Override
			public ArrayList<Map<String, Object>> call(AsyncTaskEmulate.IProgressListener listener) {
				return new BookDao(WinExamBookListActivity.this).getBookList(WinExamBookListActivity.this, examType,
						subject == null ? -1 : subject.getId());
			}
		}, new AsyncTaskEmulate.PostCall<ArrayList<Map<String, Object>>>() {
			@Override
			public void handle(ArrayList<Map<String, Object>> result) {
				books.clear();
				if (result != null) {
					books.addAll(result);
				}
				mAdapter.notifyDataSetChanged();
				tipToBookstore.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}, null);
	}

	/**
	 * 书名与书签数
	 */
	private class BookListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return books.size();
		}

		@Override
		public Object getItem(int position) {
			return books.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.win_eaxm_book_listitem, null);
			}
			Map<String, Object> book = books.get(position);
			BookEntity bookEntity = (BookEntity) book.get(BookDao.ENTITY);
			((TextView) convertView.findViewById(R.id.tv_bookname)).setText(bookEntity.getName());
			((TextView) convertView.findViewById(R.id.tv_count)).setText(getString(R.string.str_bookmark) + " " + book.get(BookDao.BOOKMARK_COUNT));
			return convertView;
		}
	}
}
