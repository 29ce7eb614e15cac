package com.selritia.rrt.model.exercise;

import com.selritia.rrt.model.ModelBase;

/**
 * 试题 of a paper, with the exam it belongs to.
 */
public class Exercise extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String paperDetailId;// 试卷明细id
	private String paperName;
	private String examId;
	private int limitTime;// 限时(分钟)
	private long startMilliSecond;// 开始时间
	private String originalQuestion;// 题目(HTML)
	private String answer;// 正确答案

	public String getPaperDetailId() {
		return paperDetailId;
	}

	public void setPaperDetailId(String paperDetailId) {
		this.paperDetailId = paperDetailId;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public int getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(int limitTime) {
		this.limitTime = limitTime;
	}

	public long getStartMilliSecond() {
		return startMilliSecond;
	}

	public void setStartMilliSecond(long startMilliSecond) {
		this.startMilliSecond = startMilliSecond;
	}

	public String getOriginalQuestion() {
		return originalQuestion;
	}

	public void setOriginalQuestion(String originalQuestion) {
		this.originalQuestion = originalQuestion;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
