package com.melsarel.library.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 套餐包含的功能开关（/fare/getdetail：list 中每项为 param 和 value）
 */
public class FareDetailListEntity {

	private List<FareDetailEntity> list;

	public List<FareDetailEntity> getList() {
		return list;
	}

	public static class FareDetailEntity {

		/** 开关名称，如 soft_mgr */
		@SerializedName("param")
		private String fareParam;

		/** 开关值 */
		@SerializedName("value")
		private String fareValue;

		public String getFareParam() {
			return fareParam;
		}

		public String getFareValue() {
			return fareValue;
		}
	}
}
