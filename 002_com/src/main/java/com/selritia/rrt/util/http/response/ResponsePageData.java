package com.selritia.rrt.util.http.response;

import com.selritia.rrt.model.ModelBase;
import com.selritia.rrt.model.PageData;
import com.selritia.rrt.util.http.request.RequestData;

import java.io.Serializable;

/**
 * 此类用于描述响应数据(分页数据)
 */
public class ResponsePageData<T extends ModelBase> extends ResponseDataBase
		implements Serializable {
	private static final long serialVersionUID = 1L;

	public ResponsePageData() {

	}

	public ResponsePageData(RequestData requestData) {
		super(requestData);
	}

	/**
	 * Null until setPageData is called.
	 */
	private PageData<T> pageData = null;

	/**
	 * 分页数据
	 */
	public PageData<T> getPageData() {
		return pageData;
	}

	public void setPageData(PageData<T> pageData) {
		this.pageData = pageData;
	}

}
