package com.lanveno.study.entity;

import com.melsarel.base.utils.database.AbstractBaseModel;

import java.io.Serializable;

/**
 * 教材信息：书城列表的一行，也是已下载教材表（BookInfoEntity）的一行。
 * 作为Intent的extra传给阅读界面，所以可序列化。
 */
public class BookInfoEntity extends AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int bookId;// 服务器上的教材ID
	public String bookName;// 书名，也是解压目录名
	private String bookContent;// 教材目录文件(index.xml)在资源服务器上的路径
	private String zipPath;// 教材zip包在资源服务器上的路径
	private int zipSize;// zip包大小(KB)
	private int gradeId;
	private String resHost;// 资源服务器地址
	// 解压后的index.xml路径；调用方用equals("")判断有没有，所以默认是空串
	private String filePath = "";

	public BookInfoEntity() {
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public void setBookId(int bookId) {
		this.bookId = bookId;
	}

	public String getBookContent() {
		return bookContent;
	}

	public void setBookContent(String bookContent) {
		this.bookContent = bookContent;
	}

	public String getZipPath() {
		return zipPath;
	}

	public void setZipPath(String zipPath) {
		this.zipPath = zipPath;
	}

	public int getZipSize() {
		return zipSize;
	}

	public void setZipSize(int zipSize) {
		this.zipSize = zipSize;
	}

	public void setGradeId(int gradeId) {
		this.gradeId = gradeId;
	}

	public String getResHost() {
		return resHost;
	}

	public void setResHost(String resHost) {
		this.resHost = resHost;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
