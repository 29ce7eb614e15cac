package com.lanveno.study.entity;

/**
 * 一道试题，题目、答案和说明都是html文本
 */
public class QuestionEntity {

	private String type;// 题型：3判断，4填空，6多空
	private String question;
	private String answer;
	private String description;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
