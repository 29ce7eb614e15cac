package com.melsarel.learn.resources.lib;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.ZipUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.learn.resources.lib.dao.BookDao;
import com.melsarel.learn.resources.lib.entity.BookEntity;
import com.melsarel.learn.resources.lib.util.BookUtil;
import com.melsarel.library.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 阅读一本书（extra bookEntity）。书是一个压缩包：第一次打开时解压到压缩包旁的同名目录，
 * 目录里的 .txt 文件（UTF-8，按路径排序）是一页一页的题，题里的 <bmp>文件名</bmp> 显示为同目录的图片。
 * 上一题、下一题翻页，打开后记为已读。
 */
public class BookReaderActivity extends BaseActivity {

	private BookEntity bookEntity;
	private ArrayList<File> pages = new ArrayList<File>();
	private int currentPage;

	private TextView tvContent;
	private TextView tvIndex;
	private View btnPre;
	private View btnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_reader);
		bookEntity = (BookEntity) getIntent().getSerializableExtra("bookEntity");

		tvContent = (TextView) findViewById(R.id.tv_read_detail_content);
		tvIndex = (TextView) findViewById(R.id.tv_question_index);
		btnPre = findViewById(R.id.btn_pre_question);
		btnNext = findViewById(R.id.btn_next_question);
		((TextView) findViewById(R.id.tv_read_detail_name)).setText(bookEntity == null ? "" : bookEntity.getName());
		setListener();
		openBook();
	}

	private void setListener() {
		findViewById(R.id.btn_read_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPage > 0) {
					showPage(currentPage - 1);
				}
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPage < pages.size() - 1) {
					showPage(currentPage + 1);
				}
			}
		});
	}

	/**
	 * 在后台读本地记录、按需解压、列出页；没有内容时提示并关闭
	 */
	private void openBook() {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<ArrayList<File>>() {
			@Override
			public ArrayList<File> call(AsyncTaskEmulate.IProgressListener listener) {
				return loadPages();
			}
		}, new AsyncTaskEmulate.PostCall<ArrayList<File>>() {
			@Override
			public void handle(ArrayList<File> result) {
				pages = result;
				if (pages.isEmpty()) {
					ToastUtil.ToastLengthShort(BookReaderActivity.this, getString(R.string.content_not_exists));
					finish();
				} else {
					showPage(0);
				}
			}
		}, null);
	}

	private ArrayList<File> loadPages() {
		ArrayList<File> list = new ArrayList<File>();
		if (bookEntity == null) {
			return list;
		}
		BookDao bookDao = new BookDao(this);
		// 列表里的书只带部分字段，以数据库里的记录为准
		if (bookEntity.getId() != 0) {
			BookEntity saved = bookDao.getBookEntityById(bookEntity.getId());
			if (saved != null) {
				bookEntity = saved;
			}
		}
		String localPath = bookEntity.getLocalPath();
		if (StringUtil.isEmpty(localPath) || !new File(localPath).isDirectory()) {
			String zipPath = bookEntity.getLocalZipPath();
			if (StringUtil.isEmpty(zipPath) || !new File(zipPath).exists()) {
				return list;
			}
			int index = zipPath.lastIndexOf(".");
			localPath = index > zipPath.lastIndexOf(File.separator) ? zipPath.substring(0, index) : zipPath + "_dir";
			try {
				ZipUtil.getInstance().unzip(zipPath, localPath);
			} catch (IOException e) {
				e.printStackTrace();
				return list;
			}
			bookEntity.setLocalPath(localPath);
		}
		bookEntity.setReaded(1);
		bookDao.saveOfUpdate(bookEntity);
		collectPages(new File(localPath), list);
		Collections.sort(list);
		return list;
	}

	private void collectPages(File dir, ArrayList<File> list) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collectPages(file, list);
			} else if (file.getName().toLowerCase().endsWith(".txt")) {
				list.add(file);
			}
		}
	}

	private void showPage(int index) {
		currentPage = index;
		File page = pages.get(index);
		String text = readText(page);
		SpannableString spanStr = BookUtil.getImageSpan(this, BookUtil.getBookReaderString(this, text), text, page.getParent());
		tvContent.setText(spanStr == null ? text : spanStr);
		tvIndex.setText((index + 1) + "/" + pages.size());
		btnPre.setEnabled(index > 0);
		btnNext.setEnabled(index < pages.size() - 1);
	}

	private String readText(File file) {
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
