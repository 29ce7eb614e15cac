/*
 * Shared response header for the response classes: a numeric result code, an error message, and
 * the command and operation type echoed from the request. Success is judged only by the result
 * code, so a response that has error text set but a result left at 0 still reports success.
 */
package com.selritia.rrt.util.http.response;

import com.selritia.rrt.util.http.request.RequestData;

import java.io.Serializable;

/**
 * 此类用于描述响应数据
 */
public class ResponseDataBase implements Serializable {
	private static final long serialVersionUID = 1L;

	public ResponseDataBase() {

	}

	/**
	 * A null request leaves the command and type at their defaults, empty and OPERATE_TYPE_CUSTOM,
	 * instead of failing.
	 */
	public ResponseDataBase(RequestData requestData) {
		if (requestData != null) {
			this.operateCmd = requestData.getOperateCmd();
			this.operateType = requestData.getOperateType();
		}
	}

	/**
	 * Defaults to 0, which isSuccess reads as success, so a failure must be signalled by setting a
	 * non-zero code.
	 */
	private int result = 0;

	/**
	 * 结果状态码 0为成功
	 */
	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	private String error = "";

	/**
	 * 错误信息
	 */
	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	private String operateCmd = "";

	/**
	 * 操作
	 */
	public String getOperateCmd() {
		return operateCmd;
	}

	public void setOperateCmd(String operateCmd) {
		this.operateCmd = operateCmd;
	}

	private int operateType = RequestData.OPERATE_TYPE_CUSTOM;

	/**
	 * 操作类型(自定义，CURD)
	 */
	public int getOperateType() {
		return operateType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	/**
	 * 此次操作是否成功(0表示成功，非零表示失败)
	 */
	public boolean isSuccess() {
		// Example: result 0 gives true; result -1 or 5 gives false.
		return result == 0;
	}
}
