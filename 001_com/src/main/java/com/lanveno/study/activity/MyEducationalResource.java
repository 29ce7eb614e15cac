/*
 * Shows the user's downloaded books in a grid and lets the user open or delete a book, visit the
 * book shop, and choose a grade. onCreate runs setView, setValues and setListener in that order.
 * setValues loads the book list from BookInfoDao into the adapter and grid. On the first launch
 * only, setListener scans the download cache for unpacked books, records them, and then calls
 * setValues again to reload. The current grade is kept in the "gradeInfo" preferences: it is
 * written in onStop and read back in onRestart together with a fresh book list. Opening a book
 * falls back from its index file to its zip, which is unpacked first; entries with neither are
 * removed.
 */
package com.lanveno.study.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.adapter.EducationalResourceAdapter;
import com.lanveno.study.dao.BookInfoDao;
import com.lanveno.study.entity.BookInfoEntity;
import com.lanveno.study.face.OnDeleteListenner;
import com.lanveno.study.face.OnGradeSelected;
import com.lanveno.study.utils.StudySystemInfo;
import com.lanveno.study.views.EducationalResourceGridView;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.FileUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.ZipUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileUtil;
import com.melsarel.base.utils.download.DownloadTaskManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipException;

public class MyEducationalResource extends Activity {

