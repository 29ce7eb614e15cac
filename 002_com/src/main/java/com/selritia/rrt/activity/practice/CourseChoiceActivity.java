/*
 * Lets the user pick a grade, then a course, then a textbook edition, and either saves the picks
 * or returns them to the caller, depending on the "requestType" extra. onCreate loads the saved
 * CustomChoise from preferences and reads the extra, then initData fetches grades. A grade tap
 * fetches that grade's courses. A course tap either returns straight away or opens a dialog that
 * fetches editions. Ticking an edition either writes grade, course and edition into the shared
 * choise object and preferences, or returns them in a result intent. The fields for the
 * highlighted grade, the tapped course and the current dialog carry state from one step to the
 * next.
 */
package com.selritia.rrt.activity.practice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.activity.wvideo.GradeDialogGridViewAdapter;
import com.selritia.rrt.dataservice.base.CourseService;
import com.selritia.rrt.dataservice.base.GradeService;
import com.selritia.rrt.dataservice.base.PublishService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.category.Grade;
import com.selritia.rrt.model.category.Publish;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.CustomGridView;
import com.selritia.rrt.widget.CustomListView;

import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.collections4.map.HashedMap;

/**
 * 选择课程和教材版本
 */
public class CourseChoiceActivity extends ActivityBase {
	
	/**
	 * SETTING persists picks to preferences, FILTER_PUBLISH returns grade, course and edition in a
	 * result intent, and FILTER_COURSE returns as soon as a course is tapped, without opening the
	 * edition dialog.
	 */
	public static final int REQUEST_TYPE_SETTING = 1001;//课程设置，保存所选年级、课程和教材版本
	public static final int REQUEST_TYPE_FILTER_PUBLISH = 1002;//只能点击教材版本列表按钮，选择教材版本
	public static final int REQUEST_TYPE_FILTER_COURSE = 1003;//只能点击课程列表按钮
	
	/**
	 * Comes from the "requestType" extra and defaults to 0. With 0, no title is set, a course tap
	 * still opens the dialog, and ticking an edition only closes it.
	 */
	private int requestType;//页面请求类型
	/**
	 * Static and shared by all instances; it stays 0 until onResume runs, and the dialog widths
	 * are derived from it.
	 */
	private static int mWindowWidth;// 屏幕宽度
	private static int mWindowHeight;// 屏幕高度
	
	private CustomGridView cgridView;
	private GradeDialogGridViewAdapter gradeGridViewAdapter;//年级gridView适配器
	private ArrayList<Grade> grades = new ArrayList<Grade>(); // 年级列表
	/**
	 * Set by a grade tap, or when the saved grade is found in the loaded list; the edition query
	 * and the result intents read it.
	 */
	private String gradeIdSelected;//选中的年级id
	private String gradeNameSelected;//选中的年级名称
	/**
	 * Holds the saved grade id and name plus a list of maps keyed courseId, courseName, publishId
	 * and publishName. It is changed in place and written back with setToPreference.
	 */
	private CustomChoise choise;
	
	private CustomListView clistView;
	private CourseListViewAdapter courseListViewAdapter;//课程列表适配器
	private ArrayList<Course> courses = new ArrayList<Course>(); // 课程列表
	/**
	 * Set by a course row tap and read later by the edition checkbox listener, so a course must be
	 * tapped before an edition is ticked.
	 */
	private Course courseSelected;//选中的课程对象
	private PublishListViewAdapter publishListViewAdapter;//教材版本列表适配器
	private ArrayList<Publish> publishs = new ArrayList<Publish>(); // 教材版本列表
	
