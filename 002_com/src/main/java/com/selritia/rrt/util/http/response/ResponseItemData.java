/*
 * Response that carries one model object of type T, limited to ModelBase subclasses, on top of the
 * shared header fields. The data field stays null until setData is called.
 */
package com.selritia.rrt.util.http.response;

import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.util.http.request.RequestData;

import java.io.Serializable;

/**
 * 此类用于描述响应数据(单个对象)
 */
public class ResponseItemData<T extends ModelBase> extends ResponseDataBase
		implements Serializable {
	private static final long serialVersionUID = 1L;

	public ResponseItemData() {

	}

	/**
	 * Echoes the request's command and type through ResponseDataBase.
	 */
	public ResponseItemData(RequestData requestData) {
		super(requestData);
	}

	private T data = null;

	/**
	 * 数据信息
	 */
	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}

}
