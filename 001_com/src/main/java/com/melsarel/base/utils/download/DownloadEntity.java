package com.melsarel.base.utils.download;

import com.melsarel.base.utils.database.AbstractBaseModel;

import java.io.Serializable;

/**
 * 下载任务，存于 DownloadEntity 表（每个 URL 一行）。
 * status：0 未开始，12 下载中，2 已完成，其他为失败或停止的状态码（见 DownloadTask.STATE_*）。
 */
public class DownloadEntity extends AbstractBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 行号，也用作通知 id */
	private int id;
	private String url;
	private String displayName;
	private String displaySize;
	private int percentage;
	private int status;
	private long webFileLength;
	/** 1 存于手机内存，0 存于 SD 卡 */
	private int isMemory;
	/** DownloadTaskManager.NORMAL_TASK / ADVANCED_TASK */
	private int taskType;
	private String packageName;
	/** 1 SD 卡不可用或空间不足时自动改存手机内存 */
	private int autoChooseFilePath;
	private String saveDirPath;
	private String saveFileName;
	/** 下载完成的时间（毫秒） */
	private long saveFileDate;
	/** 列表中是否被选中，不入表 */
	private transient boolean checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDisplaySize() {
		return displaySize;
	}

	public void setDisplaySize(String displaySize) {
		this.displaySize = displaySize;
	}

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getWebFileLength() {
		return webFileLength;
	}

	public void setWebFileLength(long webFileLength) {
		this.webFileLength = webFileLength;
	}

	public int getIsMemory() {
		return isMemory;
	}

	public void setIsMemory(int isMemory) {
		this.isMemory = isMemory;
	}

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getAutoChooseFilePath() {
		return autoChooseFilePath;
	}

	public void setAutoChooseFilePath(int autoChooseFilePath) {
		this.autoChooseFilePath = autoChooseFilePath;
	}

	public String getSaveDirPath() {
		return saveDirPath;
	}

	public void setSaveDirPath(String saveDirPath) {
		this.saveDirPath = saveDirPath;
	}

	public String getSaveFileName() {
		return saveFileName;
	}

	public void setSaveFileName(String saveFileName) {
		this.saveFileName = saveFileName;
	}

	public long getSaveFileDate() {
		return saveFileDate;
	}

	public void setSaveFileDate(long saveFileDate) {
		this.saveFileDate = saveFileDate;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
