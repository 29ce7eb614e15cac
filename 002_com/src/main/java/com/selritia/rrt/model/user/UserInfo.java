package com.selritia.rrt.model.user;

import com.selritia.rrt.model.ModelBase;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息 from the Java backend (/user/getUserInfo.do, /user/getUsers.do).
 */
public class UserInfo extends ModelBase implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Backend user type (as sent in the userType parameter) to the platform's UserData.userType:
	 * 40 teacher, 50 student, 60 parent.
	 */
	public static Map<String, Integer> userTypes = new HashMap<String, Integer>();

	static {
		userTypes.put("40", 40);
		userTypes.put("50", 50);
		userTypes.put("60", 60);
	}

	private String userId;
	private String name;
	private String greadId;// 年级id
	private String userType;
	private boolean checked;// 推送对象列表中是否选中(客户端)

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGreadId() {
		return greadId;
	}

	public void setGreadId(String greadId) {
		this.greadId = greadId;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
