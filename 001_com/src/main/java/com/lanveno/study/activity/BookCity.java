/*
 * Shows a book catalogue fetched from the server, filtered by grade, subject and version, with a
 * keyword search mode and a download state for each book. Loading starts from the network-change
 * listener. It calls getMsgFromService, which fetches the grades of stages 0, 1 and 2 one after
 * another and then the first page of books, while subjects and versions load alongside. Every book
 * request goes through query, which also stores the resource host that initDownloadState later
 * uses to build download URLs. Filter picks and searches write into the two QueryEntity objects,
 * swap the list behind the shared BookCityAdapter and recompute StudySystemInfo.mBookState by row
 * position before refreshing. Tapping a book opens ReadDetailActivity from local files, unzipping
 * first when needed, or online when the book is not downloaded.
 */
package com.lanveno.study.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveno.study.R;
import com.lanveno.study.adapter.BookCityAdapter;
import com.lanveno.study.adapter.BookCityPopupGradeAdapter;
import com.lanveno.study.adapter.BookCityPopupSubjectAdapter;
import com.lanveno.study.adapter.BookCityPopupVersionAdapter;
import com.lanveno.study.dao.BookInfoDao;
import com.lanveno.study.entity.BookGradeEntity;
import com.lanveno.study.entity.BookInfoEntity;
import com.lanveno.study.entity.BookSubjectEntity;
import com.lanveno.study.entity.BookVersionEntity;
import com.lanveno.study.face.NetWorkListenner;
import com.lanveno.study.factory.BookGradeFactory;
import com.lanveno.study.factory.BookInfoFactory;
import com.lanveno.study.factory.BookSubjectFactory;
import com.lanveno.study.factory.BookVersionFactory;
import com.lanveno.study.receiver.NetWorkChangeReceiver;
import com.lanveno.study.utils.StudySystemInfo;
import com.melsarel.base.dao.DownloadDao;
import com.melsarel.base.utils.NetWorkUtil;
import com.melsarel.base.utils.ZipUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.base.utils.download.DownloadEntity;
import com.melsarel.base.utils.download.DownloadTask;
import com.melsarel.base.utils.download.DownloadTaskManager;
import com.melsarel.library.view.PageListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * Two modes share one list view. In normal mode mNormalTitle is VISIBLE and infoEntities with
 * mQueryEntity drive the list. In search mode mNormalTitle is INVISIBLE and searchInfoEntities
 * with mSearchQueryEntity drive it. Handlers test that visibility to pick the mode, so it must be
 * kept in step with which list the adapter holds.
 */
public class BookCity extends Activity{

	/**
	 * Raw results of the factory calls. Each map is assigned in a background task and read back
	 * under the ENTITY key in the matching onPostExecute.
	 */
	private Map<String, Object> mGradeMap;
	private Map<String, Object> mSubjectMap;
	private Map<String, Object> mVerisonMap;
	private Map<String, Object> mInfoMap;
	private PageListView mListView;
	private ImageView mBackArrow;
	private ImageView mSelector;
	private ImageView mCancelFork;
	private ListView mVersionList;
	private ListView mGradeList;
	private ListView mSubjectList;
	private Button mSearchBtn;
	private EditText mSearchEdt;
	private View mGradeSelector;
	private View mSubjectSelector;
	private View mVersionSelector;
	private View mNormalTitle;
	private View mSearchTitle;
	private View mPrompt;
	private View mSort;
	private ViewPager mViewpager;
	private ProgressBar mRoundBar;
	/**
	 * True while the search box holds text. It decides whether the search button runs a search or
	 * cancels back to the normal list.
	 */
	private boolean mTitleState = false;
	private BookCityAdapter mBookCityAdapter;
	private BookCityPopupGradeAdapter mGradeAdapter;
	private BookCityPopupSubjectAdapter mSubjectAdapter;
	private BookCityPopupVersionAdapter mVersionAdapter;
	/**
	 * The three selector pages, in the order grade, subject, version. A page index matches the
	 * index used in selectorNames, selectorState and mArrows.
	 */
	private ArrayList<View> mPagerViews = new ArrayList<View>();
	private LinkedList<ImageView> mArrows = new LinkedList<ImageView>();

	/**
	 * Grades per school stage as fetched, each with a stage header entry put at the front.
	 * allGradeEntities is their concatenation in stage order and is the list the grade selector
	 * shows, so a tapped grade row's position indexes it directly.
	 */
	private List<BookGradeEntity>primaryGradeEntities = new LinkedList<BookGradeEntity>();
	private List<BookGradeEntity>juniorGradeEntities = new LinkedList<BookGradeEntity>();
	private List<BookGradeEntity>seniorGradeEntities = new LinkedList<BookGradeEntity>();
	private List<BookGradeEntity>allGradeEntities = new LinkedList<BookGradeEntity>();
	
	/**
	 * Choices shown by the subject and version pages. After a successful fetch each is led by an
	 * "all" entry with id -1, so row positions index these lists directly.
	 */
	private List<BookSubjectEntity>subjectEntities = new LinkedList<BookSubjectEntity>();
	private List<BookVersionEntity> versionEntities = new LinkedList<BookVersionEntity>();
	
	/**
	 * Rows of the normal list and of the search list. The adapter's entities field points at one
	 * or the other, depending on the mode.
	 */
	private List<BookInfoEntity>infoEntities = new ArrayList<BookInfoEntity>();
	private List<BookInfoEntity>searchInfoEntities = new ArrayList<BookInfoEntity>();
	/**
	 * Label and open flag of each filter tab. At most one flag is true, because opening a tab
	 * clears the other two.
	 */
	private TextView[] selectorNames = new TextView[3];
	private boolean[] selectorState = new boolean[3];
	String[] allStr = {"所有年级","所有科目","所有版本"};
	protected static final int RESTYPE = 1;//书籍资源的类型
	/**
	 * -1 is the value the "all" choices carry for stage, grade, subject and version alike.
	 */
	protected static final int ALL_STAGE = -1;
	private static int DEFAULT_SIZE = 8;
	/**
	 * Current page sizes of the normal list and the search list. Paging grows them by
	 * DEFAULT_SIZE, and a new filter pick or search sets them back to DEFAULT_SIZE.
	 */
	int reFreshSize = DEFAULT_SIZE;
	int reFreshSizeSearch = DEFAULT_SIZE;
	/**
	 * Last filter of each mode, kept so that paging can repeat that request with a larger page
	 * size.
	 */
	private QueryEntity mQueryEntity = new QueryEntity();
	private QueryEntity mSearchQueryEntity = new QueryEntity();
	private BookInfoDao mDao = new BookInfoDao(BookCity.this);
	public static final String ENTITY="entity";
	/**<每个资源的host**/
	public static String RES_HOST="res_host";
	/**
	 * Set once the first book request has delivered. Until then, the 15-second timeout in
	 * getMsgFromService may cancel the request and report failure.
	 */
	private boolean isGotMsg=false;
	/**<添加网络监听**/
	private NetWorkChangeReceiver netWorkChangeReceiver;
	
