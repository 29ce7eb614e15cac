/*
 * Lets the user pick phone contacts from the device address book. onCreate reads the intent extras
 * and builds the views, then starts an asynchronous query of all phone-number rows while a
 * progress dialog shows. When the query returns, MyAsyncQueryHandler turns each row that has a
 * number into a ContactEntity and flags numbers the caller passed in as already existing. It then
 * hands the list to setAdapter, which regroups it by first letter and binds the ContactsAdapter
 * and side bar. Item clicks toggle a contact's checked state after duplicate checks through
 * ContactControl, the search box filters the adapter, and the add button passes the contacts list
 * to ContactControl's confirm dialog.
 */
package com.melsarel.library.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.base.utils.StringUtil;
import com.melsarel.base.utils.component.DialogUtil;
import com.melsarel.base.utils.component.ToastUtil;
import com.melsarel.library.BaseActivity;
import com.melsarel.library.R;
import com.melsarel.library.adapter.ContactsAdapter;
import com.melsarel.library.control.ContactControl;
import com.melsarel.library.entity.ContactEntity;
import com.melsarel.library.entity.InviteFriendEntity;
import com.melsarel.library.view.VerticalTextSideBar;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ContactActivity extends BaseActivity {

	private ListView mListView;
	private EditText etSearchKeywords;
	private Button btnAdd;
	private ImageView ivClearSearchKeywords;
	private VerticalTextSideBar verticalText;
	private ImageView ivTitleBarMainBack;
	private TextView tvTitleBarMainTile;
	private MyAsyncQueryHandler asyncQuery;
	/**
	 * Stays null until a query with at least one usable row completes. sort copies these same
	 * entity references into the adapter's list, so both lists share the checked flags.
	 */
	private ArrayList<ContactEntity> contacts;
	private ContactsAdapter adapter;
	private ContactControl control;
	private String username;
	private ProgressDialog dilaog;
	/**
	 * Numbers from the intent extra. A contact whose cleaned number equals one of them is marked
	 * as a family number and cannot be checked.
	 */
	private ArrayList<String> mExitsFamilyNumber;
	private String className;
	
	private RelativeLayout rlSearch;
    private ImageView ivTitleBarSearch;
    
	public static final String DELIMITER = "@@@";
	
	/**
	 * 已经存在的号码存入此key
	 */
	public static final String INTENT_DATA_NAME_EXISTS_PHONENUMBER = "existsPhoneNumber";
	/**
	 * 选中的号码存入此key
	 */
	public static final String INTENT_DATA_NAME_CHOOSED_PHONENUMBER = "choosePhoneNumber";
	
	/**
	 * Comes from "contact_friend_type" and defaults to 1. It picks the title: 1 is invite, 2 is
	 * share, and any other value is the address list.
	 */
	private int contactType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title must be requested before setContentView, and its layout set with
		// setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.phone_number);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title_bar_main);
		// The extras are read before setValue runs, because setValue picks the title from
		// contactType and the query callback reads mExitsFamilyNumber.
		className = getIntent().getStringExtra("CLASS_NAME");
		mExitsFamilyNumber = getIntent().getStringArrayListExtra(INTENT_DATA_NAME_EXISTS_PHONENUMBER);
		contactType = getIntent().getIntExtra("contact_friend_type", 1);
		// Order matters: setValue and setListener use the views that setView looks up.
		setView();
		setValue();
		setListener();
	}

	private void setView() {
		mListView = (ListView) findViewById(R.id.lv_contact);
		rlSearch = (RelativeLayout) findViewById(R.id.rl_search);
		etSearchKeywords = (EditText) findViewById(R.id.et_search_keywords);
		btnAdd = (Button) findViewById(R.id.btn_add);
		ivClearSearchKeywords = (ImageView) findViewById(R.id.iv_clear_search_keywords);
		verticalText = (VerticalTextSideBar) findViewById(R.id.verticaltextsidebar);
		ivTitleBarMainBack = (ImageView) findViewById(R.id.img_title_bar_main_back);
		tvTitleBarMainTile = (TextView) findViewById(R.id.txt_title_bar_main_title);
		ivTitleBarSearch = (ImageView) findViewById(R.id.img_title_bar_main_right);
	}

	private void setValue() {

		verticalText.init(this);
		control = new ContactControl();
		username = getIntent().getStringExtra("username");
		if(1 == contactType){
			tvTitleBarMainTile.setText(R.string.str_add_invite);
		}else if(2 == contactType){
			tvTitleBarMainTile.setText(R.string.str_add_share);
		}else{
			tvTitleBarMainTile.setText(R.string.str_addresslist);
		}
		// With no adapter set, the ListView shows this view at once. It stays visible when the
		// query yields no contacts, because no adapter is ever set then.
		mListView.setEmptyView(findViewById(R.id.ll_no_info));

		// The count starts at 0 and is rewritten after every toggle in the item click handler.
		btnAdd.setText(getString(R.string.str_add, "0"));
		asyncQuery = new MyAsyncQueryHandler(getContentResolver());
		ivTitleBarSearch.setVisibility(View.VISIBLE);
		// The dialog is shown before the query starts and is dismissed in onQueryComplete whatever
		// the query returns.
		dilaog = DialogUtil.getProgressDialog(this, null);
		dilaog.show();
		startQueryAllContacts();
	}

	/**
	 * Query all phone contacts asynchronously, sorted by sort key
	 */
	private void startQueryAllContacts() {

		// This URI yields one row per phone number, so a contact with two numbers becomes two list
		// entries.
		Uri raw_uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String strs[] = new String[] {  ContactsContract.CommonDataKinds.Phone._ID,
										ContactsContract.Data.DISPLAY_NAME, 
										ContactsContract.CommonDataKinds.Phone.NUMBER, 
										ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY, 
										ContactsContract.Data.CONTACT_ID,
										ContactsContract.CommonDataKinds.Phone.PHOTO_ID, 
										ContactsContract.Data.LOOKUP_KEY
									};
		// Token 0 and the null cookie are not read by the callback. Null selection means every
		// row. COLLATE LOCALIZED orders the sort keys by the device locale.
		asyncQuery.startQuery(0, null, raw_uri, strs, null, null,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");

	}

	private void setListener() {

		WidgetOnClickListener listener = new WidgetOnClickListener();
		ivClearSearchKeywords.setOnClickListener(listener);
		ivTitleBarSearch.setOnClickListener(listener);
		ivTitleBarMainBack.setOnClickListener(listener);
		btnAdd.setOnClickListener(listener);
		etSearchKeywords.addTextChangedListener(watcher);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag is ContactsAdapter's ViewHold, which carries the row's entity and
				// its checkbox.
				ContactsAdapter.ViewHold viewHold = (ContactsAdapter.ViewHold) view
						.getTag();
				// Rows flagged as family numbers do nothing on click.
				if (!viewHold.contact.isFamilyNumber()) {
					if (viewHold.contact.getNumber().length() >= 17) {
						ToastUtil.ToastLengthLong(ContactActivity.this,getString(R.string.str_family_num_to_long));
					} else {
						// A contact is refused when ContactControl finds it is not itself among
						// the checked contacts yet its number is already taken by one of them. The
						// next branch makes the same test against the checked family entries.
						if (!control
								.entityInChoosedContact(
										control.getIsCheckedContacts(contacts),
										viewHold.contact)
								&& control
										.numHasInChoosedContact(
												control.getIsCheckedContacts(contacts),
												viewHold.contact)) {
							ToastUtil.ToastLengthLong(ContactActivity.this,getString(R.string.str_phone_has_exist));
						} else if (!control
								.entityInChoosedFamily(
										control.getIsCheckedFamily(contacts),
										viewHold.contact)
								&& control
										.numHasInChoosedFamily(
												control.getIsCheckedFamily(contacts),
												viewHold.contact)) {
							ToastUtil.ToastLengthLong(ContactActivity.this,getString(R.string.str_phone_has_exist));
						} else {
							// The flag is flipped, the checkbox is synced to it, and the button
							// label is recounted from the adapter.
							viewHold.contact.setChecked(viewHold.contact.isChecked() ? false
									: true);
							viewHold.cbContact
							.setChecked(viewHold.contact.isChecked());
							int count = adapter
									.getChooseCountByAllContact();
							btnAdd.setText(getString(
									R.string.str_add, String.valueOf(count)));
						}
					}
				}
			}
		});
	}

	/**
	 * 模糊搜索联系人
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

			if (StringUtil.isEmpty(s.toString())) {
				ivClearSearchKeywords.setVisibility(View.GONE);
			} else {
				ivClearSearchKeywords.setVisibility(View.VISIBLE);
			}
			// The adapter is null until the query delivers contacts, so typing earlier only
			// toggles the clear icon.
			if (adapter != null) {
				adapter.filterKeywordsContacts(s.toString());
			}

		}
	};

	/**
	 * Update contact list ui
	 */
	private void updateContactsListView() {

		if (contacts != null && contacts.size() > 0) {
			setAdapter(contacts);
		}
	}

	private void setAdapter(ArrayList<ContactEntity> contacts) {

		// Entries whose sort key does not start with A–Z are left out by sort, so they never reach
		// the list.
		ArrayList<ContactEntity> filedNameSorts = sort(contacts);
		adapter = new ContactsAdapter(ContactActivity.this, filedNameSorts, verticalText);
		mListView.setAdapter(adapter);
		verticalText.setListView(mListView);
		verticalText.setVisibility(View.VISIBLE);
	}

	/**
	 * Get contact name spell first letter eg zhang san=zs
	 */
	private String getContactSearchKeyword(ContactEntity contact){
		// Names that StringUtil.isEnglishOrNumber accepts are returned unchanged. Otherwise the
		// sort key is split on spaces and rejected tokens are skipped. An accepted token adds its
		// whole text when the next token is also accepted, and only its first character when the
		// next token is rejected or when it is the last token. Example: "ZHANG 张 SAN 三" gives "Z"
		// from ZHANG (next is 张) and "S" from SAN (next is 三), so the result is "ZS".
		boolean isEnglishName = StringUtil.isEnglishOrNumber(contact.getName());
		if (!isEnglishName) {
			String strs[] = contact.getSortKey().split(" ");
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < strs.length; i++) {
				String tempStr = strs[i].trim();
				boolean b = StringUtil.isEnglishOrNumber(tempStr);
				if (b) {
					if (i < strs.length - 1) {
						String tempStr2 = strs[i + 1];
						boolean b2 = StringUtil.isEnglishOrNumber(tempStr2);
						if (b2) {
							sb.append(tempStr);
						} else {
							sb.append(tempStr.charAt(0));
						}
					} else {
						sb.append(tempStr.charAt(0));
					}

				}
			}
			return sb.toString();
		} else {
			return contact.getName();
		}
	}
	
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

			// For a null or empty cursor the list is left as it was, but the cursor is still
			// closed and the dialog dismissed below.
			if (cursor != null && cursor.getCount() > 0) {
				
				// Builds one searchable string, e.g. ["123","456"] becomes "@@@123@@@@@@456@@@".
				// When no numbers were passed it stays empty, so no contact is flagged.
				StringBuilder mFamilyNumberTemp = new StringBuilder();
				String mFamilyNumber = "";
				if(ContactActivity.this.mExitsFamilyNumber != null && !ContactActivity.this.mExitsFamilyNumber.isEmpty()){
					for(String familyNumber:ContactActivity.this.mExitsFamilyNumber){
						mFamilyNumberTemp.append(DELIMITER).append(familyNumber).append(DELIMITER);
					}
					mFamilyNumber = mFamilyNumberTemp.toString();
				}	
				
				// A fresh list is built on every completed query.
				contacts = new ArrayList<ContactEntity>();
				while (cursor.moveToNext()) {
					ContactEntity contact = new ContactEntity();
					contact.setName(cursor.getString(cursor
							.getColumnIndex(ContactsContract.Data.DISPLAY_NAME)));
					cursor.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					// Punctuation is stripped from the sort key so that sort and
					// getContactSearchKeyword see its letters first.
					contact.setSortKey(StringFilter(cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY))));

					contact.setContactId(cursor.getInt(cursor
							.getColumnIndex(ContactsContract.Data.CONTACT_ID)));
					contact.setLookUpKey(cursor.getString(cursor
							.getColumnIndex(ContactsContract.Data.LOOKUP_KEY)));
					
					String phoneNumber = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					
					// Rows with an empty number are dropped. Spaces and hyphens are removed before
					// comparing and storing, so "12-34 56" becomes "123456".
					if (!StringUtil.isEmpty(phoneNumber)) {
					    contact.setNumber(phoneNumber.replace(" ", "").replace("-", ""));
					    // Each existing number is wrapped in DELIMITER and joined into one string,
					    // so this check searches for the number wrapped the same way. A hit marks the
					    // contact as a family number, and the item click handler then ignores it.
					    if(mFamilyNumber.indexOf(DELIMITER + contact.getNumber() + DELIMITER)>-1){
                            contact.setFamilyNumber(true);
                        }
					    // Computed after the number is set, from the name and the already filtered
					    // sort key.
					    contact.setEnglisName(getContactSearchKeyword(contact));
					    contacts.add(contact);
					}
				}
				updateContactsListView();
			}
			if (cursor != null) {
				cursor.close();
			}
			DialogUtil.dismissProgressDialog(ContactActivity.this, dilaog);
		}
	}

	/**
	 * Marks the result as OK for the launching activity without finishing this one.
	 */
	public void addInviteFriendSuccess() {
		setResult(Activity.RESULT_OK);
	}

	/**
	 * Removes every character in the class, both ASCII and full-width punctuation, then trims. For
	 * example, "(Li) Ming!" loses "(", ")" and "!" and becomes "Li Ming".
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		// 清除掉所有特殊字符
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？?]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	private class WidgetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			int viewId = view.getId();
			// The back and search icons are matched by reference; the other views are matched by
			// id.
			if (ivTitleBarMainBack == view) {
				finish();
			} else if(ivTitleBarSearch == view){
			    if(rlSearch.getVisibility() == View.GONE){
                    rlSearch.setVisibility(View.VISIBLE);
                }else{
                    rlSearch.setVisibility(View.GONE);
                }
			} else if (R.id.btn_add == viewId) {
				ArrayList<InviteFriendEntity> list = new ArrayList<InviteFriendEntity>();
				// There are three outcomes: no contacts gives a "no data" toast, contacts with
				// none checked gives a "none selected" toast, otherwise the confirm dialog gets
				// the whole list plus username and className.
				if (contacts != null && contacts.size() > 0) {

					if (className.equals("FamilyNumberActivity")) {
						list = control.getIsCheckedContacts(contacts);
					} else {
						list = control.getIsCheckedContacts(contacts);
					}
					if (list.size() > 0) {
						control.popupAddConfirmDialog(ContactActivity.this,username, className, contacts);
					} else {
						ToastUtil.ToastLengthShort(ContactActivity.this,getString(R.string.str_contact_not_data_selected));
					}
				} else {
					ToastUtil.ToastLengthShort(ContactActivity.this,getString(R.string.str_contact_not_data));
				}
			} else if (R.id.iv_clear_search_keywords == viewId) {
				// Setting empty text fires the watcher, which hides this icon and refilters the
				// adapter with an empty keyword.
				etSearchKeywords.setText("");
			}

		}

	}

	/**
	 * Makes 26 passes over the list, one per letter, and matches the key's first character
	 * case-insensitively. Order within a letter keeps the input order. Keys "bob", "Ann", "7x",
	 * "ali" give Ann, ali, bob; "7x" and empty keys match no letter and are dropped.
	 */
	public ArrayList<ContactEntity> sort(List<ContactEntity> alllist) {
		ArrayList<ContactEntity> astr = new ArrayList<ContactEntity>();
		String[] alphatableb = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
				"S",
				"T", "U", "V", "W", "X", "Y", "Z" };
		for (String alpha : alphatableb) {
			for (int i = 0; i < alllist.size(); i++) {
				String sortKey = alllist.get(i).getSortKey().length() > 0 ? alllist.get(i).getSortKey().substring(0, 1) : "";
				if (alpha.equalsIgnoreCase(sortKey)) {
					astr.add(alllist.get(i));
				}

			}
		}
		return astr;
	}

}
