/*
 * Response payload for custom operations. It inherits the result, error, command and type fields
 * from ResponseDataBase and adds a list of ResponseDataItem entries, which stays null until
 * setData is called.
 */
package com.selritia.rrt.util.http.response;

import com.selritia.rrt.util.http.request.RequestData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 此类用于描述响应数据(自定义对象)
 */
public class ResponseCustomData extends ResponseDataBase implements
		Serializable {
	private static final long serialVersionUID = 1L;

	public ResponseCustomData() {

	}

	/**
	 * Copies the request's command and operation type through the base constructor so the response
	 * echoes them.
	 */
	public ResponseCustomData(RequestData requestData) {
		super(requestData);
	}

	private ArrayList<ResponseDataItem> data = null;

	/**
	 * 自定义对象信息集合
	 */
	public ArrayList<ResponseDataItem> getData() {
		return data;
	}

	public void setData(ArrayList<ResponseDataItem> data) {
		this.data = data;
	}

}
