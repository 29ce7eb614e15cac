/*
 * Shows one lesson of a book and lets the reader move between its lessons, questions, bookmarks
 * and table of contents. The content comes either from an unzipped local folder or, while the book
 * is not yet downloaded, from the network through a chain of async tasks. bookState drives the
 * choice between the two modes. Values 0 and 1 mean online preview (not downloaded or
 * downloading), and 2 and 3 mean local reading with the current page bookmarked or not. Online,
 * BookContentsAsyncTask loads the table of contents and UnitLessonAsyncTask loads the unit's
 * lessons, then BookDetailAsyncTask or TestAsyncTask loads text or questions. Locally,
 * getLocalData parses index.xml and setViewContent and setText read files directly. When a
 * download completes, completeListener records the zip, unZip extracts it and the screen switches
 * to local mode, while onStop stores the reading position and scrollToProgress restores it after a
 * delay.
 */
package com.lanveno.study.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.dao.BookInfoDao;
import com.lanveno.study.dao.BookProgressDao;
import com.lanveno.study.dao.BookmarkDatabaseDao;
import com.lanveno.study.dao.ZipInfoDao;
import com.lanveno.study.entity.BookEntity;
import com.lanveno.study.entity.BookInfoEntity;
import com.lanveno.study.entity.BookLessonEntity;
import com.lanveno.study.entity.BookProgressEntity;
import com.lanveno.study.entity.BookmarkInfoEntity;
import com.lanveno.study.entity.ContentsChildEntity;
import com.lanveno.study.entity.ContentsParentEntity;
import com.lanveno.study.entity.LessonContentEntity;
import com.lanveno.study.entity.QuestionEntity;
import com.lanveno.study.entity.ZipInfoEntity;
import com.lanveno.study.factory.BookPreviewFactory;
import com.lanveno.study.utils.ContentsXMLParser;
import com.lanveno.study.utils.MD5Util;
import com.lanveno.study.utils.TestXMLParser;
import com.lanveno.study.utils.UnitContentXMLParser;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.SharedPreferenceUtil;
import com.melsarel.base.utils.ZipUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadFileState;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.base.utils.download.interfaces.CompleteListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipException;

/**
 * 阅读详情
 */
public class ReadDetailActivity extends Activity
{

    private Button               btnBack;               // 返回
    private TextView             tvName;                // 目录标题
    private TextView             tvContent;             // 书籍内容
    private TextView             baterry;               // 电池电量
    private TextView             tvCurrentTime;         // 当前时间
    private HorizontalScrollView bottomBar;             // 底部的滚动条
    /**
     * Values 0 and 1 select the online branches throughout the activity and 2 and 3 the local
     * ones; checkCollect, the star button and unZip move it between these values.
     */
    private int                  bookState;             // 书籍的状态，0----未下载，1---正在下载，2---已收藏，3--未收藏
    /**
     * Filled on the background thread of checkCollect when a matching bookmark is found and reset
     * to 0 otherwise; the star button deletes the bookmark with this ID.
     */
    private int                  bookmarkId;            // 收藏的ID(即数据库中的ID)
    private LinearLayout         bottomMenu;            // 底部的菜单
    /**
     * Computed in setBottomMenu from SCREEN_WIDTH, e.g. a 1080 px wide screen with 3 lessons gives
     * 360 px per item, and 4 or more lessons give a quarter of the width each.
     */
    private int                  menuWidth;             // 菜单项的宽度，由菜单的数量决定
    private int                  menuNum;               // 菜单项的数量
    private ScrollView           svContent;             // 包裹TextView的滚动条

    private RelativeLayout       titleBar;              // 标题栏布局
    private RelativeLayout       rlDetailContent;       // 内容布局
    private TextView             fullScreenTitle;       // 全屏状态下的标题
    private RelativeLayout       fullScreenTopBar;      // 全屏状态下的顶部栏
    private ImageView            ivCollection;          // 顶栏的收藏按钮
    /**
     * Read from shared preferences with default true and persisted as false the first time full
     * screen is entered, so the help tip appears only once per install.
     */
    private boolean              isFirstFullScreen;     // 是否第一次进入全屏状态
    private boolean              isFullScreen = false;  // 是否全屏
    private LinearLayout         firstTip;              // 第一次进入全屏时出现的帮助提示
    private Button               btnMargin;             // 左侧的按钮(目录和书签页面)
    private LinearLayout         answerArea;            // 试题处的答案区域
    private TextView             answer;                // 答案的内容
    private TextView             description;           // 试题的说明
    private RelativeLayout       questionBar;           // 试题切换按钮所在布局
    private TextView             currQuestion;          // 当前的试题是第几道题目
    private Button               btnShowAnswer;         // 查看答案的按钮
    private Button               btnPreQuestion;        // 上一题
    private Button               btnNextQuestion;       // 下一题

    private ArrayList<View>      menus;                 // 底部菜单的布局控件的集合
    private ArrayList<TextView>  menuItem;              // 底部菜单项
    private List<LessonContentEntity> menu_2;           // 底部二级目录的集合
    private List<QuestionEntity> questions;             // 每一课内容下的每一道试题
    private ProgressDialog       progressDialog;        // 进度对话框
    /**
     * Zero-based index into questions; the counter shows questionNum + 1, so index 2 of 5
     * questions reads "3/5".
     */
    private int                  questionNum;           // 试题的号
    private boolean              answerIsShow = false;  // 答案是否显示出来

    private int                  SCREEN_HEIGHT;         // 屏幕的高度
    private int                  SCREEN_WIDTH;          // 屏幕的宽度
    /**
     * Only assigned in getLocalData; setViewContent and the local branch of onStop call exists()
     * on it, so both rely on getLocalData having run in local mode.
     */
    private File                 file;                  // 本地书籍的目录文件
    /**
     * Row ID of the stored progress record; 0 until readProgress finds one or saveProgress inserts
     * one, and saveProgress updates the row with this ID.
     */
    private int                  progressId;            // 进度记录的ID
    private int                  baterryLevel;          // 电池电量
    private Calendar             calendar;              // 日历
    private String               currentTime;           // 当前时间
    /**
     * Starts as the book's contents URL from bookInfo; BookContentsAsyncTask strips its
     * "index.xml" so it becomes the book's root folder, and every request prefixes it with
     * bookInfo.getResHost().
     */
    private String               previewUrl;            // 获取目录的地址
    private String               previewContent;        // 在线模式下选中的单元的内容

    private int                  mDownX;                // 滑动的起点坐标
    private int                  mDownY;                // 滑动的起点坐标
    private int                  mUpX;                  // 滑动的结束点坐标
    private int                  mUpY;                  // 滑动的结束点坐标
    /**
     * Vertical scroll offset in pixels; the restore handler, the star button and saveProgress set
     * it, and saveToBookmark converts it to a percentage and a page number.
     */
    private int                  distanceY;             // 滚动距离
    /**
     * Percentage of the content TextView height, from 0 to 100; e.g. a scroll offset of 450 px in
     * a 3000 px tall text gives 15.0.
     */
    private double               progress;              // 阅读进度
    /**
     * Index into bookEntity.getContentInfo(); together with childContents it selects the unit
     * through getUnitPath.
     */
    private int                  parentContents;        //  一级目录
    /**
     * Index into the child list of the selected parent entry; ignored when that parent has level
     * 1.
     */
    private int                  childContents;         // 二级目录
    /**
     * Path of the current lesson file relative to the unit folder, compared with
     * LessonContentEntity.getPath() to highlight the menu and match bookmarks.
     */
    private String               contentModule;         // 阅读内容模块
    /**
     * The value "question" makes the content load through the test parsers with the question bar;
     * any other value is read as HTML text.
     */
    private String               contentType;           // 阅读内容类型
    /**
     * Guards getPreview so the table of contents is requested only once per activity instance.
     */
    private boolean              isFirstPreview = true; // 是否第一次进入的预览
    private DetailListener       listener;              // 界面中的按钮的点击监听
    private ScrollViewTouchListener touchListener;      // 滑动控件的触摸监听
    private ReadDetailActivity            mContext;              // 上下文
    /**
     * Request code passed to startActivityForResult for the contents and bookmark screen and
     * checked in onActivityResult.
     */
    private int                  CONTENTS_BOOKMARK_CODE = 0;  // 目录书签界面的请求码
    private BookInfoEntity       bookInfo;              // 从书籍首页获取的对象，将其传过来
    /**
     * Public and static, so it outlives this instance; onDestroy sets it back to null.
     */
    public static BookEntity     bookEntity;
    public BookLessonEntity      lessonEntity;          // 当前单元下的课程
    private BookProgressEntity   bookProgress;
    private BookProgressDao      bookProgressDao;       // 书籍的进度控制文件
    private BookmarkDatabaseDao  bookmarkDao;           // 书签收藏
    /**
     * Checked when leaving full screen, so the lesson menu only reappears after content loaded;
     * local mode sets it true at once.
     */
    private boolean              getPreviewSeccess;     // 是否在线模式已经获取到了目录信息
    /**
     * Folder of the unzipped book, first taken from the "localZipPath" extra and replaced by the
     * extraction folder once unZip completes.
     */
    private String               bookPath;              // 书籍的本地路径
    /**
     * Normally points at the current unit's index.xml; for question lessons it is repointed to the
     * lesson's folder so localImgGetter resolves images next to the question file.
     */
    private String               unitPath;              // 选中的单元的路径
    private String               localFile;             // 解压后的本地文件路径
    private String               localZipFile;          // zip压缩包所在目录
    /**
     * Relative URL of the current unit's folder in online mode; the lesson module path is appended
     * to it when fetching text, questions or images.
     */
    private String               previewContentUrl;     // 每个阅读内容的地址
    /**
     * True between onCreate or onRestart and onStop; async results check it before showing toasts,
     * re-rendering images or starting extraction.
     */
    private boolean              notExit;               // 该界面是否未退出
    /**
     * True while the contents and bookmark screen is open; it stops completeListener from
     * extracting and onStop from saving progress until onActivityResult clears it.
     */
    private boolean              goToContent;           // 是否进入了目录书签界面
    /**
     * Set when returning from a bookmark with result 1111 so setViewContent keeps the bookmarked
     * module instead of jumping to the first lesson; it is cleared after that one use.
     */
    private boolean              fromBookmark;          // 是否从书签点击过来的

