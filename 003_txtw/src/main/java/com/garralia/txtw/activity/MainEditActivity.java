package com.garralia.txtw.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garralia.txtw.R;
import com.garralia.txtw.beans.SearchHistoryEntity;
import com.garralia.txtw.beans.SearchWebSiteHistoryEntity;
import com.garralia.txtw.dao.AbstractDataBaseDao;

import java.util.List;

/**
 * 地址/搜索输入页. 传入 extra "url"(当前网址), 确定后以 RESULT_OK 返回 extra "url"(输入的网址或搜索词).
 * 下方列表是输入过的网址和搜索词, 按输入内容过滤, 点击即打开.
 */
public class MainEditActivity extends Activity {

	private EditText mUrlText;
	private ArrayAdapter<String> mHistoryAdapter;

	private AbstractDataBaseDao<SearchHistoryEntity> mSearchHistoryDao;
	private AbstractDataBaseDao<SearchWebSiteHistoryEntity> mWebSiteHistoryDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_editor);

		mSearchHistoryDao = new AbstractDataBaseDao<SearchHistoryEntity>(SearchHistoryEntity.class.getSimpleName(), this);
		mWebSiteHistoryDao = new AbstractDataBaseDao<SearchWebSiteHistoryEntity>(SearchWebSiteHistoryEntity.class.getSimpleName(), this);

		mUrlText = (EditText) findViewById(R.id.UrlText);
		ListView historyList = (ListView) findViewById(R.id.search_sites_history_listview);
		mHistoryAdapter = new ArrayAdapter<String>(this, R.layout.search_history_item, R.id.tv_history_name);
		historyList.setAdapter(mHistoryAdapter);

		mUrlText.setText(getIntent().getStringExtra("url"));
		mUrlText.selectAll();
		// 先列出全部记录, 用户改动输入后再过滤
		loadHistory("");

		mUrlText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				loadHistory(s.toString().trim());
			}
		});
		mUrlText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				go(mUrlText.getText().toString());
				return true;
			}
		});
		findViewById(R.id.btn_go_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				go(mUrlText.getText().toString());
			}
		});
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				go(mHistoryAdapter.getItem(position));
			}
		});
	}

	/**
	 * 空输入不返回, 只提示. 网址记入网址记录, 其余记入搜索词记录(同一内容只留最新一条).
	 */
	private void go(String input) {
		String text = input.trim();
		if (text.length() == 0) {
			Toast.makeText(this, R.string.search_content_null, Toast.LENGTH_SHORT).show();
			return;
		}

		long now = System.currentTimeMillis();
		if (Patterns.WEB_URL.matcher(text).matches()) {
			SearchWebSiteHistoryEntity entity = new SearchWebSiteHistoryEntity();
			entity.setUrl(text);
			entity.setTime(now);
			mWebSiteHistoryDao.delete("url = ?", new String[] { text });
			mWebSiteHistoryDao.add(entity);
		} else {
			SearchHistoryEntity entity = new SearchHistoryEntity();
			entity.setKeyword(text);
			entity.setTime(now);
			mSearchHistoryDao.delete("keyword = ?", new String[] { text });
			mSearchHistoryDao.add(entity);
		}

		Intent intent = new Intent();
		intent.putExtra("url", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 含 filter 的网址, 然后是含 filter 的搜索词, 各按最近输入的在前
	 */
	private void loadHistory(String filter) {
		String[] args = new String[] { "%" + filter + "%" };
		List<SearchWebSiteHistoryEntity> webSites = mWebSiteHistoryDao.query(null, "url LIKE ?", args, null, null, "time DESC", null);
		List<SearchHistoryEntity> keywords = mSearchHistoryDao.query(null, "keyword LIKE ?", args, null, null, "time DESC", null);

		mHistoryAdapter.clear();
		for (SearchWebSiteHistoryEntity webSite : webSites) {
			mHistoryAdapter.add(webSite.getUrl());
		}
		for (SearchHistoryEntity keyword : keywords) {
			mHistoryAdapter.add(keyword.getKeyword());
		}
	}
}
