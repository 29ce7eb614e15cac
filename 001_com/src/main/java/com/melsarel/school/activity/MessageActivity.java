package com.melsarel.school.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melsarel.library.BaseActivity;
import com.melsarel.school.R;
import com.melsarel.school.factory.SchoolFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信息中心：学校发来的消息（标题、发送人、时间），点开看内容
 */
public class MessageActivity extends BaseActivity {

	private ListView lvMessage;
	private ArrayList<HashMap<String, Object>> messages = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_main);
		SchoolActivityHelper.initTitle(this, R.string.str_message_title);
		lvMessage = (ListView) findViewById(R.id.message_list);
		lvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> message = messages.get(position);
				new AlertDialog.Builder(MessageActivity.this)
						.setTitle(String.valueOf(message.get("title")))
						.setMessage(String.valueOf(message.get("content")))
						.setPositiveButton(R.string.str_dialog_confirm, null)
						.show();
			}
		});
		SchoolActivityHelper.loadList(this, SchoolFactory.URL_APPEND_MESSAGE_GET, findViewById(R.id.rl_no_info),
				new SchoolActivityHelper.ListCallBack() {
					@Override
					public void onList(ArrayList<HashMap<String, Object>> list) {
						messages = list;
						lvMessage.setAdapter(new SimpleAdapter(MessageActivity.this, messages, R.layout.message_list_item,
								new String[]{"title", "sender", "send_time"}, new int[]{R.id.msg_title, R.id.from_name, R.id.msg_date}));
					}
				});
	}
}
