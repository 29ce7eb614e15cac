package com.garralia.txtw.entity;

/**
 * 一条广告过滤规则 (raw/adfilter, raw/adsweep 中的一行).
 */
public class RuleEntity {

	/** 广告服务器的域名: 请求的 host 是它或它的子域名即为广告 */
	public static final int TYPE_HOST = 0;
	/** 网址片段: 请求的网址包含它即为广告 */
	public static final int TYPE_KEYWORD = 1;

	private String rule;
	private int type;

	public RuleEntity(String rule, int type) {
		this.rule = rule;
		this.type = type;
	}

	public String getRule() {
		return rule;
	}

	public int getType() {
		return type;
	}
}
