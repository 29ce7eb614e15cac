/*
 * Reacts to the end of one book download in the book-city list. A first switch turns each known
 * failure code into a toast, and a second switch either treats codes 1 and 12 as success or resets
 * the row. On success the book is added to the book database if absent. The zip saved for its URL
 * is then unzipped in a background AsyncTask, which sets StudySystemInfo.mBookState for position
 * and restyles the row's button when done. The setters replace the row views that this unzip step
 * later touches.
 */
package com.lanveno.study.Listener;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lanveno.study.R;
import com.lanveno.study.adapter.BookCityAdapter;
import com.lanveno.study.dao.BookInfoDao;
import com.lanveno.study.entity.BookInfoEntity;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.ZipUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.library.view.PageListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

public class BookCityCompleteListener implements CompleteListener{

	private List<BookInfoEntity> entities;
	private Map<String, AsyncTask<Void, Void, Void>> uncompressMap;
	private Context context;
	/**
	 * Index into entities, key into StudySystemInfo.mBookState, and the list position compared
	 * with the visible range.
	 */
	private int position;
	/**
	 * Key for uncompressMap and for the download stopped when the result is not a success.
	 */
	private String address;
	private PageListView mListView;
	private BookCityAdapter bookCityAdapter;
	private Button btn;
	private ProgressBar bar;
	private View progressBarBack;
	/**
	 * Applied to the button once it shows "open": paddingLeft also sets the right edge and
	 * paddingTop the bottom.
	 */
	private int paddingLeft;
	private int paddingTop;
	
	public BookCityCompleteListener(List<BookInfoEntity> entities,
			Map<String, AsyncTask<Void, Void, Void>> uncompressMap,
			Context context, int position, String address,
			PageListView mListView, BookCityAdapter bookCityAdapter,Button btn,ProgressBar bar,View progressBarBack,int paddingLeft,int paddingTop) {
		super();
		this.entities = entities;
		this.uncompressMap = uncompressMap;
		this.context = context;
		this.position = position;
		this.address = address;
		this.mListView = mListView;
		this.bookCityAdapter = bookCityAdapter;
		this.btn = btn;
		this.bar = bar;
		this.progressBarBack = progressBarBack;
		this.paddingLeft = paddingLeft;
		this.paddingTop = paddingTop;
	}

