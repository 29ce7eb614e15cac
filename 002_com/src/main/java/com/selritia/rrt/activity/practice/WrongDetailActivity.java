/*
 * Shows the wrong-answer details of one exam, one question per page, inside a WebView with
 * previous and next buttons. The exam id and title arrive as intent extras. onCreate reads them
 * before initUI, which writes the title, and before initData, which requests up to 100 details for
 * that id from ExerciseService. The parsed list and curIndex are the shared state: onSuccess
 * renders the item at curIndex, and onClick moves curIndex one step and renders again.
 * ToHtmlAddHead turns each ExamDetail into a full HTML page whose content depends on
 * UserData.userType.
 */
package com.selritia.rrt.activity.practice;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.selritia.common.util.Logger;
import com.selritia.rrt.R;
import com.selritia.rrt.activity.FragmentActivityBase;
import com.selritia.rrt.config.AppConfig;
import com.selritia.rrt.dataservice.exercise.ExerciseService;
import com.selritia.rrt.model.exercise.ExamDetail;
import com.selritia.rrt.model.user.UserData;
import com.selritia.rrt.util.http.request.Param;
import com.selritia.rrt.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

public class WrongDetailActivity extends FragmentActivityBase {

	private TextView txt_title, txt_count;
	private Button btn_pre, btn_next;
	private WebView web_content;
	private String title, id;
	private List<ExamDetail> list;
	private int curIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wrong_detail_page_home);
		activity = this;
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void initActionBar() {
		actionBar = new ActionBar(activity, true);
		String s = UserData.userType == 40 ? "错题" : "错题本";
		actionBar.setCenterView(actionBar.getTextView(s));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre:			// 上一页
			// The index changes through the pre-decrement or pre-increment inside get, so it moves
			// only when the bound check passes and stays within 0 to size-1.
			if(curIndex > 0) {
				web_content.loadDataWithBaseURL(null, ToHtmlAddHead(list.get(--curIndex)), "text/html", "utf-8", null);
				
			}
			break;
		case R.id.btn_next:	// 下一页
			if(curIndex < list.size() -1) {
				web_content.loadDataWithBaseURL(null, ToHtmlAddHead(list.get(++curIndex)), "text/html", "utf-8", null);
				
			}
			break;
		}
		// This runs for every click. With 5 items at index 4 the counter reads "5/5", the previous
		// button is enabled and the next button is removed from the layout with GONE.
		txt_count.setText(new StringBuilder().append(curIndex + 1).append("/").append(list.size()).toString());
		btn_pre.setEnabled(curIndex == 0 ? false : true);
		btn_next.setVisibility(curIndex == list.size() -1 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void errorReload() {
		super.errorReload();
		initData();
	}

	@Override
	public void loadExtrasData() {
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			title = intent.getExtras().getString("title");
			id = intent.getExtras().getString("id");
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_count = (TextView) findViewById(R.id.txt_count);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		web_content = (WebView) findViewById(R.id.web_content);
		// Only LOW (120 dpi) and MEDIUM (160 dpi) screens get font size 20. Every other density
		// keeps 16, because the switch matches exact densityDpi values.
		int scale = getResources().getDisplayMetrics().densityDpi;
		int DEFAULTFONTSIZE = 16;
		switch (scale) {
		case DisplayMetrics.DENSITY_LOW:
			DEFAULTFONTSIZE = 20;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:// 这个值是相应机型的 比如160而不是160.06
			DEFAULTFONTSIZE = 20;
			break;
		}
		web_content.getSettings().setDefaultFontSize(DEFAULTFONTSIZE);
		txt_title.setText(title);
	}


	@Override
	public void initData() {
		super.initData();
		openProgressDialog();
		ArrayList<Param> param = new ArrayList<Param>();
		// A single request for page 1 with page size 100, so at most the first 100 details of this
		// exam can be paged through.
		param.add(new Param("pageNum", "1"));
		param.add(new Param("pageSize", "100"));
		param.add(new Param("id", id));
		ExerciseService.beginGetExamDetail(param, new ResponseHandler() {

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				super.onFailure(arg0, arg1);
				// INVISIBLE hides both buttons but keeps their space in the layout.
				btn_next.setVisibility(View.INVISIBLE);
				btn_pre.setVisibility(View.INVISIBLE);
				
			}
			
			@Override
			public void onSuccess(String arg0) {
				closeProgressDialog();
				Logger.i("arg0:" + arg0);
				list = ExerciseService.getExamDetailListFormString(arg0);
				// An empty or unparsed result leaves the page blank and the buttons as they were.
				// Otherwise the counter starts at "1/n" and the item at curIndex is rendered.
				if (list != null && list.size() > 0) {
					btn_next.setVisibility(View.VISIBLE);
					btn_pre.setVisibility(View.VISIBLE);
					txt_count.setText("1/"+list.size());
					web_content.loadDataWithBaseURL(null, ToHtmlAddHead(list.get(curIndex)), "text/html", "utf-8", null);
				}
			}
		});
	}

	/**
	 * The base tag makes relative URLs inside the question and analysis HTML resolve against
	 * AppConfig.baseUrl, because the callers pass a null base to loadDataWithBaseURL.
	 */
	private String ToHtmlAddHead(ExamDetail data) {
		StringBuffer html = new StringBuffer("<html><head>");
		html.append("<base href=\""+AppConfig.baseUrl+"\"/></head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
		// For userType 40 the page shows the wrong-user count over the exam-user count, so 3 and
		// 40 render as 3 / 40. For other types it shows the submitted answer instead, passed
		// through String.valueOf and htmlEncode, so a null value appears as the text null.
		if(UserData.userType==40){
			html.append(data.getOriginalQuestion());
			html.append("<table style=\"border-radius:5px;background:#EA5336;padding:1%;width:100%;margin-top:1%;\"> <tr>");
			html.append(" <td align=\"left\"><font  style=\"font-size:100%;color:#A62B14\">");
			html.append("&nbsp&nbsp&nbsp错题人数</font></td><td align=\"right\"><font style=\"font-size:180%;color:#F7CD03\">" + data.getWrongUserCount() + "</font>&nbsp&nbsp&nbsp&nbsp/&nbsp&nbsp&nbsp&nbsp" +data.getExamUserCount()+"</td></tr></table>");
			html.append("<font  style=\"font-size:100%;\">&nbsp&nbsp&nbsp正确答案</font>");
			html.append("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp <font style=\"font-size:150%;color:#25BF00\">" + data.getAnswer()
					+ "</font></br>" + "<font  style=\"font-size:80%;color:#999999\">&nbsp&nbsp&nbsp&nbsp答案解析：</font></br>");
			
			html.append("  <div style=\"border-radius:5px;background:#EFEFEF;padding:1%;min-height:250px;margin:1%\">"
					+ data.getOriginalAnalysis() + "</div></html>");
		}else{
			html.append(data.getOriginalQuestion());
			html.append("<div style=\"border-radius:5px;background:#EA5336;padding:1%;margin-top:1%;\"><font  style=\"font-size:100%;color:#A62B14\">");
			html.append("&nbsp&nbsp&nbsp你的选择</font>");
			html.append("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp <font style=\"font-size:150%;color:white\">" + TextUtils.htmlEncode(String.valueOf(data.getAnswerSubmit()))
					+ "</font></div></br>");
			
			html.append("<font  style=\"font-size:100%;\">&nbsp&nbsp&nbsp正确答案</font>");
			html.append("&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp&nbsp <font style=\"font-size:150%;color:#25BF00\">" + data.getAnswer()
					+ "</font></br>" + "<font  style=\"font-size:80%;color:#999999\">&nbsp&nbsp&nbsp&nbsp答案解析：</font></br>");
			
			html.append("  <div style=\"border-radius:5px;background:#EFEFEF;padding:1%;min-height:250px;margin:1%\">"
					+ data.getOriginalAnalysis() + "</div></html>");
		}
		

		return html.toString();
	}
}
