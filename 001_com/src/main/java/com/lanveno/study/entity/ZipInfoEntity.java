package com.lanveno.study.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

/**
 * 阅读界面下载的教材包表（ZipInfoEntity）的一行：zip包、解压目录和是否已解压
 */
public class ZipInfoEntity extends AbstractBaseModel {

	private int id;
	private String bookName;
	private String zipPath;
	private String filePath;
	private boolean unZip;

	public int getId() {
		return id;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isUnZip() {
		return unZip;
	}

	public void setUnZip(boolean unZip) {
		this.unZip = unZip;
	}
}
