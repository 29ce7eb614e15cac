/*
 * Lists mail items through a paging adapter bound to the base class's pageData. loadData appends
 * ten generated Mail objects (ids 0 to 9, names "i:0" to "i:9") to the current page list, sets the
 * total count to 35 and then refreshes the adapter, so each call grows the list by ten.
 */
package com.selritia.rrt.activity.mail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selritia.rrt.R;
import com.selritia.rrt.activity.ListActivityBase;
import com.selritia.rrt.model.mail.Mail;
import com.selritia.rrt.util.DataViewBinder;
import com.selritia.rrt.util.PageDataAdapter;

public class ReceiveListActivity extends ListActivityBase<Mail> {
	private final String TAG = "<ReceiveListActivity>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mail_list_receive);
		activity = this;
		loadExtrasData();
		initUI();
		initData();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void loadExtrasData() {

	}

	@Override
	protected void initUI() {
		super.initUI();

	}

	@Override
	public void initAdapter() {
		// Each row inflates a fresh mail_listitem_receive view rather than reusing convertView,
		// and shows only the mail's name.
		adapter = new PageDataAdapter<Mail>(activity, pageData,
				new DataViewBinder<Mail>() {
					@Override
					public View getView(Mail data, View convertView,
							ViewGroup parent) {
						// 初始化自定义xml
						if (inflater == null) {
							// The inflater is created on the first row and kept for the rows after
							// it.
							inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
						}
						convertView = inflater.inflate(
								R.layout.mail_listitem_receive, null);

						TextView txt_name = (TextView) convertView
								.findViewById(R.id.txt_name);
						txt_name.setText(data.getName());
						return convertView;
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
		for (int i = 0; i < 10; i++) {
			Mail mail = new Mail();
			mail.setId(i);
			mail.setName("i:"+i);
			pageData.getList().add(mail);
		}
		// The total is set independently of the list size, so 10 loaded items sit against a total
		// of 35.
		pageData.setTotalNum(35);
		adapter.notifyDataSetChanged();
	}
}
