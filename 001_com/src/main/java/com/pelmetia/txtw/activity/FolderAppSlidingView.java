/*
 * Shows one launcher folder's apps as a grid and loads its contents when a folder is assigned
 * through setUserFolderInfo. Preset folders are read from the launcher database. When a preset
 * folder is empty, its app list is fetched in the background for the folder's service id, stored
 * as database rows, and the folder is reopened once rows exist. The measured height follows the
 * number of item rows. Clicks launch or download an app, and long-presses start a drag whose
 * result comes back through the drop callbacks that edit the folder.
 */
package com.pelmetia.txtw.activity;

import android.content.Context;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.pelmetia.txtw.launcher.util.CommonUtil;
import com.pelmetia.txtw.launcher.util.MyApplicationUtils;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.app.market.lib.util.DownloadUtil;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.application.ApplicationManageUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;
import com.melsarel.base.utils.thread.async.AsyncTaskEmulate;
import com.melsarel.child.service.data.SoftwareManageSysnch;
import com.melsarel.child.util.ChildCommonUtil;
import com.melsarel.child.util.presetfolder.LauncherPresetFolder;
import com.melsarel.child.util.presetfolder.OnLoadLauncherPresetFolderCompleteListener;
import com.melsarel.library.entity.ApplicationInfo;
import com.melsarel.library.util.LibConstantSharedPreference;

import java.util.ArrayList;
import java.util.Map;

public class FolderAppSlidingView extends AllAppsSlidingView{
    
    private static final int MIN_HEIGHT = 58;
    /**
     * Extra gap in dp added under each row in onMeasure; init converts it to pixels.
     */
    private static final int VERTICAL_SPACING_DP = 20;
    private Context mContext;
    /**
     * Set on long-press and removed from the folder in onDropCompleted when the drag succeeds.
     */
    protected ApplicationInfo mDragItem;
    private int VERTICAL_SPACING;
    ApplicationsAdapter adapter = null;
    private int MIN_MEASUARE_HEIGHT;
    
    public FolderAppSlidingView(Context context) {
        super(context);
        init(context);
    }
    
    public FolderAppSlidingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public FolderAppSlidingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
    
    /**
     * All three constructors call this after the superclass constructor.
     */
    private void init(Context context){
    	this.mContext = context;
    	setBgColor(Color.TRANSPARENT);
        //设置背景透明
        setBgAlpha(0);
        
        // For example, a density of 2.0 gives a spacing of 20 * 2.0 = 40 px.
        float density = ScreenUtil.getScreenDensity(context);
        VERTICAL_SPACING = (int) (VERTICAL_SPACING_DP * density);
        
        MIN_MEASUARE_HEIGHT = getPagerHeight() + getPaddingTop() + getPaddingBottom();
    }

    /**
     * The folder being shown; the long-click and drop handlers read it, so setUserFolderInfo must
     * run before any item is touched.
     */
    OpenFolderInfo mInfo;
    private ApplicationInfo application;
    public void setUserFolderInfo(OpenFolderInfo info){
    	mInfo = info;
    	
    	// A folder counts as preset when CommonUtil matches its display name; the tool folder is
    	// forced back to the ordinary path.
    	boolean isTeenagerPrefabricatedApp = CommonUtil.isTeenagerPrefabricatedApp(mContext, info.getDisplayName());
    	if(info.getDisplayName().equals(mLauncher.getString(R.string.str_tool))){
    		isTeenagerPrefabricatedApp = false;
    	}
    	
    	initFolderContents(info, isTeenagerPrefabricatedApp);
    }
    
