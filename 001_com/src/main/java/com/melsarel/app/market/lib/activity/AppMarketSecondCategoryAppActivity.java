/*
 * Shows one category's apps as swipeable pages, one per sub-category, plus a leading "全部" page
 * that uses the id passed as parent_categorie. Intent extras are read into parallel id and title
 * arrays, and those arrays fix the size of every per-page array. The ViewPager and a RadioGroup of
 * titles inside a HorizontalScrollView are kept in step in both directions, and the strip is
 * scrolled to follow the selected page. Each page loads lazily the first time it is instantiated:
 * it requests data through AppMarketControl, and a callback appends the results to that page's
 * PageEntity and refreshes its list. ACTION_FROM picks the adapter type and the title bar look,
 * and it is forwarded to the activities started from here.
 */
package com.melsarel.app.market.lib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapter;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForChild;
import com.melsarel.app.market.lib.adapter.AppMarketAppAdapterForParent;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.app.market.lib.entity.AppMarketApplicationEntity;
import com.melsarel.app.market.lib.entity.AppMarketCategoryEntity;
import com.melsarel.base.utils.ScreenUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.entity.PageEntity;
import com.melsarel.library.view.PageListView;

import java.util.ArrayList;
import java.util.Map;

public class AppMarketSecondCategoryAppActivity extends BaseActivity {

	private int									parentId;									// 二级分类的ID
	private int									sencondCategoryId;							//二级分类ID
	private String								sencondCategoryTitle;								//二级分类名称
	/**
	 * Index 0 holds parentId for the "全部" page, and index i holds the id of typeList entry i-1.
	 * Its length is the page count that sizes every other per-page array.
	 */
	private int[]								thirdCategoryIds;							//三级分类ID
	private String[]        					thirdCategoryTitles;                              //三级分类名称
	private ArrayList<AppMarketCategoryEntity>	typeList;									//三级分类类型
	
	/**
	 * One entry per page, indexed like thirdCategoryIds. It accumulates loaded entities, the
	 * server's total count and the next page number to request.
	 */
	private ArrayList<PageEntity<AppMarketApplicationEntity>> mPageEntitys;							// 列表分页
	private PageListView[] 						mPageListView;								//可刷新的列表
	private AppMarketAppAdapter[]						mAdapter;									// 应用adapter
	
	/**
	 * Sent unchanged with every page request from this screen.
	 */
	private String                              previousKeywords  = "";               //请求使用的关键字
	private View[]								views;										// item view
	/**
	 * Set true the first time a page is instantiated, so its listeners and first download are set
	 * up once per page.
	 */
	private boolean[]							isPagerLoad;								// 判断viewpager是否加载
	private LayoutInflater						inflater;									// layoutInfatler
	
	//title bar
	private ImageView 							ivArrowLeft;
	private Button      						btnTitleBarMainRight;
	private ImageView    						ivTitleBarMainSearch;
	private LinearLayout						llTitleBarMainRight;
	private TextView     						tvTitleBarMainTitle;
	private RelativeLayout        				rlTitleBg;
	private EditText                            etSearchContent;
	
