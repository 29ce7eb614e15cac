package com.selritia.rrt.model.question;

import com.selritia.rrt.model.ModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答 (an answer to a question). Two answers are equal when their ids are.
 */
public class QuestionAnswer extends ModelBase {
	private static final long serialVersionUID = 1L;

	private String id;
	private String content;
	private List<String> images = new ArrayList<String>();// 图片地址
	private String createUserName;
	private long createTime;
	private int zanNum;// 点赞数
	private boolean hasZaned;// 当前用户已点赞

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public boolean isHasZaned() {
		return hasZaned;
	}

	public void setHasZaned(boolean hasZaned) {
		this.hasZaned = hasZaned;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof QuestionAnswer)) {
			return false;
		}
		String otherId = ((QuestionAnswer) o).id;
		return id == null ? otherId == null : id.equals(otherId);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
