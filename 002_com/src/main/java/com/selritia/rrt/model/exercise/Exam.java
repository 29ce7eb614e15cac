/*
 * Carries one exam result row: the scored figures for one paper, the class-level statistics beside
 * them, and the push and paper identifiers it came from. All members are private fields with
 * unchecked getters and setters. Several counts are held as Strings, the class statistics as
 * floats and the timestamps as longs, so callers convert types themselves.
 */
package com.selritia.rrt.model.exercise;

import com.selritia.rrt.model.ModelBase;

public class Exam  extends ModelBase{
	private static final long serialVersionUID = 1L;
private String classesName;//班级
/**
 * Score, wrong count and total are Strings, so comparing or summing them needs parsing first and
 * may meet null or empty text.
 */
private String totalScore;//得分
private String wrongNum;//错题数
/**
 * The JSON text is kept unparsed; this class never decodes it, so its shape is whatever the code
 * that fills it writes.
 */
private String wrongDetail;//错题对象（JSON）
private String total;//总题数
private String  paperName;//试卷名称
/**
 * time is free-form text, separate from the long pushTime, createTime and startTime fields.
 */
private String  time;//时间
/**
 * Float statistics default to 0.0 when unset, which reads the same as a real score of zero.
 */
private float  avgScore;//班级平均分
private String  gradeName;//年级名称
private String  courseName;//学科名称
private float  heighest;//班级最高分
private float  lowest;//班级最低分
private String pushId;//推送ID
/**
 * The long time fields default to 0, and this class fixes no unit for them, so check where they
 * are filled before converting to a Date.
 */
private long pushTime;//推送时间
private String id;
private String paperId;//试卷Id
private long createTime;
private String paperTagName;
private long startTime;//开始时间
private String pushUserName;

public String getPushId() {
	return pushId;
}
public void setPushId(String pushId) {
	this.pushId = pushId;
}
public long getCreateTime() {
	return createTime;
}
public void setCreateTime(long createTime) {
	this.createTime = createTime;
}
public String getPaperTagName() {
	return paperTagName;
}
public void setPaperTagName(String paperTagName) {
	this.paperTagName = paperTagName;
}
public String getPaperId() {
	return paperId;
}
public void setPaperId(String paperId) {
	this.paperId = paperId;
}
public long getPushTime() {
	return pushTime;
}
public void setPushTime(long pushTime) {
	this.pushTime = pushTime;
}
public String getPushUserName() {
	return pushUserName;
}
public void setPushUserName(String pushUserName) {
	this.pushUserName = pushUserName;
}
public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public long getStartTime() {
	return startTime;
}
public void setStartTime(long startTime) {
	this.startTime = startTime;
}
public String getClassesName() {
	return classesName;
}
public void setClassesName(String classesName) {
	this.classesName = classesName;
}
public String getTotalScore() {
	return totalScore;
}
public void setTotalScore(String totalScore) {
	this.totalScore = totalScore;
}
public String getWrongNum() {
	return wrongNum;
}
public void setWrongNum(String wrongNum) {
	this.wrongNum = wrongNum;
}
public String getWrongDetail() {
	return wrongDetail;
}
public void setWrongDetail(String wrongDetail) {
	this.wrongDetail = wrongDetail;
}
public String getTotal() {
	return total;
}
public void setTotal(String total) {
	this.total = total;
}
public String getPaperName() {
	return paperName;
}
public void setPaperName(String paperName) {
	this.paperName = paperName;
}
public String getTime() {
	return time;
}
public void setTime(String time) {
	this.time = time;
}
public float getAvgScore() {
	return avgScore;
}
public void setAvgScore(float avgScore) {
	this.avgScore = avgScore;
}
public String getGradeName() {
	return gradeName;
}
public void setGradeName(String gradeName) {
	this.gradeName = gradeName;
}
public String getCourseName() {
	return courseName;
}
public void setCourseName(String courseName) {
	this.courseName = courseName;
}
/**
 * The getter keeps the field's spelling, so the bean property is named heighest; renaming it
 * changes what serializers read and write.
 */
public float getHeighest() {
	return heighest;
}
public void setHeighest(float heighest) {
	this.heighest = heighest;
}
public float getLowest() {
	return lowest;
}
public void setLowest(float lowest) {
	this.lowest = lowest;
}
}
