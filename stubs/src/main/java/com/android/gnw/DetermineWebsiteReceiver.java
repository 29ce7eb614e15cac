package com.android.gnw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the parental-control ("gnw") app, which is not in the tree. It answers the browser's
 * com.android.gnw.action.determine_website (extras determine_url, determine_id, determine_keywords) with
 * com.garralia.txtw.action.access_result (access_url, access_id, access_status "0" blocked / "1" allowed),
 * decided from its block list (blocklist.txt next to this class: "site:host" blocks the host and its
 * subdomains, "keyword:word" blocks URLs or search keywords containing the word).
 */
public class DetermineWebsiteReceiver extends BroadcastReceiver {

	public static final String ACTION_DETERMINE = "com.android.gnw.action.determine_website";
	public static final String ACTION_RESULT = "com.garralia.txtw.action.access_result";

	private final List<String> sites = new ArrayList<String>();
	private final List<String> keywords = new ArrayList<String>();

	public DetermineWebsiteReceiver() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					DetermineWebsiteReceiver.class.getResourceAsStream("blocklist.txt"), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.startsWith("site:")) {
						sites.add(line.substring(5).toLowerCase());
					} else if (line.startsWith("keyword:")) {
						keywords.add(line.substring(8));
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("gnw stand-in: no block list", e);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("determine_url");
		Intent result = new Intent(ACTION_RESULT);
		result.putExtra("access_url", url);
		result.putExtra("access_id", intent.getLongExtra("determine_id", 0));
		result.putExtra("access_status", isBlocked(url, intent.getStringExtra("determine_keywords")) ? "0" : "1");
		context.sendBroadcast(result);
	}

	private boolean isBlocked(String url, String searchKeywords) {
		String host = url == null ? null : Uri.parse(url).getHost();
		if (host != null) {
			host = host.toLowerCase();
			for (String site : sites) {
				if (host.equals(site) || host.endsWith("." + site)) {
					return true;
				}
			}
		}
		String decoded = url == null ? "" : Uri.decode(url);
		for (String word : keywords) {
			if (decoded.contains(word) || (searchKeywords != null && searchKeywords.contains(word))) {
				return true;
			}
		}
		return false;
	}
}
