package com.melsarel.library.entity;

/**
 * 手机通讯录中的一个号码
 */
public class ContactEntity {

	/** 联系人 id */
	private int contactId;

	/** 联系人 lookup key */
	private String lookUpKey;

	/** 姓名 */
	private String name;

	/** 号码（已去掉空格和 -） */
	private String number;

	/** 排序键（拼音） */
	private String sortKey;

	/** 搜索用的拼音首字母或英文名 */
	private String englisName;

	/** 是否已是亲情号码 */
	private boolean familyNumber;

	/** 是否被选中 */
	private boolean checked;

	public int getContactId() {
		return contactId;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	public String getLookUpKey() {
		return lookUpKey;
	}

	public void setLookUpKey(String lookUpKey) {
		this.lookUpKey = lookUpKey;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getEnglisName() {
		return englisName;
	}

	public void setEnglisName(String englisName) {
		this.englisName = englisName;
	}

	public boolean isFamilyNumber() {
		return familyNumber;
	}

	public void setFamilyNumber(boolean familyNumber) {
		this.familyNumber = familyNumber;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
