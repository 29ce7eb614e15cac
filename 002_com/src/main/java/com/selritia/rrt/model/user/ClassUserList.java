/*
 * Wraps a result state, a count and the list of ClassUserInfo entries for a class.
 */
package com.selritia.rrt.model.user;

import com.selritia.rrt.model.ModelBase;

import java.util.List;

public class ClassUserList extends ModelBase{

	private static final long serialVersionUID = 1L;
	private int ResultState=0;
	/**
	 * Starts as null, and Count is stored separately, so nothing keeps it equal to the list's
	 * size.
	 */
	private List<ClassUserInfo> List;//班级中的用户列表
	private int Count=0;
	
	public int getResultState() {
		return ResultState;
	}
	public void setResultState(int resultState) {
		ResultState = resultState;
	}
	public int getCount() {
		return Count;
	}
	public void setCount(int count) {
		Count = count;
	}
	public  List<ClassUserInfo> getList() {
		return List;
	}
	public void setList( List<ClassUserInfo> list) {
		List = list;
	}
	

}
