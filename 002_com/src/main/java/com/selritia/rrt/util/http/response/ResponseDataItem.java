package com.selritia.rrt.util.http.response;

import java.io.Serializable;

/**
 * 此类用于描述自定义响应数据的一项(ResponseCustomData 的元素)
 */
public class ResponseDataItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public ResponseDataItem() {

	}
}
