package com.melsarel.learn.resources.lib;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.learn.resources.lib.adapter.BookstoreAdapter;
import com.melsarel.learn.resources.lib.dao.BookDao;
import com.melsarel.learn.resources.lib.entity.BookEntity;
import com.melsarel.learn.resources.lib.entity.SubjectEntity;
import com.melsarel.learn.resources.lib.factory.BookstoreFactory;
import com.melsarel.learn.resources.lib.info.BookInfo;
import com.melsarel.library.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 书城：服务器上某考试类型、某科目的书（extras examType、subject），可下载、打开。
 * 下载地址是 Host + 书的 downloadPath，Host 取自字符串 str_file_service、str_file_service_port（文件服务器）。
 */
public class BookstoreActivity extends BaseActivity {

	/** 文件服务器地址 http://host:port，进入书城时设置 */
	public static String Host = "";

	private int examType;
	private SubjectEntity subject;
	private ListView lvBook;
	private BookstoreAdapter mAdapter;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookstore);
		Host = "http://" + getString(R.string.str_file_service) + ":" + getString(R.string.str_file_service_port);

		examType = getIntent().getIntExtra("examType", 1);
		subject = (SubjectEntity) getIntent().getSerializableExtra("subject");

		lvBook = (ListView) findViewById(R.id.lv_book);
		mAdapter = new BookstoreAdapter(this);
		lvBook.setAdapter(mAdapter);
		((TextView) findViewById(R.id.tv_title_name)).setText(getTitleText());
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadBooks();
	}

	/**
	 * 如"中考 数学"
	 */
	private String getTitleText() {
		String title = BookInfo.MODEL_EXAM_TYPE[examType == 2 ? 1 : 0];
		if (subject != null) {
			title = title + " " + subject.getChinese();
		}
		return title;
	}

	/**
	 * 取服务器上的书；已下载过的书换成本地记录，以便显示"打开"
	 */
	private void loadBooks() {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				progressDialog = DialogUtil.getProgressDialog(BookstoreActivity.this);
				progressDialog.show();
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public Map<String, Object> call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> map = new BookstoreFactory().getBookList(BookstoreActivity.this, examType,
						subject == null ? "" : subject.getName());
				ArrayList<BookEntity> list = (ArrayList<BookEntity>) map.get(BookstoreFactory.LIST);
				if (list != null) {
					BookDao bookDao = new BookDao(BookstoreActivity.this);
					for (int i = 0; i < list.size(); i++) {
						BookEntity book = list.get(i);
						BookEntity local = bookDao.getBookEntityByServiceId(book.getServiceId());
						if (local != null) {
							book.setId(local.getId());
							book.setLocalPath(local.getLocalPath());
							book.setLocalZipPath(local.getLocalZipPath());
							book.setReaded(local.getReaded());
						}
						book.setType(examType);
						if (subject != null) {
							book.setSubjectId(subject.getId());
						}
					}
				}
				return map;
			}
		}, new AsyncTaskEmulate.PostCall<Map<String, Object>>() {
			@SuppressWarnings("unchecked")
			@Override
			public void handle(Map<String, Object> result) {
				DialogUtil.dismissProgressDialog(BookstoreActivity.this, progressDialog);
				if (result != null && Integer.valueOf(0).equals(result.get("ret"))) {
					mAdapter.clear();
					mAdapter.addBookEntities((ArrayList<BookEntity>) result.get(BookstoreFactory.LIST));
					mAdapter.notifyDataSetChanged();
					if (mAdapter.getCount() == 0) {
						lvBook.setEmptyView(findViewById(R.id.lly_no_info));
					}
				} else if (result != null && result.get("msg") != null) {
					ToastUtil.ToastLengthShort(BookstoreActivity.this, result.get("msg").toString());
				}
			}
		}, null);
	}
}
