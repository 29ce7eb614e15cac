/*
 * Shows one video resource whose id arrives in the "id" intent extra and lets the user play,
 * collect, praise or push it. loadExtrasData sends a fetch-by-id request, and its response handler
 * copies the resource fields into this activity's state and fills the holder's views. The click
 * handlers read that state: transformPath for play, resourcesId for every request, isPraise to
 * pick add or cancel. Collect and praise requests refetch the resource on success so the icons and
 * count come from the server. Playback starts a separate activity built on a worker thread and
 * launched through a main-thread Handler.
 */
package com.selritia.rrt.activity.wvideo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.common.util.http.FastJsonUtil;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.collection.ResourceCollectionService;
import com.selritia.rrt.dataservice.resource.SyncResourceService;
import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.resource.SyncResource;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.AsyncImageLoader;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.down.DownLoadService;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频资源页面
 */
public class VideoSourceActivity extends ActivityBase {
    /**
     * Log tag in the form "< VideoSourceActivity >"; the response handlers log under "AAA"
     * instead.
     */
    private final String TAG = "< " + VideoSourceActivity.class.getSimpleName() + " >";
    private ViewHolder holder = new ViewHolder();
    protected ActionBar actionBar;

    private MediaController mMediaController;// 控制器
    private int mPositionWhenPaused = -1;
    /**
     * Items from the latest successful fetch; replaced wholesale on each refetch.
     */
    private List<SyncResource> syncResourceslist = null;
    private String resoucesName;
    private String gradeName;
    private String courseName;
    private String[] knowledgeName;
    /**
     * Read from the "id" extra in loadExtrasData and sent as the id or otherId parameter in every
     * request.
     */
    private String resourcesId;
    /**
     * Stays null until a fetch returns a non-null list with at least one item, so the play button
     * shows an error toast before then.
     */
    private String transformPath;
    /**
     * Shown as "(n)" in txt_praise_count; overwritten by each fetch, never changed locally.
     */
    private int goodCommentNum;// 赞的总数
    /**
     * Mirrors hasGoodComment from the last fetch and decides whether a praise tap adds or cancels.
     */
    private boolean isPraise;// 是否已赞
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android throws an exception if a window feature is requested after content has been
        // added, so this must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 这句一定要在加载contentView之前
        setContentView(R.layout.videosourceactivity_main);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.activity = this;
        // The fetch starts here, before initUI binds the holder views that its response handler
        // writes to.
        loadExtrasData();
        initUI();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_btn_play:
            if(transformPath != null){
                AddBrowseNum(resourcesId);
                loadClassVideo(transformPath);
            }else {
                Util.showToast(activity, R.string.data_abnormal);
            }
            break;
        case R.id.img_resourcesdetails_collect:
            // Only an empty id is rejected here; the id itself comes from the launching intent.
            if(!"".equals(resourcesId)){
                getCollectResources(resourcesId);
            }else {
                Util.showToast(activity, R.string.data_abnormal);
            }
            break;
        case R.id.img_resourcesdetails_push:
            Intent intent = new Intent(activity, TeacherPushActivity.class);
            intent.putExtra("resourcesId", resourcesId);
            intent.putExtra("tag", 1);
            startActivity(intent);
            // Finishing means returning from the push screen does not come back to this page.
            finish();
            break;
        case R.id.img_resourcesdetails_praise:
            if(!"".equals(resourcesId)){
                // isPraise reflects the last fetch, so two quick taps before the refetch returns
                // both send the same request.
                if (isPraise) {// 此处是由isPraise去判断赞是添加还是减少
                    this.cancelResoucesPraise(resourcesId);
                } else {
                    this.setResoucesPraise(resourcesId);
                }
            }else {
                Util.showToast(activity, R.string.data_abnormal);
            }
            break;
        }
    }

    @Override
    public void loadExtrasData() {
        // Also the retry path: errorReload calls this to re-read the extra and refetch.
        resourcesId = getIntent().getStringExtra("id");
        getResourcesData(resourcesId);
    }

    /**
     * 初始化组件
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void initUI() {
        super.initUI();
        holder.videoView = (VideoView) findViewById(R.id.videoView);
        holder.img_videoplay = (ImageView) findViewById(R.id.img_videoplay);
        holder.img_btn_play = (ImageView) findViewById(R.id.img_btn_play);
        holder.txt_resouces_name = (TextView) findViewById(R.id.txt_resouces_name);// 资源名称
        holder.txt_resouces_grade = (TextView) findViewById(R.id.txt_resouces_grade);// 年级
        holder.txt_resouces_course = (TextView) findViewById(R.id.txt_resouces_course);// 科目
        holder.txt_resouces_score = (TextView) findViewById(R.id.txt_resouces_score);// 知识点
        holder.txt_resouces_counted = (TextView) findViewById(R.id.txt_resouces_counted);// 已计分
        holder.txt_resouces_line = (TextView) findViewById(R.id.txt_resouces_line);
        holder.img_resourcesdetails_collect = (ImageView) findViewById(R.id.img_resourcesdetails_collect);// 收藏
        holder.img_resourcesdetails_push = (ImageView) findViewById(R.id.img_resourcesdetails_push);// 推送
        holder.img_resourcesdetails_praise = (ImageView) findViewById(R.id.img_resourcesdetails_praise);// 赞
        holder.txt_praise_count = (TextView) findViewById(R.id.txt_praise_count);// 赞总数
        //视频资源 不同权限不能推送给其他人
        if(UserData.userType == 40){
            holder.img_resourcesdetails_push.setOnClickListener(this);
        }else if(UserData.userType == 50){
            holder.img_resourcesdetails_push.setBackgroundResource(R.drawable.resourcesdetails_bg);
        }
        // This controller is attached to the in-page VideoView; the play button opens a separate
        // player activity instead.
        mMediaController = new MediaController(this);
        holder.videoView.setMediaController(mMediaController);
        // 监听组件
        holder.img_btn_play.setOnClickListener(this);
        holder.img_resourcesdetails_collect.setOnClickListener(this);
        holder.img_resourcesdetails_praise.setOnClickListener(this);
    }

    @Override
    public void initActionBar() {
        actionBar = new ActionBar(activity, true);
        actionBar.setCenterView(actionBar.getTextView("名师讲"));
    }

    @Override
    public void errorReload() {
        loadExtrasData();
    }

    @Override
    public void initData() {
    }

    /**
     * Converts dp to pixels by rounding to the nearest integer: with density 1.5 and 11 dp,
     * 11*1.5+0.5 = 17.0, giving 17.
     */
    public int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 收藏
     * 
     * @param resourcesid
     */
    private void getCollectResources(final String resourcesid) {
        // The collection request identifies the resource as otherId rather than id.
        ArrayList<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("otherId", resourcesid));
        ResourceCollectionService.beginGetADD(paramList, new ResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                Log.i("AAA", "arg0:" + arg0);
                ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
                // Result -1 shows a network error, 0 shows success and refetches to update the
                // collect icon; any other result is ignored silently.
                if (modelBase.getResult() == -1) {
                    Util.showToast(activity, R.string.network_abnormal);
                } else if (modelBase.getResult() == 0) {
                    Util.showToast(activity, R.string.operation_success);
                    getResourcesData(resourcesId);
                }
            }
        });
    }

    /**
     * ID获取资源
     * 
     * @param resourcesid
     */
    private void getResourcesData(String resourcesid) {
        // The dialog is closed only inside onSuccess, before parsing the response.
        this.openProgressDialog();
        ArrayList<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("id", resourcesid));
        SyncResourceService.beginGetDataById(paramList, new ResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                Log.i("AAA", "arg0:" + arg0);
                closeProgressDialog();
                ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
                if (modelBase.getResult() == -1) {
                    Util.showToast(activity, R.string.network_abnormal);
                } else if (modelBase.getResult() == 0) {
                    PageData<SyncResource> syncPageData = SyncResourceService.getPageDataFormString(arg0);
                    // An empty or null list leaves all fields and views as they were.
                    if (syncPageData.getList() != null) {
                        syncResourceslist = syncPageData.getList();
                        // Each item overwrites the same fields and views, so with several items
                        // the last one's values are what remain shown and used by the click
                        // handlers.
                        for (int i = 0; i < syncResourceslist.size(); i++) {
                            SyncResource syncResource = syncResourceslist.get(i);
                            transformPath = syncResource.getTransformPath();
                            resoucesName = syncResource.getName();
                            gradeName = syncResource.getGradeName();
                            courseName = syncResource.getCourseName();
                            knowledgeName = syncResource.getKnowledgeName();
                            goodCommentNum = syncResource.getGoodCommentNum();
                            if (knowledgeName != null) {
                                StringBuilder stringBuilder = new StringBuilder("");
                                // Names are joined with no separator: {"A", "B"} becomes "AB".
                                for (int j = 0; j < knowledgeName.length; j++) {
                                    stringBuilder.append(knowledgeName[j]);
                                }
                                holder.txt_resouces_score.setText(stringBuilder);

                            }

                            // Width and height query parameters are appended to the preview path
                            // so a small image is requested.
                            String imageUrl = syncResource.getPreviewPath() + "?width=120&height=100";
                            // The loader is given a fifth of the screen height (1920 gives 384),
                            // but the layout params are then replaced with match_parent in both
                            // directions, so the view ends up sized by its parent.
                            holder.img_videoplay.getLayoutParams().height = AsyncImageLoader.screenHeight / 5;
                            AsyncImageLoader.load(holder.img_videoplay, imageUrl,
                                    AsyncImageLoader.screenHeight / 5, false);
                            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                            holder.img_videoplay.setLayoutParams(layout);
                            holder.txt_resouces_name.setText(resoucesName);
                            holder.txt_resouces_grade.setText(gradeName);
                            holder.txt_resouces_course.setText(courseName);
                            holder.txt_praise_count.setText("(" + goodCommentNum + ")");
                            //赞的图片
                           boolean hasGoodComment = syncResource.isHasGoodComment();
                           // Icon and isPraise are set together so the next praise tap toggles the
                           // state that is shown.
                           if(hasGoodComment){
                               holder.img_resourcesdetails_praise.setImageResource(R.drawable.resourcesdetails_praise_already_pressed);
                               isPraise = true;
                           }else {
                               holder.img_resourcesdetails_praise.setImageResource(R.drawable.resourcesdetails_praise_icon);
                               isPraise = false;
                           }
                           //收藏的图片
                            boolean hasCollection = syncResource.isHasCollection();//收藏
                           // Only the icon changes; there is no matching flag, so a collect tap
                           // always sends the same add request.
                           if(hasCollection){
                               holder.img_resourcesdetails_collect.setImageResource(R.drawable.resourcesdetails_already_collect_normal);
                           }else {
                               holder.img_resourcesdetails_collect.setImageResource(R.drawable.resourcesdetails_collect_icon);
                           }
                        }
                    }
                }
            }
        });
    }

    /**
     * 赞
     * 
     * @param resourcesid
     */
    private void setResoucesPraise(final String resourcesid) {
        ArrayList<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("id", resourcesid));
        // Same endpoint as cancelResoucesPraise; goodCommentNum "1" adds a praise and "0" removes
        // it.
        paramList.add(new Param("goodCommentNum", "1"));
        SyncResourceService.beginSetPraise(paramList, new ResponseHandler() {

            @Override
            public void onSuccess(String arg0) {
                Log.i("AAA", "arg0:" + arg0);
                ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
                if (modelBase.getResult() == -1) {
                    Util.showToast(activity, R.string.network_abnormal);
                } else if (modelBase.getResult() == 0) {
                    Util.showToast(activity, R.string.operation_success);
                    // Refetch instead of updating locally so the count, icon and isPraise all come
                    // from the server's response.
                    getResourcesData(resourcesid);
                }
            }
        });
    }

    /**
     * 取消赞
     * 
     * @param resourcesid
     */
    private void cancelResoucesPraise(final String resourcesid) {
        ArrayList<Param> paramList = new ArrayList<Param>();
        paramList.add(new Param("id", resourcesid));
        // "0" tells beginSetPraise to remove this user's praise.
        paramList.add(new Param("goodCommentNum", "0"));
        SyncResourceService.beginSetPraise(paramList, new ResponseHandler() {
            
            @Override
            public void onSuccess(String arg0) {
                Log.i("AAA", "arg0:" + arg0);
                ModelBase modelBase = FastJsonUtil.parseObject(arg0, ModelBase.class);
                if (modelBase.getResult() == -1) {
                    Util.showToast(activity, R.string.network_abnormal);
                } else if (modelBase.getResult() == 0) {
                    Util.showToast(activity, R.string.operation_success);
                    getResourcesData(resourcesid);
                }
            }
        });
    }

    /**
     * 播放
     * 
     * @param videoPath
     */
    private void loadClassVideo(String videoPath) {
        // The component pairs this app's package name with this fully qualified class, so the
        // player activity has to be declared in this app's manifest.
        String className = "com.selritia.videoplaybdu.VideoPlayActivity";
        intentTo(activity.getPackageName(), className, videoPath);
    }

    /**
     * 添加浏览次数
     * @param id
     */
    private void AddBrowseNum(String id){
        ArrayList<Param> params = new ArrayList<Param>();
        params.add(new Param("id", id));
        // Sent before playback starts; the response is only logged and does not affect the launch.
        SyncResourceService.beginAddBrowseNum(params, new ResponseHandler() {
            
            @Override
            public void onSuccess(String arg0) {
                Log.i("AAA", "arg0:" + arg0);
                
            }
        });
    }

    /**
     * Created as a field during construction on the main thread, so messages run on the main
     * looper; what 3 carries the Intent to start.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 3:
                Intent i = (Intent) msg.obj;
                activity.startActivity(i);
                break;
            }
        }
    };

    private void intentTo(final String pageName, final String className, final String videoPath) {
        // The Intent is built on a worker thread but started from handleMessage on the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent();
                it.setComponent(new ComponentName(pageName, className));
                // The player reads the URL from the "VideoPath" extra, which holds transformPath.
                it.putExtra("VideoPath", videoPath);
                // SINGLE_TOP reuses the player if it is already at the top of the task instead of
                // stacking another.
                it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                handler.sendMessage(handler.obtainMessage(3, it));
            }
        }).start();
    }

    /**
     * Returns the installed versionCode, or 0 when the package lookup throws, for example when it
     * is not installed.
     */
    private int getVercode(String packName) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packName, 0);
            localVersion = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    private void normalUpdate(String msg, final String url) {
        // Only the confirm action is given; the second runnable is null, so dismissing does
        // nothing extra.
        Util.showDialogUpData(activity, msg, "发现新版本", new Runnable() {
            public void run() {
                // Starts the download under the name "NLVideo" and then tells the user an update
                // is in progress.
                DownLoadService("NLVideo", url);
                Util.showToast(activity, "正在更新,请稍等");
            }
        }, null);
    }

    private void DownLoadService(String appName, String downLoadUrl) {
        Intent intent = new Intent(activity, DownLoadService.class);
        intent.putExtra("appName", appName);
        intent.putExtra("downLoadUrl", downLoadUrl);
        // serviceId 2 is passed through to DownLoadService along with the name and URL.
        intent.putExtra("serviceId", 2);
        startService(intent);
    }

    /**
     * 判断是否安装包
     * 
     * @param packageName
     *            包名称
     */
    private boolean isHavePackageInfo(Activity activity, String packageName) {
        // Any exception from the lookup, including a missing package, leaves the result false.
        boolean result = false;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Static so it holds no reference to the activity; its fields are assigned in initUI and read
     * by the fetch handler and click setup.
     */
    protected static class ViewHolder {
        private VideoView videoView;// 视频控件
        private ImageView img_videoplay;// 视频图片
        private ImageView img_btn_play;// 播放按钮
        private TextView txt_resouces_name;// 资源名称
        private TextView txt_resouces_grade;// 年级
        private TextView txt_resouces_course;// 课程
        private TextView txt_resouces_score, txt_resouces_counted, txt_resouces_line, txt_praise_count;
        private ImageView img_resourcesdetails_collect, img_resourcesdetails_push;// 收藏，推送
        private ImageView img_resourcesdetails_praise;// 赞
    }
}
