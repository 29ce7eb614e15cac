package com.lanveno.study.entity;

/**
 * 一个仿真实验包：包在服务器上的路径和大小(KB)
 */
public class ExperimentResourceEntity {

	private String zipPath;
	private Long zipSize;

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public Long getZipSize() {
		return zipSize;
	}

	public void setZipSize(Long zipSize) {
		this.zipSize = zipSize;
	}
}
