/*
 * Shows a practice screen for one paper tag from the launching intent: it fetches the grade's
 * courses, then up to three papers for each of three subject courses, one row per subject.
 * onCreate reads the stored grade choice and the intent extras. getCourseData then fills the
 * spinner and starts loadPaper, which calls itself from each success callback for n = 0, 1, 2, so
 * rows land in caps in that order and the progress dialog closes only when the chain ends.
 * CourseTagAdapter renders caps; a row header or spinner entry opens the per-course list, and a
 * paper opens its detail. loadData and initAdapter separately fill the inherited pageData and
 * adapter with a 20-item list.
 */
package com.selritia.rrt.activity.practice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.dataservice.base.CourseService;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.category.Course;
import com.selritia.rrt.model.category.CustomChoise;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;

/**
 * 作业列表
 */
public class ProblemListActivity extends ListActivityBase<Paper> {
	private final String TAG = "<DetailActivity>";
	/**
	 * Sent as paperTagId in every paper request and forwarded as "id" to the per-course list and
	 * search screens.
	 */
	private String paperTagId = "";
	/**
	 * Title text from the intent: shown in the action bar, forwarded to the per-course list, and
	 * scanned for the keyword that sets iszhuanti.
	 */
	private String actionbar = "";
	/**
	 * When true, loadPaper leaves publishId out of its request.
	 */
	private boolean iszhuanti;
	Spinner mSpinner;
	/**
	 * Replaced wholesale by the server's list in getCourseData; both the spinner adapter and
	 * loadPaper read it, so spinner position p maps to courses.get(p - 1).
	 */
	private ArrayList<Course> courses = new ArrayList<Course>();
	CustomChoise choise;
	SpinnerAdapter mSpinnerAdapter;
	
