/*
 * Shows a finished test's result from intent extras, then loads recommended papers through two
 * chained server requests. loadExtrasData stores title, examId and paperId. initUI binds the views
 * and creates the adapter. initData fills in the score texts and calls getRecommendPaper.
 * getRecommendPaper fetches the paper by its id, then uses the paper's grade, course, tag, publish
 * and knowledge values to request recommendations. Those are appended to papers, which both
 * PaperAdapter and the item click listener read. The wrong-questions button opens
 * WrongDetailActivity with the title and exam id.
 */
package com.selritia.rrt.activity.practice;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ActivityBase;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.exercise.Paper;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;
import com.selritia.rrt.widget.CustomListView;

import java.util.ArrayList;

public class ScoreActivity extends ActivityBase{
	private TextView tv_title, tv_time, tv_score, tv_correct, tv_use_time;
	private Button btn_error;
	private CustomListView lv_recommend;
	private String title, examId;
	private Paper paper;
	private String paperId;
	/**
	 * The adapter and the item click handler share this list, and a list position indexes straight
	 * into it.
	 */
	private ArrayList<Paper> papers=new ArrayList<Paper>();
	private PaperAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.problem_score);
		activity=this;
		
		// Extras must be read first because initData uses title and getRecommendPaper uses
		// paperId.
		loadExtrasData();
		initUI();
		initData();
	}
	@Override
	public void loadExtrasData() {
		super.loadExtrasData();
		if(getIntent()!=null){
			title=getIntent().getStringExtra("title");
			examId=getIntent().getStringExtra("examId");
			paperId=getIntent().getStringExtra("paperId");
		}
	}
	@Override
	public void errorReload() {
		initData();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_error:
			Bundle bundle=new Bundle();
			bundle.putString("title", title);
			// The exam id is passed under the key "id", together with the test title.
			bundle.putString("id", examId);
			Util.startActivity(activity, WrongDetailActivity.class, bundle);
			break;
		default:
			break;
		}
	}
	@Override
	protected void initUI() {
		super.initUI();
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_time=(TextView) findViewById(R.id.tv_time);
		tv_score=(TextView) findViewById(R.id.tv_score);
		tv_correct=(TextView) findViewById(R.id.tv_correct);
		tv_use_time=(TextView) findViewById(R.id.tv_use_time);
		btn_error=(Button) findViewById(R.id.btn_error);
		
		lv_recommend=(CustomListView) findViewById(R.id.lv_recommend);
		lv_recommend.setHaveScrollbar(false);
		lv_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The clicked position maps directly to papers, so the paper id sent to
				// ProblemDetailActivity is the one shown on that row.
				bundle.putString("id", papers.get(position).getId());
				Util.startActivity(activity, ProblemDetailActivity.class, bundle);
				
			}
		});		
		// The adapter is created here but attached to the list only after recommendations arrive.
		mAdapter=new PaperAdapter();
		btn_error.setOnClickListener(this);
	}
	
	@Override
	public void initData() {
		super.initData();
		
		tv_title.setText(title);
		tv_time.setText("交卷时间  "+getIntent().getStringExtra("time"));
		tv_score.setText(String.valueOf(getIntent().getIntExtra("score", 0)));
		// Missing counts default to 0, so with no extras the text reads 0 of 0 correct.
		tv_correct.setText(String.format("正确：%d道/%d道",getIntent().getIntExtra("correct", 0),getIntent().getIntExtra("total", 0)));
		tv_use_time.setText("耗时："+getIntent().getStringExtra("use_time"));
		// The wrong count is total minus correct. For example, total 20 and correct 17 give a
		// button text of 3 wrong questions.
		btn_error.setText(String.format("错题：%d题",getIntent().getIntExtra("total", 0) - getIntent().getIntExtra("correct", 0)));
		getRecommendPaper();
		
	}
	
	private void getRecommendPaper(){
		// The dialog is opened once and closed in the first success handler, then closed again in
		// the nested one.
		openProgressDialog();
		ArrayList<Param> paramList = new ArrayList<Param>();
		paramList.add(new Param("id", paperId));
		ExerciseService.beginPagerById(paramList, new ResponseHandler(){

			@Override
			public void onSuccess(String response) {
				
				closeProgressDialog();
				Log.i("AAA", "arg0:" + response);
				
				// If the paper cannot be parsed, the second request is never sent and the
				// recommendation list stays empty.
				paper=ExerciseService.getItemDataFormString(response);
				if(paper!=null){
					
					// This parameter list shadows the outer one and carries fields read from the
					// fetched paper.
					ArrayList<Param> paramList = new ArrayList<Param>();
					paramList.add(new Param("paperId", paperId));
					paramList.add(new Param("gradeName", paper.getGradeName()));
					paramList.add(new Param("courseName", paper.getCourseName()));
					paramList.add(new Param("paperTagId", paper.getPaperTagId()));
					paramList.add(new Param("publishId", paper.getPublishId()));
					paramList.add(new Param("knowledgeId", paper.getKnowledgeId()));
					ExerciseService.beginGetRecommendPaper(paramList, new ResponseHandler(){
						
						@Override
						public void onSuccess(String response) {
							closeProgressDialog();
							
							PageData<Paper> pd = ExerciseService
									.getPaperPageDataFormString(response);
							if (pd != null) {
								
								// Results are appended first and the adapter is set afterwards, so
								// the list first renders with the loaded papers.
								papers.addAll(pd.getList());
								lv_recommend.setAdapter(mAdapter);
							}
							
						}});
				}
			}});
	}
	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		actionBar.setCenterView(actionBar.getTextView("测试成绩"));

		}
	
	/**
	 * The adapter reads the activity's papers list directly and inflates a new row view for every
	 * position.
	 */
	class PaperAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			
			return papers.size();
		}

		@Override
		public Object getItem(int position) {
			
			return papers.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view= LayoutInflater.from(activity).inflate(R.layout.recommend_paper_item, null);
			
			TextView tv=(TextView) view.findViewById(R.id.recommend_tv_name);
			tv.setText(papers.get(position).getName());
			
			RelativeLayout rl=(RelativeLayout) view.findViewById(R.id.recommend_rl);
			// The first row gets a top-rounded background, the last a bottom-rounded one, and the
			// rest a flat grey. With three papers, row 0 is top, row 2 is bottom and row 1 is
			// flat. A single paper takes the top branch.
			if(position==0){
				rl.setBackgroundResource(R.drawable.gray_top_corner);
			}else if(position==papers.size()-1){
				rl.setBackgroundResource(R.drawable.gray_bottom_corner);
			}else{
				rl.setBackgroundColor(Color.parseColor("#EFEFEF"));
			}
			return view;
		}
		
		
	}
	
}
