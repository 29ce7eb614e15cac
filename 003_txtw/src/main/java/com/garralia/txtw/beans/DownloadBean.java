package com.garralia.txtw.beans;

/**
 * 一次下载的结果，随 EVT_DOWNLOAD_ON_FINISHED 发给监听者
 */
public class DownloadBean {

	/** 失败时的提示，成功时为 null */
	private String errorMessage;
	/** 文件是否存到 SD 卡（否则在手机内存） */
	private boolean saveSDCard;

	public DownloadBean(String errorMessage, boolean saveSDCard) {
		this.errorMessage = errorMessage;
		this.saveSDCard = saveSDCard;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public boolean isSaveSDCard() {
		return saveSDCard;
	}
}
