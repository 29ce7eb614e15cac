package com.selritia.rrt.util.http.response;

import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.util.http.request.RequestData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 此类用于描述响应数据(对象列表)
 */
public class ResponseListData<T extends ModelBase> extends ResponseDataBase
		implements Serializable {
	private static final long serialVersionUID = 1L;

	public ResponseListData() {

	}

	public ResponseListData(RequestData requestData) {
		super(requestData);
	}

	/**
	 * Null until setData is called.
	 */
	private ArrayList<T> data = null;

	/**
	 * 数据列表
	 */
	public ArrayList<T> getData() {
		return data;
	}

	public void setData(ArrayList<T> data) {
		this.data = data;
	}

}