	//viewpager 及其他
	private ViewPager							vpCategoryApp;
	private ImageView							ivGoBack;
	private ImageView 							ivGoNext;
	private RadioGroup							rgCategoryTitle;
	private HorizontalScrollView				hsCategoryTitle;
	/**
	 * Last selected page, starting at 0. onPageSelected compares it with the new page to decide
	 * which way to scroll the title strip.
	 */
	private int previousPosition;
	/**
	 * 0 and 1 are the values this class branches on; 1 also gives the title bar a black
	 * background.
	 */
	private int mActionFrom;
	private int screenWidth;													//当前手机的宽度
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to precede setContentView, and the custom title layout can only
		// be set after the content view.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_second_category_app_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.title_bar_common);
		inflater = LayoutInflater.from(this);
		// Order matters: setParam builds thirdCategoryIds, which setValue uses to size arrays.
		// setListener runs last, so the default title click in initViewPager fires no listener.
		setParam();
		setView();
		setValue();
		setListener();
	}

	private void setParam() {
		mActionFrom  = getIntent().getIntExtra("ACTION_FROM", 0);
		// Falls back to -1 when the extra is absent. This value becomes the id of the "全部" page.
		parentId = getIntent().getIntExtra("parent_categorie", -1);
		sencondCategoryTitle = getIntent().getStringExtra("parent_categorie_title");
		// May be null; getThirdCategoryIdsAndTitles treats null and empty alike.
		typeList = (ArrayList<AppMarketCategoryEntity>) getIntent().getSerializableExtra("third_categories");
		getThirdCategoryIdsAndTitles(typeList);
	}
	
	/**
	 * 视图初始化
	 */
	private void setView() {
		ivArrowLeft = (ImageView) findViewById(R.id.img_title_bar_main_back);
		btnTitleBarMainRight = (Button) findViewById(R.id.btn_title_bar_main_right);
		ivTitleBarMainSearch = (ImageView) findViewById(R.id.img_title_bar_main_right);
		llTitleBarMainRight = (LinearLayout) findViewById(R.id.llayout_title_bar_main_right);
		tvTitleBarMainTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		rlTitleBg = (RelativeLayout) findViewById(R.id.content_title_bar);
		etSearchContent = (EditText) findViewById(R.id.et_title_bar_search);
		vpCategoryApp = (ViewPager) findViewById(R.id.vp_category_app);
		rgCategoryTitle = (RadioGroup) findViewById(R.id.rg_category_title);
		hsCategoryTitle = (HorizontalScrollView) findViewById(R.id.hs_category_title);
		ivGoBack = (ImageView) findViewById(R.id.iv_go_back);
		ivGoNext = (ImageView) findViewById(R.id.iv_go_next);
	}
	
	/**
	 * Builds arrays one longer than the list, putting the "全部" entry first. Example: parentId 5
	 * with entries of ids 7 and 9 gives ids {5,7,9} and titles {"全部", title7, title9}. A null or
	 * empty list gives single-entry arrays.
	 */
	private void getThirdCategoryIdsAndTitles(ArrayList<AppMarketCategoryEntity> typeList) {
		int categoryId ;
		String categoryTitle;
		int length = (typeList != null && typeList.size() > 0) ? typeList.size() : 0 ;
		thirdCategoryTitles = new String[length + 1];
		thirdCategoryIds = new int[length + 1];
		thirdCategoryTitles[0] = "全部";
		thirdCategoryIds[0] = parentId;
		if(typeList != null) {
			int i = 1;
			for(AppMarketCategoryEntity type : typeList) {
				categoryId  = type.getId();
				thirdCategoryIds[i] = categoryId;
				categoryTitle = type.getTitle();
				thirdCategoryTitles[i] = categoryTitle;
				i += 1;
			}
		}
	}

	/**
	 * 赋值
	 */
	private void setValue() {
		if(mActionFrom == 1) {
			rlTitleBg.setBackgroundResource(R.drawable.title_bar_bg_black);
		}
		ivArrowLeft.setImageResource(R.drawable.app_market_go_back);
		tvTitleBarMainTitle.setText(sencondCategoryTitle);
		etSearchContent.setVisibility(View.GONE);
		btnTitleBarMainRight.setVisibility(View.GONE);
		ivTitleBarMainSearch.setVisibility(View.VISIBLE);
		// Arrays must be allocated before the pager adapter is set, because getCount and
		// instantiateItem read them.
		initViewPager();
		//初始化viewPager
		vpCategoryApp.setAdapter(new CategoryAppViewPagerAdapter());
	}
	
	/**
	 * Allocates one slot per page in every per-page array, inflates each page view and adds one
	 * title RadioButton per page in the same order, so child i of the RadioGroup matches page i.
	 */
	public void initViewPager(){
		views = new View[thirdCategoryIds.length];
		isPagerLoad = new boolean[thirdCategoryIds.length];
		mPageEntitys = new ArrayList<PageEntity<AppMarketApplicationEntity>>();
		mPageListView = new PageListView[thirdCategoryIds.length];
		mAdapter = new AppMarketAppAdapter[thirdCategoryIds.length];
		//手机屏幕的宽度
		screenWidth = ScreenUtil.getScreenWidth(this);
		// With only the "全部" page there is nothing to choose, so the title strip is hidden.
		if(views.length <= 1) {
			hsCategoryTitle.setVisibility(View.GONE);
		} else {
			hsCategoryTitle.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < views.length; i++) {
			views[i] = inflater.inflate(R.layout.app_market_category_app_item, null);
			isPagerLoad[i] =  false ;
			mPageEntitys.add(new PageEntity<AppMarketApplicationEntity>());
			RadioButton rbCategoryTitle = (RadioButton) inflater.inflate(R.layout.app_market_radio_button_category_title, null);
			rbCategoryTitle.setText(thirdCategoryTitles[i]);
			//RadioButton的布局参数
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rgCategoryTitle.addView(rbCategoryTitle,params);
		}
		// Checks the first title so the strip matches the pager's initial page 0.
		if(rgCategoryTitle.getChildCount() > 0) {
			rgCategoryTitle.getChildAt(0).performClick();//默认选中第0个
		}
	}
	
	/**
	 * 为控件添加监听事件
	 * */
	private void setListener() {
		WidgetOnClickListener onClickListener = new WidgetOnClickListener();
		ivArrowLeft.setOnClickListener(onClickListener);
		ivTitleBarMainSearch.setOnClickListener(onClickListener);
		llTitleBarMainRight.setOnClickListener(onClickListener);
		vpCategoryApp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int scrolledPosition, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
				// Checks the matching title so a swipe updates the strip; the checked-change
				// handler maps it back to the same index.
				rgCategoryTitle.getChildAt(position).performClick();
				int countWidth = 0;
				// Rightward move, e.g. 7 titles: at position 4, position+2=6 < 7, so widths of
				// titles 0..6 are summed. If that sum runs past scrollX+screenWidth, the strip
				// scrolls so title 6's right edge meets the screen edge, plus 40 px because 6 is
				// the last index.
				if((position - previousPosition) > 0 ) {//滑动viewPager 往右滑
					// Positions 0 and 1 never scroll the strip when moving right.
					if(position > 1) {
						if(position + 2 < thirdCategoryTitles.length) {
							for(int i = 0 ; i <= position + 2; i++) {
								countWidth += rgCategoryTitle.getChildAt(i).getWidth();
							}
							if(hsCategoryTitle.getScrollX() + screenWidth < countWidth) {
								//待选到倒数第二个开始
								if(position + 2 == thirdCategoryTitles.length - 1) {
									//由于会显示后箭头所以需要多偏移
									hsCategoryTitle.scrollBy(countWidth - hsCategoryTitle.getScrollX() - screenWidth + 40, 0);
								} else {
									hsCategoryTitle.scrollBy(countWidth - hsCategoryTitle.getScrollX() - screenWidth , 0);
								}
							}
						} else {//说明是最后几项
							// Near the end (position+2 ≥ length) it scrolls right by the widths of
							// the remaining titles; HorizontalScrollView clamps the scroll at its
							// content end.
							for(int i = position ; i < thirdCategoryTitles.length ; i++) {
								countWidth += rgCategoryTitle.getChildAt(i).getWidth();
							}
							hsCategoryTitle.scrollBy(countWidth, 0);
						}
					} 
				} else {//往左滑动
					// Leftward or same-page selection; the last two positions leave the strip
					// alone. For position ≥ 2 it sums titles 0..position-3, the left edge of title
					// position-2 (position 4 sums titles 0 and 1). If scrolled beyond that edge,
					// it scrolls back to it.
					if(position < thirdCategoryTitles.length - 2) {
						if(position - 2 >= 0) {
							for(int i = position - 2 - 1; i >= 0 ; i--) {
								countWidth += rgCategoryTitle.getChildAt(i).getWidth();
							}
							if(hsCategoryTitle.getScrollX() > countWidth) {
								hsCategoryTitle.scrollBy(countWidth - hsCategoryTitle.getScrollX(), 0);
							}
						} else {
							// For positions 0 and 1 it scrolls left by the widths of titles
							// 0..position; the scroll view clamps at zero.
							for(int i = 0 ; i <= position ; i++) {
								countWidth += rgCategoryTitle.getChildAt(i).getWidth();
							}
							hsCategoryTitle.scrollBy( - countWidth , 0);
						}
					}
				}
				previousPosition = position;
				// Arrows are refreshed after any scrollBy so they match the new offset.
				showHintIcon();
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		rgCategoryTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Finds the index of the checked child and moves the pager to it.
				for(int i = 0; i < group.getChildCount(); i++){
					if(checkedId == group.getChildAt(i).getId()){
						vpCategoryApp.setCurrentItem(i);
					}
				}
			}
		});
		// Returns false so the scroll view still handles the drag; the arrows are re-evaluated on
		// every touch event.
		hsCategoryTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showHintIcon();
				return false;
			}
		});
	}
	
	/**
	 * 设置适配器，并刷新
	 * */
	private void setAdapter( final int position) {
		// The first call creates the adapter over the page's entity list and attaches it; later
		// calls only notify the existing adapter.
		if(mAdapter[position] == null) {
			if(mActionFrom == 0) {
				mAdapter[position] = new AppMarketAppAdapterForChild( this, mPageEntitys.get(position).getEntitys());
			} else if(mActionFrom == 1) {
				mAdapter[position] = new AppMarketAppAdapterForParent( this, mPageEntitys.get(position).getEntitys());
			}
			mPageListView[position].setAdapter(mAdapter[position]);
		} else {
			mAdapter[position].notifyDataSetChanged();
		}
		// Once the rows shown reach the server total (e.g. count 25, adapter count 25), the list
		// stops offering load-more and hides its footer.
		if (mPageEntitys.get(position).getCount() <= mAdapter[position].getCount()) {
			mPageListView[position].setIsNoMore(true);
			mPageListView[position].hideFotterMoreView();
		}
		// A zero total makes the list show the page's "no info" layout instead.
		if (mPageEntitys.get(position).getCount() == 0) {
			// 设置当数据为空时，显示的控件
			LinearLayout emptyView = (LinearLayout) views[position].findViewById(R.id.lly_no_info);
			mPageListView[position].setEmptyView(emptyView);
		}
	}
	
	/**
	 * 获取应用数据后执行的方法
	 * 
	 * */
	private class CategoryAppDataCallBack implements AppMarketControl.DataCallBack{

		/**
		 * Page index this callback fills; it selects the PageEntity, list and adapter to update.
		 */
		private int position;
		
		public CategoryAppDataCallBack(int position){
			this.position = position;
		}
		
		@Override
		public void callBack(Map<String, Object> resultMap) {
			// A null or empty map skips straight to onLoadMoreComplete.
			if (resultMap != null && resultMap.size() > 0) {
				// A ret of 0 means success; any other value shows the server's msg as a toast.
				if (resultMap.get("ret").equals(0)) {
					
					int recordCount = (Integer) resultMap.get("count");
					//记录总条数
					mPageEntitys.get(position).setCount(recordCount);
					//应用条目
					ArrayList<AppMarketApplicationEntity> pageAppInfos = (ArrayList<AppMarketApplicationEntity>) resultMap.get("list");
					mPageEntitys.get(position).getEntitys().addAll(pageAppInfos);
					// Advances the page number only after a successful load, so the next request
					// asks for the following page.
					mPageEntitys.get(position).setPageNum(mPageEntitys.get(position).getPageNum() + 1);
					// 刷新列表
					setAdapter(position);
					
				} else {
					ToastUtil.ToastLengthShort(AppMarketSecondCategoryAppActivity.this, resultMap.get("msg").toString());
				}
			}
			//隐藏列表 加载 视图
			mPageListView[position].onLoadMoreComplete();
		}
		
	}
	
	

	/**
	 * Serves the cached page views; the page count is the number of category ids.
	 */
	private class CategoryAppViewPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its view, as returned by instantiateItem.
			return view.equals(object);
		}

		@Override
		public int getCount() {
			return thirdCategoryIds.length;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			System.out.println("viewpager instantiateItem position="+position);
			// Only the first instantiation binds the list, adapter and listeners and starts the
			// first download. Later ones just re-add the cached view, keeping its loaded rows.
			if (!isPagerLoad[position]) {
				isPagerLoad[position] =  true ;
				//设置 控件
				mPageListView[position] = (PageListView) views[position].findViewById(R.id.pagelistview);
				setAdapter(position);
				//当列表处于加载更多 加载下一页的状态
				mPageListView[position].prepareForRefreshMore();
				//获取网络异步操作类
				final AppMarketControl control = new AppMarketControl();
				final CategoryAppDataCallBack dataCallBack = new CategoryAppDataCallBack(position);
				//获取当前页的数据
				control.downloadAppMarketAppEntitysByTypeId(AppMarketSecondCategoryAppActivity.this, 
															thirdCategoryIds[position],
															mPageEntitys.get(position).getPageNum() , 
															mPageEntitys.get(position).getPageSize() , 
															previousKeywords,dataCallBack);
				//设置加载更多接口
				mPageListView[position].setOnLoadMoreListener(new PageListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						//取下一页
						if (!mPageListView[position].getIsNoMore()) {
							control.downloadAppMarketAppEntitysByTypeId(AppMarketSecondCategoryAppActivity.this, 
																		thirdCategoryIds[position],
																		mPageEntitys.get(position).getPageNum() , 
																		mPageEntitys.get(position).getPageSize(), 
																		previousKeywords,
																		dataCallBack);
						}
					}
				});
				// 点击分类中的条目，查看详情
				final int currnetPage = position;
				
				mPageListView[position].setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position_sub, long id) {
						// position_sub is used directly as the index into this page's entity list.
						AppMarketApplicationEntity appInfo = mPageEntitys.get(currnetPage).getEntitys().get(position_sub);
						Intent intent = new Intent(getApplicationContext(), AppMarketAppDetailsActivity.class);
						intent.putExtra("ACTION_FROM", mActionFrom);
						intent.putExtra("APPLICATION_ID", appInfo.getId());
						startActivity(intent);
					}
				});
			}
			//添加视图
			container.addView(views[position]);
			return views[position];
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in views and isPagerLoad stays true, so a later instantiateItem
			// reuses it without reloading.
			container.removeView(views[position]);
		}

	}
	
	@Override
	protected void onDestroy() {
		// Adapters exist only for pages that were instantiated; null slots are skipped.
		for(int i = 0 ; i < thirdCategoryIds.length ; i++) {
			if(mAdapter[i] != null) {
				mAdapter[i].unregisterBroadCastReceiver();
			}
		}
		super.onDestroy();
	}
	
	
	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			if (view == ivArrowLeft) {// 返回
				finish();
			} else if (view == ivTitleBarMainSearch
					|| view == llTitleBarMainRight) {// title部分放大镜图标是搜索按钮
				// Passes ACTION_FROM on so the search screen can pick the same mode.
				Intent intent = new Intent(getApplicationContext(), AppMarketAppSearchActivity.class);
				intent.putExtra("ACTION_FROM", mActionFrom);
				startActivity(intent);
			}
		}
	}
	/**显示提示图标的箭头*/
	private void showHintIcon() {
		// Back arrow appears once the strip is scrolled more than half the first title's width,
		// e.g. with a 100 px title a scrollX of 60 shows it.
		if(hsCategoryTitle.getScrollX() > rgCategoryTitle.getChildAt(0).getWidth() / 2) {
			ivGoBack.setVisibility(View.VISIBLE);
		} else {
			ivGoBack.setVisibility(View.GONE);
		}
		// Next arrow appears while more than half the first title's width lies past the screen
		// edge. Example: group 1200 px, scrollX 0, screen 720 px leaves 480 px hidden, which is
		// greater than 50, so it is visible.
		if (rgCategoryTitle.getWidth() - hsCategoryTitle.getScrollX() - screenWidth > rgCategoryTitle.getChildAt(0)
				.getWidth() / 2) {
			ivGoNext.setVisibility(View.VISIBLE);
		} else {
			ivGoNext.setVisibility(View.GONE);
		}
	}
}
