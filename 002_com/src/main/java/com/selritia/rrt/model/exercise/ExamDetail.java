package com.selritia.rrt.model.exercise;

import com.selritia.rrt.model.ModelBase;

/**
 * 错题详情 (a wrong question of an exam).
 */
public class ExamDetail extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String originalQuestion;// 题目(HTML)
	private String originalAnalysis;// 解析(HTML)
	private String answer;// 正确答案
	private String answerSubmit;// 提交的答案
	private int wrongUserCount;// 答错人数
	private int examUserCount;// 考试人数

	public String getOriginalQuestion() {
		return originalQuestion;
	}

	public void setOriginalQuestion(String originalQuestion) {
		this.originalQuestion = originalQuestion;
	}

	public String getOriginalAnalysis() {
		return originalAnalysis;
	}

	public void setOriginalAnalysis(String originalAnalysis) {
		this.originalAnalysis = originalAnalysis;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getAnswerSubmit() {
		return answerSubmit;
	}

	public void setAnswerSubmit(String answerSubmit) {
		this.answerSubmit = answerSubmit;
	}

	public int getWrongUserCount() {
		return wrongUserCount;
	}

	public void setWrongUserCount(int wrongUserCount) {
		this.wrongUserCount = wrongUserCount;
	}

	public int getExamUserCount() {
		return examUserCount;
	}

	public void setExamUserCount(int examUserCount) {
		this.examUserCount = examUserCount;
	}
}
