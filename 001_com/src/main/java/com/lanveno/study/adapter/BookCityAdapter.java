/*
 * Backs a paged list of downloadable books, drawing one row per BookInfoEntity with its name, its
 * size in MB, a cover picked by position and a button whose label and progress bar follow a
 * per-position state in StudySystemInfo.mBookState. getView reads that state (0 shows open, 1
 * download, 2 cancel while downloading, 4 cancel while unzipping) and reattaches listeners to any
 * running DownloadTask. WidegetOnclick handles taps by the same state. A tap in state 1 starts a
 * download; its completion listener records the book in BookInfoDao, unzips the archive on an
 * AsyncTask kept in uncompressMap, and moves the row to state 0. Opening starts ReadDetailActivity
 * with the book's folder, unzipping first if needed, while missing files reset the row to state 1.
 * Both entities and the state map must hold an entry for each position before the list draws.
 */
package com.lanveno.study.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveno.study.Listener.BookCityProgressUpateListener;
import com.lanveno.study.R;
import com.lanveno.study.activity.ReadDetailActivity;
import com.lanveno.study.dao.BookInfoDao;
import com.lanveno.study.entity.BookInfoEntity;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.ZipUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.library.util.DialogConfirm;
import com.melsarel.library.view.PageListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * Adapter whose row count is the size of entities; getItem and getItemId return fixed
 * placeholders, so rows are identified only by position.
 */
