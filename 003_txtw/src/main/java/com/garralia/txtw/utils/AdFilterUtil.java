package com.garralia.txtw.utils;

import android.content.Context;
import android.net.Uri;

import com.garralia.txtw.R;
import com.garralia.txtw.entity.RuleEntity;
import com.garralia.txtw.utils.controller.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 广告过滤: 规则在 raw/adfilter (广告服务器域名) 和 raw/adsweep (广告网址片段) 中, 一行一条, # 开头为注释.
 * 每个文件读成一个 Map (规则 → RuleEntity).
 */
public class AdFilterUtil {

	private static final String TAG = "AdFilterUtil";

	public static ArrayList<Map<String, RuleEntity>> loadFilterList(Context context) {
		ArrayList<Map<String, RuleEntity>> filterList = new ArrayList<Map<String, RuleEntity>>();
		filterList.add(loadRules(context, R.raw.adfilter, RuleEntity.TYPE_HOST));
		filterList.add(loadRules(context, R.raw.adsweep, RuleEntity.TYPE_KEYWORD));
		return filterList;
	}

	private static Map<String, RuleEntity> loadRules(Context context, int rawId, int type) {
		Map<String, RuleEntity> rules = new HashMap<String, RuleEntity>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawId), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim().toLowerCase();
				if (line.length() > 0 && !line.startsWith("#")) {
					rules.put(line, new RuleEntity(line, type));
				}
			}
		} catch (IOException e) {
			Logger.v(TAG, "load rules failed: " + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
		return rules;
	}

	/**
	 * 网址是否为广告: host 是规则域名或其子域名, 或网址包含规则片段.
	 */
	public static boolean isAd(ArrayList<Map<String, RuleEntity>> filterList, String url) {
		if (filterList == null || url == null) {
			return false;
		}
		String lowerUrl = url.toLowerCase();
		String host = Uri.parse(lowerUrl).getHost();
		for (Map<String, RuleEntity> rules : filterList) {
			for (RuleEntity rule : rules.values()) {
				if (rule.getType() == RuleEntity.TYPE_HOST) {
					if (host != null && (host.equals(rule.getRule()) || host.endsWith("." + rule.getRule()))) {
						return true;
					}
				} else if (lowerUrl.contains(rule.getRule())) {
					return true;
				}
			}
		}
		return false;
	}
}
