/*
 * Shows a grid of six downloadable experiments and moves each one through download, unzip and
 * play. Each grid position has a state in the static StudySystemInfo.mState: 0 done, 1 not
 * downloaded, 2 downloading, 3 stopped, 4 unzipping. onCreate first seeds or reads the database
 * rows to fill that array, then builds the grid, adds the click listener and registers two
 * broadcast receivers. A tap branches on the position's state: it opens main.swf, starts, stops or
 * resumes a download, or cancels an unzip. startDownload saves the state to the database and, when
 * the download finishes, unzips the archive and updates the cell's views.
 */
package com.lanveno.study.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanveno.study.R;
import com.lanveno.study.adapter.EmulationExperimentAdapter;
import com.lanveno.study.dao.ExperimentInfoDao;
import com.lanveno.study.entity.ExperimentInfoEntity;
import com.lanveno.study.entity.ViewHolder;
import com.lanveno.study.receiver.DeleteBarReceiver;
import com.lanveno.study.receiver.DeleteSubjectReceiver;
import com.lanveno.study.utils.MyFileUtil;
import com.lanveno.study.utils.StudySystemInfo;
import com.lanveno.study.utils.UrlExperimentUtil;
import com.lanveno.study.views.DragGridView;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.DownloadTaskUtil;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.library.util.DialogConfirm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * 仿真实验
 * 1、get实验url的地址和zip文件的下载地址
 * 2、查看数据库，看有几条记录；
 * 3、如果一条记录都没有，界面上显示一个没有下载的状态（包括颜色、图标）
 * 4、判断state这条记录属于哪一个类型的状态，根据图标和颜色显示状态的不同
 * 5、当没有下载的时候，数据库里面的记录就需要更新（url文件夹地址,文件名称，下载状态）
 */

public class EmulationExperiment extends Activity{
	
	/**
	 * Grid whose item taps go to WidgetOnItemClickListener, and whose data comes from
	 * mSubjectGridAdapter.
	 */
	private DragGridView mDragGridView;
	
    private EmulationExperimentAdapter mSubjectGridAdapter;
    
    /**
     * Reads and writes experiment rows keyed by grid position (0 to 5); created in initDataBase
     * before any click or download uses it.
     */
    private ExperimentInfoDao mDao;
	
    private DeleteBarReceiver mShowBarReceiver;
    
    private DeleteSubjectReceiver mDeleteSubjectReceiver;
    /**
     * Delete bar layout handed to DeleteBarReceiver, so setView must run before
     * registerBroadReceiver.
     */
    private View mDeleteBar;
    
