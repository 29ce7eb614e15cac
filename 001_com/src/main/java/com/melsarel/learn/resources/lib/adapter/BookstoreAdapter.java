/*
 * Lists downloadable books, each row showing name, size and one of three states: a download
 * button, a progress bar, or an open button once the downloaded zip exists on disk. Downloads go
 * through DownloadTaskManager keyed by BookstoreActivity.Host plus the book's download path; the
 * adapter attaches progress and completion listeners to a task and saves the book through BookDao
 * both when a download starts and when it finishes. Because list rows are recycled, each
 * ViewHolder remembers its book and task, and every listener captures the book it was made for and
 * leaves the row alone once it shows another book.
 */
package com.melsarel.learn.resources.lib.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.download.interfaces.ProgressUpateListener;
import com.melsarel.learn.resources.lib.BookReaderActivity;
import com.melsarel.learn.resources.lib.BookstoreActivity;
import com.melsarel.learn.resources.lib.R;
import com.melsarel.learn.resources.lib.dao.BookDao;
import com.melsarel.learn.resources.lib.entity.BookEntity;
import com.melsarel.learn.resources.lib.info.BookInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BookstoreAdapter extends BaseAdapter {

	/**
	 * Per-row cache of child views, reused along with the row; bookEntity and downloadTask tell
	 * showRightView and the listeners which book and task the row currently shows.
	 */
	class ViewHolder {

		TextView tvBookName; // 书本名称
		TextView tvBookSize; // 书本大小

		TextView btnDownload; // 下载按钮
		TextView btnOpen; // 打开按钮
		ProgressBar pbDownload; //进度条
		RelativeLayout rlyDownload;

		BookEntity bookEntity;
		DownloadTask downloadTask; // 本行监听着的下载任务
	};

	private List<BookEntity> bookEntities = new ArrayList<BookEntity>();
	private LayoutInflater mLayoutInflater;
	private Context mContext;

	/**
	 * 构造方法，初始化数据
	 * 
	 * @param context
	 *            上下文
	 */
	public BookstoreAdapter(Context context) {
		super();
		mContext = context;
		mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 用于添加数据至数组中
	 * 
	 * @param list
	 *            书籍实体类数据，是一个List
	 */
	public void addBookEntities(List<BookEntity> list) {
		bookEntities.addAll(list);
	}

	/**
	 * 清除数组中的内容
	 */
	public void clear() {
		bookEntities.clear();
	}

	/**
	 * 对数组内容进行更新
	 * 
	 * @param entity
	 */
	public void updateBookEntity(BookEntity entity) {
		for (int i = 0; i < bookEntities.size(); i++) {
			BookEntity bookEntity = bookEntities.get(i);
			// Books are matched by download path rather than by object, so a fresh entity replaces
			// the stale one; only the first match is replaced, and with no match the list is left
			// unchanged.
			if (entity.getDownloadPath().equals(bookEntity.getDownloadPath())) {
				bookEntities.set(i, entity);
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return bookEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return bookEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.bookstore_listitem, null);
			viewHolder.tvBookName = (TextView) convertView
					.findViewById(R.id.tv_bookname);
			viewHolder.tvBookSize = (TextView) convertView
					.findViewById(R.id.tv_booksize);
			viewHolder.btnDownload = (TextView) convertView
					.findViewById(R.id.tv_download);
			viewHolder.btnOpen = (TextView) convertView
					.findViewById(R.id.tv_open);
			viewHolder.pbDownload = (ProgressBar) convertView
					.findViewById(R.id.pb_download);
			viewHolder.rlyDownload = (RelativeLayout) convertView.findViewById(R.id.rly_download);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		BookEntity bookEntity = bookEntities.get(position);
		// A recycled row now showing a different book drops its old task, so showRightView
		// attaches new listeners for this book instead of assuming they are already there.
		if (viewHolder.bookEntity != bookEntity) {
			viewHolder.downloadTask = null;
		}
		viewHolder.tvBookName.setText(bookEntity.getName());
		viewHolder.tvBookSize.setText(getBookSize(bookEntity.getSize()));
		viewHolder.bookEntity = bookEntity;
		showRightView(viewHolder);
		return convertView;
	}

	/**
	 * 判断按钮
	 *显示
	 * @param viewHolder
	 */
	private void showRightView(ViewHolder viewHolder) {
		// All three controls share one listener. The buttons carry the row holder as their tag, so
		// the click can find its row; the progress bar carries the task url, which its click stops.
		viewHolder.btnDownload.setTag(viewHolder);
		viewHolder.btnDownload.setOnClickListener(onClickListener);
		viewHolder.pbDownload.setTag(BookstoreActivity.Host + viewHolder.bookEntity.getDownloadPath());
		viewHolder.pbDownload.setOnClickListener(onClickListener);
		viewHolder.btnOpen.setTag(viewHolder);
		viewHolder.btnOpen.setOnClickListener(onClickListener);
		// 判断是否下载了压缩包，有的话，就显示打开，没有的话则判断下载任务是否在下载，没有则显示下载，有的话则显示进度条
		if (!StringUtil.isEmpty(viewHolder.bookEntity.getLocalZipPath())
				&& new File(viewHolder.bookEntity.getLocalZipPath()).exists()) {
			showBtnOpen(viewHolder);
		} else {
			// A task found under the book's url means the manager still holds a download for this
			// book, so the row shows progress and listens to that task.
			DownloadTask downloadTask = DownloadTaskManager.getInstance(
					mContext).getDownloadTask(
					BookstoreActivity.Host
							+ viewHolder.bookEntity.getDownloadPath());
			if (downloadTask == null) {
				showBtnDownload(viewHolder);
			} else {
				// 同一行重绑同一本书时监听已在任务上，不再重复添加
				if (viewHolder.downloadTask != downloadTask) {
					viewHolder.downloadTask = downloadTask;
					downloadTask
							.addDownloadTaskProgressUpdateListener(getProgressUpateListener(viewHolder));
					downloadTask.addDownloadTaskCompleteListener(getCompleteListener(viewHolder));
				}

				showPbDownload(viewHolder);
			}
		}
	}

	/**
	 * button点击事件监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.tv_download) {
				// The row's holder comes back from the tag set in showRightView.
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				download(viewHolder);
			} else if (v.getId() == R.id.tv_open) {
				ViewHolder viewHolder = (ViewHolder) v.getTag();
				open(v.getContext(), viewHolder.bookEntity);
			}else if(v.getId()==R.id.pb_download){
				// The tag is the task url, which keys the task to stop. The download entity id
				// doubles as the notification id.
				String url=v.getTag().toString();
				int notifyId=DownloadTaskManager.getInstance(mContext).getDownloadTask(url).getDownloadEntity().getId();
				DownloadTaskManager.getInstance(mContext).stopDownload(url);
				DownloadUtil.stopTaskNotify(mContext, notifyId);
			}
		}
	};

	/**
	 * 上下文为不同点击事件上下文 点击打开按钮事件
	 * 
	 * @param context
	 *            上下文
	 * @param bookEntity
	 *            书籍实体类
	 */
	private void open(Context context, BookEntity bookEntity) {
		if (bookEntity != null) {
			BookDao bookDao = new BookDao(context);
			// Reloads the stored record by service id so the local paths come from the database
			// rather than from the list's copy.
			bookEntity = bookDao.getBookEntityByServiceId(bookEntity
					.getServiceId());
			// Either the local path or the zip path is enough to open the reader; with neither, a
			// toast reports the empty storage path.
			if (!StringUtil.isEmpty(bookEntity.getLocalPath())
					|| !StringUtil.isEmpty(bookEntity.getLocalZipPath())) {
				Intent intent = new Intent(context, BookReaderActivity.class);
				intent.putExtra("bookEntity", bookEntity);
				context.startActivity(intent);
			} else {
				Toast.makeText(context, "本地存储地址为空", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 点击下载按钮事件
	 * 
	 * @param viewHolder
	 *            ViewHolder实体类对象
	 */
	private void download(ViewHolder viewHolder) {

		// The row switches to progress before the task starts, so the download button is hidden
		// and cannot be tapped a second time.
		showPbDownload(viewHolder);

		String url = BookstoreActivity.Host
				+ viewHolder.bookEntity.getDownloadPath();
		DownloadEntity downloadEntity=new DownloadEntity();
		downloadEntity.setUrl(url);
		downloadEntity.setDisplayName(viewHolder.bookEntity.getName());
		// The completion listener goes in with the start call; the returned task is kept on the
		// holder so getView can tell a reused row from a new book.
		DownloadTask task=DownloadTaskManager.getInstance(mContext).startDownloadEntitys(downloadEntity, getCompleteListener(viewHolder));
		viewHolder.downloadTask = task;
		// Same url string the bar already carries from showRightView, so tapping the bar stops
		// this task.
		viewHolder.pbDownload.setTag(url);
		task.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, viewHolder.pbDownload, mContext, null, DownloadUtil.getPendingItent(mContext)));

		// 更新数据库
		BookDao bookDao = new BookDao(mContext);
		// Only type 1 books are reclassified: a name containing the first MODEL_EXAM_TYPE entry
		// stays 1, any other name becomes 2; books of other types are saved unchanged.
		if (viewHolder.bookEntity.getType() == 1) {
			if (viewHolder.bookEntity.getName().indexOf(BookInfo.MODEL_EXAM_TYPE[0]) > -1) {
				viewHolder.bookEntity.setType(1);
			} else {
				viewHolder.bookEntity.setType(2);
			}
		}
		// This first save records the book before its zip path is known; the completion listener
		// saves it again with the path.
		bookDao.saveOfUpdate(viewHolder.bookEntity);
	}

	/**
	 * 下载完毕监听器
	 * 
	 * @param viewHolder
	 *            ViewHolder实体类对象
	 * @return 完毕监听器
	 */
	private CompleteListener getCompleteListener(final ViewHolder viewHolder) {
		// Captured now so later callbacks can check whether the row still shows this book after
		// recycling.
		final BookEntity bookEntity = viewHolder.bookEntity;
		CompleteListener completeListener = new CompleteListener() {

			// States 1 and 12 both count as success; only state 1 also posts a finish
			// notification, under the download's id, with a file-type icon when one is found.
			@Override
			public void onPostExecute(DownloadFileState result) {

				// 下载成功
				if (result.state == 1
						||result.state==12) {
					String ext = FileUtil.getExtensionName(result.savePath);
					Bitmap bitmap=null;
					if(result.state!=12){
					Drawable icon=DownloadUtil.getFileLogo(mContext, ext, result.savePath);
					if(icon!=null){
						BitmapDrawable ld = (BitmapDrawable) icon;
						bitmap = ld.getBitmap();
					}
					NotificationManager mgr=(NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
					mgr.notify(result.id, DownloadUtil.getFinishNotify(mContext, result.dataEntity, bitmap));
					}
					// Only the row's buttons depend on it still showing this book; the data and
					// database updates below run either way.
					if (viewHolder.bookEntity == bookEntity) {
						showBtnOpen(viewHolder);
					}

					// The zip path is stored on the captured entity and pushed into the list by
					// download path, so a later getView shows the open button for this book.
					bookEntity.setLocalZipPath(result.savePath);
					updateBookEntity(bookEntity);
					// 下载完成更新本地数据库
					Context context = viewHolder.btnDownload.getContext();
					BookDao bookDao = new BookDao(context);
					// Same type rule as in download, applied again before the second save.
					if (bookEntity.getType() == 1) {
						if (bookEntity.getName().indexOf(
								BookInfo.MODEL_EXAM_TYPE[0]) > -1) {
							bookEntity.setType(1);
						} else {
							bookEntity
									.setType(2);
						}
					}
					bookDao.saveOfUpdate(bookEntity);
				} else {
					// On failure the result's message is shown and, if the row still shows this
					// book, it goes back to the download button so the user can try again.
					Toast.makeText(viewHolder.pbDownload.getContext(),
							result.message, Toast.LENGTH_SHORT).show();
					if (viewHolder.bookEntity == bookEntity) {
						showBtnDownload(viewHolder);
					}
				}
			}
		};
		return completeListener;
	}

	/**
	 * 显示下载按钮，UI显示
	 * 
	 * @param viewHolder
	 *            ViewHolder 实体类对象
	 */
	private void showBtnDownload(ViewHolder viewHolder) {
		// showBtnDownload, showPbDownload and showBtnOpen each set all four views, so a recycled
		// row never keeps a view from its previous state; rlyDownload is visible only together
		// with the bar.
		viewHolder.btnDownload.setVisibility(View.VISIBLE);
		viewHolder.btnOpen.setVisibility(View.GONE);
		viewHolder.pbDownload.setVisibility(View.GONE);
		viewHolder.rlyDownload.setVisibility(View.GONE);
	}

	/**
	 * 显示进度条，UI显示
	 * 
	 * @param viewHolder
	 *            ViewHolder 实体类对象
	 */
	private void showPbDownload(ViewHolder viewHolder) {
		viewHolder.btnDownload.setVisibility(View.GONE);
		viewHolder.btnOpen.setVisibility(View.GONE);
		viewHolder.pbDownload.setVisibility(View.VISIBLE);
		viewHolder.rlyDownload.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示打开按钮，UI显示
	 * 
	 * @param viewHolder
	 *            ViewHolder 实体类对象
	 */
	private void showBtnOpen(ViewHolder viewHolder) {
		viewHolder.btnDownload.setVisibility(View.GONE);
		viewHolder.btnOpen.setVisibility(View.VISIBLE);
		viewHolder.pbDownload.setVisibility(View.GONE);
		viewHolder.rlyDownload.setVisibility(View.GONE);
	}

	/**
	 * 进度监听器
	 * 
	 * @param viewHolder
	 *            ViewHolder实体类对象
	 * @return
	 */
	private ProgressUpateListener getProgressUpateListener(
			final ViewHolder viewHolder) {
		final BookEntity bookEntity = viewHolder.bookEntity;
		ProgressUpateListener progressUpateListener = new ProgressUpateListener() {

			@Override
			public boolean onProgressUpdate(int progress, long downloadSpeed) {
				// 行已换成别的书：不再更新，返回 false 后任务移除本监听
				if (viewHolder.bookEntity != bookEntity) {
					return false;
				}
				viewHolder.pbDownload.setProgress(progress);
				return true;
			}
		};
		return progressUpateListener;
	}
	
	private String getBookSize(int size){
		String textSize;
		// Size is treated as kilobytes: below 1024 it is shown as is, so 800 gives 800KB.
		// Otherwise multiplying by 10 before the integer division keeps one truncated decimal:
		// 1536 gives 15360 / 1024 = 15, then 1.5MB.
		if (size < 1024) {
			textSize = size + "KB";
		} else {
			int tempSize = ((size * 10) / 1024);
			float sizeMB = tempSize / 10.0F;
			textSize = sizeMB + "MB";
		}
		return textSize;
	}
}
