package com.selritia.rrt.model.question;

import com.selritia.rrt.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题 (a homework question) with its photos and accepted answer.
 */
public class Question extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private List<String> images = new ArrayList<String>();// 图片地址
	private String createUserName;
	private long createTime;
	private int commentNum;// 回答数
	private QuestionAnswer bestAnswer;// 采纳的回答

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getImages() {
		return images;
	}

	public void setImages(List<String> images) {
		this.images = images;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public QuestionAnswer getBestAnswer() {
		return bestAnswer;
	}

	public void setBestAnswer(QuestionAnswer bestAnswer) {
		this.bestAnswer = bestAnswer;
	}
}
