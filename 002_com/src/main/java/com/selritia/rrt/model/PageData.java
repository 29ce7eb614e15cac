package com.selritia.rrt.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One page of a list reply: the rows and the total number of rows on the server.
 */
public class PageData<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList<T> list = new ArrayList<T>();
	private int totalNum = 0;

	public ArrayList<T> getList() {
		return list;
	}

	public void setList(ArrayList<T> list) {
		this.list = list == null ? new ArrayList<T>() : list;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
