package com.lanveno.study.entity;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 仿真实验格子中的控件
 */
public class ViewHolder {

	public ImageView mSubjectPic;// 实验图片
	public TextView mSubjectName;// 实验名称
	public ImageView mStartDownloadFlag;// 未下载标记
	public ImageView mChiffon;// 下载中的遮罩
	public ImageView mOperate;// 暂停/继续图标
	public ProgressBar mProgressBar;// 下载进度

	public ViewHolder(ImageView subjectPic, TextView subjectName, ImageView startDownloadFlag,
			ImageView chiffon, ImageView operate, ProgressBar progressBar) {
		mSubjectPic = subjectPic;
		mSubjectName = subjectName;
		mStartDownloadFlag = startDownloadFlag;
		mChiffon = chiffon;
		mOperate = operate;
		mProgressBar = progressBar;
	}
}
