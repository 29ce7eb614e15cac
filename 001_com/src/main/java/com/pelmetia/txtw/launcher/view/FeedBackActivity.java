package com.pelmetia.txtw.launcher.view;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.launcher.control.FeedBackControl;
import com.melsarel.child.ChildBaseActivity;

/**
 * 意见反馈：填写内容和联系方式(手机、邮箱或QQ)后提交
 */
public class FeedBackActivity extends ChildBaseActivity {

	private EditText etContent;
	private EditText etContact;
	private Button btnCommit;
	private ImageView imgBtnLeft;
	private FeedBackControl feedBackControl = new FeedBackControl();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.feed_back);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				com.melsarel.school.R.layout.title_bar_main);
		((TextView) findViewById(com.melsarel.school.R.id.txt_title_bar_main_title)).setText(R.string.str_feed_back);
		imgBtnLeft = (ImageView) findViewById(com.melsarel.school.R.id.img_title_bar_main_back);
		etContent = (EditText) findViewById(R.id.ed_content);
		etContact = (EditText) findViewById(R.id.et_contact_by);
		btnCommit = (Button) findViewById(R.id.bt_send_info_feedback);

		imgBtnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnCommit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = etContent.getText().toString().trim();
				String contact = etContact.getText().toString().trim();
				if (feedBackControl.isOKToUpload(content, contact, FeedBackActivity.this)) {
					feedBackControl.uploadFeedBackInfo(FeedBackActivity.this, content, contact,
							feedBackControl.contentWayType(contact));
				}
			}
		});
	}
}
