package com.lanveno.study.entity;

import java.util.List;

/**
 * 一级目录（章）。contentLev为1时没有子目录，path就是单元文件；为2时子目录在list中。
 */
public class ContentsParentEntity {

	private String name;
	private String path;
	private int contentLev;
	private List<ContentsChildEntity> list;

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

	public int getContentLev() {
		return contentLev;
	}

	public void setContentLev(int contentLev) {
		this.contentLev = contentLev;
	}

	public List<ContentsChildEntity> getList() {
		return list;
	}

	public void setList(List<ContentsChildEntity> list) {
		this.list = list;
	}
}