	@Override
	public void onPostExecute(DownloadFileState result) {
		// This switch only shows a message. Codes without a case here, such as 1 or 12, show none,
		// and the switch below decides the row state.
		switch(result.state) {							
		case 0:						//下载失败
			ToastUtil.ToastLengthLong(context , context.getResources().getString(R.string.download_fail));
			break;
		case 2:						//失败的URL
			ToastUtil.ToastLengthLong(context , context.getResources().getString(R.string.error_url));
			break;
		case 3:				//SD卡不可访问
			ToastUtil.ToastLengthLong(context , context.getResources().getString(R.string.error_no_sdcard));
			break;
		case 4:
			ToastUtil.ToastLengthLong(context, context.getResources().getString(R.string.error_file_size));
			break;
		case 5:				//SD卡已经没有足够的空间
			ToastUtil.ToastLengthLong(context, context.getResources().getString(R.string.no_enough_free_space_on_sdcard));
			break;
		case 6:				//手机内存已经没有足够的空间
			ToastUtil.ToastLengthLong(context, context.getResources().getString(R.string.no_enough_free_space_on_memory));
			break;
		case 7:				//没有网络
			ToastUtil.ToastLengthLong(context, context.getResources().getString(R.string.no_network));
			break;
		case 8:
			ToastUtil.ToastLengthLong(context , context.getResources().getString(R.string.error_host));
			break;
		case 9:
			ToastUtil.ToastLengthLong(context, context.getResources().getString(R.string.error_connect_timeout));
			break;
		}
		
		switch (result.state) {
		case 1:
		case 12:		//成功
			
			BookInfoDao dao = new BookInfoDao(context);
			// The book is looked up by its zip path, so a repeated success does not add a second
			// database row.
			BookInfoEntity bookInfoEntity = dao.getByZipPath(entities.get(position).getZipPath());
			if (bookInfoEntity == null) {
				BookInfoDao info = new BookInfoDao(context);
				info.addBookInfoEntity(entities.get(position));
			}
			
			// The download record is looked up by host followed by zip path. The zip sits at
			// saveDir/saveFileName and unzips into saveDir/bookName.
			final String url = entities.get(position).getResHost() + entities.get(position).getZipPath();
			final DownloadEntity downloadEntityByUrl = new DownloadDao(context).getDownloadEntityByUrl(url);
			final String localZipPath = downloadEntityByUrl.getSaveDirPath()+
					"/" + downloadEntityByUrl.getSaveFileName();
			final String localFilePath =  downloadEntityByUrl.getSaveDirPath()+
					"/" + entities.get(position).bookName;
			//压缩包是否存在
			File desFile = new File(localZipPath);
			// Unzipping runs only while the saved zip is still on disk.
			if (desFile.exists()) {
				AsyncTask<Void, Void, Void> uncompressTask = new AsyncTask<Void, Void, Void>() {
					public Button button;
					public boolean failed;
					@Override
					protected Void doInBackground(Void... params) {
						try {
							// Captures btn when the background work starts. onPostExecute reads
							// btn again, so a later setBtn changes which button it restyles.
							button = btn;
							// State 4 lasts while unzipping. An unzip error returns the row to
							// state 1 instead of showing "open".
							StudySystemInfo.mBookState.put(position, 4);
							
							ZipUtil.getInstance().unzip(localZipPath, localFilePath);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							failed = true;
						} catch (ZipException e) {
							e.printStackTrace();
							failed = true;
						} catch (IOException e) {
							e.printStackTrace();
							failed = true;
						}
						return null;
					}
					
					@Override
					protected void onPostExecute(Void result) {
						// Any of the three caught exceptions sets failed, so no button is restyled
						// and the adapter redraws from state 1.
						if (failed) {
							StudySystemInfo.mBookState.put(position, 1);
							bookCityAdapter.notifyDataSetChanged();
							return;
						}
						button = btn;
						//判断包含哪些个Button
						int firstPosition = mListView.getFirstVisiblePosition();
						int lastPosition = mListView.getLastVisiblePosition();
						// The last visible row is included because the upper bound is inclusive.
						if(position >= firstPosition && position <= lastPosition) {
							button.setText(context.getResources().getString(R.string.open));
							button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.book_city_btn_pressed));
							button.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
							button.setTextColor(Color.WHITE);
							bar.setVisibility(View.INVISIBLE);
							progressBarBack.setVisibility(View.INVISIBLE);
						}
						// State 0 is set last, after any restyling, and only on success.
						StudySystemInfo.mBookState.put(position, 0);
					}
				};
				uncompressTask.execute();
				// The task is stored under address after it starts, and it replaces any earlier
				// task held under the same address.
				uncompressMap.put(address, uncompressTask);
			}
			//压缩包不存在
			else {
				// Without the zip, the book is removed from the database and its download task is
				// deleted before the row goes back to state 1.
				ToastUtil.ToastLengthLong(context, context.getResources().getString(R.string.error_book_has_been_deleted));
				dao.deleteBookInfoEntity(entities.get(position));
				//删除数据库中的DownloaEntity实例
				DownloadTaskManager.getInstance(context).deleteDownloadFileTask(context, downloadEntityByUrl);
				StudySystemInfo.mBookState.put(position, 1);
				bookCityAdapter.notifyDataSetChanged();
			}
			break;
		// Any code other than 1 or 12, unknown ones included, puts the row back to state 1,
		// redraws the list and stops the download under address.
		default:
			StudySystemInfo.mBookState.put(position, 1);
			bookCityAdapter.notifyDataSetChanged();
			DownloadTaskManager.getInstance(context).stopDownload(address);
		}
	}
	
	/**
	 * The unzip task reads these fields when it finishes rather than the constructor arguments, so
	 * views set here are the ones it restyles.
	 */
	public void setBtn(Button btn) {
		this.btn = btn;
	}

	public void setBar(ProgressBar bar) {
		this.bar = bar;
	}

	public void setProgressBarBack(View progressBarBack) {
		this.progressBarBack = progressBarBack;
	}
}