	/**
	 * Rebuilt by initDialog on every course tap that opens it.
	 */
	private Dialog dialog;//选择教材版本弹出框
	private Dialog sdialog;//成功提示弹出框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coursechoiceactivity_main);
		activity = this;
		// Loaded before initData so that the grade callback can preselect the saved grade.
		choise = CustomChoise.getFormPreference(activity);
		loadExtrasData();//获取页面参数
		initUI();//初始化控件
		initData();//初始化数据内容
	}

	@Override
	public void loadExtrasData() {
		requestType = getIntent().getIntExtra("requestType", 0);
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		cgridView = (CustomGridView) findViewById(R.id.customGridView_grade);
		cgridView.setHaveScrollbar(false);
		clistView = (CustomListView) findViewById(R.id.customListView_course);
		clistView.setHaveScrollbar(false);
	}
	/**
	 * 加载年级列表数据
	 */
	private void getGradeData(){
		openProgressDialog();
		GradeService.beginGetList(null, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				PageData<Grade> gdPageData = GradeService
						.getPageDataFormString(arg0);
				// Replaces the field, so the grid click listener indexes the same list the adapter
				// shows.
				grades = gdPageData.getList();
				if (grades != null && grades.size() > 0) {
					gradeGridViewAdapter = new GradeDialogGridViewAdapter(activity,grades);
					cgridView.setAdapter(gradeGridViewAdapter);
					gradeGridViewAdapter.notifyDataSetChanged();
					//如果存在已选中年级，加载选中年级课程列表
					String gradeId = choise.getGradeId();
					// The loop does not break, so every grade whose id equals the saved id is
					// highlighted in turn and starts its own course fetch.
					if(!TextUtils.isEmpty(gradeId)){
						for (int i = 0; i < grades.size(); i++) {
							if(grades.get(i).getId().equals(gradeId)){
								gradeGridViewAdapter.setSeclection(i);
								gradeIdSelected = gradeId;
								gradeNameSelected = grades.get(i).getName();
								// Loads the courses of the saved grade without the user tapping
								// it.
								getCourseData(gradeId);
							}
						}
					}
				}
			}
		});
	}
	
	/**
	 * 加载课程列表数据
	 */
	private void getCourseData(String gradeId){
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				PageData<Course> csPageData = CourseService.getPageDataFormString(arg0);
				courses = csPageData.getList();
				// A null or empty response installs an empty adapter, which clears the previous
				// grade's courses.
				if (courses != null && courses.size() > 0) {
					courseListViewAdapter = new CourseListViewAdapter(activity,courses);
					clistView.setAdapter(courseListViewAdapter);
					courseListViewAdapter.notifyDataSetChanged();
				} else {
					courseListViewAdapter = new CourseListViewAdapter(activity,new ArrayList<Course>());
					clistView.setAdapter(courseListViewAdapter);
				}
			}
		});
	}
	
	/**
	 * 监听控件点击事件
	 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * 加载教材版本列表数据
	 */
	private void getPublish(String courseId,final ListView ls){
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		// Uses the highlighted grade, which after a tap may differ from the saved grade in choise.
		paramList.add(new Param("gradeId", gradeIdSelected));
		paramList.add(new Param("courseId", courseId));
		PublishService.beginGetList(paramList, new ResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				PageData<Publish> csPageData = PublishService.getPageDataFormString(arg0);
				publishs = csPageData.getList();
				// With no editions, the dialog list keeps no adapter and shows nothing.
				if (publishs != null && publishs.size() > 0) {
					publishListViewAdapter = new PublishListViewAdapter(activity,publishs);
					// The response arrives asynchronously, usually after the dialog is already on
					// screen, so the list fills in later.
					ls.setAdapter(publishListViewAdapter);
					publishListViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 弹出选择教材版本对话框
	 */
	private void initDialog(String courseId) {
		dialog = new Dialog(activity,R.style.dialog_publish_style);
		View view = LayoutInflater.from(activity).inflate(R.layout.publish_dialog_view, null);

		TextView txt_titel = (TextView) view.findViewById(R.id.txt_titel);
		ListView listView_publish = (ListView) view.findViewById(R.id.listView_publish);
		txt_titel.setText("选择教材版本");
		// The request starts before the dialog is shown; the caller shows it right after this
		// method returns.
		getPublish(courseId,listView_publish);//获取教材版本列表
		
		dialog.setContentView(view);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is 85% of the screen width recorded in onResume; a 1080-pixel-wide screen gives
		// 918 pixels.
		params.width = (int) (CourseChoiceActivity.getWindowWidth() * 0.85);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * 延时关闭成功提示弹出框
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The dialog may never have been created or may already be closed, so it is
				// dismissed only if it is showing.
				if (sdialog != null && sdialog.isShowing()) {
					sdialog.dismiss();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * 弹出选择成功提示弹出框
	 */
	private void initDialogSuceece() {
			// Shown immediately and dismissed 1200 ms later by message 1 through mHandler.
			sdialog = new Dialog(activity, R.style.dialog_publish_style);
			View view = LayoutInflater.from(activity).inflate(R.layout.choice_dialog, null);
			sdialog.setContentView(view);
			WindowManager.LayoutParams params = sdialog.getWindow().getAttributes();
			// 60% of the screen width; 1080 pixels gives 648.
			params.width = (int) (CourseChoiceActivity.getWindowWidth() * 0.6);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.CENTER;
			sdialog.getWindow().setAttributes(params);
			sdialog.show();
			mHandler.sendEmptyMessageDelayed(1, 1200);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 获取窗口的宽度、高度
		DisplayMetrics outMetrics = new DisplayMetrics();
		// Re-read on every resume, so the dialog sizes follow the current screen size.
		this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWindowWidth = outMetrics.widthPixels;
		mWindowHeight = outMetrics.heightPixels;
	}
	/**
	 * 获取屏幕宽度
	 * 
	 * @return
	 */
	public static int getWindowWidth() {
		return mWindowWidth;
	}
	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public static int getWindowHeight() {
		return mWindowHeight;
	}
	/**
	 * 创建顶部布局
	 */
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		// Any value other than the three constants leaves the bar without a centre title.
		switch (requestType) {
		case REQUEST_TYPE_SETTING:
			actionBar.setCenterView(actionBar.getTextView("课程设置"));
			break;
		case REQUEST_TYPE_FILTER_PUBLISH:
			actionBar.setCenterView(actionBar.getTextView("筛选"));
			break;
		case REQUEST_TYPE_FILTER_COURSE:
			actionBar.setCenterView(actionBar.getTextView("筛选"));
			break;

		default:
			break;
		}
		actionBar.setOnLeftViewClicklistener(new ActionBar.OnLeftClicklistener() {
			@Override
			public void click() {
				// Setting mode reports RESULT_OK with no data because the picks are already in
				// preferences. The filter modes report RESULT_CANCELED.
				if (requestType == REQUEST_TYPE_SETTING) {
					setResult(RESULT_OK);
				} else {
					setResult(RESULT_CANCELED);
				}
				finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		getGradeData();//加载年级列表数据
		cgridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 选中年级，查询年级对应的课程列表
			 */
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes the grades list that the adapter was built from.
				String gradeid = grades.get(arg2).getId();
				String gradename = grades.get(arg2).getName();
				gradeIdSelected = gradeid;
				gradeNameSelected = gradename;
				gradeGridViewAdapter.setSeclection(arg2);
				//当存在已保存年级，点击的不是当前年级时，或者不存在已保存年级时
				if(!gradeid.equals(choise.getGradeId())||TextUtils.isEmpty(choise.getGradeId())){
					CustomChoise.clear(activity);
					choise.getCourseAndPublish().clear();
					choise.setGradeId(gradeIdSelected);
					choise.setGradeName(gradeNameSelected);
					CustomChoise.setToPreference(activity,choise);// 保存对象年级
				}
				// Courses are fetched again even when the same grade is re-tapped.
				getCourseData(gradeid);//获取课程列表数据
				gradeGridViewAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The filter-course mode sets no result here, so Android's default RESULT_CANCELED
			// applies. super.onKeyDown is still called after finish.
			if (requestType == REQUEST_TYPE_SETTING) {
				setResult(RESULT_OK);
			} else if (requestType == REQUEST_TYPE_FILTER_PUBLISH) {
				setResult(RESULT_CANCELED);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 课程列表适配器
	 */
	class CourseListViewAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Course> courses = null;

		public CourseListViewAdapter(Context context, ArrayList<Course> courses) {
			super();
			this.context = context;
			this.courses = courses;
		}

		@Override
		public int getCount() {
			return courses.size();
		}

		@Override
		public Object getItem(int position) {
			return courses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.course_listview_item, null);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_listview_course);
			TextView txt_course = (TextView) view.findViewById(R.id.txt_course);
			final Button btn_delete = (Button) view.findViewById(R.id.course_btn_delete_setting);
			btn_delete.setVisibility(View.GONE);
			final Course course = courses.get(position);
			String text_course = course.getName();
			//课程设置模式下，选中的年级为已保存年级时
			if(requestType == REQUEST_TYPE_SETTING&&gradeIdSelected.equals(choise.getGradeId())&&choise.getCourseAndPublish()!=null){
				int size = choise.getCourseAndPublish().size();
				for (int i = 0; i < size; i++) {
					//遍历选中的课程和教材，找到当前课程，并设置显示已选中教材版本
					if(TextUtils.equals(course.getId(), choise.getCourseAndPublish().get(i).get("courseId"))){							
						text_course += "("+choise.getCourseAndPublish().get(i).get("publishName")+")";
						btn_delete.setVisibility(View.VISIBLE);
						// Only rows with a saved edition get this listener; the button stays
						// hidden on all other rows.
						btn_delete.setOnClickListener(new lvButtonListener(position));
						Log.e("choise.getCourseAndPublish().get(i).get(publishName)", choise.getCourseAndPublish().get(i).get("publishName"));
						break;
					}
				}
			}
			txt_course.setText(text_course);
			// In filter-course mode the tap returns grade and course ids and names. In every other
			// mode it opens the edition dialog for this course.
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					courseSelected = course;
					if(requestType == REQUEST_TYPE_FILTER_COURSE){
						Intent intent = new Intent();
						intent.putExtra("gradeid", gradeIdSelected);
						intent.putExtra("gradename", gradeNameSelected);
						intent.putExtra("courseid", courseSelected.getId());
						intent.putExtra("coursename", courseSelected.getName());
						setResult(RESULT_OK,intent);
						finish();
					}else{
						initDialog(course.getId());
						dialog.show();
					}
				}
			});
			return view;
		}

		/**
		 * Removes the saved edition of the course at this row's position; it acts only in setting
		 * mode.
		 */
		class lvButtonListener implements View.OnClickListener {
			private int position;

			lvButtonListener(int pos) {
				position = pos;
			}

			@Override
			public void onClick(View v) {
				Course course = courses.get(position);
				if (requestType == REQUEST_TYPE_SETTING) {
					int size = choise.getCourseAndPublish().size();
					for (int i = 0; i < size; i++) {
						//遍历选中的课程和教材，找到当前课程，并删除其已选教材版本
						if(TextUtils.equals(course.getId(), choise.getCourseAndPublish().get(i).get("courseId"))){
							// Only the first matching entry is removed before the loop breaks. The
							// refresh then redraws the row without the suffix and without the
							// delete button.
							choise.getCourseAndPublish().remove(i);
							CustomChoise.setToPreference(activity, choise);
							courseListViewAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 教材版本列表适配器
	 */
	class PublishListViewAdapter extends BaseAdapter{
		
		Context context;
		ArrayList<Publish> publishs = null;
		
		public PublishListViewAdapter(Context context,
				ArrayList<Publish> publishs) {
			super();
			this.context = context;
			this.publishs = publishs;
		}
		@Override
		public int getCount() {
			return publishs.size();
		}
		@Override
		public Object getItem(int position) {
			return publishs.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(R.layout.publish_listview_item, null);
			TextView txt_publish = (TextView) view.findViewById(R.id.txt_publish);
			CheckBox cb_publish_choice = (CheckBox) view.findViewById(R.id.cb_publish_choice);
			final Publish publish = publishs.get(position);
			txt_publish.setText(publish.getName());
			// Any change of the checkbox state counts as choosing this edition. The dialog is
			// dismissed first in every mode.
			cb_publish_choice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked)
				{
					dialog.dismiss();
					if(requestType == REQUEST_TYPE_SETTING){
						int size = choise.getCourseAndPublish().size();
						// Drops any earlier entry for the same course before the new one is added,
						// so each course keeps at most one saved edition.
						for (int i = 0; i < size; i++) {
							//遍历选中的课程和教材，移除当前课程已保存的教材版本
							if(TextUtils.equals(courseSelected.getId(), choise.getCourseAndPublish().get(i).get("courseId"))){
								Log.e("courseSelected.getId()", courseSelected.getId());
								choise.getCourseAndPublish().remove(i);
								break;
							}
						}
						// The highlighted grade is also written here, so saving an edition records
						// the grade that is currently shown.
						choise.setGradeId(gradeIdSelected);// 保存年级id
						choise.setGradeName(gradeNameSelected);// 保存年级名称
						Map<String,String> map = new HashedMap<String,String>();
						map.put("courseId", courseSelected.getId());
						map.put("courseName",courseSelected.getName() );
						map.put("publishId", publish.getId());
						map.put("publishName", publish.getName());
						choise.getCourseAndPublish().add(map);
						CustomChoise.setToPreference(activity, choise);// 保存对象
						// Refreshes the course list so that the tapped course shows the new
						// edition in parentheses.
						courseListViewAdapter.notifyDataSetChanged();
						
						initDialogSuceece();
						
					}else if(requestType == REQUEST_TYPE_FILTER_PUBLISH){
						// Filter-edition mode returns the grade, course and edition ids and names
						// in six extras.
						Intent intent = new Intent();
						intent.putExtra("gradeid", gradeIdSelected);
						intent.putExtra("gradename", gradeNameSelected);
						intent.putExtra("courseid", courseSelected.getId());
						intent.putExtra("coursename", courseSelected.getName());
						intent.putExtra("publishid", publish.getId());
						intent.putExtra("publishname", publish.getName());
						setResult(RESULT_OK,intent);
						finish();
						
					}
				}
			});
			
			return view;
		}
	}
	
	@Override
	public void errorReload() {
		super.errorReload();
		// Reruns initData, which fetches grades again and re-attaches the grid click listener.
		initData();
	}
}