	private static int EDUCATIONAL_RESOURCE_DIALOG = 1;
	private EducationalResourceGridView mDragView;
	private EducationalResourceAdapter mResourceAdapter;
	private List<BookInfoEntity> entities;
	private BookInfoDao dao;
	private View mDeleteBar;
	private ImageView mBookShop;
	private TextView mGradeSelecter;
	private View mPrompt;
	private Integer mGradeId;
	private String mGradeName = null;
	private ProgressDialog dialog;
	private boolean isFirstTime;
	/**
	 * Book folder and zip paths worked out by the latest item click. The unzip task copies them
	 * into finals, so a later click cannot change them while the task runs.
	 */
	private String localFilePath;
	private String localZipPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_my_educational_resource);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_educational_resource);
		
		setView();
		setValues();
		setListener();
	}
	
	/**
	 * Reloads the saved grade and a fresh book list each time the activity comes back to the
	 * foreground, reusing the adapter when one exists.
	 */
	@Override
	//返回本页需要重新获取数据
	protected void onRestart() {
		//这里也要写一下sharedPreferences 
				SharedPreferences sp=getSharedPreferences("gradeInfo", MODE_PRIVATE);
				// Falls back to grade 7 and the seven-grade label when nothing has been saved yet.
				mGradeName=sp.getString("gradeName", getResources().getString(R.string.seven_grade));
				mGradeId=sp.getInt("gradeId", 7);
				
				entities=dao.getBookInfoList();
				// The grid lists books in the reverse of the order the DAO returns them.
				Collections.reverse(entities);
				if(entities == null || entities.size() == 0) {
					mPrompt.setVisibility(View.VISIBLE);
				}else {
					mPrompt.setVisibility(View.INVISIBLE);
				}
				if(mResourceAdapter == null) {
					mResourceAdapter = new EducationalResourceAdapter(this, entities);
				}else {
					mResourceAdapter.setEntities(entities);
				}
				// The grid and the adapter get the same list object, so a position the grid
				// reports to onDelete indexes into entities.
				mDragView.setEntities(entities);
				mResourceAdapter.notifyDataSetChanged();
		super.onRestart();
	}
	
	private void setView() {
		// Reads the flag and clears it at once. The cache scan in setListener therefore runs on
		// the first launch only, even if that scan never finishes.
		isFirstTime = SharedPreferenceUtil.getBoolean(this, "isFirstTime", true);
		SharedPreferenceUtil.setBooleanValue(this, "isFirstTime", false);
		mDragView = (EducationalResourceGridView) findViewById(R.id.dgv_my_resource);
		mDeleteBar = findViewById(R.id.rl_my_resource_del);
		mBookShop = (ImageView) findViewById(R.id.iv_book_city);
		mGradeSelecter = (TextView) findViewById(R.id.tv_my_resource_selecter);
		mPrompt = findViewById(R.id.rl_my_resource_prompt);
	}
	
	private void setValues() {
		Intent intent = getIntent();
		mGradeName = intent.getStringExtra("gradeName");
		// -999 marks a missing grade id. If either extra is missing, both values come from the
		// saved preferences instead, for example grade 7 when nothing is stored.
		mGradeId = intent.getIntExtra("gradeId", -999);
		if(mGradeName == null || mGradeId == -999) {
			SharedPreferences sp=getSharedPreferences("gradeInfo", MODE_PRIVATE);
			mGradeName=sp.getString("gradeName", getResources().getString(R.string.seven_grade));
			mGradeId=sp.getInt("gradeId", 7);
		}

		mGradeSelecter.setText(mGradeName);
		
		dao = new BookInfoDao(this);
		entities=dao.getBookInfoList();
		Collections.reverse(entities);
		if(entities == null || entities.size() == 0) {
			mPrompt.setVisibility(View.VISIBLE);
		}else {
			mPrompt.setVisibility(View.INVISIBLE);
		}
		// Builds a new adapter and new listeners on each call. checkBookTask calls this method
		// again after its scan so the grid shows the books it added.
		mResourceAdapter = new EducationalResourceAdapter(this, entities);
		mDragView.setAdapter(mResourceAdapter);
		mDragView.setOnItemClickListener(new WidgetOnItemClickListener());
		
		mDragView.setDeleteBar(mDeleteBar);
		mDragView.setEntities(entities);
		mDragView.setOnDeleteListenner(new WidgetOnDeleteListenner());
		
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),  
                R.drawable.experiment_bg_del);  
		// Stores the delete-bar background's pixel height in a static shared field.
		StudySystemInfo.mDeleteBarHeight  = bitmap.getHeight();
		mBookShop.setOnClickListener(new WidgetOnClickListener());
		mGradeSelecter.setOnClickListener(new WidgetOnClickListener());
		
	}
	
	private void setListener() {
		// The progress dialog cannot be cancelled, so the user waits until checkBookTask dismisses
		// it.
		if(isFirstTime) {
			dialog = DialogUtil.getProgressDialog(this, getResources().getString(R.string.scan_file));
			
			dialog.setCancelable(false);
			dialog.show();
			new checkBookTask().execute();
		}
	}
	
	@Override
	protected void onStop() {
		// Saves the current grade so that onRestart, and later launches without grade extras,
		// restore it.
		SharedPreferences sp=getSharedPreferences("gradeInfo", MODE_PRIVATE);
		SharedPreferences.Editor edit=sp.edit();
		edit.putInt("gradeId", mGradeId);
		edit.putString("gradeName", mGradeName);
		edit.commit();
		super.onStop();
	}
	
	private class WidgetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.iv_book_city) {
				Intent intent = new Intent(MyEducationalResource.this, BookCity.class);
				intent.putExtra("gradeId", mGradeId);
				startActivity(intent);
			}
			if(v.getId() == R.id.tv_my_resource_selecter) {
				// Opens the grade picker on the current id. Its callback updates the grade fields
				// and label, which onStop then saves.
				new com.lanveno.study.utils.DialogUtil(MyEducationalResource.this, mGradeId, false, new OnGradeSelected() {
					
					@Override
					public void onGradeSelected(int gradeId, String gradeName) {
						mGradeId = gradeId;
						mGradeName = gradeName;
						mGradeSelecter.setText(gradeName);
					}
				});
			}
		}
	}
	
	/**
	 * 点击項目
	 */
	private class WidgetOnItemClickListener  implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			String url = null;
			String filePath = null;
			// A position past the end of the list leaves both url and filePath null.
			if (position < entities.size()) {
				url = entities.get(position).getResHost() + entities.get(position).getZipPath();
				filePath = entities.get(position).getFilePath();
			}
			DownloadDao downloadDao = new DownloadDao(MyEducationalResource.this);
			DownloadEntity downloadEntity = downloadDao.getDownloadEntityByUrl(url);
			// An entry with no recorded file path and no download record cannot be opened, so it
			// is deleted from the DAO and the list.
			if("".equals(filePath) && downloadEntity == null) {
				com.melsarel.base.utils.component.ToastUtil.ToastLengthLong(MyEducationalResource.this, getResources().getString(R.string.error_book_has_been_deleted));
				dao.deleteBookInfoEntity(entities.get(position));
				entities.remove(position);
				if(entities == null || entities.size() ==0) {
					mPrompt.setVisibility(View.VISIBLE);
				}else {
					mPrompt.setVisibility(View.INVISIBLE);
				}
				mResourceAdapter.notifyDataSetChanged();
			}else {
				if(downloadEntity != null) {
					// With a download record, the book folder is the save directory plus the book
					// name, and the zip is the save directory plus the saved file name.
					localFilePath = downloadEntity.getSaveDirPath()+"/"+entities.get(position).getBookName();
					localZipPath = downloadEntity.getSaveDirPath()+"/"+downloadEntity.getSaveFileName();
				}else {
					localZipPath = "";
				}
				File index = null;
				// A recorded path points at the book's index.xml, and stripping that suffix gives
				// the folder: "/cache/Physics/index.xml" becomes "/cache/Physics".
				if(!"".equals(filePath)) {
					index = new File(filePath);
					localFilePath = filePath.replaceFirst("/index.xml", "");
				}else {
					index = new File(localFilePath+"/index.xml");
				}
				// The reader receives the book folder, not the zip, under the "localZipPath" key.
				if(index.exists()) {
					Intent intent = new Intent(MyEducationalResource.this, ReadDetailActivity.class);
					intent.putExtra("localZipPath", localFilePath);
					startActivity(intent);
				}else if(!"".equals(localZipPath)&&localZipPath != null){
					File zip = new File(localZipPath);
					if(zip.exists()) {
						final String zipPath = localZipPath;
						final String bookPath = localFilePath;
						new AsyncTask<Void, Void, Boolean>() {

							@Override
							protected Boolean doInBackground(Void... params) {
								try {
									ZipUtil.getInstance().unzip(zipPath, bookPath);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
									return false;
								} catch (ZipException e) {
									e.printStackTrace();
									return false;
								} catch (IOException e) {
									e.printStackTrace();
									return false;
								}
								return true;
							}
							
							@Override
							protected void onPostExecute(Boolean result) {
								if(!result) {
									com.melsarel.base.utils.component.ToastUtil.ToastLengthLong(MyEducationalResource.this, getResources().getString(R.string.error_book_has_been_deleted));
									return;
								}
								Intent intent = new Intent(MyEducationalResource.this, ReadDetailActivity.class);
								intent.putExtra("localZipPath", bookPath);
								startActivityForResult(intent, 0); 
							}
							
						}.execute();
					}else {
						// The zip path was recorded but the file is gone, so the entry is removed
						// as in the no-record case.
						com.melsarel.base.utils.component.ToastUtil.ToastLengthLong(MyEducationalResource.this, getResources().getString(R.string.error_book_has_been_deleted));
						dao.deleteBookInfoEntity(entities.get(position));
						entities.remove(position);
						if(entities == null || entities.size() ==0) {
							mPrompt.setVisibility(View.VISIBLE);
						}else {
							mPrompt.setVisibility(View.INVISIBLE);
						}
						mResourceAdapter.notifyDataSetChanged();
					}
				}else {
					// With neither an index file nor a zip path, the entry is removed the same
					// way.
					com.melsarel.base.utils.component.ToastUtil.ToastLengthLong(MyEducationalResource.this, getResources().getString(R.string.error_book_has_been_deleted));
					dao.deleteBookInfoEntity(entities.get(position));
					entities.remove(position);
					if(entities == null || entities.size() ==0) {
						mPrompt.setVisibility(View.VISIBLE);
					}else {
						mPrompt.setVisibility(View.INVISIBLE);
					}
					mResourceAdapter.notifyDataSetChanged();
				}
			}
		}
		
	}
	/**
	 * 删除
	 */
	private class WidgetOnDeleteListenner implements OnDeleteListenner{

		@Override
		public void onDelete(final int position) {
			// Deletes the downloaded zip and its unpacked folder in the background, but only when
			// a download record exists. It then removes the download task and deletes the entry
			// from the DAO, the list and the grid.
			DownloadDao downloadDao = new DownloadDao(MyEducationalResource.this);
			String url = entities.get(position).getResHost() + entities.get(position).getZipPath();
			final DownloadEntity downloadEntity = downloadDao.getDownloadEntityByUrl(url);
			// taken now, the entity is removed from the list before the task runs
			final String bookName = entities.get(position).getBookName();
			if(downloadEntity != null) {
				new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						String path = downloadEntity.getSaveDirPath() + "/" + downloadEntity.getSaveFileName();
						File file = new File(path);
						FileUtil.DeleteFile(MyEducationalResource.this, file);
						String book = downloadEntity.getSaveDirPath() + "/" + bookName;
						File file2 = new File(book);
						FileUtil.DeleteFile(MyEducationalResource.this, file2);
						return null;
					}
					
				}.execute();
				
			}
			// Runs whether or not a download record was found, so downloadEntity can be null here.
			DownloadTaskManager.getInstance(MyEducationalResource.this).deleteDownloadFileTask(MyEducationalResource.this, downloadEntity);
			dao.deleteBookInfoEntity(entities.get(position));
			entities.remove(position);
			if(entities == null || entities.size() == 0) {
				mPrompt.setVisibility(View.VISIBLE);
			}else {
				mPrompt.setVisibility(View.INVISIBLE);
			}
			mResourceAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 检查文件夹，并添加
	 */
	private class checkBookTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			// Each subfolder of the download cache that holds an index.xml becomes a book named
			// after the folder, with ids counted from 0 in listing order. For example, folders A
			// (with index), B (without) and C (with index) give A id 0 and C id 1.
			File fileTemp = DownloadFileUtil.getFileCacheDir(MyEducationalResource.this);
			if(fileTemp.exists()) {
				File files[] = fileTemp.listFiles();
				int id = 0; 
				for(File file: files) {
					if(!file.isFile()) {
						Log.e("FileName", file.getName());
						File bookTemp = new File(fileTemp.getPath()+"/"+file.getName()+"/index.xml");
						if(bookTemp.exists()) {
							BookInfoEntity bookEntity = new BookInfoEntity();
							bookEntity.setBookId(id++);
							bookEntity.setBookName(file.getName());
							bookEntity.setFilePath(bookTemp.getPath());
							new BookInfoDao(MyEducationalResource.this).addBookInfoEntity(bookEntity);
						}
					}
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the scan: it closes the dialog and reloads the list so
			// the added books appear.
			dialog.dismiss();
			setValues();
		}
		
	}
	
}
