package com.melsarel.app.market.lib.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.view.PageListView;

/**
 * 按关键字搜索应用（ACTION_FROM 0 孩子端，1 家长端）。每次搜索从第一页重新取。
 */
public class AppMarketAppSearchActivity extends BaseActivity {

	private int mActionFrom;
	private EditText etKeywords;
	private View ivClear;
	private AppMarketAppListPage mPage;
	private String mKeywords = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_market_search);
		mActionFrom = getIntent().getIntExtra(AppMarketMainActivity.ACTION_FROM, AppMarketMainActivity.ACTION_FROM_CHILD);

		etKeywords = (EditText) findViewById(R.id.et_search_keywords);
		ivClear = findViewById(R.id.iv_search_clear);
		if (mActionFrom == AppMarketMainActivity.ACTION_FROM_PARENT) {
			findViewById(R.id.rly_title_bar).setBackgroundResource(R.drawable.title_bar_bg_black);
		}
		mPage = new AppMarketAppListPage(this, (PageListView) findViewById(R.id.pagelistview), findViewById(R.id.lly_no_info), mActionFrom, false,
				new AppMarketAppListPage.PageLoader() {
					@Override
					public void load(AppMarketControl control, int pageNum, int pageSize, AppMarketControl.DataCallBack callBack) {
						control.downloadAppMarketAppEntitysByKeywordsAndCategory(AppMarketAppSearchActivity.this, "", pageNum, pageSize, mKeywords, callBack);
					}
				});
		setListener();
	}

	private void setListener() {
		findViewById(R.id.img_title_bar_main_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.img_title_bar_main_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		ivClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etKeywords.setText("");
			}
		});
		ivClear.setVisibility(View.GONE);
		etKeywords.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}
		});
		etKeywords.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 关键字为空时只提示
	 */
	private void search() {
		String keywords = etKeywords.getText().toString().trim();
		if (keywords.length() == 0) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_input_keyword));
			return;
		}
		mKeywords = keywords;
		mPage.reload(mPage.getFirstPageNum());
	}

	@Override
	protected void onDestroy() {
		mPage.unregisterBroadCastReceiver();
		super.onDestroy();
	}
}