    /**
     * Both paths cast info to UserFolderInfo, so any other OpenFolderInfo fails here. Its contents
     * list is replaced first, so repeated calls do not pile up items.
     */
    private void initFolderContents(OpenFolderInfo info, boolean isPresetFolder){
    	((UserFolderInfo)info).contents = new ArrayList<ApplicationInfo>(); 
    	
    	if(isPresetFolder){
    		int serviceId = LauncherModel.getFolderServiceIdByID(LauncherProvider.getDatabase(), (int)info.folderID());
    		ArrayList<ApplicationInfo> folderAppList = new LauncherModel().getPresetFolderContentByID(mLauncher, info.folderID());
    		
    		if(folderAppList.isEmpty()){
    			
    			// Only an empty preset folder shows the progress bar; the background fetch hides
    			// it again in its post step.
    			OpenUserFolder.showPbVisibility();
    			
    			// A service id of 0 means none is stored yet. The classic-application folder then
    			// fetches with -1. Other folders first download the category infos, whose listener
    			// writes the ids and then fetches.
    			if(serviceId == 0){
    				if(info.getDisplayName().equals(mLauncher.getString(R.string.str_classic_application))){
    					getFolderContentById(info, -1);
    				}else{
    					LauncherPresetFolder.getInstance(mContext).setOnLoadLauncherPresetFolderLisener(new LauncherPresetFolderListener(info));
    					LauncherPresetFolder.getInstance(mContext).downloadFolderInfos();
    				}
    			}else{
    				getFolderContentById(info, serviceId);
    			}
    		}
    		
    		// The adapter is built at once, even from an empty list. Later background loads do not
    		// touch this adapter; they reopen the folder instead.
    		setAdapter(info, folderAppList, isPresetFolder);
    	}else{
    		ArrayList<ApplicationInfo> folderAppList = new LauncherModel().getFolderContentByID(mLauncher, info.folderID());
    		setAdapter(info, folderAppList, isPresetFolder);
    	}
    }
    
    /**
     * Appends each loaded app to the contents list cleared by initFolderContents, then wraps
     * info.getContents() in an adapter with black text.
     */
    private void setAdapter(OpenFolderInfo info, ArrayList<ApplicationInfo> folderAppList, boolean isPresetFolder){
    	for (int i = 0; i < folderAppList.size(); i++) {
			((UserFolderInfo)info).contents.add(folderAppList.get(i));
		}
    	
    	adapter = new ApplicationsAdapter(getLauncher(), info.getContents(), isPresetFolder);
		adapter.setTextColor(Color.BLACK);
		setAdapter(adapter);
    }
    
    /**
     * Receives the preset category download. It stores each category id as the serviceId of the
     * folder row with the same title, then fetches that folder's apps once loading succeeds.
     */
    private class LauncherPresetFolderListener implements OnLoadLauncherPresetFolderCompleteListener{
		private OpenFolderInfo info;
		
		public LauncherPresetFolderListener(OpenFolderInfo info){
			this.info = info;
		}

		@Override
		public boolean onCompleteLauncherPresetFolderInfo(Context ctx, ArrayList<AppMarketCategoryEntity> list) {
			// Stops at the first update that returns -1 and reports false, so later categories are
			// left unwritten.
			for (AppMarketCategoryEntity category : list) {
				if(LauncherModel.updateDatabaseFieldValue(ctx, 
						"serviceId", 
						String.valueOf(category.getId()), 
						"title = " + DatabaseUtils.sqlEscapeString(String.valueOf(category.getTitle()))) == -1){
					return false;
				}
			}
			return true;
		}
		
		@Override
		public void onLoadComplete(boolean result) {
			if(result){
				// The service id is read again from the database because the callback above has
				// just written it.
				getFolderContentById(info, LauncherModel.getFolderServiceIdByID(LauncherProvider.getDatabase(), (int)info.folderID()));
			}
		}
    }
    
    /**
     * Runs an empty prepare step, then downloads the app list for serviceId off the main thread
     * and inserts one database row per app. The post step reopens the folder only if it is still
     * open and now has rows, and it always hides the progress bar.
     */
    private void getFolderContentById(final OpenFolderInfo info, final int serviceId){
    	
    	AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {

			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<Boolean>() {

			@SuppressWarnings("unchecked")
			@Override
			public Boolean call(AsyncTaskEmulate.IProgressListener listener) {
				Map<String, Object> map = LauncherPresetFolder.getInstance(mContext).downloadFolderAppInfos(serviceId);
				
				// A missing map, an empty map or a nonzero "ret" still returns true. The post step
				// does not read the result and decides from the database contents instead.
				if(map == null || map.size() <= 0 || !map.get("ret").equals(0)){
					return true;
				}
				
				ArrayList<AppMarketApplicationEntity> list = (ArrayList<AppMarketApplicationEntity>) map.get("list");
				for (AppMarketApplicationEntity application : list) {
					ApplicationInfo appInfo = new ApplicationInfo();
					appInfo.downloadUrl = application.getApkUrl();
					appInfo.title = application.getTitle();
					// Setting container to the folder id makes getPresetFolderContentByID find
					// these rows when the folder is reopened.
					appInfo.container = info.folderID();
					appInfo.iconPackage = application.getPackageName();
					appInfo.imageUrl = application.getIconUrl();
					LauncherModel.addItemToDatabase(mContext, appInfo, false);
				}
				return true;
			}
		}, new AsyncTaskEmulate.PostCall<Boolean>() {

			@Override
			public void handle(Boolean result) {
				// If the fetch added nothing, the folder is not reopened and only the progress bar
				// is hidden.
				if(mLauncher.isFolderOpened() && 
						!new LauncherModel().getPresetFolderContentByID(mLauncher, info.folderID()).isEmpty()){
					mLauncher.openFolder(info, mLauncher.openFolderView);
				}
				OpenUserFolder.hiddenPbVisibility();
			}
		}, null);
    }
    
