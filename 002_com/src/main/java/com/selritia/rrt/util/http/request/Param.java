package com.selritia.rrt.util.http.request;

import java.io.Serializable;

/**
 * One named request parameter; sent inside RequestData as {name, value}.
 */
public class Param implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public Param() {
	}

	public Param(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