    /**
     * 电池电量的变化广播
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // 获取当前电量
            baterryLevel = intent.getIntExtra("level", -1);
            // Levels below 100 get a trailing space, so 85 shows as "85 " and 100 as "100"; a
            // missing extra yields -1 and shows "-1 ".
            if (baterryLevel < 100)
            {
                baterry.setText(baterryLevel + " ");
            }
            else
            {
                baterry.setText(baterryLevel + "");
            }
        }
    };

    /**
     * 时间的变化广播
     */
    private BroadcastReceiver timeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // ACTION_TIME_TICK arrives once a minute; only minutes are zero-padded, so 9:05 reads
            // "9:05" and 14:30 reads "14:30".
            calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int munite = calendar.get(Calendar.MINUTE);
            if (munite < 10)
            {
                currentTime = hour + ":0" + munite;
            }
            else
            {
                currentTime = hour + ":" + munite;
            }
            tvCurrentTime.setText(currentTime);

        }
    };

    // 是本地书籍的图片获取
    Html.ImageGetter localImgGetter = new Html.ImageGetter()
    {
        @Override
        public Drawable getDrawable(String source)
        {

            // Removing "index.xml" from unitPath leaves the folder of the current unit or question
            // lesson, and the image source is resolved relative to it.
            Drawable drawable = Drawable.createFromPath(unitPath.replaceFirst("index.xml", "") + "/" + source);
            if (drawable != null)
            {
                // Images narrower than 45% of the screen are drawn at double size; wider ones are
                // stretched to 90% of the screen width with their aspect ratio and an extra factor
                // of 1.3 on height. E.g. on a 1000 px screen a 300x200 image becomes 600x400, and
                // a 500x400 image becomes 900 wide and 900/500*400*1.3 = 936 high.
                if (drawable.getIntrinsicWidth() < (int) (SCREEN_WIDTH * 0.9 / 2))
                {
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);
                }
                else
                {
                    int width = (int) (SCREEN_WIDTH * 0.9);
                    int height = (int) ((width + 0.0) / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 1.3);
                    drawable.setBounds(0, 0, width, height);
                }
            }
            // A file that cannot be decoded returns null and gets no bounds.
            return drawable;
        }
    };
    // 是否联网访问阅读详情的图片获取
    Html.ImageGetter netImgGetter = new Html.ImageGetter()
    {
        @Override
        public Drawable getDrawable(String source)
        {
            Drawable drawable = null;
            if (bookInfo != null)
            {
                String imgUrl;
                // Question images live beside the question file, so the lesson module path without
                // "index.xml" is added; text images are resolved from the unit folder alone.
                if ("question".equals(contentType))
                {
                    imgUrl = bookInfo.getResHost() + previewContentUrl + contentModule.replaceAll("index.xml", "") + source;
                }
                else
                {
                    imgUrl = bookInfo.getResHost() + previewContentUrl + source;
                }
                // The cache file name is the MD5 of the full image URL plus ".bmp" under the app's
                // files folder in temp/img, so the same URL always maps to the same cached file.
                String path = MD5Util.getMD5(imgUrl) + ".bmp";// 修改后的文件名
                File filesDir = mContext.getFilesDir();// 获得当前应用程序的数据文件夹
                String imagePath = filesDir.getPath() + "/temp/img/";
                File file = new File(imagePath + path);
                if (file.exists())// 如果已经下载
                {
                    // A cached image gets the same sizing rule as localImgGetter: double size
                    // below 45% of the screen width, otherwise 90% width with height scaled by the
                    // aspect ratio and 1.3.
                    drawable = Drawable.createFromPath(imagePath + path);
                    if (drawable != null)
                    {
                        if (drawable.getIntrinsicWidth() < (int) (SCREEN_WIDTH * 0.9 / 2))
                        {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 2, drawable.getIntrinsicHeight() * 2);
                        }
                        else
                        {
                            int width = (int) (SCREEN_WIDTH * 0.9);
                            int height = (int) ((width + 0.0) / drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 1.3);
                            drawable.setBounds(0, 0, width, height);
                        }
                    }
                }
                else
                // 图片还未下载
                {
                    // When the image is not cached yet, null is returned for now and ImgGetterTask
                    // fetches it with the URL and cache file name; its onPostExecute re-renders
                    // the text so this getter runs again and finds the file.
                    ImgGetterTask imgGetter = new ImgGetterTask();
                    imgGetter.execute(imgUrl, path);
                }
            }

            // Stays null when bookInfo is null, which is the case after unZip switched the book to
            // local mode.
            return drawable;
        }
    };

    private CompleteListener     completeListener = new CompleteListener()
                                                  {

                                                      @Override
                                                      public void onPostExecute(DownloadFileState downloadFileState)
                                                      {

                                                          // States 1 and 12 (already downloaded) are handled,
                                                          // and logged as complete.
                                                          switch (downloadFileState.state)
                                                          {
                                                              case 12:
                                                              case 1:
                                                                  Log.e("Download--->", "complete");
                                                                  DownloadDao dao = new DownloadDao(mContext);
                                                                  // The download record is looked up by resHost plus
                                                                  // zipPath, the same key downloadBook and setValue
                                                                  // use; the zip file and the extraction folder named
                                                                  // after the book both sit in the record's save
                                                                  // directory.
                                                                  DownloadEntity entity = dao.getDownloadEntityByUrl(bookInfo.getResHost()
                                                                          + bookInfo.getZipPath());
                                                                  localZipFile = entity.getSaveDirPath() + "/" + entity.getSaveFileName();
                                                                  localFile = entity.getSaveDirPath() + "/" + bookInfo.getBookName();

                                                                  // The book info is stored only when no record with
                                                                  // the same zip path exists, so repeated completions
                                                                  // do not add duplicates.
                                                                  BookInfoEntity bookentity = new BookInfoDao(mContext).getByZipPath(bookInfo.getZipPath());
                                                                  if (bookentity == null)
                                                                  {
                                                                      new BookInfoDao(mContext).addBookInfoEntity(bookInfo);
                                                                  }

                                                                  // The first zip record for this book name is reused,
                                                                  // or a new one is created, and it is marked not yet
                                                                  // unzipped so that unZip extracts the fresh archive.
                                                                  List<ZipInfoEntity> zipInfoEntitys = new ZipInfoDao(mContext).getZipInfo(bookInfo.getBookName());
                                                                  ZipInfoEntity zipInfoEntity;
                                                                  if (zipInfoEntitys.size() > 0)
                                                                  {
                                                                      zipInfoEntity = zipInfoEntitys.get(0);
                                                                  }
                                                                  else
                                                                  {
                                                                      zipInfoEntity = new ZipInfoEntity();
                                                                  }
                                                                  zipInfoEntity.setBookName(bookInfo.getBookName());
                                                                  zipInfoEntity.setZipPath(localZipFile);
                                                                  zipInfoEntity.setFilePath(localFile);
                                                                  zipInfoEntity.setUnZip(false);
                                                                  new ZipInfoDao(mContext).addZipInfo(zipInfoEntity);
                                                                  // Extraction starts here only while this screen is
                                                                  // in the foreground and the contents screen is not
                                                                  // open; otherwise onActivityResult finds the zip
                                                                  // record on return and starts it there.
                                                                  if (!goToContent && notExit)
                                                                  {
                                                                      ivCollection.clearAnimation();
                                                                      progressDialog.show();
                                                                      progressDialog.setCancelable(false);
                                                                      unZip();
                                                                  }
                                                                  break;
                                                              default:
                                                                  break;
                                                          }
                                                      }
                                                  };

    private Handler handler           = new Handler()
                                      {
                                          @Override
                                          public void handleMessage(Message msg)
                                          {
                                              // Converts the saved percentage back to pixels with
                                              // the current text height, e.g. 15% of a 3000 px
                                              // text scrolls to 450 px; it runs on the main thread
                                              // after scrollToProgress's delay so the text has
                                              // been laid out.
                                              distanceY = (int) (tvContent.getHeight() * (progress / 100));
                                              svContent.scrollTo(0, distanceY); // 滚动到上次阅读位置
                                          }
                                      };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_detail);
        //注册电池和时间的广播
        this.registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        this.registerReceiver(this.timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        // The order matters: setView binds the widgets and mContext, setValue uses them to decide
        // bookState and load content, and setListener reads that bookState to decide whether the
        // touch listener is attached now.
        setView();
        setValue();
        setListener();

    }

    /**
     * 获得前界面绑定的View
     */
    private void setView()
    {
        mContext = ReadDetailActivity.this;
        titleBar = (RelativeLayout) findViewById(R.id.read_title_bar);
        fullScreenTitle = (TextView) findViewById(R.id.tv_fullscreen_name);
        rlDetailContent = (RelativeLayout) findViewById(R.id.rl_detail_content);
        fullScreenTopBar = (RelativeLayout) findViewById(R.id.read_fullScreen_title_bar);
        ivCollection = (ImageView) findViewById(R.id.iv_collection_star);
        btnBack = (Button) findViewById(R.id.btn_read_detail_back);
        tvName = (TextView) findViewById(R.id.tv_read_detail_name);
        tvContent = (TextView) findViewById(R.id.tv_read_detail_content);
        tvCurrentTime = (TextView) findViewById(R.id.tv_current_time);
        btnMargin = (Button) findViewById(R.id.btn_left_margin);
        svContent = (ScrollView) findViewById(R.id.sv_detail_content);
        bottomMenu = (LinearLayout) findViewById(R.id.ll_read_detail_menu);
        bottomBar = (HorizontalScrollView) findViewById(R.id.read_bottom_bar);
        baterry = (TextView) findViewById(R.id.tv_current_baterry);
        firstTip = (LinearLayout) findViewById(R.id.first_tip);
        answerArea = (LinearLayout) findViewById(R.id.ll_answer_area);
        answer = (TextView) findViewById(R.id.tv_answer);
        description = (TextView) findViewById(R.id.tv_discription);
        questionBar = (RelativeLayout) findViewById(R.id.rl_answer_bar);
        btnShowAnswer = (Button) findViewById(R.id.btn_show_answer);
        btnPreQuestion = (Button) findViewById(R.id.btn_pre_question);
        btnNextQuestion = (Button) findViewById(R.id.btn_next_question);
        currQuestion = (TextView) findViewById(R.id.tv_curr_question);
        bookProgressDao = new BookProgressDao(this);
        // One progress dialog is built up front so completeListener can show it; onActivityResult
        // builds a fresh one before starting extraction there.
        progressDialog = DialogUtil.getProgressDialog(mContext, mContext.getResources().getString(R.string.unZip_file));
    }

    /**
     * 给各类值赋初值
     */
    private void setValue()
    {
        Intent intent = getIntent();
        Bundle bd = intent.getExtras();
        bookPath = intent.getStringExtra("localZipPath");
        // A non-null bookInfo means the screen was opened for a catalogue book, and then the
        // intent's bookState is replaced by 0 or 1 depending on whether a download task for its
        // zip is running.
        bookInfo = (BookInfoEntity) bd.get("bookInfoEntity");

        bookState = intent.getIntExtra("bookState", 3);
        if (bookInfo != null)
        {
            previewUrl = bookInfo.getBookContent();
            //判断是否正在下载
            String downloadUrl = bookInfo.getResHost() + bookInfo.getZipPath();
            DownloadTask task = DownloadTaskManager.getInstance(mContext).getDownloadTask(downloadUrl);
            if (task == null)
            {
                bookState = 0;
            }
            else
            {
                bookState = 1;
                // The running download gets this screen's completeListener, so finishing it here
                // triggers recording and extraction.
                task.addDownloadTaskCompleteListener(completeListener);
            }
        }
        SCREEN_HEIGHT = ScreenUtil.getScreenHeight(this);
        SCREEN_WIDTH = ScreenUtil.getScreenWidth(this);
        // Online mode hides the contents button until the lessons arrive; without network only a
        // toast is shown and the screen stays empty.
        if (bookState == 0 || bookState == 1)// 判断是否是已经下载下来的书籍还是网络状态的情况
        {
            // 网络状态访问
            btnMargin.setVisibility(View.INVISIBLE);
            if (NetWorkUtil.isNetworkAvailable(this))
            {
                getPreview();
            }
            else
            {
                ToastUtil.ToastLengthShort(this, getResources().getString(R.string.no_network));
            }
        }
        else
        {
            // 已经下载下来
            getPreviewSeccess = true;
            getLocalData();
        }
        // The top-right icon reflects the state: a download icon, pulsing while downloading, or a
        // filled or empty star for local books.
        switch (bookState)
        {
            case 0:
                ivCollection.setImageResource(R.drawable.read_detail_download);
                break;
            case 1:
                ivCollection.setImageResource(R.drawable.read_detail_download);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.download_alpha);
                ivCollection.startAnimation(animation);
                break;
            case 2:
                ivCollection.setImageResource(R.drawable.star_collected);
                break;
            case 3:
                ivCollection.setImageResource(R.drawable.star_uncollect);
                break;
            default:
                break;
        }
        calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int munite = calendar.get(Calendar.MINUTE);
        if (munite < 10)
        {
            currentTime = hour + ":0" + munite;
        }
        else
        {
            currentTime = hour + ":" + munite;
        }
        tvCurrentTime.setText(currentTime);
        // The clock is filled once here with the same zero-padding as timeReceiver, since the
        // first tick can be up to a minute away.
        isFirstFullScreen = SharedPreferenceUtil.getBoolean(this, "isFirstFullScreen", true);
        notExit = true;
    }

    /**
     * 设置绑定各类监听
     */
    private void setListener()
    {
        listener = new DetailListener();  //界面按钮的点击监听器
        touchListener = new ScrollViewTouchListener(); //滑动控件的触摸监听
        ivCollection.setOnClickListener(listener);
        btnMargin.setOnClickListener(listener);
        firstTip.setOnClickListener(listener);
        btnBack.setOnClickListener(listener);
        btnShowAnswer.setOnClickListener(listener);
        btnPreQuestion.setOnClickListener(listener);
        btnNextQuestion.setOnClickListener(listener);
        // In online mode the touch listener is attached only after text or questions load, so taps
        // before that do not toggle full screen.
        if (bookState != 0 && bookState != 1)
        {
            svContent.setOnTouchListener(touchListener);
        }
    }

    /**
     * 获得本地数据，即访问本地文件获取详细内容
     */
    private void getLocalData()
    {
        file = new File(bookPath + "/index.xml");// 获取书籍的目录文件
        if (file.exists())// 本地是否存在
        {
            // The table of contents is parsed from the book folder and kept in the static
            // bookEntity, which getUnitPath and the bookmark code read.
            bookEntity = ContentsXMLParser.getContents(bookPath + "/index.xml"); // 解析获得书籍的目录

            // readProgress returns the last stored record for this book name, or null when none
            // exists.
            bookProgress = readProgress(bookEntity.getBookName());// 读取阅读进度
            if (bookProgress != null)
            {
                progressId = bookProgress.getId(); // 获取该书阅读进度的ID
                parentContents = bookProgress.getParentContents(); // 获取该书最近阅读的一级目录
                childContents = bookProgress.getChildContents(); // 获取该书最近阅读的二级目录
                progress = bookProgress.getProgress();// 获取阅读进度
                contentModule = bookProgress.getContentModule(); // 获取该书最近阅读的页面
                contentType = bookProgress.getContentType(); // 获取该书最近阅读的内容
                // Scrolling waits 300 ms so setViewContent below has set the text and the view has
                // a height to scale the percentage by.
                scrollToProgress(300);// 滚动到上次阅读位置
            }
            else
            {
                // A new entity with ID 0 marks "no saved progress": setViewContent then opens the
                // first lesson, and onStop drops it so saveProgress inserts instead of updating.
                bookProgress = new BookProgressEntity();
            }
        }
        setViewContent();// 给各控件赋值
    }

    /**
     * 设置各类控件内容
     */
    private void setViewContent()
    {
        // When the book's index.xml is missing, a message replaces the content and the contents
        // button, lesson menu and star are hidden.
        if (!file.exists()) {
            tvContent.setText(getResources().getString(R.string.book_not_exists));
            btnMargin.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            ivCollection.setVisibility(View.GONE);
        }
        else
        {
            // Without stored progress both indices are 0, so the first unit of the first chapter
            // opens.
            unitPath = bookPath + "/" + getUnitPath(parentContents, childContents);// 选中的课程的路径;
            File f = new File(this.unitPath);
            if (f.exists())
            {
                //如果单元索引文件存在则获取课程
                bottomMenu.removeAllViews();
                lessonEntity = UnitContentXMLParser.getUnitContent(unitPath); //获得章节下的课程
                menu_2 = lessonEntity.getUnitContent(); //获得课程集合
                if (menu_2 != null)
                {
                    menuNum = menu_2.size();  //计算菜单个数
                }
                tvName.setText(lessonEntity.getName());  //设置显示课程名
                fullScreenTitle.setText(lessonEntity.getName());
                // With no saved progress and no bookmark choice the first lesson of the unit is
                // shown; otherwise contentModule already holds the lesson from progress or from
                // the bookmark.
                if (bookProgress.getId() == 0 && !fromBookmark)
                {
                    //如果没有保存过进度
                    //将内容设置为第一项
                    contentType = menu_2.get(0).getType();
                    contentModule = menu_2.get(0).getPath();
                    // unitPath minus "index.xml" is the unit folder; joining the lesson path gives
                    // the lesson file, e.g. "book/u1/" + "/" + "text.html".
                    setText(unitPath.replaceFirst("index.xml", "") + "/" + contentModule);
                }
                else
                {
                    // 从进度读取
                    setText(unitPath.replaceFirst("index.xml", "") + "/" + contentModule);
                    if (fromBookmark)
                    {
                        // fromBookmark serves one call only, so later reloads follow the normal
                        // rule again.
                        fromBookmark = false;
                    }
                }
                // The menu is built after setText so the highlighted item matches the
                // contentModule just shown; the listener is attached to the views it creates.
                setBottomMenu(); //设置底部导航栏的菜单
                setBottomMenuListener();  //设置底部菜单的监听器
            }
            else
            {
                //未找到则提示
                tvContent.setText(mContext.getResources().getString(R.string.content_not_exists));
                // Zero lessons makes full-screen exit keep the lesson bar hidden.
                menuNum = 0;
                tvName.setText("");
                fullScreenTitle.setText("");
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置内容到控件
     * @param path 内容文件的路径
     */
    private void setText(String path)
    {
        if (new File(path).exists())
        {
            // Question lessons are parsed into a list and shown one at a time starting at index 0;
            // an empty list leaves the previous content on screen.
            if ("question".equals(contentType)) {
                //从xml文件读题
                questions = TestXMLParser.getTest(path);
                if (questions.size() > 0) {
                    // unitPath is repointed to the question lesson's folder so localImgGetter
                    // finds its images; e.g. "book/u1/index.xml" with lesson "q/index.xml" becomes
                    // "book/u1/q/index.xml" and then "book/u1/q/".
                    for (LessonContentEntity e : menu_2) {
                        if (this.contentModule.equals(e.getPath())) {
                            //路径设置为当前，用于转换xml中图片地址
                            unitPath = (unitPath.replaceFirst("index.xml", "") + e.getPath()).replaceFirst("index.xml", "");
                            break;
                        }
                    }
                    tvContent.setText(Html.fromHtml(questions.get(0).getQuestion(), localImgGetter, null));
                    answer.setText(Html.fromHtml(questions.get(0).getAnswer(), localImgGetter, null));
                    description.setText(Html.fromHtml(questions.get(0).getDescription(), localImgGetter, null));
                    btnPreQuestion.setVisibility(View.INVISIBLE);
                    // With a single question both navigation arrows stay hidden; otherwise only
                    // the forward one shows.
                    if (questions.size() == 1) {
                        btnNextQuestion.setVisibility(View.INVISIBLE);
                    } else {
                        btnNextQuestion.setVisibility(View.VISIBLE);
                    }
                    questionNum = 0;
                    currQuestion.setText((questionNum + 1) + "/" + questions.size());
                    questionBar.setVisibility(View.VISIBLE);
                }
            } else {
                // 从目录中获取
                unitPath = bookPath + "/" + getUnitPath(parentContents, childContents);//重设当前文件路径
                // The file is decoded as GBK and read in chunks of 10240 chars; a read error keeps
                // whatever was read so far and still renders it.
                char[] buffer = new char[10240]; //每次读取buffer大小
                InputStreamReader is = null;
                StringBuilder book = new StringBuilder();
                File contentFile = new File(path);
                try {
                    is = new InputStreamReader(new FileInputStream(contentFile),
                            "GBK");
                    int length;
                    while ((length = is.read(buffer)) != -1) {
                        book.append(new String(buffer, 0, length));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                tvContent.setText(Html.fromHtml(book.toString(), localImgGetter, null)); //获取书籍内容
                answerArea.setVisibility(View.GONE);
                questionBar.setVisibility(View.GONE);
            }
            // After any content change the star is refreshed, since the bookmark match depends on
            // contentModule and both indices.
            checkCollect();
        }
        else
        {
            // A missing lesson file shows a message and leaves the menu and question bar
            // unchanged.
            tvContent.setText(mContext.getResources().getString(R.string.content_not_exists));
        }
    }

    /**
     * 检查是否已经被收藏，即书签是否存在
     */
    private void checkCollect()
    {
        // The bookmark table is queried on a background thread and the icon and bookState are
        // updated on the main thread in onPostExecute.
        new AsyncTask<Void, Void, Integer>()
        {
            @Override
            protected void onPostExecute(Integer result)
            {
                switch (result)
                {
                    case 2:
                        ivCollection.setImageResource(R.drawable.star_collected);
                        bookState = 2;
                        break;
                    case 3:
                        ivCollection.setImageResource(R.drawable.star_uncollect);
                        bookState = 3;
                        break;
                    default:
                        break;
                }
            }

            @Override
            protected Integer doInBackground(Void... params)
            {
                BookmarkDatabaseDao bookMarkDao = new BookmarkDatabaseDao(mContext);
                if (bookEntity != null)
                {
                    List<BookmarkInfoEntity> list = bookMarkDao.getBookmark(new String[]{bookEntity.getBookName()});
                    if (list != null)
                    {
                        for (BookmarkInfoEntity e : list)
                        {
                            // A bookmark counts as this page only when the lesson path and both
                            // content indices are equal; the scroll position is not compared.
                            if (contentModule.equals(e.getContentModule()) && parentContents == e.getParentContents()
                                    && childContents == e.getChildContents())
                            {
                                bookmarkId = e.getId();// 获得存在的书签的ID
                                return 2;
                            }
                        }
                    }
                }
                // No book loaded or no match returns state 3 and clears bookmarkId, so the star
                // shows as empty.
                bookmarkId = 0;
                return 3;
            }
        }.execute();
    }

    /**
     * 从网络获取书籍目录信息
     */
    private void getPreview()
    {
        if (isFirstPreview)
        {
            // Only the contents are requested here; the unit and lesson loads are started from
            // that task's onPostExecute.
            BookContentsAsyncTask asyncContentTask = new BookContentsAsyncTask();
            asyncContentTask.execute();
            isFirstPreview = false;
        }
    }

    /**
     * 设置底部菜单
     */
    private void setBottomMenu()
    {
        menus = new ArrayList<View>();
        //根据菜单个数判断是否需要显示底部栏，以及设置菜单宽度
        switch (menuNum)
        {
            case 0:
                bottomBar.setVisibility(View.GONE);
                break;
            case 1:
                menuWidth = SCREEN_WIDTH;
                // A single lesson shows the bar only when it is a question lesson.
                if ("question".equals(contentType))
                {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    bottomBar.setVisibility(View.GONE);
                }
                break;
            case 2:
                menuWidth = SCREEN_WIDTH / 2;
                if (isFullScreen)
                {
                    bottomBar.setVisibility(View.GONE);
                }
                else
                {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                menuWidth = SCREEN_WIDTH / 3;
                if (isFullScreen)
                {
                    bottomBar.setVisibility(View.GONE);
                }
                else
                {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                menuWidth = SCREEN_WIDTH / 4;
                if (isFullScreen)
                {
                    bottomBar.setVisibility(View.GONE);
                }
                else
                {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;
            default:
                menuWidth = SCREEN_WIDTH / 4;
                if (isFullScreen)
                {
                    bottomBar.setVisibility(View.GONE);
                }
                else
                {
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;
        }
        int i = 0;
        for (LessonContentEntity e : menu_2)
        {
            //遍历生成底部菜单
            View view = View.inflate(this, R.layout.item_read_detail_menu, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_menu);
            LessonContentEntity entity = e;
            // With no progress object in local mode the first item is highlighted; otherwise the
            // item whose path equals contentModule is, and its type becomes contentType.
            if (bookProgress == null && bookState != 1 && bookState != 0)
            {
                if (i == 0)
                {
                    contentType = e.getType();
                    tv.setBackgroundResource(R.drawable.read_detail_menu_bg);
                    tv.setTextColor(mContext.getResources().getColor(R.color.text_seleted));
                }
            }
            else
            {
                if (contentModule != null && contentModule.equals(entity.getPath()))
                {
                    contentType = e.getType();
                    tv.setBackgroundResource(R.drawable.read_detail_menu_bg);
                    tv.setTextColor(mContext.getResources().getColor(R.color.text_seleted));
                }
            }
            // The text is 30 px narrower than its cell, e.g. 330 px text in a 360 px cell.
            view.setMinimumWidth(menuWidth);
            tv.setWidth(menuWidth - 30);
            tv.setText(entity.getName());
            // The lesson entity is stored as the tag so the click handler knows which path and
            // type to load.
            tv.setTag(entity);
            bottomMenu.addView(view);
            menus.add(view);
            i++;
        }
    }

    /**
     * 底部菜单的点击监听
     */
    private void setBottomMenuListener()
    {
        menuItem = new ArrayList<TextView>();
        for (View view : menus)
        {
            TextView tv = (TextView) view.findViewById(R.id.tv_menu);
            menuItem.add(tv);
            view.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    TextView textView = (TextView) v.findViewById(R.id.tv_menu);
                    // Every item is reset to the unselected colours before the clicked one is
                    // highlighted, so exactly one item looks selected.
                    for (TextView t : menuItem)
                    {
                        t.setTextColor(mContext.getResources().getColor(R.color.text_unselete));
                        t.setBackgroundResource(0);
                    }
                    textView.setBackgroundResource(R.drawable.read_detail_menu_bg);
                    textView.setTextColor(mContext.getResources().getColor(R.color.text_seleted));
                    LessonContentEntity tag = (LessonContentEntity) textView.getTag();
                    unitPath = bookPath + "/" + getUnitPath(parentContents, childContents);
                    contentType = tag.getType();
                    // Clicking the lesson already shown, or any item while contentModule is null,
                    // only changes the highlight and contentType.
                    if (contentModule != null && !contentModule.equals(tag.getPath()))
                    {
                        if (bookState == 0 || bookState == 1)
                        {
                            // 在线状态下
                            contentModule = tag.getPath();
                            if ("question".equals(contentType))
                            {
                                answerArea.setVisibility(View.GONE);
                                answerIsShow = false;
                                btnShowAnswer.setText(mContext.getResources().getString(R.string.show_answer));
                                // The answer area is collapsed and the button text reset so a new
                                // question set starts with hidden answers.
                                new TestAsyncTask().execute();
                            }
                            else
                            {
                                answerArea.setVisibility(View.GONE);
                                questionBar.setVisibility(View.GONE);
                                new BookDetailAsyncTask().execute();
                            }
                        }
                        else
                        {
                            // 在本地状态下
                            if ("question".equals(contentType))
                            {
                                //若为考试题目，读题
                                String path = unitPath.replaceFirst("index.xml", "") + tag.getPath();
                                File f = new File(path);
                                if (f.exists())
                                {
                                    questions = TestXMLParser.getTest(path);
                                }
                                else
                                {
                                    questions = new ArrayList<QuestionEntity>();
                                }

                                if (!questions.isEmpty())
                                {
                                    questionNum = 0;
                                    // unitPath becomes the question lesson's folder, e.g.
                                    // "book/u1/q/", so images inside the questions resolve against
                                    // it.
                                    unitPath = unitPath.replaceFirst("index.xml", "") + tag.getPath();
                                    unitPath = unitPath.replaceFirst("index.xml", "");
                                    tvContent.setText(Html.fromHtml(questions.get(0).getQuestion(), localImgGetter, null));
                                    answer.setText(Html.fromHtml(questions.get(0).getAnswer(), localImgGetter, null));
                                    description.setText(Html.fromHtml(questions.get(0).getDescription(), localImgGetter, null));
                                    currQuestion.setText((questionNum + 1) + "/" + questions.size());
                                    btnShowAnswer.setText(mContext.getResources().getString(R.string.show_answer));
                                    answerIsShow = false;
                                    btnPreQuestion.setVisibility(View.INVISIBLE);
                                    if (questions.size() == 1)
                                    {
                                        btnNextQuestion.setVisibility(View.INVISIBLE);
                                    }
                                    else
                                    {
                                        btnNextQuestion.setVisibility(View.VISIBLE);
                                    }
                                    btnShowAnswer.setVisibility(View.VISIBLE);
                                    answerArea.setVisibility(View.GONE);
                                    questionBar.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    tvContent.setText(mContext.getResources().getString(R.string.content_not_exists));
                                    // With no questions the counter shows "0/0" and all three
                                    // question buttons are hidden.
                                    currQuestion.setText("0/0");
                                    btnPreQuestion.setVisibility(View.INVISIBLE);
                                    btnNextQuestion.setVisibility(View.INVISIBLE);
                                    btnShowAnswer.setVisibility(View.INVISIBLE);
                                }
                            }
                            else
                            {
                                answerArea.setVisibility(View.GONE);
                                questionBar.setVisibility(View.GONE);
                                unitPath = bookPath + "/" + getUnitPath(parentContents, childContents);// 重新设置当前指向的文件
                                // The text lesson file is the unit folder plus the lesson path,
                                // read by setText with the GBK decoding.
                                String path = unitPath.replaceFirst("index.xml", "") + "/" + tag.getPath();
                                setText(path);
                            }
                            // contentModule is updated after loading so checkCollect compares
                            // bookmarks against the lesson now shown; the view then returns to the
                            // top.
                            contentModule = tag.getPath();
                            checkCollect();
                            svContent.scrollTo(0, 0);
                        }
                    }
                }
            });
        }
    }

    /**
     * 切换试题
     */
    private void changeQuestion()
    {

        // Local mode resolves images from files, online mode through netImgGetter and its cache;
        // questionNum must already be inside the list, which the arrow visibility in
        // DetailListener keeps.
        if (bookState != 0 && bookState != 1)
        {
            //本地模式
            tvContent.setText(Html.fromHtml(questions.get(questionNum).getQuestion(), localImgGetter, null));
            answer.setText(Html.fromHtml(questions.get(questionNum).getAnswer(), localImgGetter, null));
            description.setText(Html.fromHtml(questions.get(questionNum).getDescription(), localImgGetter, null));
        }
        else
        {
            //在线模式
            tvContent.setText(Html.fromHtml(questions.get(questionNum).getQuestion(), netImgGetter, null));
            answer.setText(Html.fromHtml(questions.get(questionNum).getAnswer(), netImgGetter, null));
            description.setText(Html.fromHtml(questions.get(questionNum).getDescription(), netImgGetter, null));
        }
        // A new question starts at the top and the counter shows its 1-based position.
        svContent.scrollTo(0, 0);
        currQuestion.setText((questionNum + 1) + "/" + questions.size());
    }

    /**
     * 收藏
     */
    private void saveToBookmark()
    {
        bookmarkDao = new BookmarkDatabaseDao(this);
        BookmarkInfoEntity bookmarkEntity = new BookmarkInfoEntity();

        calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1; // 月
        int day = calendar.get(Calendar.DAY_OF_MONTH); // 日

        // distanceY is set by the caller from the scroll position; an empty layout of height 0
        // gives progress 0.
        if (tvContent.getHeight() == 0)// 若内容高度没有内容的情况
        {
            progress = 0;
        }
        else
        {
            progress = (distanceY * 100 + 0.0) / tvContent.getHeight();
        }

        String totalContent = tvContent.getText().toString();// 获取全部内容
        int totalLength = totalContent.length(); // 全部内容的长度

        String contents;// 书签的预览内容
        // The preview takes up to 200 characters starting at the proportional position; e.g. 1000
        // characters at 15% give characters 150 to 350, and at 90% 900 + 200 exceeds 1000 so it
        // runs to the end.
        if (totalLength < 200)// 若小于指定长度
        {
            contents = totalContent.substring(0, totalContent.length());
        }
        else
        {
            if (totalLength < (int) (totalLength * (progress / 100)) + 200)// 查看是否超过实际长度
            {
                contents = totalContent.substring((int) (totalLength * (progress / 100)), totalLength);//该处所有的到本章结尾
            }
            else
            {
                contents = totalContent.substring((int) (totalLength * (progress / 100)), (int) (totalLength * (progress / 100))//截取指定长度
                        + 200);
            }
        }
        bookmarkEntity.setBookName(bookEntity.getBookName());
        bookmarkEntity.setContent(contents);
        bookmarkEntity.setContentModule(contentModule);
        // The date is stored as month-day without padding, e.g. "3-7"; the time is the clock
        // string shown on screen.
        bookmarkEntity.setDate(month + "-" + day);
        bookmarkEntity.setProgress(progress);
        // The page number divides the scroll offset by the screen height minus the top bar and 50
        // px; e.g. a 1920 px screen with a 120 px bar gives 1750 px pages, so offset 3600 is page
        // 3600/1750 + 1 = 3.
        bookmarkEntity.setPageNum((distanceY / (SCREEN_HEIGHT - fullScreenTopBar.getHeight() - 50)) + 1);
        bookmarkEntity.setTime(currentTime);
        bookmarkEntity.setTitle(tvName.getText().toString());
        bookmarkEntity.setParentContents(parentContents);
        bookmarkEntity.setChildContents(childContents);
        bookmarkEntity.setContentType(contentType);
        bookmarkDao.addBookmark(bookmarkEntity);// 添加书签
    }

    /**
     * 通过一级目录和二级目录获得当前阅读单元的路径
     * @param p 一级目录位置
     * @param c 二级目录位置
     * @return 单元索引文件的相对路径
     */
    private String getUnitPath(int p, int c)
    {
        List<ContentsParentEntity> parent = bookEntity.getContentInfo(); //获得章节的集合
        ContentsParentEntity entity = parent.get(p); // 获取指定位置的章节
        // A level-1 chapter is itself a unit, so the child index is ignored there; otherwise the
        // child at c supplies the path.
        if (entity.getContentLev() == 1)// 一级目录没有ChildContents
        {
            return entity.getPath();
        }
        else
        {
            ContentsChildEntity cEntity = entity.getList().get(c);
            return cEntity.getPath();
        }
    }

    /**
     * 读取上一次的阅读进度
     * @param bookName 书名
     * @return 最后一条进度记录，没有时为null
     */
    private BookProgressEntity readProgress(String bookName)
    {
        // The loop keeps the last record in list order; an empty list returns null.
        List<BookProgressEntity> list = bookProgressDao.getProgress(new String[]{bookName});
        BookProgressEntity result = null;
        for (BookProgressEntity e : list)
        {
            result = e;
        }
        return result;
    }

    /**
     * 存储当前阅读进度
     */
    private void saveProgress()
    {
        BookProgressEntity entity = new BookProgressEntity();
        entity.setBookName(bookEntity.getBookName());
        entity.setContentModule(contentModule);
        entity.setParentContents(parentContents);
        entity.setChildContents(childContents);
        entity.setContentType(contentType);
        // The position is recomputed from the current scroll rather than from the last bookmark,
        // e.g. 600 px in a 2400 px text stores 25.0.
        distanceY = svContent.getScrollY();

        if (tvContent.getHeight() == 0)// 若内容高度没有内容情况
        {
            progress = 0;
        }
        else
        {
            progress = (distanceY * 100 + 0.0) / tvContent.getHeight();
        }
        entity.setProgress(progress);
        // An existing progress object updates the row with progressId; otherwise a row is inserted
        // and its ID kept so the next stop updates it.
        if (bookProgress != null)
        {
            bookProgressDao.updateProgress(entity, progressId);
        }
        else
        {
            progressId = bookProgressDao.addProgress(entity);
            bookProgress = entity;
        }

    }

    /**
     * 更新阅读界面，一般用于完成网络信息获取后
     */
    private void showPreview()
    {
        // The contents button stays hidden in full screen; the content is scrolled back to the top
        // after each online load.
        if (!isFullScreen)
        {
            btnMargin.setVisibility(View.VISIBLE);
        }
        if (lessonEntity != null)
        {
            tvName.setText(lessonEntity.getName());
            fullScreenTitle.setText(lessonEntity.getName());
        }
        svContent.scrollTo(0, 0);
    }

    /**
     * 下载选定的书籍
     */
    private void downloadBook()
    {
        DownloadEntity downloadEntity = new DownloadEntity();
        // The download URL is resHost plus zipPath, the key setValue and completeListener use to
        // find the task and its record.
        downloadEntity.setUrl(bookInfo.getResHost() + bookInfo.getZipPath());
        DownloadTaskManager.getInstance(this).startDownloadEntitys(downloadEntity, completeListener);
    }

    /**
     * 解压下载完成的压缩包
     */
    private void unZip()
    {
        new AsyncTask()
        {

            @Override
            protected Object doInBackground(Object... params)
            {
                try
                {
                    // The first zip record for this book name decides the work: extraction runs
                    // only when it is not yet marked unzipped, and success marks it and saves it
                    // under the same ID.
                    List<ZipInfoEntity> entitys = new ZipInfoDao(mContext).getZipInfo(bookInfo.getBookName());
                    if (entitys != null)
                    {
                        ZipInfoEntity entity = entitys.get(0);

                        int id = entity.getId();

                        if (!entity.isUnZip())
                        {
                            ZipUtil.getInstance().unzip(localZipFile, localFile);
                            entity.setUnZip(true);
                            new ZipInfoDao(mContext).updateZipInfo(entity, id);
                        }
                        else
                        {
                            progressDialog.dismiss();
                            // Cancelling means AsyncTask does not call onPostExecute, so an
                            // already extracted book does not switch the screen here.
                            this.cancel(true);
                        }
                    }
                    else
                    {
                        progressDialog.dismiss();
                        this.cancel(true);
                    }
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                    return null;
                }
                catch (ZipException e)
                {
                    e.printStackTrace();
                    return null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    return null;
                }
                // null is returned when extraction threw, so onPostExecute does not switch to
                // local mode.
                return localFile;
            }

            @Override
            protected void onPostExecute(Object result)
            {
                Log.e("Unzip---->", "complete");
                progressDialog.dismiss();
                if (result == null)
                {
                    ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.load_failed));
                    return;
                }
                // The screen switches to local mode: bookPath becomes the extraction folder, state
                // 3 means not bookmarked, and getLocalData reloads from disk.
                bookPath = (String) result;
                ivCollection.clearAnimation();
                ivCollection.setImageResource(R.drawable.star_uncollect);
                bookProgress = new BookProgressEntity();
                bookState = 3;
                getLocalData();
                btnMargin.setVisibility(View.VISIBLE);
                svContent.setOnTouchListener(touchListener);
                // Clearing bookInfo makes netImgGetter return nothing and skips the unzip check in
                // onActivityResult from now on.
                bookInfo = null;
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Returning without data skips the navigation part; the branch below still checks for a
        // download that finished while the other screen was open.
        if (requestCode == CONTENTS_BOOKMARK_CODE && data != null)
        {
            if (bookProgress == null)
            {
                bookProgress = new BookProgressEntity();
            }
            // Missing extras default to the first chapter, its first unit and the top of the text.
            parentContents = data.getIntExtra("parent_position", 0); // 一级目录的位置
            childContents = data.getIntExtra("child_position", 0);   //二级目录的位置
            progress = data.getDoubleExtra("progress", 0.0);         // 阅读进度
            String path;
            path = bookPath + "/" + data.getStringExtra("path");     // 获取选定阅读内容的路径
            if (bookState == 0 || bookState == 1)
            {

                // In online mode a stored zip record means the download finished meanwhile, so
                // extraction starts instead of loading the chosen unit from the network.
                List<ZipInfoEntity> entitys = new ZipInfoDao(mContext).getZipInfo(bookInfo.getBookName());
                if (entitys.size() > 0)
                {
                    if (!progressDialog.isShowing())
                    {
                        ivCollection.clearAnimation();
                        progressDialog = DialogUtil.getProgressDialog(mContext, mContext.getResources().getString(R.string.unZip_file));
                        progressDialog.show();
                        progressDialog.setCancelable(false);
                        unZip();
                    }
                }
                else
                {
                    // Otherwise the chosen unit is fetched online; the path extra is relative to
                    // the book root held in previewUrl.
                    previewContentUrl = previewUrl + data.getStringExtra("path");
                    answerArea.setVisibility(View.GONE);
                    questionBar.setVisibility(View.GONE);
                    new UnitLessonAsyncTask().execute();
                }
            }
            else
            {
                // 在非线状态下
                File f = new File(path);
                if (f.exists())
                {
                    lessonEntity = UnitContentXMLParser.getUnitContent(path);
                    // Result 1111 carries a bookmark's lesson and type and sets fromBookmark;
                    // result 0 opens the first lesson of the chosen unit, and other results keep
                    // the current module.
                    if (resultCode == 1111)
                    {
                        contentModule = data.getStringExtra("contentModule");
                        contentType = data.getStringExtra("contentType");
                        fromBookmark = true;
                    }
                    else if (resultCode == 0)
                    {
                        contentModule = lessonEntity.getUnitContent().get(0).getPath();
                        contentType = lessonEntity.getUnitContent().get(0).getType();
                    }
                    setViewContent();
                    // The restore waits 300 ms so the newly set text has a height to scale the
                    // received percentage by.
                    scrollToProgress(300);
                }
                else
                {
                    tvContent.setText(mContext.getResources().getString(R.string.content_not_exists));
                    menuNum = 0;
                    tvName.setText("");
                    fullScreenTitle.setText("");
                    bottomBar.setVisibility(View.GONE);
                }
            }
            // The lesson menu is scrolled back to its first item after any navigation.
            bottomBar.scrollTo(0, 0);
        }
        else if (bookInfo != null)
        {
            List<ZipInfoEntity> entitys = new ZipInfoDao(mContext).getZipInfo(bookInfo.getBookName());
            if (!entitys.isEmpty())
            {
                if (!progressDialog.isShowing())
                {
                    ivCollection.clearAnimation();
                    progressDialog = DialogUtil.getProgressDialog(mContext, mContext.getResources().getString(R.string.unZip_file));
                    progressDialog.show();
                    progressDialog.setCancelable(false);
                    unZip();
                }
            }
        }
        if (bookState != 0 && bookState != 1)
        {
            // Local books recheck the star because the bookmark may have been deleted on the other
            // screen.
            checkCollect();
        }
        // Both flags are reset so progress is saved on the next stop and a later download
        // completion may extract directly.
        notExit = true;
        goToContent = false;
    }

    /**
     * 延时后滚动到上次阅读进度
     * @param time 延时的毫秒数
     */
    private void scrollToProgress(final int time)
    {
        // The wait happens on a worker thread and the scroll is posted to handler, which reads
        // progress at that moment, so a later change to progress is the one applied.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(time);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        })
        {}.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Only the width is refreshed; the menu is rebuilt so item widths follow the new
        // orientation.
        SCREEN_WIDTH = ScreenUtil.getScreenWidth(this);
        bottomMenu.removeAllViews();
        if (bookState == 0 || bookState == 1)
        {
            // Online mode rebuilds the menu only when lessons were loaded.
            if (menu_2 != null && menu_2.size() > 0)
            {
                setBottomMenu();
                setBottomMenuListener();
            }
        }
        else if (menu_2 != null)
        {
            setBottomMenu();
            setBottomMenuListener();
            // setBottomMenu can still show the bar for a single question lesson, so local full
            // screen hides it again here.
            if (isFullScreen)
            {
                bottomBar.setVisibility(View.GONE);
            }
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop()
    {

        // A progress entity with id 0 that was never stored is dropped here. saveProgress then
        // adds a new record and keeps its id, so later stops update that record.
        if (bookProgress != null && bookProgress.getId() == 0 && progressId == 0)
        {
            bookProgress = null;
        }

        // 访问本地的书，书籍已经存在时保存进度
        if (bookState != 0 && bookState != 1 && file.exists() && !goToContent && bookEntity != null)
        {
            saveProgress();
        }
        // Cleared so async tasks finishing in the background do not show toasts or start
        // extraction.
        notExit = false;
        super.onStop();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        notExit = true;
    }

    @Override
    protected void onDestroy()
    {
        // Both receivers registered in onCreate are removed, and the static contents are released.
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(timeReceiver);
        bookEntity = null;
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returning false keeps the inflated menu from being shown.
        getMenuInflater().inflate(R.menu.main, menu);
        return false;
    }

    /**
     * 获得书籍目录，网络模式
     *
     */
    private class BookContentsAsyncTask extends AsyncTask
    {

        @Override
        protected void onPostExecute(Object result)
        {
            if (result != null)
            {
                bookEntity = (BookEntity) result;
                // The saved indices choose the unit, which is 0 and 0 on a first online visit, and
                // level-1 chapters use their own path.
                ContentsParentEntity parent = bookEntity.getContentInfo().get(parentContents);
                String fullPath;
                if (parent.getContentLev() == 1)
                {
                    fullPath = parent.getPath();
                }
                else
                {
                    ContentsChildEntity child = parent.getList().get(childContents);
                    fullPath = child.getPath();
                }
                // e.g. previewUrl "b/index.xml" becomes the root "b/", and unit path
                // "u1/index.xml" gives "b/u1/index.xml", which UnitLessonAsyncTask fetches and
                // then trims to "b/u1/".
                previewUrl = previewUrl.replaceFirst("index.xml", "");
                previewContentUrl = previewUrl + fullPath;
                new UnitLessonAsyncTask().execute(); // 获取该单元下的课程
            }
            else
            {
                // A failed contents load leaves the screen empty with a toast, shown only while it
                // is visible.
                getPreviewSeccess = false;
                if (notExit)
                {
                    ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.load_failed));
                }
            }
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            // The full contents URL is resHost plus the contents path from bookInfo.
            return BookPreviewFactory.getContents(mContext, bookInfo.getResHost() + previewUrl);
        }
    }

    /**
     * 获得书籍阅读具体内容
     *
     */
    private class BookDetailAsyncTask extends AsyncTask
    {
        @Override
        protected void onPostExecute(Object result)
        {
            if (result != null)
            {
                // The result is the path of a downloaded file, decoded as GBK in 10240-char chunks
                // like local text.
                String tempFile = (String) result;
                char[] buffer = new char[10240];
                InputStreamReader is = null;
                StringBuilder book = new StringBuilder();
                try
                {
                    is = new InputStreamReader(new FileInputStream(new File(tempFile)),
                            "GBK");
                    int length;
                    while ((length = is.read(buffer)) != -1)
                    {
                        book.append(new String(buffer, 0, length));
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (is != null)
                    {
                        try
                        {
                            is.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                // The text is kept so ImgGetterTask can re-render it once each image arrives.
                previewContent = book.toString();
                tvContent.setText(Html.fromHtml(previewContent, netImgGetter, null));  //设置内容
                showPreview();  //显示预览界面信息
                getPreviewSeccess = true;
                // Full-screen and paging taps are enabled only now that content is present.
                svContent.setOnTouchListener(touchListener); //滑动屏幕的监听
            }
            else
            {
                getPreviewSeccess = false;
                if (notExit)
                {
                    ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.load_content_failed));
                }
            }
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            // The lesson URL is resHost, then the unit folder, then the lesson module path.
            return BookPreviewFactory.getDetail(mContext, bookInfo.getResHost() + previewContentUrl + contentModule);
        }
    }

    /**
     * 获得考试阅读内容，网络模式
     *
     */
    private class TestAsyncTask extends AsyncTask
    {

        @Override
        protected void onPostExecute(Object result)
        {
            if (result != null)
            {
                questions = (List<QuestionEntity>) result;
                // An empty question list leaves the screen unchanged and does not set
                // getPreviewSeccess.
                if (questions.size() > 0)
                {
                    tvContent.setText(Html.fromHtml(questions.get(0).getQuestion(), netImgGetter, null));
                    questionNum = 0;
                    answer.setText(Html.fromHtml(questions.get(0).getAnswer(), netImgGetter, null));
                    description.setText(Html.fromHtml(questions.get(0).getDescription(), netImgGetter, null));
                    btnPreQuestion.setVisibility(View.INVISIBLE);
                    // With fewer than two questions the forward arrow is hidden; the back arrow
                    // starts hidden at question 1.
                    if (questions.size() < 2)
                    {
                        btnNextQuestion.setVisibility(View.INVISIBLE);
                    }
                    else
                    {
                        btnNextQuestion.setVisibility(View.VISIBLE);
                    }
                    currQuestion.setText((questionNum + 1) + "/" + questions.size());
                    if ("question".equals(contentType))
                    {
                        questionBar.setVisibility(View.VISIBLE);
                    }
                    showPreview();
                    getPreviewSeccess = true;
                    svContent.setOnTouchListener(touchListener);
                }
            }
            else
            {
                getPreviewSeccess = false;
                if (notExit)
                {
                    ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.load_content_failed));
                }
            }
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            // The question file URL is built the same way as for text lessons: resHost, unit
            // folder and lesson module.
            return BookPreviewFactory.getQuestionPreview(mContext, bookInfo.getResHost() + previewContentUrl
                    + contentModule);
        }
    }

    /**
     * 获得单元下的课程，网络模式
     */
    private class UnitLessonAsyncTask extends AsyncTask
    {
        @Override
        protected void onPostExecute(Object result)
        {
            if (result != null)
            {
                lessonEntity = (BookLessonEntity) result;
                menu_2 = lessonEntity.getUnitContent();
                // The unit URL still ends with "index.xml"; trimming it leaves the folder that
                // lesson paths are appended to.
                previewContentUrl = previewContentUrl.replaceFirst("index.xml", "");
                // Each unit load starts at its first lesson, whose type chooses between
                // TestAsyncTask and BookDetailAsyncTask.
                contentModule = menu_2.get(0).getPath();
                contentType = menu_2.get(0).getType();
                menuNum = menu_2.size();
                if (lessonEntity != null)
                {
                    tvName.setText(lessonEntity.getName());
                    fullScreenTitle.setText(lessonEntity.getName());
                }
                if ("question".equals(contentType))
                {
                    new TestAsyncTask().execute();
                }
                else
                {
                    new BookDetailAsyncTask().execute();
                }
                // The old unit's menu views are removed before the new lessons are added.
                bottomMenu.removeAllViews();
                setBottomMenu();
                setBottomMenuListener();
                if (isFullScreen)
                {
                    btnMargin.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                }
                else
                {
                    btnMargin.setVisibility(View.VISIBLE);
                    // Outside full screen the lesson bar is shown for more than one lesson; for
                    // one lesson setBottomMenu's rule stands.
                    if (menuNum > 1)
                    {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                }
            }
            else
            {
                getPreviewSeccess = false;
                if (notExit)
                {
                    ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.load_content_failed));
                    if (isFullScreen)
                    {
                        btnMargin.setVisibility(View.GONE);
                    }
                    else
                    {
                        btnMargin.setVisibility(View.VISIBLE);
                    }
                    // On failure the lesson bar is hidden but the contents button stays available
                    // outside full screen, so another unit can be picked.
                    bottomBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected Object doInBackground(Object... params)
        {
            return BookPreviewFactory.getUnitLesson(mContext, bookInfo.getResHost() + previewContentUrl);
        }
    }

    /**
     * 从网络加载图片的异步任务
     *
     */
    private class ImgGetterTask extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPostExecute(String result)
        {
            // The text is re-rendered only while the screen is still shown and the image was
            // fetched. Re-rendering calls netImgGetter again, which now reads the cached file and
            // starts tasks only for images still missing.
            if (notExit && result != null)
            {
                if ("question".equals(contentType))
                {
                    // questionNum must still be a valid index into questions when a question image
                    // arrives. An image of the lesson shown before may arrive while the questions
                    // are still loading (questions still null).
                    if (questions != null && !questions.isEmpty())
                    {
                        tvContent.setText(Html.fromHtml(questions.get(questionNum).getQuestion(), netImgGetter, null));  //网络访问图片获取
                        answer.setText(Html.fromHtml(questions.get(questionNum).getAnswer(), netImgGetter, null));
                        description.setText(Html.fromHtml(questions.get(questionNum).getDescription(), netImgGetter, null));
                    }
                }
                else
                {
                    tvContent.setText(Html.fromHtml(previewContent, netImgGetter, null));
                }
            }
        }

        @Override
        protected String doInBackground(String... params)
        {
            // params are the image URL and the cache file name chosen by netImgGetter; a null
            // result means the fetch failed and nothing is re-rendered.
            return BookPreviewFactory.getImg(mContext, params[0], params[1]);
        }
    }

    /**
     * 文本滑动控件的触摸监听
     *
     */
    private class ScrollViewTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN:
            Log.e("Touch------>", "Down");
            // Raw coordinates are screen-relative, so they compare directly with SCREEN_HEIGHT
            // below.
            mDownX = (int) event.getRawX();
            mDownY = (int) event.getRawY();
            break;

        case MotionEvent.ACTION_MOVE:
            Log.e("Touch------>", "Move");

            break;

        case MotionEvent.ACTION_UP:
            Log.e("Touch------>", "Up");
            mUpX= (int) event.getRawX();
            mUpY = (int) event.getRawY();

            int distanceX = mDownX - mUpX;
            int distanceY = mDownY - mUpY;
            // A tap is a gesture whose straight-line movement is below 5 px; e.g. down at
            // (100,200) and up at (103,204) moves exactly 5 px and is not a tap.
            int distanceMove = (int) Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));

            // 视为点击
            if (Math.abs(distanceMove) <5)
            {
                // In full screen a tap in the top third scrolls back by one screen minus the top
                // bar and 20 px; the break skips the full-screen toggle.
                if (mDownY < SCREEN_HEIGHT / 3 && isFullScreen)
                {
                    // 全屏时点击上部向上翻页
                    svContent.scrollBy(0, -(SCREEN_HEIGHT- fullScreenTopBar.getHeight() - 20));
                    break;
                }
                else if (mDownY > SCREEN_HEIGHT / 3 * 2 &&  isFullScreen)
                {
                    // 全屏时点击下部向下翻页
                    int pos = svContent.getScrollY();
                    svContent.scrollBy(0, SCREEN_HEIGHT - fullScreenTopBar.getHeight() - 20);
                    if (pos == svContent.getScrollY())
                    {
                        ToastUtil.ToastLengthShort(mContext, mContext.getResources()
                                .getString(R.string.final_page));
                    }
                    break;
                }
                else if (!isFullScreen && !"question".equals(contentType))
                {
                    // The help tip appears on the first full-screen entry, and the preference is
                    // written so it stays hidden afterwards.
                    if (isFirstFullScreen)
                    {
                        firstTip.setVisibility(View.VISIBLE);
                        isFirstFullScreen = false;
                        SharedPreferenceUtil.setBooleanValue(mContext,
                                "isFirstFullScreen", false);
                    }
                    titleBar.setVisibility(View.GONE);
                    btnMargin.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    fullScreenTopBar.setVisibility(View.VISIBLE);
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    rlDetailContent.setBackgroundColor(mContext
                            .getResources().getColor(
                                    R.color.read_detail_full_bg));
                }
                else
                {
                    btnMargin.setVisibility(View.VISIBLE);
                    titleBar.setVisibility(View.VISIBLE);
                    // Leaving full screen shows the lesson bar only for more than one lesson and
                    // only after content loaded.
                    if (menuNum > 1 && getPreviewSeccess)
                    {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                    fullScreenTopBar.setVisibility(View.GONE);
                    rlDetailContent.setBackgroundColor(mContext
                            .getResources()
                            .getColor(R.color.read_detail_bg));
                    getWindow().clearFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
                // Only text lessons flip the flag, which keeps it false for question lessons.
                if (!"question".equals(contentType))
                {
                    isFullScreen =!isFullScreen;
                }
            }
            break;

        default:
            break;
        }
            // Returning false lets the ScrollView handle the same events, so normal scrolling
            // still works.
            return false;
        }
    }

    /**
     * 屏幕监听器
     *
     */
    private class DetailListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {

            int vId = v.getId();

            // The star icon acts on bookState: start a download, report a running one, delete the
            // matched bookmark, or add one.
            if (vId == R.id.iv_collection_star)
            {
                switch (bookState)
                {
                    case 0:
                        // Without network nothing starts and bookState stays 0.
                        boolean netWorkState = NetWorkUtil.isNetworkAvailable(mContext);
                        if (netWorkState)
                        {
                            ivCollection.setImageResource(R.drawable.read_detail_download);
                            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.download_alpha);
                            ivCollection.startAnimation(animation);
                            downloadBook();
                            ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.start_download));
                            bookState = 1;
                        }
                        else
                        {
                            ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.no_network));
                        }
                        break;
                    case 1:
                        ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.is_downloading));
                        break;
                    case 2:
                        bookmarkDao = new BookmarkDatabaseDao(mContext);
                        // The bookmark ID comes from the last checkCollect; the re-check
                        // afterwards confirms the empty star.
                        bookmarkDao.deleteBookmark(bookmarkId);
                        ivCollection.setImageResource(R.drawable.star_uncollect);
                        bookState = 3;
                        checkCollect();
                        break;
                    case 3:
                        ivCollection.setImageResource(R.drawable.star_collected);
                        // The current scroll offset feeds the bookmark's progress, preview text
                        // and page number.
                        distanceY = svContent.getScrollY();
                        saveToBookmark();
                        ToastUtil.ToastLengthShort(mContext, mContext.getResources().getString(R.string.is_collected));
                        bookState = 2;
                        checkCollect();
                        break;
                    default:
                        break;
                }
            }
            if (vId == R.id.btn_left_margin)
            {
                Intent intent = new Intent(mContext, ContentsAndBookmarkActivity.class);
                intent.putExtra("parent_contents", parentContents);
                intent.putExtra("child_contents", childContents);
                intent.putExtra("bookState", bookState);
                // goToContent pauses extraction and progress saving until onActivityResult; the
                // current indices let the contents screen mark the position.
                goToContent = true;
                mContext.startActivityForResult(intent, CONTENTS_BOOKMARK_CODE);
                mContext.overridePendingTransition(R.anim.left_translate, R.anim.fade_alpha);
            }
            if (vId == R.id.btn_read_detail_back)
            {
                mContext.finish();
            }
            if (vId == R.id.first_tip)
            {
                firstTip.setVisibility(View.GONE);
            }
            if (vId == R.id.btn_show_answer)
            {
                // Each press toggles the answer area and the button label together, and
                // answerIsShow tracks which one is shown.
                if (!answerIsShow)
                {
                    answerArea.setVisibility(View.VISIBLE);
                    btnShowAnswer.setText(mContext.getResources().getString(R.string.hide_answer));
                }
                else
                {
                    answerArea.setVisibility(View.GONE);
                    btnShowAnswer.setText(mContext.getResources().getString(R.string.show_answer));
                }
                answerIsShow = !answerIsShow;
            }
            if (vId == R.id.btn_pre_question)
            {
                // Moving back from the second question to the first hides the back arrow; any move
                // back shows the forward arrow.
                if (questionNum == 1)
                {
                    btnPreQuestion.setVisibility(View.INVISIBLE);
                }
                btnNextQuestion.setVisibility(View.VISIBLE);
                answerArea.setVisibility(View.GONE);
                btnShowAnswer.setText(mContext.getResources().getString(R.string.show_answer));
                answerIsShow = false;
                questionNum--;
                changeQuestion();
            }
            if (vId == R.id.btn_next_question)
            {
                // Moving forward from the second-to-last question hides the forward arrow; e.g.
                // with 5 questions, pressing it at index 3 shows index 4 and hides it.
                if (questionNum == questions.size() - 2)
                {
                    btnNextQuestion.setVisibility(View.INVISIBLE);
                }
                btnPreQuestion.setVisibility(View.VISIBLE);
                answerArea.setVisibility(View.GONE);
                btnShowAnswer.setText(mContext.getResources().getString(R.string.show_answer));
                answerIsShow = false;
                questionNum++;
                changeQuestion();
            }
        }
    }
}
