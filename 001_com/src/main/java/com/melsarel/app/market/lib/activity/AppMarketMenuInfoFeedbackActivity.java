package com.melsarel.app.market.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.melsarel.app.market.lib.R;
import com.melsarel.app.market.lib.control.AppMarketControl;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;

import java.util.Map;

/**
 * 菜单"意见反馈"：意见（必填）与联系方式发往 /api/feedback/add，成功后关闭。
 */
public class AppMarketMenuInfoFeedbackActivity extends BaseActivity {

	private EditText etProblemSuggest;
	private EditText etContactBy;
	private Button btSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.app_market_app_info_feedback_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_common);
		AppMarketTitleBar.init(this, getIntent().getStringExtra(AppMarketMainActivity.MENU_ITEM_DETAIL_TITLE), AppMarketMainActivity.ACTION_FROM_CHILD);

		etProblemSuggest = (EditText) findViewById(R.id.et_problem_suggest);
		etContactBy = (EditText) findViewById(R.id.et_contact_by);
		btSend = (Button) findViewById(R.id.bt_send_info_feedback);
		btSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInfoFeedback();
			}
		});
	}

	private void sendInfoFeedback() {
		String content = etProblemSuggest.getText().toString().trim();
		String contact = etContactBy.getText().toString().trim();
		if (content.length() == 0) {
			ToastUtil.ToastLengthShort(this, getString(R.string.str_problem_suggest_hint));
			return;
		}
		btSend.setEnabled(false);
		final AppMarketControl control = new AppMarketControl();
		control.showProgressDialog(this, null);
		control.sendInfoFeedback(this, content, contact, new AppMarketControl.DataCallBack() {
			@Override
			public void callBack(Map<String, Object> map) {
				DialogUtil.dismissProgressDialog(AppMarketMenuInfoFeedbackActivity.this, control.progressDialog);
				btSend.setEnabled(true);
				if (map != null && Integer.valueOf(0).equals(map.get("ret"))) {
					ToastUtil.ToastLengthShort(AppMarketMenuInfoFeedbackActivity.this, getString(R.string.str_operate_success));
					finish();
				} else if (map != null && map.get("msg") != null) {
					ToastUtil.ToastLengthShort(AppMarketMenuInfoFeedbackActivity.this, map.get("msg").toString());
				}
			}
		});
	}
}
