/*
 * Holds one serializable request descriptor: caller credentials (token, platform key, version), a
 * command string, an integer operation type and an optional list of Param entries. Callers use
 * either the five-argument constructor or the no-argument one followed by setters. The params list
 * has no constructor argument and stays null until setParams is called. String fields start as
 * empty strings and the type starts as OPERATE_TYPE_CUSTOM, so a bare instance holds no nulls
 * except params. ResponseDataBase copies the command and the type from an instance of this class.
 */
package com.selritia.rrt.util.http.request;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 此类用于描述请求数据
 */
public class RequestData implements Serializable {
	/**
	 * A fixed serial version keeps serialized instances readable as long as the set of fields is
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 复合操作
	 */
	public static final int OPERATE_TYPE_MUTIREQUEST = 99;
	/**
	 * 自定义操作
	 */
	public static final int OPERATE_TYPE_CUSTOM = 0;
	/**
	 * 通过ID获取实例
	 */
	public static final int OPERATE_TYPE_GETBYID = 1;
	/**
	 * 获取实例
	 */
	public static final int OPERATE_TYPE_GET = 2;
	/**
	 * 获取实例列表
	 */
	public static final int OPERATE_TYPE_GETLIST = 3;
	/**
	 * 获取分页数据
	 */
	public static final int OPERATE_TYPE_GETPAGEDATA = 4;
	/**
	 * 新增
	 */
	public static final int OPERATE_TYPE_ADD = 5;
	/**
	 * 更新
	 */
	public static final int OPERATE_TYPE_UPDATE = 6;
	/**
	 * 删除
	 */
	public static final int OPERATE_TYPE_DELETEBYID = 7;
	/**
	 * 删除集合
	 */
	public static final int OPERATE_TYPE_DELETE = 8;

	/**
	 * Leaves every field at its declared default: empty strings, OPERATE_TYPE_CUSTOM and a null
	 * params list.
	 */
	public RequestData() {

	}
	/**
	 * 构造方法
	 * 
	 * @param token
	 *            Token
	 * @param platformKey
	 *            平台键
	 * @param version
	 *            版本号
	 * @param operateCmd
	 *            操作命令
	 * @param operateType
	 *            操作类型(自定义，CURD)
	 */
	public RequestData(String token, String platformKey, String version,
			String operateCmd, int operateType) {
		// Arguments are stored as given, so a null argument replaces the empty-string default.
		this.token = token;
		this.PlatformKey = platformKey;
		this.version = version;
		this.operateCmd = operateCmd;
		this.operateType = operateType;
	}

	private String token = "";
	/**
	 * Token，成功登录后返回
	 */
	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private String PlatformKey = "";
	/**
	 * 平台键，调用者身份标识
	 */
	public String getPlatformKey() {
		return PlatformKey;
	}

	public void setPlatformKey(String platformKey) {
		PlatformKey = platformKey;
	}

	private String version = "";
	/**
	 * 版本号
	 */
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	private String operateCmd = "";
	/**
	 * 操作命令
	 */
	public String getOperateCmd() {
		return operateCmd;
	}

	public void setOperateCmd(String operateCmd) {
		this.operateCmd = operateCmd;
	}

	private int operateType = OPERATE_TYPE_CUSTOM;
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
	 * The default is null rather than an empty list, so readers of getParams must check for null.
	 */
	private ArrayList<Param> params = null;
	/**
	 * 请求参数集合
	 */
	public ArrayList<Param> getParams() {
		return params;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through getParams.
	 */
	public void setParams(ArrayList<Param> params) {
		this.params = params;
	}

}
