/*
 * Shows a paged list of questions in a pull-to-refresh list, fetching 20 at a time from
 * QuestionService. The filters come from fields set before the view loads. onViewCreated runs the
 * first search. Pulling down resets pageNum to 1 and empties the list before searching again,
 * while pulling up advances pageNum and appends the next page. The response handler appends
 * results to the shared questions list, notifies the adapter, and limits the list to
 * pull-from-start once a page returns fewer than 20 items. stateId picks an extra query parameter,
 * the title icon and the activity opened on tap.
 */
package com.selritia.rrt.activity.question;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selritia.rrt.R;
import com.selritia.rrt.dataservice.question.QuestionService;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.model.question.Question;
import com.selritia.rrt.util.Util;
import com.selritia.rrt.util.http.request.Param;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class QuestionListFragment extends ListFragment {
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * One-based page index sent with each request; pull-up raises it, and a failed request lowers
	 * it again.
	 */
	private int pageNum=1;
	/**
	 * The single M and d print month and day without leading zeros.
	 */
	private Format format = new SimpleDateFormat("yyyy-M-d");
	/**
	 * Backing list for the adapter; each successful page is appended, and only clear and pull-down
	 * empty it.
	 */
	private ArrayList<Question> questions = new ArrayList<Question>();
	private BaseAdapter adapter;
	/**
	 * Drives the scope parameter in search, the title icon in getView and the activity chosen in
	 * onListItemClick.
	 */
	private int stateId;
	/**
	 * gradeId and courseId are sent only when both are non-null.
	 */
	private String gradeId;
	private String courseId;
	private String title;
	private boolean shit=false;
	
	public boolean isShit() {
		return shit;
	}
	public void setShit(boolean shit) {
		this.shit = shit;
	}
	public int getStateId() {
		return stateId;
	}
	public void setStateId(int stateId) {
		this.stateId = stateId;
	}
	public String getGradeId() {
		return gradeId;
	}
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.global_fragament_listrefresh, null);
		mPullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		// BOTH allows pull-down refresh and pull-up paging; onSuccess narrows it to
		// PULL_FROM_START after a short page.
		mPullToRefreshListView.setMode(Mode.BOTH);
		
		mPullToRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System
						.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						"上次更新时间:" + label);
				pageNum=1;
				// Restoring BOTH re-enables paging that a short page switched off, and clearing
				// first makes page 1 replace the list rather than append to it.
				mPullToRefreshListView.setMode(Mode.BOTH);
				questions.clear();
				adapter.notifyDataSetChanged();
				search();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// If this request fails, onFailure decrements pageNum again, so the next pull-up
				// retries the same page.
				pageNum++;
				search();
			}
		});
		
		// Runs before initAdapter, so adapter is still null here and only pageNum and the list are
		// reset.
		clear();
		initAdapter();
		return view;
	}
	
	private void initAdapter(){
		adapter=new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if(convertView==null)
					convertView=getActivity().getLayoutInflater().inflate(R.layout.question_list_item, null);
				Question question=questions.get(position); 
				TextView tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				TextView tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				TextView tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				TextView tv_ans_num=(TextView) convertView.findViewById(R.id.tv_ans_num);
				CharSequence content = question.getTitle();
				// states 3 and 4 prefix the title with an inline icon
				switch (stateId) {
				case 3:
					// The empty img tag makes Html.fromHtml ask the ImageGetter for one drawable,
					// which is placed before the title; setBounds gives it its intrinsic size so
					// it is drawn.
					Spanned s = Html.fromHtml("<img />" + content, new ImageGetter() {

						@Override
						public Drawable getDrawable(String source) {
							Drawable d = getResources().getDrawable(R.drawable.prefix_question);
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
							return d;
						}

					}, null);
					content = s;
					break;
				case 4:
					s = Html.fromHtml("<img />" + content, new ImageGetter() {

						@Override
						public Drawable getDrawable(String source) {
							Drawable d = getResources().getDrawable(R.drawable.prefix_answer);
							d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
							return d;
						}

					}, null);
					content = s;
					break;
				}
				tv_content.setText(content);
				tv_name.setText(question.getCreateUserName());
				tv_time.setText(format.format(new Date(question.getCreateTime())));
				// A count of zero shows the not-answered label; otherwise the count is followed by
				// the answered suffix, e.g. 3 gives "3人回答".
				tv_ans_num.setText(question.getCommentNum()==0?"未回答":question.getCommentNum()+"人回答");
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// The id passed to onListItemClick is therefore the same as the row index.
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return questions.get(position);
			}
			
			@Override
			public int getCount() {
				return questions.size();
			}
		};
		setListAdapter(adapter);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Converts 10dp to pixels, e.g. density 2.0 gives 20px, used for the padding and also for
		// the gap between rows.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		getListView().setPadding(padding, padding, padding, padding);
		getListView().setDivider(null);
		getListView().setDividerHeight(padding);
		getListView().setCacheColorHint(0x00000000);
		getListView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		// First load, using whatever filters the setters stored before the view was created.
		search();
	}
	
	/**
	 * Resets the page and the data, and tells the adapter. The refresh mode is left unchanged.
	 */
	public void clear(){
		pageNum=1;
		questions.clear();
		if(adapter!=null)
			adapter.notifyDataSetChanged();
	}
	
	public void search(){
		// pageSize is fixed at 20, the same threshold onSuccess uses to detect the last page.
		ArrayList<Param> params= new ArrayList<Param>(Arrays.asList(new Param("pageNum",pageNum+""),new Param("pageSize","20"),new Param("stateId",stateId+"")));
		if(gradeId!=null&&courseId!=null){
			params.add(new Param("gradeId",gradeId));
			params.add(new Param("courseId",courseId));
		}
		if(title != null){
			params.add(new Param("title",title));
		}
		switch(stateId){
		case 1:
			// Only stateId 1 adds this extra scope parameter.
			params.add(new Param("scope","2"));
			break;
		}
		QuestionService.beginGetPageData(params, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(Throwable throwable, String response) {
				super.onFailure(throwable, response);
				// Undoes the pull-up increment; page 1 is left as is.
				if(pageNum>1)
					pageNum--;
				// When the fragment is detached there is no activity for the toast, so the handler
				// stops here.
				if(getActivity()==null)
					return;
				mPullToRefreshListView.onRefreshComplete();
				Util.showToast(getActivity(), "连接超时，请重试！");
			}
			@Override
			public void onSuccess(String response) {
				Log.i("AAA", "arg0"+response);
				super.onSuccess(response);
				if(getActivity()==null||response==null){
					mPullToRefreshListView.onRefreshComplete();
					return;
				}
				PageData<Question> dataPager= QuestionService.getPageDataFormString(response);
				// A null or empty page leaves the list unchanged and only shows the no-data toast.
				if(dataPager.getList()!=null&&dataPager.getList().size()>0){
					questions.addAll(dataPager.getList());
					adapter.notifyDataSetChanged();
				}else{
					Util.showToast(getActivity(), R.string.no_data);
				}
				mPullToRefreshListView.onRefreshComplete();
				// a short page means there is nothing more to load
				if(dataPager.getList()==null||dataPager.getList().size() < 20){
					mPullToRefreshListView.setMode(Mode.PULL_FROM_START);
				}
			}
		});
	}
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id); 
		// stateId 3 opens QuestionMineActivity and every other state opens QuestionDetailActivity;
		// both receive the question id under "questionId".
		Intent i=new Intent(getActivity(),stateId==3?QuestionMineActivity.class:QuestionDetailActivity.class);
		i.putExtra("questionId", questions.get(position).getId());
		startActivity(i);
	}
}
