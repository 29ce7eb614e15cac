package com.melsarel.learn.resources.lib;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * 题目标记：附在阅读文字上（长度为 0，不改变显示），记下是第几题、题目内容和题型，
 * 以便从显示的文字里（getSpans）找回题目。
 */
public class QuestionEditSpan extends CharacterStyle {

	private Activity mActivity;
	/** 第几题 */
	private int index;
	/** 题目内容 */
	private String question;
	/** 题型 */
	private int type;

	public QuestionEditSpan(Activity activity, int index, String question, int type) {
		this.mActivity = activity;
		this.index = index;
		this.question = question;
		this.type = type;
	}

	@Override
	public void updateDrawState(TextPaint tp) {
	}

	public int getIndex() {
		return index;
	}

	public String getQuestion() {
		return question;
	}

	public int getType() {
		return type;
	}
}
