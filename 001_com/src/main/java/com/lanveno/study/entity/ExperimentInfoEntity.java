package com.lanveno.study.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 仿真实验表（ExperimentInfoEntity）的一行：id是实验的位置0~5（见StudySystemInfo.mState），
 * zipPath是实验包在服务器上的路径，state是下载状态。
 */
public class ExperimentInfoEntity extends AbstractBaseModel {

	// 用Integer：int型的id会被当作自增主键，0不写入，而这里的id要按给定的位置0~5保存
	private Integer id = 0;
	private String zipPath;
	private int state;

	public ExperimentInfoEntity() {
	}

	public ExperimentInfoEntity(int id, String zipPath, int state) {
		this.id = id;
		this.zipPath = zipPath;
		this.state = state;
	}

	public int getId() {
		return id;
	}

	public String getZipPath() {
		return zipPath;
	}

	public int getState() {
		return state;
	}
}