	ListView lv_paper;
	CourseTagAdapter mAdapter;
	/**
	 * Holds one entry per subject step finished by loadPaper, in step order 0, 1, 2;
	 * CourseTagAdapter reads it directly.
	 */
	ArrayList<CourseAndPaper> caps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_list_receive);
		activity =ProblemListActivity.this;
		// The grade id from this stored choice drives both the course query and every paper query.
		choise = CustomChoise.getFormPreference(activity);
		// Rows are appended by loadPaper.
		caps  = new ArrayList<ProblemListActivity.CourseAndPaper>();
		mAdapter = new CourseTagAdapter();
		// Must run before initUI2, because initActionBar shows the actionbar text read here.
		loadExtrasData();
		initUI2();
		initData2();
	}
	void initUI2(){
		initActionBar();
		
		lv_paper = getListView();
		lv_paper.setAdapter(mAdapter);
		mSpinner = (Spinner)findViewById(R.id.problemlist_sp_course);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the prompt entry and is what the spinner selects right after
				// setAdapter, so loading the courses does not by itself open another screen.
				if(position==0){
					
				}
				else{
					Bundle bundle = new Bundle();
					bundle.putString("id", paperTagId);
					bundle.putString("actionbar", actionbar);
					// Shifted by one for the prompt, e.g. choosing position 2 sends the id of
					// courses.get(1).
					bundle.putString("courseId", courses.get(position -1).getId());
					Util.startActivity(activity, ProblemListCourseActivity.class, bundle);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	void initData2(){
		getCourseData(choise.getGradeId());
	}
	
	private void getCourseData(String gradeId) {
		// When courses exist, this dialog stays open across the whole loadPaper chain; it is
		// closed here only when the course list is empty.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("gradeId", gradeId));
		CourseService.beginGetList(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String result) {
				PageData<Course> csPageData = CourseService.getPageDataFormString(result);
				courses = csPageData.getList();
				// On a null or empty list there are no spinner items and no paper requests, so the
				// screen stays empty.
				if(courses!=null&&courses.size()>0){
					mSpinnerAdapter = new SpinnerAdapter();
					mSpinner.setAdapter(mSpinnerAdapter);
					// Starts the chain at step 0 only after courses is set, because loadPaper
					// searches that list.
					loadPaper(0);
				}
				else{
					closeProgressDialog();
				}
			}
		});
		
	}
	
	/**
	 * n is the subject step, 0 to 2. Each step picks the first course whose name contains that
	 * step's subject keyword and asks for page 1 with 3 papers, one for each paper slot in a row.
	 */
	void loadPaper(final int n){
		
		String gradeId = choise.getGradeId();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", "1"));
		paramList.add(new Param("pageSize", "3"));
		paramList.add(new Param("paperTagId", paperTagId));
		if (!TextUtils.isEmpty(gradeId)) {
			paramList.add(new Param("gradeId", gradeId));
			
		}
		String courseIdTemp = null;
		String courseNameTemp = null;
		String publishIdTemp = null;
		// The break inside the switch only leaves the switch; the check below ends the loop at the
		// first match. E.g. with courses [X, Y, Z] where only Y matches step 1, i=0 leaves
		// courseIdTemp null, and i=1 sets it and stops.
		for(int i=0;i<courses.size();i++){
			switch (n) {
			case 0:
				if(courses.get(i).getName().indexOf("语文")!=-1){
					courseIdTemp = courses.get(i).getId();
					courseNameTemp = courses.get(i).getName();
					publishIdTemp = CustomChoise.getPublishIdByCourseId(activity, courseIdTemp);
				}
				break;
			case 1:
				if(courses.get(i).getName().indexOf("数学")!=-1){
					courseIdTemp = courses.get(i).getId();
					courseNameTemp = courses.get(i).getName();
					publishIdTemp = CustomChoise.getPublishIdByCourseId(activity, courseIdTemp);
				}
				break;
			case 2:
				if(courses.get(i).getName().indexOf("英语")!=-1){
					courseIdTemp = courses.get(i).getId();
					courseNameTemp = courses.get(i).getName();
					publishIdTemp = CustomChoise.getPublishIdByCourseId(activity, courseIdTemp);
				}
				break;
			}
			if(!TextUtils.isEmpty(courseIdTemp)){
				break;
			}
		}
		// If no course matched, all three stay null: the request goes without courseId, and the
		// row carries a Course with a null id and name.
		final String courseId = courseIdTemp;
		final String courseName = courseNameTemp;
		final String publishId = publishIdTemp;
		if(!TextUtils.isEmpty(courseId)){
			paramList.add(new Param("courseId", courseId));
		}
		// publishId is looked up per course from stored preferences; it is skipped when empty or
		// when iszhuanti is set.
		if(!iszhuanti&&!TextUtils.isEmpty(publishId))	paramList.add(new Param("publishId", publishId));
		
		ExerciseService.beginGetPaperPageData(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String result) {
				Logger.i("arg0:" + result);
				PageData<Paper> pd = ExerciseService.getPaperPageDataFormString(result);
				if (pd != null) {
					Course c= new Course();
					c.setId(courseId);
					c.setName(courseName);
					ArrayList<Paper> ps = new ArrayList<Paper>();
					ps.addAll(pd.getList());
					CourseAndPaper cap = new CourseAndPaper(c, ps);
					caps.add(cap);
					// Starting the next request from this callback keeps one request in flight and
					// caps in step order; the list is refreshed only once, after step 2.
					if(n<2){
						int newN =n+1;
						loadPaper(newN);
					}
					else{
						closeProgressDialog();
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// A reply without papers ends the chain: close the dialog and show the subjects so far.
					closeProgressDialog();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Caches the views of one row: a header plus three paper slots, each with a title and an info
	 * text.
	 */
	static class ViewHolder {
		TextView tv_title;
		LinearLayout ll_paper_1;
		TextView tv_paper_title_1;
		TextView tv_paper_info_1;
		
		LinearLayout ll_paper_2;
		TextView tv_paper_title_2;
		TextView tv_paper_info_2;
		
		LinearLayout ll_paper_3;
		TextView tv_paper_title_3;
		TextView tv_paper_info_3;
		
		RelativeLayout rl_coursetag;
	}
	
	/**
	 * One list row: the course for a subject step and its papers, up to three.
	 */
	class CourseAndPaper{
		public Course course;
		public ArrayList<Paper> papers = new ArrayList<Paper>(3);
		public CourseAndPaper(Course c,ArrayList<Paper>ps) {
			course = c;
			papers = ps;
		}
	}
	
	class CourseTagAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return caps.size();
		}

		@Override
		public Object getItem(int position) {
			return caps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated and looked up once per row view; recycled rows reuse the holder
			// stored in the tag.
			if (convertView == null) {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				convertView = inflater.inflate(R.layout.problemlist_listitem_receive_v2, null);
				holder = new ViewHolder();
				holder.rl_coursetag = (RelativeLayout) convertView.findViewById(R.id.problemlist_rl_coursetag);
				holder.ll_paper_1 = (LinearLayout) convertView.findViewById(R.id.problemlist_ll_paper_1);
				holder.ll_paper_2 = (LinearLayout) convertView.findViewById(R.id.problemlist_ll_paper_2);
				holder.ll_paper_3 = (LinearLayout) convertView.findViewById(R.id.problemlist_ll_paper_3);
				holder.tv_title = (TextView) convertView.findViewById(R.id.problemlist_tv_course_name);
				holder.tv_paper_info_1 = (TextView) convertView.findViewById(R.id.problemlist_tv_paper_info_1);
				holder.tv_paper_info_2 = (TextView) convertView.findViewById(R.id.problemlist_tv_paper_info_2);
				holder.tv_paper_info_3 = (TextView) convertView.findViewById(R.id.problemlist_tv_paper_info_3);
				holder.tv_paper_title_1 = (TextView) convertView.findViewById(R.id.problemlist_tv_paper_title_1);
				holder.tv_paper_title_2 = (TextView) convertView.findViewById(R.id.problemlist_tv_paper_title_2);
				holder.tv_paper_title_3 = (TextView) convertView.findViewById(R.id.problemlist_tv_paper_title_3);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final CourseAndPaper cap = caps.get(position);
			holder.tv_title.setText(cap.course.getName());
				// Each slot is filled only when that paper exists, so text and listeners from a
				// recycled row can stay on later slots; the visibility switch below hides those
				// slots.
				if(cap.papers.size()>0){
					holder.tv_paper_title_1.setText(cap.papers.get(0).getName());
					
					if(TextUtils.isEmpty(cap.papers.get(0).getPublishName())){
						holder.tv_paper_info_1.setText(cap.papers.get(0).getGradeName());
					}
					else{
						// The info line is the grade name, with the publish name appended after
						// spaces when present.
						holder.tv_paper_info_1.setText(cap.papers.get(0).getGradeName()+"     "+cap.papers.get(0).getPublishName());
					}
					holder.ll_paper_1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showProblemDetail(cap.papers.get(0).getId());
						}
					});
				}
				if(cap.papers.size()>1){
					holder.tv_paper_title_2.setText(cap.papers.get(1).getName());
					if(TextUtils.isEmpty(cap.papers.get(1).getPublishName())){
						holder.tv_paper_info_2.setText(cap.papers.get(1).getGradeName());
					}
					else{
						holder.tv_paper_info_2.setText(cap.papers.get(1).getGradeName()+"     "+cap.papers.get(1).getPublishName());
					}
					holder.ll_paper_2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showProblemDetail(cap.papers.get(1).getId());
						}
					});
				}
				if(cap.papers.size()>2){
					holder.tv_paper_title_3.setText(cap.papers.get(2).getName());
					if(TextUtils.isEmpty(cap.papers.get(2).getPublishName())){
						holder.tv_paper_info_3.setText(cap.papers.get(2).getGradeName());
					}
					else{
						holder.tv_paper_info_3.setText(cap.papers.get(2).getGradeName()+"     "+cap.papers.get(2).getPublishName());
					}
					holder.ll_paper_3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showProblemDetail(cap.papers.get(2).getId());
						}
					});
				}
				// Shows as many slots as there are papers, up to three; e.g. size 2 shows slots 1
				// and 2 and hides slot 3, while default covers three or more.
				switch (cap.papers.size()) {
					case 0:
						holder.ll_paper_1.setVisibility(View.GONE);
						holder.ll_paper_2.setVisibility(View.GONE);
						holder.ll_paper_3.setVisibility(View.GONE);
						break;
					case 1:
						holder.ll_paper_1.setVisibility(View.VISIBLE);
						holder.ll_paper_2.setVisibility(View.GONE);
						holder.ll_paper_3.setVisibility(View.GONE);
						break;
					case 2:
						holder.ll_paper_1.setVisibility(View.VISIBLE);
						holder.ll_paper_2.setVisibility(View.VISIBLE);
						holder.ll_paper_3.setVisibility(View.GONE);
						break;
					default:
						holder.ll_paper_1.setVisibility(View.VISIBLE);
						holder.ll_paper_2.setVisibility(View.VISIBLE);
						holder.ll_paper_3.setVisibility(View.VISIBLE);
						break;
				}
			// The header opens the per-course list with the same extras as the spinner path.
			holder.rl_coursetag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", paperTagId);
					bundle.putString("actionbar", actionbar);
					bundle.putString("courseId", cap.course.getId());
					Util.startActivity(activity, ProblemListCourseActivity.class, bundle);
				}
			});
			return convertView;
		}
		/**
		 * Opens the detail screen for one paper id.
		 */
		void showProblemDetail(String id){
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			Util.startActivity(activity, ProblemDetailActivity.class, bundle);
		}
	}
	

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		// Without an intent, paperTagId and actionbar keep their initial empty values and
		// iszhuanti stays false.
		if(intent!=null){
			Bundle bundle = intent.getExtras();
			paperTagId=bundle.getString("id");
			actionbar=bundle.getString("actionbar");
			// A title containing this keyword sets iszhuanti.
			iszhuanti = actionbar.indexOf("专题")!=-1;
		}
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity,true);
		actionBar.setCenterView(actionBar.getTextView(actionbar));
		// The right button opens search scoped to paperTagId.
		actionBar.setRightView(actionBar.getImgView(R.drawable.btn_tb_search, new ActionBar.OnButtonClicklistener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("id", paperTagId);
				Util.startActivity(activity, SearchingActivity.class, bundle);
			}
		}));
	}
	
	@Override
	public void initAdapter() {
		// Inflates a new item view on every call instead of recycling one; it shows the name, then
		// the course and grade names, using empty strings for missing parts.
		adapter = new PageDataAdapter<Paper>(activity, pageData, new DataViewBinder<Paper>() {

			@Override
			public View getView(final Paper data, View convertView, ViewGroup parent) {
				if (inflater == null) {
					inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				}
				View itemView = inflater.inflate(R.layout.problem_detail_listitem_receive, null);
				TextView txt_title = (TextView) itemView.findViewById(R.id.txt_title);
				TextView txt_content = (TextView) itemView.findViewById(R.id.txt_content);
				txt_title.setText(data.getName());
				String content = (data.getCourseName()==null?"":data.getCourseName())+"  "+(data.getGradeName()==null?"":data.getGradeName());
				txt_content.setText(content);
				itemView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("id", data.getId());
						Util.startActivity(activity, ProblemDetailActivity.class, bundle);
					}
				});
				return itemView;
			}
		});
		setListAdapter(adapter);
	}

	@Override
	public void initData() {
		super.initData();
	}
	
	@Override
	public void loadData() {
		// Appends page 1, up to 20 papers for the tag and grade, to pageData and takes totalNum
		// from the reply.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("pageNum", "1"));
		paramList.add(new Param("pageSize", "20"));
		paramList.add(new Param("paperTagId", paperTagId));
		String gradeId = choise.getGradeId();
		if (!TextUtils.isEmpty(gradeId)) {
			paramList.add(new Param("gradeId", gradeId));
			// The course-and-publish choice is only logged here; it is not added to the request.
			if (choise.getCourseAndPublish()!=null) {
				Log.e("choise", choise.getCourseAndPublish().toString());
			} 
		}
		
		ExerciseService.beginGetPaperPageData(paramList, new ResponseHandler() {

			@Override
			public void onSuccess(String result) {
				// The dialog closes before parsing, so it closes even when the reply yields no
				// list.
				closeProgressDialog();
				Logger.i("arg0:" + result);
				PageData<Paper> pd = ExerciseService.getPaperPageDataFormString(result);
				// Both pd and its list are checked before appending, so a failed parse leaves
				// pageData unchanged.
				if (pd != null&&pd.getList()!=null) {
					pageData.getList().addAll(pd.getList());
					pageData.setTotalNum(pd.getTotalNum());
					adapter.notifyDataSetChanged();

				}
			}
		});
	}
	
	@Override
	public void errorReload() {
		super.errorReload();
		// caps must be cleared before reloading because loadPaper only appends; without this, each
		// retry would add three more rows.
		caps.clear();
		mAdapter.notifyDataSetChanged();
		initData2();
		
	}
	
	class SpinnerAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Adds one item for the prompt at position 0, e.g. 4 courses give 5 items.
			return courses.size()+1;
		}

		@Override
		public Object getItem(int position) {
			// position 0 is the "choose a course" prompt, so courses are shifted by one
			return position==0?null:courses.get(position-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new view on every call; convertView is not reused.
			View view = LayoutInflater.from(activity).inflate(R.layout.problemlistcourse_spinner_item, null);
			TextView tv_course_name = (TextView) view.findViewById(R.id.problemlistcourse_tv_course_name);
			if(position==0){
				tv_course_name.setText("请选择科目");
			}
			else{
				tv_course_name.setText(courses.get(position-1).getName());
			}
			return view;
		}
		
	}
	
}