public class BookCityAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Used to test whether a position is still on screen before a late callback touches a row's
	 * views.
	 */
	private PageListView mListView;
	/**
	 * Public so the owner can fill or replace the list; the download listener keeps its own
	 * reference to compare against a later replacement.
	 */
	public List<BookInfoEntity> entities = new ArrayList<BookInfoEntity>();
	/**
	 * Unzip tasks keyed by archive URL, so getView and a tap in state 4 can find the running unzip
	 * for a row.
	 */
	public Map<String, AsyncTask<Void, Void, Void>> uncompressMap = new HashMap<String, AsyncTask<Void,Void,Void>>();
	private BookInfoDao dao ; 
	
	/**
	 * Written on each open tap and then copied into locals, so a background unzip keeps the paths
	 * of the tap that started it.
	 */
	private String localZipPath;
	private String localFilePath;

	/**
	 * Padding read from the row's button, reapplied after each background change because
	 * setBackgroundDrawable can replace a view's padding with the drawable's.
	 */
	private int paddingLeft;
	private int paddingTop;

	private ImageView mBookPic ;
	
	/**
	 * Nine covers cycled by position; position 10 gets index 10 % 9 = 1, which is book02.
	 */
	int[] drawables = {R.drawable.book01,R.drawable.book02,R.drawable.book03,R.drawable.book04,R.drawable.book05,R.drawable.book06,
			R.drawable.book07,R.drawable.book08,R.drawable.book09 };
	
	private Map<Integer, Integer> mProgresses = new HashMap<Integer,Integer>();

	public BookCityAdapter(Context context, PageListView listView){
		mContext = context;
		mListView = listView;
		dao = new BookInfoDao(context);
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so the tag, listeners and progress bar set below belong to
		// that view alone.
		convertView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_book_city, null);
		TextView mBookName = (TextView) convertView.findViewById(R.id.tv_book_city_book_name);
		TextView mBookSize = (TextView) convertView.findViewById(R.id.tv_book_city_book_size);
		mBookPic = (ImageView) convertView.findViewById(R.id.iv_book_city_book_picture);
		final ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.pb_book_city_item);
		final View progressBarBack = convertView.findViewById(R.id.rl_pb_back_book_city_item);
		final Button btnDownload = (Button) convertView.findViewById(R.id.bt_book_city_download);
		/** 记录position对应的item 书的下载状态 */
		btnDownload.setTag(position);
		// Taken before any background is set, so it reflects the layout's own padding for the
		// button.
		paddingLeft = btnDownload.getPaddingLeft();
		paddingTop = btnDownload.getPaddingTop();
		
		mBookName.setText(entities.get(position).getBookName());
		// Zip size is in KB; 5000 KB gives 5000 / 1024 = 4.8828..., shown as 4.88MB after half-up
		// rounding to two places.
		BigDecimal size = new BigDecimal(kbToMb(entities.get(position).getZipSize())).setScale(2, BigDecimal.ROUND_HALF_UP);
		mBookSize.setText(size+"MB");
		
		mBookPic.setImageResource(drawables[position%9]);
		DownloadTask downloadTask = null;
		// The download manager keys tasks by full URL, so a download still running when the row is
		// redrawn is found again here.
		String url = StudySystemInfo.URL_BOOK_RES_HOST + entities.get(position).getZipPath();
		downloadTask = DownloadTaskManager.getInstance(mContext).getDownloadTask(url);
		if (downloadTask != null) {
			// Final copies let the listeners below reach this row's button and bar after getView
			// returns.
			final int tmpPosition = position;
			int progress = downloadTask.getDownloadEntity().getPercentage();
			progressBar.setProgress(progress);
			final Button btn = btnDownload;
			final ProgressBar bar = progressBar;
			//更新这个下载条目的进度
			downloadTask.addDownloadTaskProgressUpdateListener(new BookCityProgressUpateListener(progressBar, mListView,tmpPosition));
			// On state 1 or 12 the row turns into an open button, but only while the position is
			// between the first and last visible rows; state 0 is recorded either way, so a later
			// redraw shows open.
			downloadTask.addDownloadTaskCompleteListener(new CompleteListener() {
				
				@Override
				public void onPostExecute(DownloadFileState state) {
					switch (state.state) {
					case 1:
					case 12:
						
						int firstPosition = mListView.getFirstVisiblePosition();
						int lastPosition = mListView.getLastVisiblePosition();
						if (tmpPosition >= firstPosition && tmpPosition <= lastPosition) {
							btn.setText(mContext.getResources().getString(R.string.open));
							btn.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_pressed));
							btn.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
							btn.setTextColor(Color.WHITE);
							bar.setVisibility(View.INVISIBLE);
							progressBarBack.setVisibility(View.INVISIBLE);
						}
						StudySystemInfo.mBookState.put(tmpPosition, 0);
						break;
					}
				
				}
			});
		} else {
			// Without a running task the bar starts empty; states 0, 1 and 4 hide it anyway.
			progressBar.setProgress(0);
		}
		
		
		// Chooses the button label, colors and bar visibility from the stored state; any other
		// value keeps the layout's defaults.
		switch (StudySystemInfo.mBookState.get(position)) {
		//下载完了后，按钮的状态，打开
		case 0:
			btnDownload.setText(mContext.getResources().getString(R.string.open));
			btnDownload.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_pressed));
			btnDownload.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
			btnDownload.setTextColor(Color.WHITE);
			progressBar.setVisibility(View.INVISIBLE);
			progressBarBack.setVisibility(View.INVISIBLE);
			break;
		case 1:
			btnDownload.setText(mContext.getResources().getString(R.string.download));
			btnDownload.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_item_unpressed));
			btnDownload.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
			btnDownload.setTextColor(Color.BLUE);
			progressBar.setVisibility(View.INVISIBLE);
			progressBarBack.setVisibility(View.INVISIBLE);
			break;
		case 2:
			btnDownload.setText(mContext.getResources().getString(R.string.cancel));
			btnDownload.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_item_unpressed));
			btnDownload.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
			btnDownload.setTextColor(Color.BLUE);
			progressBar.setVisibility(View.VISIBLE);
			progressBarBack.setVisibility(View.VISIBLE);
			break;
		//正在解压时的按钮状态
		case 4:
			// The unzip task, if any, is looked up by resource host plus zip path; no task means
			// the row falls back to looking like state 1.
			final String url1 = entities.get(position).getResHost()+entities.get(position).getZipPath();
			AsyncTask<Void, Void, Void> asyncTask = uncompressMap.get(url1);
			if(asyncTask == null){
				btnDownload.setText(mContext.getResources().getString(R.string.download));
				btnDownload.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_item_unpressed));
				btnDownload.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
				btnDownload.setTextColor(Color.BLUE);
				progressBar.setVisibility(View.INVISIBLE);
				progressBarBack.setVisibility(View.INVISIBLE);
			}else{
				btnDownload.setText(mContext.getResources().getString(R.string.cancel));
				btnDownload.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_item_unpressed));
				btnDownload.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
				btnDownload.setTextColor(Color.BLUE);
				progressBar.setVisibility(View.VISIBLE);
				progressBarBack.setVisibility(View.VISIBLE);
				
				// A full bar is shown during unzipping only while the row is visible; off-screen
				// rows skip setting the progress.
				int firstPosition = mListView.getFirstVisiblePosition();
				int lastPosition = mListView.getLastVisiblePosition();
				if(position < firstPosition || position > lastPosition){
					break;
				}
				progressBar.setProgress(100);
			}
			break;
		}
		
		// The click handler gets this row's views, and the position is read back from the button's
		// tag when it is tapped.
		btnDownload.setOnClickListener(new WidegetOnclick(btnDownload, progressBar, progressBarBack));
		return convertView;
	}

	/**
	 * Tap handler for a row's button; it branches on the row's state to start, cancel or open a
	 * download and updates the same views getView set up.
	 */
	private class WidegetOnclick implements View.OnClickListener{

		private Button btn;
		/**
		 * Assigned just before the dialog is shown, so the submit listener reads it only when the
		 * user taps.
		 */
		private DialogConfirm mDialogConfirm;
		private ProgressBar proBar;
		private View progressBarBack;

		public WidegetOnclick(Button btn, ProgressBar proBar, View progressBarBack) {
			this.btn = btn;
			this.proBar = proBar;
			this.progressBarBack = progressBarBack;
		}

		@Override
		public void onClick(View view) {
				
				// Position stored by getView on this button.
				final int position = (Integer) view.getTag();
				
				final Button button = (Button) view;
				switch (StudySystemInfo.mBookState.get(position)) {
				// Download request: on Wi-Fi or under 10 MB it starts at once, otherwise a dialog
				// asks first; with no network only a toast is shown.
				case 1:

					boolean isWifi = NetWorkUtil.getWifiEnabled(mContext);
					// KB to MB; 15360 KB gives 15.0, which is not under 10, so off Wi-Fi the
					// confirmation dialog appears.
					Double bookSize = entities.get(position).getZipSize()/1024.0;
					// The stored book record is deleted before any network check, so it is gone
					// even when the download then does not start.
					dao.deleteBookInfoEntity(entities.get(position));
					if (isWifi || bookSize<10) {
						if(NetWorkUtil.isNetworkAvailable(mContext)){
							((Button)view).setText(mContext.getResources().getString(R.string.cancel));
							view.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_item_unpressed));
							view.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
							((Button)view).setTextColor(Color.BLUE);
							proBar.setVisibility(View.VISIBLE);
							progressBarBack.setVisibility(View.VISIBLE);

							// State 2 is set before the download starts, so a redraw during it
							// shows cancel and the bar.
							StudySystemInfo.mBookState.put(position, 2);
							startDownloadBook(btn, proBar, progressBarBack, position);
						} else{
							ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(R.string.no_network_prompt));
						}
					}else{
						if(NetWorkUtil.isNetworkAvailable(mContext)){
							DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(null, null, null);
							dialogConfirmConfig.setTitle(mContext.getResources().getString(R.string.friendly_prompt));
							double ZipSize = entities.get(position).getZipSize()/1024.0;
							BigDecimal setScale = new BigDecimal(ZipSize).setScale(2,BigDecimal.ROUND_HALF_UP);
							dialogConfirmConfig.setMessage(mContext.getResources().getString(R.string.not_wifi)+setScale+mContext.getResources().getString(R.string.confirm_download));
							dialogConfirmConfig.setLeftButtonText(mContext.getResources().getString(R.string.download));
							dialogConfirmConfig.setRightButtonText(mContext.getResources().getString(R.string.cancel));
							// On confirm the network is checked again, because it may have dropped
							// while the dialog was open.
							dialogConfirmConfig.setOnSubmitClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if(NetWorkUtil.isNetworkAvailable(mContext)) {
										
										button.setText(mContext.getResources().getString(R.string.cancel));
										button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_item_unpressed));
										button.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
										button.setTextColor(Color.BLUE);
										proBar.setVisibility(View.VISIBLE);
										progressBarBack.setVisibility(View.VISIBLE);

										StudySystemInfo.mBookState.put(position, 2);
										
										// Dismissing before starting the download closes the
										// dialog even if starting blocks for a while.
										mDialogConfirm.dismiss();
										
										startDownloadBook(btn, proBar, progressBarBack, position);
									}else{
										
										ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(R.string.no_network_prompt));
										mDialogConfirm.dismiss();
									}
									
								}
							});

							mDialogConfirm = new DialogConfirm(mContext, dialogConfirmConfig);
							mDialogConfirm.show();
							
						}else{
							ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(R.string.no_network_prompt));
						}
					}
					break;
				// Open request: prefers the unzipped folder, then the saved zip, then the file
				// path in the book record; if none exists the records are removed and the row
				// returns to state 1.
				case 0:
					// Looked up by name to supply the fallback file path when the download record
					// or its files are missing.
					BookInfoEntity bookInfo = new BookInfoDao(mContext).getByBookName(entities.get(position).getBookName());
					String url = entities.get(position).getResHost()+entities.get(position).getZipPath();
					DownloadDao downloadDao = new DownloadDao(mContext);
					DownloadEntity downloadEntityByUrl = downloadDao.getDownloadEntityByUrl(url);
					if(downloadEntityByUrl!=null){
						// Archive path and unzip folder both sit in the download's save directory;
						// the folder is named after the book.
						localZipPath = downloadEntityByUrl.getSaveDirPath()+"/"+downloadEntityByUrl.getSaveFileName();
						localFilePath = downloadEntityByUrl.getSaveDirPath()+"/"+entities.get(position).bookName;
						// An index.xml in the folder marks the book as already unzipped, so the
						// reader opens at once.
						File file = new File(localFilePath+"/index.xml");
						
						if(file.exists()){
							Intent intent = new Intent(mContext,ReadDetailActivity.class);
							intent.putExtra("localZipPath", localFilePath);
							((Activity)mContext).startActivityForResult(intent, 0);
						}else{
							File file2 = new File(localZipPath);
							if(file2.exists()){
								// Local copies keep this task on the paths of its own tap.
								final String localZipPath = BookCityAdapter.this.localZipPath;
								final String localFilePath = BookCityAdapter.this.localFilePath;
								new AsyncTask<Void, Void, Void>(){
									
									private boolean failed;

									@Override
									protected Void doInBackground(Void... params) {
										// Unzip errors are printed and recorded; onPostExecute opens
										// the reader only when unzipping succeeded.
										try {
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
									
									protected void onPostExecute(Void result) {
										if(failed){
											ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(R.string.download_fail));
											return;
										}
										Intent intent = new Intent(mContext,ReadDetailActivity.class);
										intent.putExtra("localZipPath", localFilePath);
										((Activity)mContext).startActivityForResult(intent, 0);                              
									};
								}.execute();
							}else{
								// The stored path points at index.xml; removing "/index.xml" gives
								// the folder, e.g. "/sd/books/A/index.xml" becomes "/sd/books/A".
								if(bookInfo!=null&&!"".equals(bookInfo.getFilePath())){
									String filePath = bookInfo.getFilePath();
									if(new File(filePath).exists()) {
										Intent intent = new Intent(mContext,ReadDetailActivity.class);
										intent.putExtra("localZipPath", filePath.replaceAll("/index.xml", ""));
										((Activity)mContext).startActivityForResult(intent, 0);
									}else{
										ToastUtil.ToastLengthLong(mContext, mContext.getResources().getString(R.string.error_book_has_been_deleted));
										dao.deleteBookInfoEntity(entities.get(position));
										// The download record was found above, so its task and
										// file are removed too, letting a new download start from
										// scratch.
										DownloadTaskManager.getInstance(mContext).deleteDownloadFileTask(mContext, downloadEntityByUrl);
										StudySystemInfo.mBookState.put(position, 1);
										notifyDataSetChanged();
									}
								}else{
									ToastUtil.ToastLengthLong(mContext, mContext.getResources().getString(R.string.error_book_has_been_deleted));
									dao.deleteBookInfoEntity(entities.get(position));
									//删除下载记录
									DownloadTaskManager.getInstance(mContext).deleteDownloadFileTask(mContext, downloadEntityByUrl);
									StudySystemInfo.mBookState.put(position, 1);
									notifyDataSetChanged();
								}
							}
						} 
					}else{
						if(bookInfo!=null&&!"".equals(bookInfo.getFilePath())){
							String filePath = bookInfo.getFilePath();
							if(new File(filePath).exists()) {
								Intent intent = new Intent(mContext,ReadDetailActivity.class);
								intent.putExtra("localZipPath", filePath.replaceAll("/index.xml", ""));
								((Activity)mContext).startActivityForResult(intent, 0);
							}else{
								ToastUtil.ToastLengthLong(mContext, mContext.getResources().getString(R.string.error_book_has_been_deleted));
								dao.deleteBookInfoEntity(entities.get(position));
								StudySystemInfo.mBookState.put(position, 1);
								notifyDataSetChanged();
							}
						}else{
							ToastUtil.ToastLengthLong(mContext, mContext.getResources().getString(R.string.error_book_has_been_deleted));
							dao.deleteBookInfoEntity(entities.get(position));
							StudySystemInfo.mBookState.put(position, 1);
							notifyDataSetChanged();
						}
					}
					
					break;
				// Cancel during download: the button goes back to download, the task is deleted by
				// its URL and the row returns to state 1.
				case 2:
					((Button)view).setText(mContext.getResources().getString(R.string.download));
					((Button)view).setTextColor(Color.BLUE);  
					((Button)view).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_item_unpressed));
					((Button)view).setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
					
					String address = StudySystemInfo.URL_BOOK_RES_HOST + entities.get(position).getZipPath();
					DownloadDao daoTask = new DownloadDao(mContext);
					DownloadEntity downloadEntity = daoTask.getDownloadEntityByUrl(address);
					DownloadTaskManager.getInstance(mContext).deleteDownloadFileTask(mContext,downloadEntity);
					
					StudySystemInfo.mBookState.put(position, 1);
					proBar.setVisibility(View.INVISIBLE);
					progressBarBack.setVisibility(View.INVISIBLE);
					break;
				// Cancel during unzip: the unzip task is interrupted if found, then the download
				// is deleted as in state 2.
				case 4://正在解压
					AsyncTask<Void, Void, Void> asyncTask = uncompressMap.get(entities.get(position).getResHost()+entities.get(position).getZipPath());
					if(asyncTask !=null){
						asyncTask.cancel(true);
					}
					((Button)view).setText(mContext.getResources().getString(R.string.download));
					((Button)view).setTextColor(Color.BLUE);  
					((Button)view).setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_item_unpressed));
					((Button)view).setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
					
					String address1 = StudySystemInfo.URL_BOOK_RES_HOST + entities.get(position).getZipPath();
					DownloadDao daoDao = new DownloadDao(mContext);
					DownloadEntity downloadEntity1 = daoDao.getDownloadEntityByUrl(address1);
					DownloadTaskManager.getInstance(mContext).deleteDownloadFileTask(mContext,downloadEntity1);
					StudySystemInfo.mBookState.put(position, 1);
					proBar.setVisibility(View.INVISIBLE);
					progressBarBack.setVisibility(View.INVISIBLE);
				break;

				}

		}
		
		/**
		 * Starts a download for the row, registers completion handling that records and unzips the
		 * book, then attaches progress updates to the bar.
		 */
		private void startDownloadBook(final Button btn, final ProgressBar bar,final View progressBarBack, final int position) {

			DownloadEntity downloadEntity = new DownloadEntity();
			
			// Same URL form getView uses to find the running task again after a redraw.
			final String address = StudySystemInfo.URL_BOOK_RES_HOST + entities.get(position).getZipPath();
			
			bar.setTag(address);
			
			downloadEntity.setUrl(address);
			DownloadTask downloadTask = DownloadTaskManager.getInstance(mContext)
					.startDownloadEntitys(downloadEntity, new CompleteListener() {
				// Captures the list in use when the download starts; the unzip callback compares
				// it with the adapter's current list to detect that the row now shows another
				// book.
				private List<BookInfoEntity> entities = BookCityAdapter.this.entities;
				@Override
				public void onPostExecute(DownloadFileState state) {
					// Error states only produce a toast here; the second switch below then resets
					// the row.
					switch (state.state) {
					case 0:
						ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(R.string.download_fail));
						break;
					case 2:
						ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(R.string.error_url));
						break;
					case 3:
						ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(
								R.string.error_no_sdcard));
						break;
					case 4:
						ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(
								R.string.error_file_size));
						break;
					case 5:
						ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(
								R.string.no_enough_free_space_on_sdcard));
						break;
					case 6:
						ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(
								R.string.no_enough_free_space_on_memory));
						break;
					case 7:
						ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(R.string.no_network));
						break;
					case 8:
						ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(R.string.error_host));
						break;
					case 9:
						ToastUtil.ToastLengthLong(mContext,mContext.getResources().getString(R.string.error_connect_timeout));
						break;
					}
					
					switch (state.state) {
					case 1:
					case 12:
						BookInfoDao dao = new BookInfoDao(mContext);
						// Adds the book record only when none exists for this zip path, so repeat
						// downloads do not add a duplicate.
						BookInfoEntity bookInfoEntity = dao.getByZipPath(entities.get(position).getZipPath());
						if(bookInfoEntity == null){
							new BookInfoDao(mContext).addBookInfoEntity(entities.get(position));
						}
						// 解压书籍文件
						
						String url = entities.get(position).getResHost()+entities.get(position).getZipPath();
						DownloadDao downloadDao = new DownloadDao(mContext);
						DownloadEntity downloadEntityByUrl = downloadDao.getDownloadEntityByUrl(url);
						final String localZipPath = downloadEntityByUrl.getSaveDirPath()+"/"+downloadEntityByUrl.getSaveFileName();
						final String localFilePath = downloadEntityByUrl.getSaveDirPath()+"/"+entities.get(position).bookName;
						
						File file2 = new File(localZipPath);
						if(file2.exists()){
							// The task is stored under the download URL as soon as it starts, so a
							// tap in state 4 can cancel it.
							uncompressMap.put(address,new AsyncTask<Void, Void, Void>(){
								public Button button;
								private boolean failed;
								
								@Override
								protected Void doInBackground(Void... params) {
									try {
										this.button = btn;
										// State 4 is set as the unzip begins, so redraws during it
										// show cancel and a full bar.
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
								
								protected void onPostExecute(Void result) {
									// An unzip error returns the row to state 1 instead of showing "open".
									if (failed) {
										StudySystemInfo.mBookState.put(position, 1);
										notifyDataSetChanged();
										return;
									}
									int firstPosition = mListView.getFirstVisiblePosition();
									int lastPosition = mListView.getLastVisiblePosition();
									// When the row is off screen or the list now holds a different
									// object at this position, only state 0 is stored and the
									// views, which may belong to another row, are left alone.
									if (position < firstPosition || position > lastPosition || 
											entities.get(position) != BookCityAdapter.this.entities.get(position)) {
										StudySystemInfo.mBookState.put(position, 0);
										return;
									}
									button.setText(mContext.getResources().getString(R.string.open));
									button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.book_city_btn_pressed));
									button.setPadding(paddingLeft,paddingTop,paddingLeft,paddingTop);
									button.setTextColor(Color.WHITE);
									
									bar.setVisibility(View.INVISIBLE);
									
									progressBarBack.setVisibility(View.INVISIBLE);
									StudySystemInfo.mBookState.put(position, 0);
									// the list may have been redrawn since the click: redraw the row from its state
									notifyDataSetChanged();
								}

							}.execute());
						}else{
							// The download reported success but the archive is missing, so records
							// are cleared and the row returns to state 1.
							ToastUtil.ToastLengthLong(mContext, mContext.getResources().getString(R.string.error_book_has_been_deleted));
							dao.deleteBookInfoEntity(entities.get(position));
							//删除下载记录
							DownloadTaskManager.getInstance(mContext).deleteDownloadFileTask(mContext, downloadEntityByUrl);
							StudySystemInfo.mBookState.put(position, 1);
							notifyDataSetChanged();
						}
						break;
					// Every other completion state, including the errors toasted above, resets the
					// row to state 1 and stops the download by its URL.
					default:
						StudySystemInfo.mBookState.put(position, 1);
						notifyDataSetChanged();
						DownloadTaskManager.getInstance(mContext).stopDownload(address);
						break;
					}
				}
			});
			
			// Progress is wired after the task exists; the listener also takes the list view so it
			// can tell whether the position is still on screen.
			downloadTask.addDownloadTaskProgressUpdateListener(new BookCityProgressUpateListener(bar, mListView,position));
		}

	}
			
	/**
	 * Divides by 1024, e.g. 2560 KB gives 2.5 MB.
	 */
	private double kbToMb(double kb){
		return kb = kb/1024;
	}
	
}