	/**
	 * Grade used for the first book request and for the first tab's label.
	 */
	private int mDefaultGradeId;
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_book_city);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_book_city);
		setView();
		setValues();
		setListener();
	}

	/**<从服务器获取信息**/
	private void getMsgFromService()
	{
		// Without a network only a toast is shown. Otherwise two independent task lines start. The
		// first fetches grades stage by stage, each onPostExecute starting the next, and the last
		// one starts the book request and its timeout. The second fetches subjects and versions
		// for the grade already in mQueryEntity.
		if(!NetWorkUtil.isNetworkAvailable(BookCity.this)){
			ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.no_network_prompt));
		}else{
			/**<获取小学阶段的年级**/
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {
					mGradeMap=new BookGradeFactory().getBookGradeInfo(BookCity.this, 0);
					return null;
				};
				protected void onPostExecute(Void result) {
					// Runs on the UI thread after the stage-0 fetch. The list is read from the map
					// that the background step just filled.
					primaryGradeEntities=(List<BookGradeEntity>) mGradeMap.get(ENTITY);
					// When the stage-0 list is null, none of the later steps run: no junior or
					// senior grades, no book request and no timeout.
					if(primaryGradeEntities!=null){
						// Each fetched grade is tagged with its stage. A header entry is then put
						// in front with gradeId equal to the stage number and isGrade false, which
						// the grade click handler turns into a whole-stage query.
						for(int i=0;i<primaryGradeEntities.size();i++)
							primaryGradeEntities.get(i).setStage(0);
						BookGradeEntity primaryGradeEntity=new BookGradeEntity();
						primaryGradeEntity.setGradeId(0);
						primaryGradeEntity.setGradeName(getResources().getString(R.string.primary_stage));
						primaryGradeEntity.setStage(0);
						primaryGradeEntity.setIsGrade(false);
						if(primaryGradeEntities!=null)
						primaryGradeEntities.add(0, primaryGradeEntity);
						// The junior fetch starts only here, after the primary list is in place.
						// Because of this order, mGradeMap is never written by two grade fetches
						// at once.
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
								mGradeMap=new BookGradeFactory().getBookGradeInfo(BookCity.this, 1);
								return null;
							};
							protected void onPostExecute(Void result) {
								juniorGradeEntities=(List<BookGradeEntity>) mGradeMap.get(ENTITY);
								if(juniorGradeEntities!=null)
									for(int i=0;i<juniorGradeEntities.size();i++)
										juniorGradeEntities.get(i).setStage(1);
								BookGradeEntity juniorGradeEntity=new BookGradeEntity();
								juniorGradeEntity.setGradeId(1);
								juniorGradeEntity.setGradeName(getResources().getString(R.string.junior_stage));
								juniorGradeEntity.setStage(1);
								juniorGradeEntity.setIsGrade(false);
								if(juniorGradeEntities!=null)
								juniorGradeEntities.add(0, juniorGradeEntity);
								new AsyncTask<Void, Void, Void>() {
									protected Void doInBackground(Void... params) {
										mGradeMap=new BookGradeFactory().getBookGradeInfo(BookCity.this, 2);
										return null;
									}
									protected void onPostExecute(Void result) {
										seniorGradeEntities=(List<BookGradeEntity>) mGradeMap.get(ENTITY);
										if(seniorGradeEntities!=null)
											for(int i=0;i<seniorGradeEntities.size();i++)
												seniorGradeEntities.get(i).setStage(2);
										BookGradeEntity seniorGradeEntity=new BookGradeEntity();
										seniorGradeEntity.setGradeId(2);
										seniorGradeEntity.setGradeName("高中阶段");
										seniorGradeEntity.setStage(2);
										seniorGradeEntity.setIsGrade(false);
										if(seniorGradeEntities!=null)
										seniorGradeEntities.add(0, seniorGradeEntity);
										// allGradeEntities is cleared and refilled, so a repeat
										// call does not add rows twice. With 6 primary, 3 junior
										// and 3 senior grades it holds 15 rows: header 0, grades 1
										// to 6, junior header 7, and so on.
										allGradeEntities.clear();
										if(primaryGradeEntities!=null)
										for(int j=0;j<primaryGradeEntities.size();j++)allGradeEntities.add(primaryGradeEntities.get(j));
										if(juniorGradeEntities!=null)
										for(int h=0;h<juniorGradeEntities.size();h++)allGradeEntities.add(juniorGradeEntities.get(h));
										if(seniorGradeEntities!=null)
										for(int k=0;k<seniorGradeEntities.size();k++)allGradeEntities.add(seniorGradeEntities.get(k));
										
										mGradeAdapter.entities=allGradeEntities;
										mGradeAdapter.notifyDataSetChanged();
										// Shows the default grade's name on the first tab. Only
										// rows whose isGrade is null can match, which leaves out
										// the three headers built above.
										for(int g=0;g<allGradeEntities.size();g++){
											if(allGradeEntities.get(g).getIsGrade()==null&&allGradeEntities.get(g).getGradeId()==mDefaultGradeId)
												selectorNames[0].setText(allGradeEntities.get(g).getGradeName());
										}
										// The local queryEntity makes the request, while
										// mQueryEntity gets the same values so that later paging
										// and filter picks start from it. Both ask for all stages,
										// the default grade, all subjects and versions, page 1 of
										// 8.
										final AsyncTask<Void, Void, Void> asyncTask=new AsyncTask<Void, Void, Void>() {
											protected Void doInBackground(Void... params) {
												QueryEntity queryEntity=new QueryEntity();
												queryEntity.setCurPage(1);
												queryEntity.setKeyword("");
												queryEntity.setStage(ALL_STAGE);
												queryEntity.setGradeId(mDefaultGradeId);
												queryEntity.setSubjectId(-1);
												queryEntity.setVersionId(-1);
												queryEntity.setPageSize(DEFAULT_SIZE);
												
												mQueryEntity.setCurPage(1);
												mQueryEntity.setKeyword("");
												mQueryEntity.setStage(ALL_STAGE);
												mQueryEntity.setGradeId(mDefaultGradeId);
												mQueryEntity.setSubjectId(-1);
												mQueryEntity.setVersionId(-1);
												mQueryEntity.setPageSize(DEFAULT_SIZE);
												
												mInfoMap=query(queryEntity);
												return null;
											};
											// setAdapter runs before initDownloadState because
											// initDownloadState reads
											// mBookCityAdapter.uncompressMap for books that are
											// not on disk.
											protected void onPostExecute(Void result) {
												isGotMsg=true;
												infoEntities=(List<BookInfoEntity>) mInfoMap.get(ENTITY);
												setAdapter();
												if(infoEntities!=null){
													mBookCityAdapter.entities=infoEntities;
													initDownloadState(mDao,infoEntities);
													mBookCityAdapter.notifyDataSetChanged();
													// Fewer rows than asked means the server holds no
													// more, so paging is switched off. For example, 5
													// rows for a page size of 8.
													if(infoEntities.size()<mQueryEntity.pageSize)
													{
														mListView.setIsNoMore(true);
														mListView.hideFotterMoreView();
													}
												}else{
													ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.get_msg_error));
												}
												mRoundBar.setVisibility(View.INVISIBLE);
												mListView.onLoadMoreComplete();
												super.onPostExecute(result);
											}
										}.execute();
										// After 15 seconds, if the first book request still has
										// not delivered, the task is cancelled, so its
										// onPostExecute will not run. The spinner stops, and the
										// adapter is attached so the list view still has one.
										handler = new Handler();
										handler.postDelayed(new Runnable() {
											
											@Override
											public void run() {
												if (!isGotMsg&& asyncTask!=null && !asyncTask.isCancelled()) {
													asyncTask.cancel(true);
													mRoundBar.setVisibility(View.INVISIBLE);
													mListView.onLoadMoreComplete();
													setAdapter();
													ToastUtil.ToastLengthLong(BookCity.this, "加载失败，请重试");
												}
											}
										}, 15*1000);
										
										super.onPostExecute(result);
									}
								}.execute();
								super.onPostExecute(result);
							}
						}.execute();
						super.onPostExecute(result);
					}
				}
			}.execute();
			// Runs at the same time as the grade chain, not after it, so its results may arrive in
			// either order relative to the grades.
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {
					// The grade comes from mQueryEntity, which setValues already set to
					// mDefaultGradeId. Versions are asked for all subjects (-1).
					mSubjectMap=new BookSubjectFactory().getExperimentSubjectInfo(BookCity.this, mQueryEntity.getGradeId());
					mVerisonMap=new BookVersionFactory().getBookVersionInfo(BookCity.this, mQueryEntity.getGradeId(), -1);
					return null;
				}
				protected void onPostExecute(Void result) {
					subjectEntities=(List<BookSubjectEntity>) mSubjectMap.get(ENTITY);
					versionEntities=(List<BookVersionEntity>) mVerisonMap.get(ENTITY);
					// The "all" entries with id -1 go first, so that row 0 clears the filter. They
					// are added, and the adapters updated, only when the fetched list is not null.
					BookSubjectEntity firstBooksSubjectEntity=new BookSubjectEntity();
					firstBooksSubjectEntity.setSubjectId(-1);
					firstBooksSubjectEntity.setSubjectName(getResources().getString(R.string.all_subject));
					if(subjectEntities!=null)
					subjectEntities.add(0, firstBooksSubjectEntity);
					
					BookVersionEntity firstBookVersionEntity=new BookVersionEntity();
					firstBookVersionEntity.setVersionId(-1);
					firstBookVersionEntity.setVersionName(getResources().getString(R.string.all_version));
					if(versionEntities!=null)
					versionEntities.add(0, firstBookVersionEntity);
					if(subjectEntities!=null){
					mSubjectAdapter.entities=subjectEntities;
					mSubjectAdapter.notifyDataSetChanged();
					}
					if(versionEntities!=null){
					mVersionAdapter.entities=versionEntities;
					mVersionAdapter.notifyDataSetChanged();
					}
					super.onPostExecute(result);
				}
			}.execute();
		}
	}
	
	/**
	 * Looks up every view the activity uses, then builds the selector pager. Tab labels and arrows
	 * are stored by index: 0 grade, 1 subject, 2 version.
	 */
	private void setView(){
		mListView=(PageListView) findViewById(R.id.lt_book_city_book_list);
		mBackArrow=(ImageView) findViewById(R.id.iv_book_city_title_arrow);
		mSelector=(ImageView) findViewById(R.id.iv_book_city_title_selector);
		mNormalTitle=findViewById(R.id.rl_normal);
		mSearchTitle=findViewById(R.id.rl_search);
		mSearchBtn=(Button) findViewById(R.id.bt_book_city_search);
		mSearchEdt=(EditText) findViewById(R.id.et_book_city_search_box);
		mCancelFork=(ImageView) findViewById(R.id.iv_book_city_clear);
		mPrompt=findViewById(R.id.rl_book_city_prompt);
		mSort=findViewById(R.id.ll_sort);
		selectorNames[0]=(TextView) findViewById(R.id.tv_book_city_tab_name0);
		selectorNames[1]=(TextView) findViewById(R.id.tv_book_city_tab_name1);
		selectorNames[2]=(TextView) findViewById(R.id.tv_book_city_tab_name2);
		mArrows.add((ImageView) findViewById(R.id.iv_book_city_arrow_down0));
		mArrows.add((ImageView) findViewById(R.id.iv_book_city_arrow_down1));
		mArrows.add((ImageView) findViewById(R.id.iv_book_city_arrow_down2));
		mGradeSelector=findViewById(R.id.rl_book_city_select_by_grade);
		mSubjectSelector=findViewById(R.id.rl_book_city_select_by_subject);
		mVersionSelector=findViewById(R.id.rl_book_city_select_by_version);
		mViewpager=(ViewPager) findViewById(R.id.vp_book_city);
		mRoundBar=(ProgressBar) findViewById(R.id.pb_book_city_round);
		initPagerView();
	}
	
	/**
	 * Each page is inflated once and kept in mPagerViews. The PagerAdapter adds and removes those
	 * same instances rather than making new ones, which is why isViewFromObject can compare by
	 * identity.
	 */
	private void initPagerView(){
		View gradeView=getLayoutInflater().inflate(R.layout.book_city_grade_selector, null);
		View subjectView=getLayoutInflater().inflate(R.layout.book_city_subject_selector, null);
		View versionView=getLayoutInflater().inflate(R.layout.book_city_version_selector, null);
		mGradeList=(ListView) gradeView.findViewById(R.id.lt_book_grade_selector);
		mSubjectList=(ListView) subjectView.findViewById(R.id.lt_book_subject_selector);
		mVersionList=(ListView) versionView.findViewById(R.id.lt_book_version_selector);
		mGradeAdapter=new BookCityPopupGradeAdapter(this);
		mSubjectAdapter=new BookCityPopupSubjectAdapter(this);
		mVersionAdapter=new BookCityPopupVersionAdapter(this);
		mGradeList.setAdapter(mGradeAdapter);
		mSubjectList.setAdapter(mSubjectAdapter);
		mVersionList.setAdapter(mVersionAdapter);
		mPagerViews.add(gradeView);
		mPagerViews.add(subjectView);
		mPagerViews.add(versionView);
		mViewpager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
			
			@Override
			public int getCount() {
				return mPagerViews.size();
			}
			
			@Override
			public Object instantiateItem(View container, int position) {
				View view=mPagerViews.get(position);
				((ViewPager)container).addView(view);
				return view;
			}
			
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager)container).removeView(mPagerViews.get(position));
			}
		});
		// The pager starts hidden and is shown only while a filter tab is open.
		mViewpager.setVisibility(View.GONE);
	}
	
	/**
	 * Sets the normal filter to all subjects and versions with a page of 8, then takes the grade
	 * from the intent's gradeId extra, or 7 when absent.
	 */
	private void setValues(){
		mQueryEntity.setGradeId(-1);
		mQueryEntity.setSubjectId(-1);
		mQueryEntity.setVersionId(-1);
		mQueryEntity.setPageSize(DEFAULT_SIZE);
		mDefaultGradeId = getIntent().getIntExtra("gradeId", 7);
		mQueryEntity.setGradeId(mDefaultGradeId);
		mListView.prepareForRefreshMore();
		mListView.setOnItemClickListener(new WidgetOnItemClickListenner());
		mViewpager.setOnPageChangeListener(new WidgetOnPageChangeListenner());
		// The listener installed here is the only caller of getMsgFromService in this class, so
		// the first load of grades and books goes through it.
		registerNetWorkReceiver();
	}
	
	/**
	 * The first call creates the adapter and attaches it to the list. Later calls only refresh it.
	 * Callers set mBookCityAdapter.entities themselves, before or after this call.
	 */
	private void setAdapter()
	{
		if(mBookCityAdapter==null){
			mBookCityAdapter=new BookCityAdapter(BookCity.this,mListView);
			mListView.setAdapter(mBookCityAdapter);
		}else{
			mBookCityAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * One listener class of each kind serves several widgets and tells them apart by view id.
	 */
	private void setListener(){
		mBackArrow.setOnClickListener(new WidgetOnClickListener());
		mSelector.setOnClickListener(new WidgetOnClickListener());
		mSearchEdt.addTextChangedListener(new WidgetTextChanged());
		mSearchBtn.setOnClickListener(new WidgetOnClickListener());
		mCancelFork.setOnClickListener(new WidgetOnClickListener());
		mGradeSelector.setOnClickListener(new WidgetOnClickListener());
		mSubjectSelector.setOnClickListener(new WidgetOnClickListener());
		mVersionSelector.setOnClickListener(new WidgetOnClickListener());
		mGradeList.setOnItemClickListener(new WidgetOnItemClickListenner());
		mSubjectList.setOnItemClickListener(new WidgetOnItemClickListenner());
		mVersionList.setOnItemClickListener(new WidgetOnItemClickListenner());
		// Load-more repeats the last request of the current mode with a larger page size and
		// replaces the shown rows with the result.
		mListView.setOnLoadMoreListener(new PageListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(mNormalTitle.getVisibility()==View.INVISIBLE)
				{
					// Paging does not request the next page. It asks again for page 1 with a
					// larger pageSize and replaces the whole list. Starting from 8, each pull
					// adds 8: 16, then 24.
					reFreshSizeSearch=reFreshSizeSearch+DEFAULT_SIZE;
					mSearchQueryEntity.setPageSize(reFreshSizeSearch);
					mSearchQueryEntity.setCurPage(1);
				}else
				{
					reFreshSize=reFreshSize+DEFAULT_SIZE;
					mQueryEntity.setPageSize(reFreshSize);
					mQueryEntity.setCurPage(1);
				}
				// The size has already grown by this point. Once the list is marked no-more, a
				// further pull changes the page size but sends no request.
				if(!mListView.getIsNoMore()){
					new AsyncTask<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							// The mode is tested again in the background step, and the rows go
							// straight into infoEntities or searchInfoEntities.
							if(mNormalTitle.getVisibility()==View.INVISIBLE){
								mInfoMap=query(mSearchQueryEntity);
							searchInfoEntities=(List<BookInfoEntity>) mInfoMap.get(ENTITY);}else{
							mInfoMap=query(mQueryEntity);
							infoEntities=(List<BookInfoEntity>) mInfoMap.get(ENTITY);
							}
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							mListView.setVisibility(View.VISIBLE);
							if(mNormalTitle.getVisibility()==View.VISIBLE){
								// Only a non-empty result replaces the list; a null or empty one
								// keeps the rows already shown. For example, a page size of 24
								// with 19 rows back turns paging off.
								if(infoEntities!=null&&infoEntities.size()>0){
									mBookCityAdapter.entities=infoEntities;
									/**<更新状态**/
									initDownloadState(mDao,infoEntities);
									setAdapter();
									if(infoEntities.size()<mQueryEntity.pageSize)
									{
										mListView.setIsNoMore(true);
										mListView.hideFotterMoreView();
									}
								}}else{
									if(searchInfoEntities!=null&&searchInfoEntities.size()>0){
										mBookCityAdapter.entities=searchInfoEntities;
										initDownloadState(mDao,searchInfoEntities);
										setAdapter();
										if(searchInfoEntities.size()<mSearchQueryEntity.pageSize)
										{
											mListView.setIsNoMore(true);
											mListView.hideFotterMoreView();
										}
									}
								}
							// Called whichever way the result went, so the loading footer stops.
							mListView.onLoadMoreComplete();
							}
					}.execute();
				}
			}
		});
	}
	
	/**
	 * Unpacks the filter and fetches one page of type RESTYPE. Callers run it on a background
	 * thread.
	 */
	private Map<String, Object> query(QueryEntity queryEntity){
		int stage=queryEntity.getStage();
		int gradeId=queryEntity.getGradeId();
		int subjectId=queryEntity.getSubjectId();
		int producerId=queryEntity.getVersionId();
		String keyword=queryEntity.getKeyword();
		int curPage=queryEntity.getCurPage();
		int pageSize=queryEntity.getPageSize();
		Map<String, Object> tempMap=new BookInfoFactory().getBookInfo(BookCity.this, RESTYPE, stage, gradeId, subjectId, producerId, keyword, curPage, pageSize);
		// initDownloadState builds download URLs from this global, so it reflects whichever
		// request finished last.
		StudySystemInfo.URL_BOOK_RES_HOST=(String)tempMap.get(RES_HOST);
		return tempMap;
	}
	
	/**
	 * While the box is empty the search button reads cancel and the clear icon is hidden. With
	 * text the button reads search and the icon shows. mTitleState records which of the two holds.
	 */
	private class WidgetTextChanged implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(s.length()==0){
				mSearchBtn.setText(R.string.cancel);
				mCancelFork.setVisibility(View.INVISIBLE);
				mTitleState=false;
			}else{
				mSearchBtn.setText(R.string.search);
				mCancelFork.setVisibility(View.VISIBLE);
				mTitleState=true;
			}
		}
		
	}
	
	private class WidgetOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
		 // Back arrow: closes the activity in either mode.
		 if(v.getId()==R.id.iv_book_city_title_arrow){
				BookCity.this.finish();
			}else if(v.getId()==R.id.iv_book_city_title_selector){
				if(!NetWorkUtil.isNetworkAvailable(BookCity.this)){
					ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.no_network_prompt));
				}
				// Entering search mode hides the normal title, the filter tabs, the pager and the
				// list. The list comes back once a search returns rows. The switch happens even
				// without a network, with a toast.
				mNormalTitle.setVisibility(View.INVISIBLE);
				mSearchTitle.setVisibility(View.VISIBLE);
				mSort.setVisibility(View.GONE);
				mViewpager.setVisibility(View.GONE);
				mListView.setVisibility(View.INVISIBLE);
			}else if(v.getId()==R.id.bt_book_city_search){
				// With text the button searches. With an empty box it acts as cancel and goes to
				// the else branch below.
				if(mTitleState){
					if(NetWorkUtil.isNetworkAvailable(BookCity.this)){
						// A box holding only spaces sets mTitleState true but fails this trimmed
						// test, so it gets the keyword error toast instead of a search.
						if(!mSearchEdt.getText().toString().trim().equals("")&&mSearchEdt.getText().toString()!=null){
							// A new search resets paging: the no-more flag is cleared, the footer
							// shown, and the search page size set back to 8.
							mListView.setIsNoMore(false);
							mListView.showFooterMoreView();
							reFreshSizeSearch=DEFAULT_SIZE;
							// The search leaves every filter at -1 and sends only the trimmed
							// keyword. mSearchQueryEntity gets the same values so that load-more
							// can repeat the request.
							final QueryEntity queryEntity=new QueryEntity();
							queryEntity.setCurPage(1);
							queryEntity.setGradeId(-1);
							queryEntity.setStage(-1);
							queryEntity.setSubjectId(-1);
							queryEntity.setKeyword(mSearchEdt.getText().toString().trim());
							queryEntity.setVersionId(-1);
							queryEntity.setPageSize(DEFAULT_SIZE);
							
							mSearchQueryEntity.setCurPage(1);
							mSearchQueryEntity.setGradeId(-1);
							mSearchQueryEntity.setKeyword(mSearchEdt.getText().toString().trim());
							mSearchQueryEntity.setStage(-1);
							mSearchQueryEntity.setSubjectId(-1);
							mSearchQueryEntity.setVersionId(-1);
							mSearchQueryEntity.setPageSize(DEFAULT_SIZE);
								new AsyncTask<Void, Void, Void>() {
									@Override
									protected Void doInBackground(Void... params) {
										mInfoMap=query(queryEntity);
										searchInfoEntities=(List<BookInfoEntity>) mInfoMap.get(ENTITY);
										return null;
									}
									@Override
									protected void onPostExecute(Void result) {
										if(searchInfoEntities!=null){
											if(searchInfoEntities.size()>0){
												// With 8 asked and, for example, 3 rows back, the
												// footer is hidden since no more rows exist.
												if(reFreshSizeSearch>searchInfoEntities.size()){
													mListView.hideFotterMoreView();
												}
												mListView.setVisibility(View.VISIBLE);
												setAdapter();
												initDownloadState(mDao,searchInfoEntities);
												mBookCityAdapter.entities=searchInfoEntities;
												setAdapter();
												mPrompt.setVisibility(View.INVISIBLE);
											}else{
												// No rows: the prompt view takes the place of the
												// list.
												mPrompt.setVisibility(View.VISIBLE);
												mListView.hideFotterMoreView();
												mListView.setVisibility(View.INVISIBLE);
											}
										}else{
											mPrompt.setVisibility(View.VISIBLE);
											mListView.hideFotterMoreView();
										}
									}
								}.execute();
							}else{
								ToastUtil.ToastLengthLong(BookCity.this, getResources().getString(R.string.error_keyword));
								}
							}else{
								ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.no_network_prompt));
							}
				}else {
					// Cancel returns to normal mode. It puts infoEntities back in the adapter,
					// recomputes their download state, and sets the footer from how full the last
					// normal page was. onBackPressed repeats this sequence in search mode.
					if(infoEntities!=null){
						initDownloadState(mDao, infoEntities);
						if(mBookCityAdapter==null){
							mBookCityAdapter=new BookCityAdapter(BookCity.this,mListView);
							mListView.setAdapter(mBookCityAdapter);
						}
						mBookCityAdapter.entities=infoEntities;
						setAdapter();
						if(infoEntities.size()<mQueryEntity.pageSize)
						{
							mListView.setIsNoMore(true);
							mListView.hideFotterMoreView();
						}else{
							mListView.setIsNoMore(false);
							mListView.showFooterMoreView();
						}
					}
				mNormalTitle.setVisibility(View.VISIBLE);
				mSearchTitle.setVisibility(View.INVISIBLE);
				mSort.setVisibility(View.VISIBLE);
				mViewpager.setVisibility(View.INVISIBLE);
				mPrompt.setVisibility(View.INVISIBLE);
				mViewpager.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}}else if(v.getId()==R.id.iv_book_city_clear){
				// Emptying the text fires afterTextChanged, which turns the button back into
				// cancel.
				mSearchEdt.setText("");
			}else if(v.getId()==R.id.rl_book_city_select_by_grade){
				// A tab click toggles its panel only when the pager already shows that page.
				// Otherwise it moves the pager, and onPageSelected then does the same toggle, so
				// both paths end in the same state.
				if(mViewpager.getCurrentItem()==0){
					// Open panel: close it and show the list again. Closed panel: point this tab's
					// arrow up and color its label, reset the other two tabs, and show the pager
					// over the list.
					if(selectorState[0]){
						mArrows.get(0).setImageResource(R.drawable.book_city_arrow_down);
						selectorNames[0].setTextColor(getResources().getColor(R.color.black));
						mViewpager.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						mArrows.get(0).setImageResource(R.drawable.book_city_arrow_up);
						mArrows.get(1).setImageResource(R.drawable.book_city_arrow_down);
						mArrows.get(2).setImageResource(R.drawable.book_city_arrow_down);
						selectorNames[0].setTextColor(getResources().getColor(R.color.blue_book_city));
						selectorNames[1].setTextColor(getResources().getColor(R.color.black));
						selectorNames[2].setTextColor(getResources().getColor(R.color.black));
						mViewpager.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
					}
					// This tab's flag flips and the other two are cleared, keeping at most one
					// panel open.
					selectorState[0]=!selectorState[0];
					selectorState[1]=false;
					selectorState[2]=false;
				}else{
					mViewpager.setCurrentItem(0);
				}
			}else if(v.getId()==R.id.rl_book_city_select_by_subject){
				// Same toggle as the grade tab, for page 1.
				if(mViewpager.getCurrentItem()==1){
					if(selectorState[1]){
						mArrows.get(1).setImageResource(R.drawable.book_city_arrow_down);
						selectorNames[1].setTextColor(getResources().getColor(R.color.black));
						mViewpager.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						mArrows.get(1).setImageResource(R.drawable.book_city_arrow_up);
						mArrows.get(0).setImageResource(R.drawable.book_city_arrow_down);
						mArrows.get(2).setImageResource(R.drawable.book_city_arrow_down);
						selectorNames[1].setTextColor(getResources().getColor(R.color.blue_book_city));
						selectorNames[0].setTextColor(getResources().getColor(R.color.black));
						selectorNames[2].setTextColor(getResources().getColor(R.color.black));
						mViewpager.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
					}
					selectorState[1]=!selectorState[1];
					selectorState[0]=false;
					selectorState[2]=false;
				}else{
					mViewpager.setCurrentItem(1);
				}
			}else if(v.getId()==R.id.rl_book_city_select_by_version){
				// Same toggle as the grade tab, for page 2.
				if(mViewpager.getCurrentItem()==2){
					if(selectorState[2]){
						mArrows.get(2).setImageResource(R.drawable.book_city_arrow_down);
						selectorNames[2].setTextColor(getResources().getColor(R.color.black));
						mViewpager.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else{
						mArrows.get(2).setImageResource(R.drawable.book_city_arrow_up);
						mArrows.get(0).setImageResource(R.drawable.book_city_arrow_down);
						mArrows.get(1).setImageResource(R.drawable.book_city_arrow_down);
						selectorNames[2].setTextColor(getResources().getColor(R.color.blue_book_city));
						selectorNames[0].setTextColor(getResources().getColor(R.color.black));
						selectorNames[1].setTextColor(getResources().getColor(R.color.black));
						mViewpager.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.INVISIBLE);
					}
					selectorState[2]=!selectorState[2];
					selectorState[0]=false;
					selectorState[1]=false;
				}
				else{
					mViewpager.setCurrentItem(2);
				}
			}
		}
	
	}
	
	private class WidgetOnPageChangeListenner implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		/**
		 * Runs when a page is swiped to, or when setCurrentItem from a tab click changes the page.
		 * Each case repeats the toggle that a click on the tab of the page already shown performs.
		 */
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				if(selectorState[0]){
					mArrows.get(0).setImageResource(R.drawable.book_city_arrow_down);
					selectorNames[0].setTextColor(getResources().getColor(R.color.black));
					mViewpager.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}else{
					mArrows.get(0).setImageResource(R.drawable.book_city_arrow_up);
					mArrows.get(1).setImageResource(R.drawable.book_city_arrow_down);
					mArrows.get(2).setImageResource(R.drawable.book_city_arrow_down);
					selectorNames[0].setTextColor(getResources().getColor(R.color.blue_book_city));
					selectorNames[1].setTextColor(getResources().getColor(R.color.black));
					selectorNames[2].setTextColor(getResources().getColor(R.color.black));
					mViewpager.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
				}
				selectorState[0]=!selectorState[0];
				selectorState[1]=false;
				selectorState[2]=false;
				break;
			case 1:
				if(selectorState[1]){
					mArrows.get(1).setImageResource(R.drawable.book_city_arrow_down);
					selectorNames[1].setTextColor(getResources().getColor(R.color.black));
					mViewpager.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}else{
					mArrows.get(1).setImageResource(R.drawable.book_city_arrow_up);
					mArrows.get(0).setImageResource(R.drawable.book_city_arrow_down);
					mArrows.get(2).setImageResource(R.drawable.book_city_arrow_down);
					selectorNames[1].setTextColor(getResources().getColor(R.color.blue_book_city));
					selectorNames[0].setTextColor(getResources().getColor(R.color.black));
					selectorNames[2].setTextColor(getResources().getColor(R.color.black));
					mViewpager.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
				}
				selectorState[1]=!selectorState[1];
				selectorState[0]=false;
				selectorState[2]=false;
				break;
			case 2:
				if(selectorState[2]){
					mArrows.get(2).setImageResource(R.drawable.book_city_arrow_down);
					selectorNames[2].setTextColor(getResources().getColor(R.color.black));
					mViewpager.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				}else{
					mArrows.get(2).setImageResource(R.drawable.book_city_arrow_up);
					mArrows.get(0).setImageResource(R.drawable.book_city_arrow_down);
					mArrows.get(1).setImageResource(R.drawable.book_city_arrow_down);
					selectorNames[2].setTextColor(getResources().getColor(R.color.blue_book_city));
					selectorNames[0].setTextColor(getResources().getColor(R.color.black));
					selectorNames[1].setTextColor(getResources().getColor(R.color.black));
					mViewpager.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
				}
				selectorState[2]=!selectorState[2];
				selectorState[0]=false;
				selectorState[1]=false;
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Serves the book list and the three selector lists. The tapped row's root view id tells which
	 * list it came from, and position indexes that list.
	 */
	private class WidgetOnItemClickListenner implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position,long id) {
			// Without a network the grade panel just closes and the current filter stays.
			if(view.getId()==R.id.rl_item_grade){
				if(!NetWorkUtil.isNetworkAvailable(BookCity.this)){
					ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.no_network_prompt));
					selectorNames[0].setTextColor(getResources().getColor(R.color.black));
					mArrows.get(0).setImageResource(R.drawable.book_city_arrow_down);
					mViewpager.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					selectorState[0]=false;
				}else{
					// A new grade resets paging and shows "all" on the subject and version tabs,
					// since those filters are cleared below.
					mListView.setIsNoMore(false);
					reFreshSize=DEFAULT_SIZE;
					mListView.showFooterMoreView();
					selectorNames[0].setTextColor(getResources().getColor(R.color.black));
					selectorNames[1].setText(getResources().getString(R.string.all_subject));
					selectorNames[2].setText(getResources().getString(R.string.all_version));
					// The position indexes allGradeEntities, header rows included. Picking a stage
					// header queries with that stage and all its grades (-1).
					final String gradeName=allGradeEntities.get(position).getGradeName();
					final int gradeId=allGradeEntities.get(position).getIsGrade()==null?allGradeEntities.get(position).getGradeId():-1;
					int stage=allGradeEntities.get(position).getStage();
					
					// Grade, stage and page size are replaced, and subject, version and keyword
					// cleared. The request uses mQueryEntity itself, so later paging repeats this
					// filter.
					mQueryEntity.setPageSize(DEFAULT_SIZE);
					mQueryEntity.setGradeId(gradeId);
					mQueryEntity.setStage(stage);
					mQueryEntity.setCurPage(1);
					mQueryEntity.setKeyword("");
					mQueryEntity.setSubjectId(-1);
					mQueryEntity.setVersionId(-1);
					
						// Books, subjects and versions are fetched by three independent tasks that
						// may finish in any order. Subjects and versions are filtered by the new
						// grade, which is -1 after a stage header.
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								mInfoMap=query(mQueryEntity);
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								infoEntities=(List<BookInfoEntity>) mInfoMap.get(ENTITY);
								if(infoEntities!=null){
									// reFreshSize was just set back to 8, so fewer than 8 rows
									// hides the footer.
									if(infoEntities.size()<reFreshSize){
										mListView.hideFotterMoreView();
									}
									mBookCityAdapter.entities=infoEntities;
									/**<更新状态**/
									initDownloadState(mDao,infoEntities);
									mBookCityAdapter.notifyDataSetChanged();
								}else{
									mListView.hideFotterMoreView();
								}
							}
						}.execute();
						
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
								mSubjectMap=new BookSubjectFactory().getExperimentSubjectInfo(BookCity.this, mQueryEntity.getGradeId());
								return null;
							}
							protected void onPostExecute(Void result) {
								List<BookSubjectEntity> subjects=(List<BookSubjectEntity>) mSubjectMap.get(ENTITY);
								// When the fetch fails, the old subject list and adapter stay as
								// they were. A successful list gets a fresh "all" row at position
								// 0.
								if(subjects!=null){
								subjectEntities=subjects;
								mSubjectAdapter.entities=subjectEntities;
								BookSubjectEntity firstBooksSubjectEntity=new BookSubjectEntity();
								firstBooksSubjectEntity.setSubjectId(-1);
								firstBooksSubjectEntity.setSubjectName(getResources().getString(R.string.all_subject));
								if(subjectEntities!=null)
								subjectEntities.add(0, firstBooksSubjectEntity);
								mSubjectAdapter.notifyDataSetChanged();
								}
								super.onPostExecute(result);
							}
						}.execute();
						
						new AsyncTask<Void, Void, Void>() {
							protected Void doInBackground(Void... params) {
								mVerisonMap=new BookVersionFactory().getBookVersionInfo(BookCity.this, mQueryEntity.getGradeId(), -1);
								return null;
							}
							protected void onPostExecute(Void result) {
								List<BookVersionEntity> versions=(List<BookVersionEntity>) mVerisonMap.get(ENTITY);
								if(versions!=null){
								versionEntities=versions;
								mVersionAdapter.entities=versionEntities;
								BookVersionEntity firstBookVersionEntity=new BookVersionEntity();
								firstBookVersionEntity.setVersionId(-1);
								firstBookVersionEntity.setVersionName(getResources().getString(R.string.all_version));
								if(versionEntities!=null)
								versionEntities.add(0, firstBookVersionEntity);
								mVersionAdapter.notifyDataSetChanged();
								}
								super.onPostExecute(result);
							}
						}.execute();

						// The panel closes and the list returns at once, before any of the
						// requests finish.
						mViewpager.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mArrows.get(0).setImageResource(R.drawable.book_city_arrow_down);
						selectorState[0]=false;
						selectorNames[0].setText(gradeName);
				}
			}
			// A subject pick keeps grade and stage, sets the subject, and clears version and
			// keyword; paging is reset as for a grade pick.
			if(view.getId()==R.id.rl_item_subject){
				if(!NetWorkUtil.isNetworkAvailable(BookCity.this)){
					ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.no_network_prompt));
					selectorNames[1].setTextColor(getResources().getColor(R.color.black));
					mArrows.get(1).setImageResource(R.drawable.book_city_arrow_down);
					mViewpager.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					selectorState[1]=false;
				}else{
					mListView.setIsNoMore(false);
					mListView.showFooterMoreView();
					reFreshSize=DEFAULT_SIZE;
					selectorNames[1].setTextColor(getResources().getColor(R.color.black));
					selectorNames[2].setText(getResources().getString(R.string.all_version));
					// Position 0 is the "all" row, so picking it sends subject -1.
					final String subjectName=subjectEntities.get(position).getSubjectName();
					final int subjectId=subjectEntities.get(position).getSubjectId();
					
					mQueryEntity.setPageSize(DEFAULT_SIZE);
					mQueryEntity.setCurPage(1);
					mQueryEntity.setSubjectId(subjectId);
					mQueryEntity.setKeyword("");
					mQueryEntity.setVersionId(-1);
					
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								mInfoMap=query(mQueryEntity);
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								infoEntities=(List<BookInfoEntity>) mInfoMap.get(ENTITY);
								if(infoEntities!=null){
									mBookCityAdapter.entities=infoEntities;
									/**<更新状态**/
									initDownloadState(mDao,infoEntities);
									mBookCityAdapter.notifyDataSetChanged();
									if(infoEntities.size()<reFreshSize){
										mListView.hideFotterMoreView();
									}
								}else{
									mListView.hideFotterMoreView();	
								}
								// Versions are fetched again only after the book request returns,
								// for the chosen grade and subject, so the version choices follow
								// the current subject.
								new AsyncTask<Void, Void, Void>() {
									protected Void doInBackground(Void... params) {
										mVerisonMap=new BookVersionFactory().getBookVersionInfo(BookCity.this, mQueryEntity.getGradeId(), mQueryEntity.getSubjectId());
										return null;
									}
									protected void onPostExecute(Void result) {
										List<BookVersionEntity> versions=(List<BookVersionEntity>) mVerisonMap.get(ENTITY);
										if(versions!=null){
										versionEntities=versions;
										mVersionAdapter.entities=versionEntities;
										BookVersionEntity firstBookVersionEntity=new BookVersionEntity();
										firstBookVersionEntity.setVersionId(-1);
										firstBookVersionEntity.setVersionName(getResources().getString(R.string.all_version));
										if(versionEntities!=null)
										versionEntities.add(0, firstBookVersionEntity);
										mVersionAdapter.notifyDataSetChanged();
										}
										super.onPostExecute(result);
									}
								}.execute();
							}
						}.execute();
					mViewpager.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mArrows.get(1).setImageResource(R.drawable.book_city_arrow_down);
					selectorState[1]=false;
					selectorNames[1].setText(subjectName);
				}
			}
			// A version pick keeps grade, stage and subject and sets only the version. No selector
			// list is fetched again.
			if(view.getId()==R.id.rl_item_version){
				if(!NetWorkUtil.isNetworkAvailable(BookCity.this)){
					ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.no_network_prompt));
					mViewpager.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					selectorNames[2].setTextColor(getResources().getColor(R.color.black));
					mArrows.get(2).setImageResource(R.drawable.book_city_arrow_down);
					selectorState[2]=false;
				}else{
					mListView.setIsNoMore(false);
					mListView.showFooterMoreView();
					reFreshSize=DEFAULT_SIZE;
					selectorNames[2].setTextColor(getResources().getColor(R.color.black));
					
					final String verisonName=versionEntities.get(position).getVersionName();
					final int versionId=versionEntities.get(position).getVersionId();
					
					mQueryEntity.setPageSize(DEFAULT_SIZE);
					mQueryEntity.setCurPage(1);
					mQueryEntity.setVersionId(versionId);
					mQueryEntity.setKeyword("");

						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								mInfoMap=query(mQueryEntity);
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								infoEntities=(List<BookInfoEntity>) mInfoMap.get(ENTITY);
								if(infoEntities!=null){
									mBookCityAdapter.entities=infoEntities;
									/**<更新状态**/
									initDownloadState(mDao,infoEntities);
									mBookCityAdapter.notifyDataSetChanged();
									if(infoEntities.size()<reFreshSize){
										mListView.hideFotterMoreView();
									}
								}else{
									mListView.hideFotterMoreView();	
								}
							}
						}.execute();
						
					mViewpager.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					selectorState[2]=false;
					mArrows.get(2).setImageResource(R.drawable.book_city_arrow_down);
					selectorNames[2].setText(verisonName);
				}
			}
			// The row's state is read from StudySystemInfo.mBookState at the same position, which
			// initDownloadState filled for the list now in the adapter.
			if(view.getId()==R.id.rl_item_book_city){
				List<BookInfoEntity>tmpInfoEntities;
				// The list is chosen by mode the same way the adapter's list was, so position
				// points at the tapped book.
				if(mNormalTitle.getVisibility()==View.INVISIBLE){
					tmpInfoEntities=searchInfoEntities;
				}else{
					tmpInfoEntities=infoEntities;
				}
				if(StudySystemInfo.mBookState.get(position)==0)//0已下载
				{
					// State 0 with a stored file path opens directly. The reader gets the path
					// with its /index.xml part removed, so a/b/index.xml becomes a/b.
					BookInfoEntity bookInfo = new BookInfoDao(BookCity.this).getByBookName(tmpInfoEntities.get(position).getBookName());
					if (bookInfo != null&&!"".equals(bookInfo.getFilePath())) {
						String filePath = bookInfo.getFilePath();
						if (new File(filePath).exists()) {
							Intent intent=new Intent(BookCity.this,ReadDetailActivity.class);
							intent.putExtra("localZipPath", filePath.replaceAll("/index.xml", ""));
							startActivityForResult(intent, 0);
						}else {
							// The file is gone: the record is deleted and the row marked 1,
							// meaning not downloaded, so the row redraws with that state.
							ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.error_book_has_been_deleted));
							mDao.deleteBookInfoEntity(tmpInfoEntities.get(position));
							StudySystemInfo.mBookState.put(position, 1);
							mBookCityAdapter.notifyDataSetChanged();
						}
					}
					else {
						// No stored path: the download entry for resHost plus zipPath gives the
						// save directory. The zip is expected at dir/saveFileName and the unpacked
						// book at dir/bookName.
						String url = tmpInfoEntities.get(position).getResHost()+tmpInfoEntities.get(position).getZipPath();
						DownloadEntity downloadEntity = new DownloadDao(BookCity.this).getDownloadEntityByUrl(url);
						final String localZipPath = downloadEntity.getSaveDirPath() + "/"
								+ downloadEntity.getSaveFileName();
						final String localFilePath = downloadEntity.getSaveDirPath() + "/"
								+ tmpInfoEntities.get(position).bookName;
						File localFile = new File(localFilePath+"/index.xml");
						// The unpacked index.xml exists, so the book opens without unzipping.
						if (localFile.exists()) {
							Intent intent=new Intent(BookCity.this,ReadDetailActivity.class);
							intent.putExtra("localZipPath", localFilePath);
							startActivityForResult(intent, 0);
						}else if (new File(localZipPath).exists()) {
							// 已下载但未解压，先解压再打开
							new AsyncTask<Void, Void, Void>() {
								// Set only when unzip returns without an exception. onPostExecute
								// reads it on the UI thread to choose between opening the book and
								// a failure toast.
								private boolean unzipped=false;

								@Override
								protected Void doInBackground(Void... params) {
									try {
										// Unzip errors are printed; onPostExecute opens the
										// reader only when the unzip finished.
										ZipUtil.getInstance().unzip(localZipPath, localFilePath);
										unzipped=true;
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (ZipException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
									return null;
								};
								
								protected void onPostExecute(Void result) {
									if (!unzipped) {
										ToastUtil.ToastLengthLong(BookCity.this, "加载失败，请重试");
										return;
									}
									Intent intent=new Intent(BookCity.this,ReadDetailActivity.class);
									intent.putExtra("localZipPath", localFilePath);
									startActivityForResult(intent, 0);
								}
							}.execute();
						}else {
							// Neither the unpacked book nor the zip is on disk, so the row is
							// treated as deleted, like a missing stored file.
							ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.error_book_has_been_deleted));
							mDao.deleteBookInfoEntity(tmpInfoEntities.get(position));
							StudySystemInfo.mBookState.put(position, 1);
							mBookCityAdapter.notifyDataSetChanged();
						}
					}
				}else {
					// Any state other than 0: with a network the reader opens with the entity
					// itself and bookState 0, through startActivity instead of for a result.
					if (NetWorkUtil.isNetworkAvailable(BookCity.this)) {
						Intent intent=new Intent(BookCity.this,ReadDetailActivity.class);
						intent.putExtra("bookInfoEntity", tmpInfoEntities.get(position));
						intent.putExtra("bookState", 0);
						startActivity(intent);
					}else {
						ToastUtil.ToastLengthLong(BookCity.this,getResources().getString(R.string.no_network_prompt));
					}
				}
			}
		}
	}
	
	/**
	 * Filter for one book request. -1 in stage, grade, subject or version stands for the "all"
	 * choice. Each setCurPage call in this class passes 1, and pageSize grows with paging.
	 * toString leaves out pageSize.
	 */
	private class QueryEntity{
		private int stage;
		private int gradeId;
		private int subjectId;
		private String keyword;
		private int curPage;
		private int versionId;
		/**
		 * Read directly as a field by the outer class when deciding whether a page came back
		 * short.
		 */
		private int pageSize;
		
		public int getPageSize() {
			return pageSize;
		}
		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		public int getVersionId() {
			return versionId;
		}
		public void setVersionId(int versionId) {
			this.versionId = versionId;
		}
		public int getStage() {
			return stage;
		}
		public void setStage(int stage) {
			this.stage = stage;
		}
		public int getGradeId() {
			return gradeId;
		}
		public void setGradeId(int gradeId) {
			this.gradeId = gradeId;
		}
		public int getSubjectId() {
			return subjectId;
		}
		public void setSubjectId(int subjectId) {
			this.subjectId = subjectId;
		}
		public String getKeyword() {
			return keyword;
		}
		public void setKeyword(String keyword) {
			this.keyword = keyword;
		}
		public int getCurPage() {
			return curPage;
		}
		public void setCurPage(int curPage) {
			this.curPage = curPage;
		}
		
		@Override
		public String toString() {
			return "QueryEntity [stage=" + stage + ", gradeId=" + gradeId
					+ ", subjectId=" + subjectId + ", keyword=" + keyword
					+ ", curPage=" + curPage + ", versionId=" + versionId + "]";
		}
		
	}
	
	/**
	 * 初始化下载状态
	 * 
	 * @param dao
	 * @param entities
	 */
	public void initDownloadState(BookInfoDao dao,List<BookInfoEntity> entities) {
		
		// Writes one code per list position into the shared StudySystemInfo.mBookState: 0 on disk,
		// 2 when a download task for the URL exists, 4 when the adapter's uncompressMap holds the
		// URL, 1 otherwise. Keys are positions, so a list swap needs this call before the adapter
		// redraws, or rows would show the states of the previous list.
		for (int i = 0; i < entities.size(); i++) {
			BookInfoEntity infoEntity = dao.getByZipPath(entities.get(i).getZipPath());
			
			BookInfoEntity bookInfoEntity = dao.getByBookName(entities.get(i).getBookName());
			// filePath stays empty when no record matches the book name.
			String filePath="";
			if (bookInfoEntity!=null) {
				filePath = bookInfoEntity.getFilePath();
			}

			// Counted as not on disk only when there is no stored path and also no record for the
			// zip path; either one alone gives state 0.
			if("".equals(filePath)&&infoEntity==null){
				//not downloaded
				String url=StudySystemInfo.URL_BOOK_RES_HOST+entities.get(i).getZipPath();
				DownloadTask downloadTask=DownloadTaskManager.getInstance(BookCity.this).getDownloadTask(url);
				
				if(downloadTask!=null){
					StudySystemInfo.mBookState.put(i, 2);//downloading
				}else{
					// mBookCityAdapter must already exist when a book reaches this check.
					if(mBookCityAdapter.uncompressMap.get(url)!=null){
						StudySystemInfo.mBookState.put(i, 4);//download over but not finished uncompress
					}else{
						StudySystemInfo.mBookState.put(i, 1);//no downloaded
					}
				}
			}else{
				StudySystemInfo.mBookState.put(i, 0);//0已下载
			}
			
		}
	}
	
	/**
	 * Coming back to this screen, for example from the reader, recomputes states for the current
	 * mode's list, since files may have been added or removed meanwhile.
	 */
	@Override
	protected void onRestart() {
		if (mNormalTitle.getVisibility()==View.INVISIBLE) {
			if (searchInfoEntities!=null)
			initDownloadState(mDao, searchInfoEntities);
			setAdapter();
		}else {
			if (infoEntities!=null)
			initDownloadState(mDao, infoEntities);
			setAdapter();
		}
		super.onRestart();
	}
	
	/**<此处为网络监听**/
	private void registerNetWorkReceiver(){
		// Listens for connectivity broadcasts and passes changes to WdigetNetWorkListenner.
		// onCreate runs this once, and onDestroy unregisters the receiver.
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		filter.setPriority(1000);
		netWorkChangeReceiver=new NetWorkChangeReceiver(this);
		netWorkChangeReceiver.setNetWorkListenner(new WdigetNetWorkListenner());
		registerReceiver(netWorkChangeReceiver, filter);
	}
	
	/**
	 * In normal mode, back leaves the activity. In search mode it returns to the normal list and
	 * restores infoEntities, their download state and the footer, as the cancel button does.
	 */
	@Override
	public void onBackPressed() {
		if(mNormalTitle.getVisibility()==View.VISIBLE)
			super.onBackPressed();
		else{
			if (infoEntities!=null) {
				initDownloadState(mDao, infoEntities);
				if(mBookCityAdapter==null){
					mBookCityAdapter=new BookCityAdapter(BookCity.this,mListView);
					mListView.setAdapter(mBookCityAdapter);
				}
				mBookCityAdapter.entities=infoEntities;
				setAdapter();
				if(infoEntities.size()<mQueryEntity.pageSize)
				{
					mListView.setIsNoMore(true);
					mListView.hideFotterMoreView();
				}else{
					mListView.setIsNoMore(false);
					mListView.showFooterMoreView();
				}
			}
			mNormalTitle.setVisibility(View.VISIBLE);
			mSearchTitle.setVisibility(View.INVISIBLE);
			mSort.setVisibility(View.VISIBLE);
			mViewpager.setVisibility(View.INVISIBLE);
			mPrompt.setVisibility(View.INVISIBLE);
			mViewpager.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		}
	}
	
	class WdigetNetWorkListenner implements NetWorkListenner  //网络变化时，若书籍列表为空则从服务器重新获取数据
	{
		/**
		 * Reloads only when no books are shown: the adapter's list if the adapter exists,
		 * otherwise infoEntities. At start infoEntities is an empty list and there is no adapter,
		 * so a change before any load passes this test. The grade lists and the grade selector's
		 * rows are emptied before the reload.
		 */
		@Override
		public void onNetWorkChange() {

			if(mBookCityAdapter!=null){
				if (mBookCityAdapter.entities.size()==0) {
					//更新Adpter年级数据
					if(primaryGradeEntities!=null)primaryGradeEntities.clear();
					if(juniorGradeEntities!=null)juniorGradeEntities.clear();
					if(seniorGradeEntities!=null)seniorGradeEntities.clear();
					allGradeEntities.clear();
					mGradeAdapter.entities.clear();
					getMsgFromService();
				}
			}else{
				if(infoEntities!=null){
					if (infoEntities.size()==0) {
						//更新Adpter年级数据
						if(primaryGradeEntities!=null)primaryGradeEntities.clear();
						if(juniorGradeEntities!=null)juniorGradeEntities.clear();
						if(seniorGradeEntities!=null)seniorGradeEntities.clear();
						allGradeEntities.clear();
						mGradeAdapter.entities.clear();
						getMsgFromService();
					}
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Pairs with the registration made from setValues during onCreate.
		unregisterReceiver(netWorkChangeReceiver);
		super.onDestroy();
	}

}
