package com.melsarel.library.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;

/**
 * 显示用户协议等网页（extra：url 网址，title 标题）
 */
public class UserAgreementActivity extends BaseActivity {

	private ImageView ivTitleBarBack;
	private TextView tvTitleBarTitle;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.open_user_agreement);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);

		ivTitleBarBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarTitle = (TextView) findViewById(R.id.txt_title_bar_main_title);
		webView = (WebView) findViewById(R.id.webView);

		tvTitleBarTitle.setText(getIntent().getStringExtra("title"));
		// 网页中的链接也在本界面打开
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));

		ivTitleBarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
