package com.selritia.rrt.util.down;

/**
 * A file that DownloadManager downloads or unpacks: its address, its full local path, and its
 * state (DownloadManager.DOWNLOAD_STATE_*) and progress (0..100) as the work goes on.
 */
public class DownloadFile {

	private String downURL;
	private String fileName;
	private int state = DownloadManager.DOWNLOAD_STATE_NORMAL;
	private int progress = 0;

	/**
	 * @param downURL  address of the file
	 * @param fileName full local path to save it to
	 */
	public DownloadFile(String downURL, String fileName) {
		this.downURL = downURL;
		this.fileName = fileName;
	}

	public String getDownURL() {
		return downURL;
	}

	/** Full local path (directory and name). */
	public String getFileName() {
		return fileName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
