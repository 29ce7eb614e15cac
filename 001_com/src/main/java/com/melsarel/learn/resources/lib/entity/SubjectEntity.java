package com.melsarel.learn.resources.lib.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

import java.io.Serializable;

/**
 * 科目（SubjectEntity 表）。name 是科目的字符串资源名（如 str_book_math），chinese 是它的中文名。
 */
public class SubjectEntity extends AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String chinese;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}
}
