/*
 * Represents one member of a class as a serializable bean whose fields each get a default value
 * and a plain getter and setter.
 */
package com.selritia.rrt.model.user;

import java.io.Serializable;

public class ClassUserInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Strings default to empty text and numbers to 0, so a fresh instance returns no null unless a
	 * setter is given null.
	 */
	private long UserId=0;
	private String SyncUserId="";
	private String Name="";
	private int UserType=0;
	private String PositionName="";
	private String ImageUrl="";
	private String Mobile="";
	
	/**
	 * UserId is a numeric long while SyncUserId is a separate String id; nothing in this class
	 * links the two.
	 */
	public long getUserId() {
		return UserId;
	}
	public void setUserId(long userId) {
		UserId = userId;
	}
	public String getSyncUserId() {
		return SyncUserId;
	}
	public void setSyncUserId(String syncUserId) {
		SyncUserId = syncUserId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public int getUserType() {
		return UserType;
	}
	public void setUserType(int userType) {
		UserType = userType;
	}
	public String getPositionName() {
		return PositionName;
	}
	public void setPositionName(String positionName) {
		PositionName = positionName;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	

}
