package com.selritia.rrt.model.mail;

import com.selritia.rrt.model.ModelBase;

/**
 * 邮件 (a mail of the mail demo list).
 */
public class Mail extends ModelBase {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