    @Override
    protected int getDisplayRowCount() {
        // Rows needed for the items, capped at getNumRows(). For example, 7 items in 4 columns
        // with a 3-row cap gives ceil(1.75) = 2. With no adapter the cap itself is returned.
        ApplicationsAdapter adapter = getAdapter();
        int maxRow = getNumRows();
        int row = maxRow;
        if(adapter != null) {
            int count = adapter.getCount();
            int maxCol = getNumColumns();
            row = (int) Math.ceil((float) count / maxCol);
            if (row > maxRow) {
                row = maxRow;
            }            
        }
          
        return row;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Keeps the width from super but replaces the height. With no adapter, the super
    	// measurement stands.
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	int measureHeight = 0;
        ApplicationsAdapter adapter = getAdapter();
        if(adapter != null) {
        	int count = adapter.getCount();
            int maxCol = getNumColumns();
            int maxRow = getNumRows();
            int row = (int) Math.ceil((float) count / maxCol);
            if (row > maxRow) {
                row = maxRow;
            }
            if(row != 0) {
                setNumRows(row);
            } else {
                // An empty folder still gets one row and one desktop icon's height, so it does not
                // collapse to zero.
                setNumRows(1);
                measureHeight = Utilities.getDesktopIconSize(mContext);

            }
            
            if(count > 0) {
                LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
                int marginLeft = getPaddingLeft() + getPageHorizontalMargin();
                int marginRight = getPaddingRight();
                int actualWidth = getMeasuredWidth() - marginLeft - marginRight;
                // For example, a measured width of 720 with 40 px of margins gives 680 / 4 = 170
                // px per column.
                int columnWidth = actualWidth / maxCol;
                
                // The first item is measured as a sample for all rows, so every item is assumed to
                // be as tall as it is. Its height is left UNSPECIFIED so it reports its natural
                // size.
                View child = obtainView(0);
                child.setLayoutParams(p);
                child.setSelected(false);
                child.setPressed(false);
                int childHeightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0, p.height);
                int childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), 0, p.width);
                child.measure(childWidthSpec, childHeightSpec);
                //每行高度手动加上垂直行间距VERTICAL_SPACING
                measureHeight += (child.getMeasuredHeight() + VERTICAL_SPACING) * row;
                if(row == 1) {
                   measureHeight += getPagerHeight(); 
                } 
                
            }
            
            setMeasuredDimension(getMeasuredWidth(), measureHeight);
        } 
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
    	ApplicationInfo app = (ApplicationInfo)getItemAtPosition(position);
        // This one item shows a fare reminder dialog instead of launching while the stored fare
        // state is 0.
        if (app.title.equals(mLauncher.getResources().getString(R.string.str_wisdom_teach)) 
        		&& LibConstantSharedPreference.getFareState(mLauncher) == 0){
			new ChildCommonUtil().showFareRemindDialog(mLauncher);
		} else {
			SoftwareManageSysnch softwareManageSysnch = new SoftwareManageSysnch(mLauncher);
			// Usage time and hit count are recorded before the review check, so they are counted
			// even when the launch is then blocked.
			softwareManageSysnch.updateApplicationDateTimeAndHitcount(app);

			// The launch runs only when verifyReviewStatus returns false, and the folder closes
			// only in that case.
			if(!Launcher.verifyReviewStatus(mLauncher, app.reviewStatus, app.iconPackage)){
				if(app.intent != null){
					if(!CommonUtil.startPreAppActivity(mLauncher, app.title, app.intent)){
						//如果app已安装，直接打开
						if(app.intent.getComponent() != null){
							String packageName = app.intent.getComponent().getPackageName();
							// For this one package, a fixed download URL replaces the stored one
							// before the install check, so an uninstalled copy can still be
							// downloaded.
							if("com.chaozh.iReaderFree15".equals(packageName)){
								app.downloadUrl = "http://up.zhangyue.com/u/ah/iReader_V2300_109040.apk";
							}
							if(ApplicationManageUtil.checkIsIntalledByPkgName(mContext, packageName)){
								mLauncher.startActivitySafely(app.intent);
							}else{
								if(!StringUtil.isEmpty(app.downloadUrl)){
									downloadApk(app);
								}else{
									ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.activity_not_found));
								}
							}
						}
					}
				}else if(app.iconPackage != null){
					
					if(ApplicationManageUtil.checkIsIntalledByPkgName(mContext, app.iconPackage)){
						app.intent = MyApplicationUtils.getFirstLauncherIntentByPackageName(mContext, app.iconPackage);
						if(app.intent != null){
							String where = "_id="+app.id;
							// The resolved intent is saved to the item's row, so the next click
							// takes the intent branch.
							LauncherModel.updateDatabaseFieldValue(mContext, "intent", app.intent.toURI(), where);
							mLauncher.startActivitySafely(app.intent);
						}
					}else{
						if(app.downloadUrl != null){
							downloadApk(app);
						}
					}
				}
				//点击图标后关闭文件夹
		        getLauncher().mDragLayer.closeFolder(true);
			}
		}
    }
    
    private void downloadApk(ApplicationInfo app){
		DownloadDao dao = new DownloadDao(mContext);
    	// Duplicates are found by URL. If the download manager already holds an entry for it, only
    	// the "task exists" toast is shown and no new task starts.
    	if(dao.getDownloadEntityByUrl(app.downloadUrl) == null){
    		DownloadEntity downloadEntity = new DownloadEntity();
    		downloadEntity.setUrl(app.downloadUrl);
    		downloadEntity.setIsMemory(0);
    		downloadEntity.setDisplayName(app.title);
			downloadEntity.setPackageName(app.iconPackage);
    		downloadEntity.setAutoChooseFilePath(1);
    		
			CompleteListener completeListener = DownloadUtil.getDownloadFileCompleteListener(mContext);
			// The completion listener is passed when the task starts, and the progress listener is
			// attached to the returned task.
			DownloadTask downloadTask = DownloadTaskManager.getInstance(mContext).startDownloadEntitys(downloadEntity, completeListener);
			downloadTask.addDownloadTaskProgressUpdateListener(DownloadUtil.getSimpleProgressListener(downloadEntity, null, mContext, null, null));
			
			ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_add_to_download_manager));
    	}else{
    		ToastUtil.ToastLengthShort(mContext, mContext.getString(R.string.str_task_exist));
    	}
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
        // Returning false outside touch mode leaves the long-press unconsumed.
        if(!v.isInTouchMode()) {
            return false;
        }
        // Apps in child preset folders cannot be dragged out. The press is still consumed, and a
        // toast explains why.
        if (!CommonUtil.isChildPrefabricatedApp(mContext, mInfo.getDisplayName())) {
            ApplicationInfo app  = (ApplicationInfo) parent.getItemAtPosition(position);
            mDragItem = (ApplicationInfo) parent.getItemAtPosition(position);
            // This view is passed as the drag source, so onDropCompleted is called back here; the
            // folder closes as soon as the drag starts.
            getDragger().startDrag(v, this, app, 1);
            getDragLayer().closeFolder(true);
        }else{
        	ToastUtil.ToastLengthLong(mContext, mContext.getString(R.string.str_prefabricated_folder_app_not_move));
        }
        return true;
    }
    
    @Override
    public void onDropCompleted(View target, Object sourceObj, final Object targetObj,boolean success) {
        // Only a successful drop removes the dragged item. The DeleteZone.isNotDel flag also keeps
        // the item in the folder. The removal is then persisted through updateFolder.
        if(success) {
            if(mInfo instanceof UserFolderInfo) {
                if(!DeleteZone.isNotDel) {
                    ApplicationsAdapter adapter = getAdapter();
                    ((UserFolderInfo)mInfo).remove(mDragItem);
                    adapter.notifyDataSetChanged();
                    getLauncher().updateFolder((UserFolderInfo)mInfo);
                }
                
            }
        } 
    
    }

    @Override
    public void onDropOn(View targetView, final DropTarget dragTarget, final Object targetInfo) {
        // Adds an app dropped onto this folder, refreshes the grid and persists the change. Drops
        // of other item types are ignored.
        if(mInfo instanceof UserFolderInfo && targetInfo instanceof ApplicationInfo ) {
            ApplicationsAdapter adapter = getAdapter();
            ((UserFolderInfo)mInfo).add((ApplicationInfo)targetInfo,mLauncher);
            adapter.notifyDataSetChanged();
            getLauncher().updateFolder((UserFolderInfo)mInfo);
        }
    
    }


    @Override
    public boolean isOpaque() {
        return false;
    }

}
