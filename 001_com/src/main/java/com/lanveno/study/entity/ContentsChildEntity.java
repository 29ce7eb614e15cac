package com.lanveno.study.entity;

/**
 * 二级目录（节），path是单元文件的相对路径
 */
public class ContentsChildEntity {

	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
