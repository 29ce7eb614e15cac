package com.melsarel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.library.R;
import com.melsarel.library.entity.ContactEntity;
import com.melsarel.library.view.VerticalTextSideBar;

import java.util.ArrayList;

/**
 * 通讯录列表（已按拼音首字母 A-Z 排好）：字母分组、勾选、关键字过滤。
 * 侧边字母条按 getItem 的排序键定位。
 */
public class ContactsAdapter extends BaseAdapter {

	private Context context;
	/** 全部联系人 */
	private ArrayList<ContactEntity> allContacts;
	/** 当前显示的联系人（过滤后） */
	private ArrayList<ContactEntity> contacts;
	private VerticalTextSideBar sideBar;

	public ContactsAdapter(Context context, ArrayList<ContactEntity> contacts, VerticalTextSideBar sideBar) {
		this.context = context;
		this.allContacts = contacts;
		this.contacts = contacts;
		this.sideBar = sideBar;
	}

	/**
	 * 按姓名、号码或拼音首字母过滤；关键字为空时显示全部（过滤时隐藏字母条）
	 */
	public void filterKeywordsContacts(String keywords) {
		if (StringUtil.isEmpty(keywords)) {
			contacts = allContacts;
			sideBar.setVisibility(View.VISIBLE);
		} else {
			String lowerKeywords = keywords.toLowerCase();
			ArrayList<ContactEntity> result = new ArrayList<ContactEntity>();
			for (ContactEntity contact : allContacts) {
				if ((contact.getName() != null && contact.getName().toLowerCase().contains(lowerKeywords))
						|| contact.getNumber().contains(keywords)
						|| (contact.getEnglisName() != null && contact.getEnglisName().toLowerCase().contains(lowerKeywords))) {
					result.add(contact);
				}
			}
			contacts = result;
			sideBar.setVisibility(View.GONE);
		}
		notifyDataSetChanged();
	}

	/**
	 * 全部联系人（不只是过滤后显示的）中选中的个数
	 */
	public int getChooseCountByAllContact() {
		int count = 0;
		for (ContactEntity contact : allContacts) {
			if (contact.isChecked()) {
				count++;
			}
		}
		return count;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.phone_number_item, parent, false);
			viewHold = new ViewHold();
			viewHold.tvFirstChar = (TextView) convertView.findViewById(R.id.tv_firstchar);
			viewHold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHold.tvNumber = (TextView) convertView.findViewById(R.id.tv_number);
			viewHold.cbContact = (CheckBox) convertView.findViewById(R.id.cb_contact);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		ContactEntity contact = contacts.get(position);
		viewHold.contact = contact;

		// 每组第一项显示首字母
		String firstChar = getFirstChar(contact);
		if (position == 0 || !firstChar.equals(getFirstChar(contacts.get(position - 1)))) {
			viewHold.tvFirstChar.setVisibility(View.VISIBLE);
			viewHold.tvFirstChar.setText(firstChar);
		} else {
			viewHold.tvFirstChar.setVisibility(View.GONE);
		}

		viewHold.tvName.setText(contact.getName());
		viewHold.tvNumber.setText(contact.getNumber());
		// 已是亲情号码的不能选
		if (contact.isFamilyNumber()) {
			viewHold.tvName.setTextColor(context.getResources().getColor(R.color.contact_list_name_disable));
			viewHold.cbContact.setVisibility(View.INVISIBLE);
		} else {
			viewHold.tvName.setTextColor(context.getResources().getColor(R.color.contact_list_name_enable));
			viewHold.cbContact.setVisibility(View.VISIBLE);
		}
		viewHold.cbContact.setChecked(contact.isChecked());
		return convertView;
	}

	private String getFirstChar(ContactEntity contact) {
		return contact.getSortKey().substring(0, 1).toUpperCase();
	}

	public static class ViewHold {
		public ContactEntity contact;
		public CheckBox cbContact;
		TextView tvFirstChar;
		TextView tvName;
		TextView tvNumber;
	}
}