    //按位置保存正在解压的任务，用于取消解压
	private Map<Integer,AsyncTask<Void, Void, Void>> uncompressMap=new HashMap<Integer, AsyncTask<Void,Void,Void>>();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, and setFeatureInt after it, or
		// the custom title bar cannot be installed.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_emulation_experiment);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_emulation_experiment);
		// initDataBase runs first so that mDao exists and mState holds a state for every position
		// before the grid and its listener are set up.
		initDataBase();
		//设置实验参数
		getUrl();
		setView();
		setValues();
		setListener();
		// Registered last because the receivers are built with mDeleteBar and mSubjectGridAdapter,
		// which setView and setValues create.
		registerBroadReceiver();
	}
	
	/** get实验的url地址**/
	private void getUrl(){
		// The per-position URLs and sizes later read through the static UrlExperimentUtil getters
		// are expected to be loaded here; a tap that finds a null URL calls initUrl again.
		UrlExperimentUtil urlExperimentUtil=new UrlExperimentUtil();
		urlExperimentUtil.initUrl(this);
	}
	
	/** 初始化数据库 **/
	private void initDataBase(){
		mDao=new ExperimentInfoDao(this);
		List<ExperimentInfoEntity> list=mDao.getExperimentList();
		//	数据库没有任何内容
		if (list.size()<=0) {
			// An empty table is seeded with six rows, ids 0 to 5, an empty zip path and state 1,
			// and every slot is shown as not downloaded.
			for (int i = 0; i < 6; i++) {
				ExperimentInfoEntity entity=new ExperimentInfoEntity(i, "",1);
				try {
					// A failed insert is only printed; the in-memory state is still set to 1.
					mDao.add(entity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				StudySystemInfo.mState[i]=1;
			}
		}else{
			//循环数据库中的条数，显示当前应该显示的状态
			for (int i = 0; i < list.size(); i++) {
				// The list index, not the row id, picks the mState slot, so the rows are taken in
				// the order the DAO returns them.
				int state=list.get(i).getState();
				if(state==0){//完成状态
					StudySystemInfo.mState[i]=0;
				}else if (state==3) {//停止状态始终是3
					StudySystemInfo.mState[i]=3;
				}else if(state==1){//初始状态始终是1
					StudySystemInfo.mState[i]=1;
				}else {//此时如果下载的是中间状态，得判断DownloadManage是否存在内容，如果存在内容则为下载状态，若不存在，同样为停止状态
					// Any other stored value, such as 2, counts as downloading only while
					// DownloadTaskManager still holds a task for base address plus zip path;
					// otherwise the slot shows as stopped (3).
					DownloadTask downloadTask=DownloadTaskManager.getInstance(EmulationExperiment.this).getDownloadTask(StudySystemInfo.getExperimentAddress(EmulationExperiment.this)+list.get(i).getZipPath());
					if (downloadTask!=null) {
						StudySystemInfo.mState[i]=2;
					}else {
						StudySystemInfo.mState[i]=3;
					}
				}
			}
		}
	}
	
	private void setView() {
		mDeleteBar = findViewById(R.id.rl_experiment_del);
		mDragGridView = (DragGridView) findViewById(R.id.dragGridView);
	}

	private void setValues() {
		// The delete bar height is the pixel height of the decoded drawable, stored statically for
		// use elsewhere.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.experiment_bg_del);
        StudySystemInfo.mDeleteBarHeight = bitmap.getHeight();
        
        mSubjectGridAdapter = new EmulationExperimentAdapter(this);
        mDragGridView.setAdapter(mSubjectGridAdapter);
	}

	private void setListener() {
		mDragGridView.setOnItemClickListener(new WidgetOnItemClickListener());
	}
	
	/** 注册广播接收者 **/
	private void registerBroadReceiver(){
		// 监听显示删除框的广播
		mShowBarReceiver = new DeleteBarReceiver(mDeleteBar);
		// Broadcasts with StudySystemInfo.mBarAction show or hide the delete bar.
		IntentFilter filter = new IntentFilter(StudySystemInfo.mBarAction);
		registerReceiver(mShowBarReceiver, filter);

		// 监听删除实验的广播
		mDeleteSubjectReceiver = new DeleteSubjectReceiver(mSubjectGridAdapter);
		// Broadcasts with StudySystemInfo.mSubjectAction reach the receiver that holds the grid
		// adapter.
		IntentFilter filter2 = new IntentFilter(StudySystemInfo.mSubjectAction);
		registerReceiver(mDeleteSubjectReceiver, filter2);
	}

	/** 点击事件监听事件 **/
	class WidgetOnItemClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * One holder per position, sized 6 to match the six seeded rows; a later callback can
		 * reach the holder for its position through this array.
		 */
		private ViewHolder[] tmpHolder=new ViewHolder[6];
		private ImageView chiffon;
		private ImageView operate;
		private ProgressBar progress;
		private ImageView startDownloadFlag;
		/**
		 * These fields are shared by every tap and overwritten on each one, which is why the unzip
		 * task below copies path and direct into locals.
		 */
		private String mainAddress;
		//解压所需的路径地址
		private String path;
		private File direct;
		//弹出框
		private DialogConfirm dialogConfirm;

		@Override
		public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
			
			// Download target is the experiment base address plus this position's URL; cases 1 and
			// 3 start downloads with it.
			final DownloadEntity downloadEntity = new DownloadEntity();
			downloadEntity.setUrl(StudySystemInfo.getExperimentAddress(EmulationExperiment.this)+UrlExperimentUtil.getExperimentUrl(position));
			chiffon=(ImageView) view.findViewById(R.id.iv_chiffon);
			operate=(ImageView) view.findViewById(R.id.iv_operate);
			startDownloadFlag=(ImageView) view.findViewById(R.id.iv_start_download_flag);
			progress=(ProgressBar) view.findViewById(R.id.progressBar1);
			
			// Built from the tapped cell's own views and stored by position so the dialog callback
			// can update the same cell.
			final ViewHolder holder=new ViewHolder(null, null, startDownloadFlag, chiffon, operate, progress);
			tmpHolder[position]=holder;
			final int tmpPosition=position;
			switch (StudySystemInfo.mState[position]) {
			case 0:
				//点击直接打开flash地址，文件已经存在了
				DownloadDao downloadDao=new DownloadDao(EmulationExperiment.this);
				ExperimentInfoDao experimentInfoDao=new ExperimentInfoDao(EmulationExperiment.this);
				ExperimentInfoEntity experimentInfoEntity=experimentInfoDao.getById(position);
				// The download record is found by base address plus the zip path saved in this
				// experiment's row.
				final DownloadEntity downloadEntityByUrl=downloadDao.getDownloadEntityByUrl(StudySystemInfo.getExperimentAddress(EmulationExperiment.this)+experimentInfoEntity.getZipPath());
				if (downloadEntityByUrl!=null) {
					path=downloadEntityByUrl.getSaveDirPath()+"/"+downloadEntityByUrl.getSaveFileName();
					// Archives unzip into a folder named after the position under the save
					// directory, for example saveDir/3.
					direct=new File(downloadEntityByUrl.getSaveDirPath()+"/"+position);
					if (!direct.exists()) {
						direct.mkdir();
					}
					//---通过这个类的方法，拿到一个main.swf文件的绝对路径,参数一是我们解压到的文件夹
					mainAddress=null;
					// playFlash looks inside the unzip folder for main.swf and gives its absolute
					// path, or null or empty when it is absent.
					mainAddress=MyFileUtil.playFlash(new File(downloadEntityByUrl.getSaveDirPath()+"/"+tmpPosition), "main.swf");
					//如果main.swf不存在，就得重新去根据save的路径重新解压，再次检查main.swf存不存在
					if (mainAddress==null || mainAddress.equals("")) {
						// Local copies keep this task on the archive and folder of its own tap.
						final String path=this.path;
						final File direct=this.direct;
						// The unzip runs on a background thread; onPostExecute then checks for
						// main.swf again on the UI thread.
						new AsyncTask<Void, Void, Void>() {
							
							@Override
							protected Void doInBackground(Void... params) {
								try {
									// Unzip errors are only printed, so onPostExecute still runs
									// and reports that the file is missing.
									MyFileUtil.unZipFile(path,direct.getAbsolutePath());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (ZipException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								return null;
							}
							
							@Override
							protected void onPostExecute(Void result) {
								// After unzipping, main.swf is looked up through getEnglisthPath;
								// if it is still missing, the slot and its database row go back to
								// state 1 with an empty path.
								mainAddress=MyFileUtil.getEnglisthPath(new File(downloadEntityByUrl.getSaveDirPath()+"/"+tmpPosition), "main.swf",tmpPosition,EmulationExperiment.this);
								if (mainAddress!=null && !mainAddress.equals("")) {
									// The protocol head string is put in front of the file path,
									// and the result goes to FlashPlayer as the "path" extra.
									String protocolHead=getString(R.string.file_protocol_head);
									mainAddress=protocolHead+mainAddress;
									Intent intent=new Intent(EmulationExperiment.this,FlashPlayer.class);
									intent.putExtra("path", mainAddress);
									startActivity(intent);
								}else {
									ToastUtil.ToastLengthShort(EmulationExperiment.this, EmulationExperiment.this.getResources().getString(R.string.no_file_please_reload));
									StudySystemInfo.mState[tmpPosition]=1;
									ExperimentInfoEntity entity=new ExperimentInfoEntity(tmpPosition, "",1);
									mDao.updateById(entity);
									mSubjectGridAdapter.notifyDataSetChanged();
								}
							}
						}.execute();
					}else {
						String protocolHead=getString(R.string.file_protocol_head);
						mainAddress=protocolHead+mainAddress;
						Intent intent=new Intent(EmulationExperiment.this,FlashPlayer.class);
						intent.putExtra("path", mainAddress);
						startActivity(intent);
					}
				}else {
					// With no download record, only the in-memory state returns to 1; the database
					// row is not changed here.
					ToastUtil.ToastLengthLong(EmulationExperiment.this, EmulationExperiment.this.getResources().getString(R.string.no_file_please_reload));
					StudySystemInfo.mState[tmpPosition]=1;
					mSubjectGridAdapter.notifyDataSetChanged();
				}
				break;
			case 1:
				// With no network the tap does nothing but show a toast, and the state stays 1.
				if (!NetWorkUtil.isNetworkAvailable(EmulationExperiment.this)) {
					ToastUtil.ToastLengthLong(EmulationExperiment.this, EmulationExperiment.this.getResources().getString(R.string.no_network_prompt));
					return;
				}
				// A missing URL triggers a new fetch and ends the tap; the user has to tap again
				// once URLs are loaded.
				if (UrlExperimentUtil.getExperimentUrl(tmpPosition)==null) {
					//重新去取url
					UrlExperimentUtil urlExperimentUtil=new UrlExperimentUtil();
					urlExperimentUtil.initUrl(EmulationExperiment.this);
					return;
				}
				boolean isWifi = NetWorkUtil.getWifiEnabled(EmulationExperiment.this);
				if (isWifi) {
					// On Wi-Fi the download starts at once: the state becomes 2 and the cell shows
					// the overlay, the stop icon and the progress bar.
					StudySystemInfo.mState[tmpPosition]=2;
					tmpHolder[position].mChiffon.setVisibility(View.VISIBLE);
					tmpHolder[position].mOperate.setVisibility(View.VISIBLE);
					tmpHolder[position].mStartDownloadFlag.setVisibility(View.INVISIBLE);
					tmpHolder[position].mProgressBar.setVisibility(View.VISIBLE);
					tmpHolder[position].mProgressBar.setTag(StudySystemInfo.getExperimentAddress(EmulationExperiment.this)+UrlExperimentUtil.getExperimentUrl(tmpPosition));
					startDownloadFlag.setVisibility(View.INVISIBLE);
					operate.setImageResource(R.drawable.experiment_stop_download);
					startDownload(downloadEntity,tmpHolder[position],position);
				}else {
					//弹出弹框
					//定义弹出框的样式和内容等信息
					DialogConfirm.DialogConfirmConfig dialogConfirmConfig = new DialogConfirm.DialogConfirmConfig(null, null, null);
					dialogConfirmConfig.setTitle(getResources().getString(R.string.friendly_prompt));//标题
					Long experimentSize=UrlExperimentUtil.getExperimentSize(tmpPosition);
					// The KB size is divided as a double, so the fraction is kept. For example,
					// 1536 / 1024.0 gives 1.5, shown as "1.50".
					BigDecimal experimentSize_BigDecimal=new BigDecimal(experimentSize/1024.0);
					experimentSize_BigDecimal=experimentSize_BigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
					// The message is the not_wifi text, then the size rounded to two decimals,
					// then the confirm_download text.
					dialogConfirmConfig.setMessage(getResources().getString(R.string.not_wifi)+experimentSize_BigDecimal+getResources().getString(R.string.confirm_download));//写入内容
					dialogConfirmConfig.setLeftButtonText(getResources().getString(R.string.download));
					dialogConfirmConfig.setRightButtonText(getResources().getString(R.string.cancel));
					// Confirming repeats the Wi-Fi steps for tmpPosition and then closes the
					// dialog.
					dialogConfirmConfig.setOnSubmitClickListener(new View.OnClickListener() {  //设置确定按钮点击回调事件
						@Override
						public void onClick(View view) {
							StudySystemInfo.mState[tmpPosition]=2;
							tmpHolder[tmpPosition].mChiffon.setVisibility(View.VISIBLE);
							tmpHolder[tmpPosition].mOperate.setVisibility(View.VISIBLE);
							tmpHolder[tmpPosition].mStartDownloadFlag.setVisibility(View.INVISIBLE);
							tmpHolder[tmpPosition].mProgressBar.setVisibility(View.VISIBLE);
							tmpHolder[tmpPosition].mProgressBar.setTag(StudySystemInfo.getExperimentAddress(EmulationExperiment.this)+UrlExperimentUtil.getExperimentUrl(tmpPosition));
							startDownloadFlag.setVisibility(View.INVISIBLE);
							operate.setImageResource(R.drawable.experiment_stop_download);
							startDownload(downloadEntity,tmpHolder[tmpPosition],tmpPosition);
							//隐藏弹出框
							dialogConfirm.dismiss();
						}
					});
					// Kept in a field so the submit callback above can dismiss it.
					dialogConfirm = new DialogConfirm(EmulationExperiment.this, dialogConfirmConfig);    //创建弹出框对象
					dialogConfirm.show();//显示弹出框
					
				}
				break;
			case 4:
				/**如果有一个正在解压的线程，取消它，然后按停止下载处理**/
				AsyncTask<Void, Void, Void> asyncTask=uncompressMap.get(position);
				if (asyncTask!=null) {
					// cancel(true) may interrupt the unzip thread; the map entry is left in place.
					asyncTask.cancel(true);
				}
			// Case 4 has no break and falls into this branch, so a cancelled unzip is then handled
			// as a stopped download.
			case 2:
				//停止下载，并且更新数据库状态--3
				//状态变为停止状态--3 
				StudySystemInfo.mState[position]=3;
				//停止下载
				DownloadTaskManager.getInstance(EmulationExperiment.this).stopDownload(StudySystemInfo.getExperimentAddress(EmulationExperiment.this)+UrlExperimentUtil.getExperimentUrl(position));
				//更新数据库状态
				ExperimentInfoEntity entity=new ExperimentInfoEntity(position, UrlExperimentUtil.getExperimentUrl(position),3);
				// The row is saved as stopped (3) with the position's URL as zip path, which
				// initDataBase reads back as stopped.
				mDao.updateById(entity);
				holder.mChiffon.setVisibility(View.VISIBLE);
				holder.mOperate.setVisibility(View.VISIBLE);
				//更换控件上的图标
				holder.mOperate.setImageResource(R.drawable.experiment_continue_download);
				break;
			case 3:
				// Resume needs the URL; if it is missing, a toast is shown, URLs are fetched again
				// and the tap ends.
				if (UrlExperimentUtil.getExperimentUrl(tmpPosition)==null) {
					//重新去取url
					ToastUtil.ToastLengthLong(EmulationExperiment.this, EmulationExperiment.this.getResources().getString(R.string.reget_message));
					UrlExperimentUtil urlExperimentUtil=new UrlExperimentUtil();
					urlExperimentUtil.initUrl(EmulationExperiment.this);
					return;
				}
				StudySystemInfo.mState[position]=2;

				Log.e("---->",UrlExperimentUtil.getExperimentUrl(position));
				// tmpHolder[tmpPosition] was set earlier in this same tap, so progress goes to the
				// cell just tapped.
				startDownload(downloadEntity,tmpHolder[tmpPosition],position);
				chiffon.setVisibility(View.VISIBLE);
				operate.setVisibility(View.VISIBLE);
				operate.setImageResource(R.drawable.experiment_stop_download);
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * 1、更新数据库状态--2
	 * 2、开始下载
	 * 其中下载报错也需要进行提示
	 * @param downloadEntity
	 * @param tmpHolder
	 * @param position
	 */
	private void startDownload(final DownloadEntity downloadEntity,final ViewHolder tmpHolder,final int position){
		
		// The row is saved as downloading (2) before the task starts, so initDataBase can later
		// check whether the task is still alive.
		ExperimentInfoEntity entity=new ExperimentInfoEntity(position, UrlExperimentUtil.getExperimentUrl(position),2);
		mDao.updateById(entity);
		
		// DownloadTaskManager runs the download and reports a DownloadFileState whose state code
		// selects the branch below.
		DownloadTask task=DownloadTaskManager.getInstance(this).startDownloadEntitys(downloadEntity, new CompleteListener() {
			//main.swf的地址
			private String mainAddress;
			//解压所需的路径地址
			private String path;
			private File direct;
			@Override
			public void onPostExecute(final DownloadFileState result) {
				//除下载完成外，其余结果都变为停止状态
				if (result.state!=1 && result.state!=12) {
					StudySystemInfo.mState[position]=3;
					mSubjectGridAdapter.notifyDataSetChanged();
				}
				switch (result.state) {
				case 11:
					break;
				case 1:
				case 12:
					// On success the row is saved as done (0) while the in-memory state becomes 4
					// during unzipping, so a tap now cancels the unzip.
					final ExperimentInfoEntity entity=new ExperimentInfoEntity(position, UrlExperimentUtil.getExperimentUrl(position),0);
					mDao.updateById(entity);
					//下载完成，正在解压
					StudySystemInfo.mState[position]=4;
					DownloadDao downloadDao=new DownloadDao(EmulationExperiment.this);
					ExperimentInfoDao experimentInfoDao=new ExperimentInfoDao(EmulationExperiment.this);
					ExperimentInfoEntity experimentInfoEntity=experimentInfoDao.getById(position);
					final DownloadEntity downloadEntityByUrl=downloadDao.getDownloadEntityByUrl(StudySystemInfo.getExperimentAddress(EmulationExperiment.this)+experimentInfoEntity.getZipPath());
					// The archive path and the per-position unzip folder come from the saved
					// download record, the same way as in click case 0.
					path=downloadEntityByUrl.getSaveDirPath()+"/"+downloadEntityByUrl.getSaveFileName();
					direct=new File(downloadEntityByUrl.getSaveDirPath()+"/"+position);
					if (!direct.exists()) {
						direct.mkdir();
					}
					//---通过这个类的方法，拿到一个main.swf文件的绝对路径,参数一是我们解压到的文件夹
					mainAddress=MyFileUtil.playFlash(new File(downloadEntityByUrl.getSaveDirPath()+"/"+position), "main.swf");
					//如果main.swf不存在，就得重新去根据save的路径重新解压，再次检查main.swf存不存在
					if (mainAddress==null || mainAddress.equals("")) {
						// Stored in uncompressMap under its position so a tap in state 4 can
						// cancel it.
						AsyncTask<Void, Void, Void> asyncTask=new AsyncTask<Void, Void, Void>() {
							
							@Override
							protected Void doInBackground(Void... params) {
								try {
									MyFileUtil.unZipFile(path,direct.getAbsolutePath());
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (ZipException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								return null;
							}
							
							@Override
							protected void onPostExecute(Void v) {
								String englisthPath=MyFileUtil.getEnglisthPath(new File(downloadEntityByUrl.getSaveDirPath()+"/"+position), "main.swf", position, EmulationExperiment.this);
								mainAddress=englisthPath;
								if (mainAddress!=null && !mainAddress.equals("")) {
									String protocolHead=getString(R.string.file_protocol_head);
									mainAddress=protocolHead+mainAddress;
									// Once main.swf is found, the slot becomes done and the cell's
									// overlay, operate icon, start flag and progress bar are
									// hidden.
									StudySystemInfo.mState[position]=0;
									tmpHolder.mChiffon.setVisibility(View.INVISIBLE);
									tmpHolder.mOperate.setVisibility(View.INVISIBLE);
									tmpHolder.mStartDownloadFlag.setVisibility(View.INVISIBLE);
									tmpHolder.mProgressBar.setVisibility(View.INVISIBLE);
								}else {
									ToastUtil.ToastLengthShort(EmulationExperiment.this, EmulationExperiment.this.getResources().getString(R.string.no_file_please_reload));
									// If main.swf is still missing, the slot returns to state 1 in
									// memory, while the database row keeps the state 0 written
									// above.
									StudySystemInfo.mState[position]=1;
									mSubjectGridAdapter.notifyDataSetChanged();
								}
							}
						}.execute();
						uncompressMap.put(position, asyncTask);
					}else {
						String protocolHead=getString(R.string.file_protocol_head);
						mainAddress=protocolHead+mainAddress;
						// main.swf already exists from an earlier unzip, so the slot is marked
						// done without unzipping.
						StudySystemInfo.mState[position]=0;
						tmpHolder.mChiffon.setVisibility(View.INVISIBLE);
						tmpHolder.mOperate.setVisibility(View.INVISIBLE);
						tmpHolder.mStartDownloadFlag.setVisibility(View.INVISIBLE);
						tmpHolder.mProgressBar.setVisibility(View.INVISIBLE);
					}	
					break;
				case 2:
					ToastUtil.ToastLengthShort(EmulationExperiment.this, getString(R.string.error_url));
					break;
				case 3:
					ToastUtil.ToastLengthShort(EmulationExperiment.this, getString(R.string.error_no_sdcard));
					break;
				case 4:
					ToastUtil.ToastLengthShort(EmulationExperiment.this, getString(R.string.error_file_size));
					break;
				case 5:
					ToastUtil.ToastLengthShort(EmulationExperiment.this, getString(R.string.no_enough_free_space_on_sdcard));
					break;
				case 6:
					ToastUtil.ToastLengthShort(EmulationExperiment.this, getString(R.string.no_enough_free_space_on_memory));
					break;
				case 7:
					ToastUtil.ToastLengthShort(EmulationExperiment.this, getString(R.string.no_network));
					break;
				case 8:
					ToastUtil.ToastLengthShort(EmulationExperiment.this, getString(R.string.error_host));
					break;
				case 9:
					ToastUtil.ToastLengthShort(EmulationExperiment.this, getString(R.string.error_connect_timeout));
					break;
				default:
					ToastUtil.ToastLengthShort(EmulationExperiment.this, getString(R.string.download_fail));
					break;
				}
			}
			
		});
		
		// The progress bar is tagged with the download URL, and the progress listener is bound to
		// this entity and bar.
		tmpHolder.mProgressBar.setTag(StudySystemInfo.getExperimentAddress(EmulationExperiment.this)+UrlExperimentUtil.getExperimentUrl(position));
		task.addDownloadTaskProgressUpdateListener(DownloadTaskUtil.getDownloadFileProgressUpdateListener(downloadEntity, tmpHolder.mProgressBar));
	}
	
	@Override
	protected void onDestroy() {
		// Both receivers registered in onCreate are removed before the activity is destroyed.
		unregisterReceiver(mShowBarReceiver);
		unregisterReceiver(mDeleteSubjectReceiver);
		super.onDestroy();
	}
}
