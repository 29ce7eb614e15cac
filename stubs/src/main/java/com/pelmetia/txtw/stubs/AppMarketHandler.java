package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * STAND-IN family of StandInServer: the app market server (001_com app.market.lib AppMarketFactory, base address
 * AppMarketSystemInfo.ServiceAddress = system property appmarket.server). POST JSON, every request has bind_id, the
 * paged ones cur_page and page_size; replies {ret, msg, ...}. Seeded from dataDir/appmarket/market.json
 * {categories [{id, root_type 1 soft|2 game|3 education, title, icon_url, children [{id, title}]}], apps [{id, title,
 * icon_url, apk (file of the data folder), package_name, version_name, version_code, desc, developers, ratings,
 * installed_count, update_time, category (third-level id), tags [tj01, ...], screen_shots [url], update_desc}],
 * topics [{id, title, desc, icon_url, apps [id]}]}; then in memory. An app is answered as {id, title, icon_url, apk_url
 * (full URL on this server), package_name, version_name, version_code, desc, size, size_value (KB), update_time,
 * developers, ratings, installed_count, recom_parent (of this bind_id), screen_shots [{screen_url}]}.
 * - /appmarket3/apklist/get {type_id, keywords}: "" all, tj0x the apps with that tag, ph01 hottest (installs x ratings),
 *   ph02 most installed, ph03 best rated, ph04 newest; keywords match title or package → count, list
 * - /appmarket3/softlist/getparent {type_id, keywords}: the apps the parent recommended for this bind_id (page_size 0:
 *   only count)
 * - /appmarket3/apklist/cursubcategoryget {type_id (category id), keywords}: apps of that category or its children
 * - /appmarket3/softlist/getfilter {list [{package_name, version_name}]}: apps not installed
 * - /appmarket3/softinstall/installget {list}: market apps installed; /appmarket3/softinstall/updateget {list}: installed
 *   ones with a newer version → list [{title, size, icon_url, apk_url, package_name, version_code (the market's
 *   version_name), current_version_code (the phone's), update_desc}]
 * - /appmarket3/details/get {id} → details {app}; /appmarket3/details/addcount {id}: installed_count + 1
 * - /appmarket3/apklist/categoryget {type_id 1/2/3} → list [{id, title, icon_url, children [{id, title, icon_url}]}]
 * - /appmarket3/topic/get → count, list [{id, title, desc, icon_url, app_count}]; /appmarket3/topic/curtopic {id} → apps
 * - /appmarket3/recom/parent {id, recom_parent 1|0}; /api/feedback/add {content, contact, [type 0 phone|1 e-mail (the
 *   launcher's FeedBackFactory)]} (content required)
 */
public class AppMarketHandler implements HttpHandler {

	static final String[] PATHS = {"/appmarket3/", "/api/feedback/add"};

	private static volatile AppMarketHandler current;

	private final File dataDir;
	private final Map<Integer, JSONObject> apps = new LinkedHashMap<Integer, JSONObject>();
	private final JSONArray categories;
	private final JSONArray topics;
	/** bind_id → ids of the apps the parent recommended */
	private final Map<Integer, Set<Integer>> recommended = new LinkedHashMap<Integer, Set<Integer>>();
	private final List<JSONObject> feedbacks = new ArrayList<JSONObject>();

	AppMarketHandler(File dataDir) throws IOException {
		this.dataDir = dataDir.getAbsoluteFile();
		File file = new File(dataDir, "appmarket/market.json");
		JSONObject market = file.isFile() ? JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
		for (Object o : IcState.array(market, "apps")) {
			apps.put(((JSONObject) o).getInteger("id"), (JSONObject) o);
		}
		categories = IcState.array(market, "categories");
		topics = IcState.array(market, "topics");
		current = this;
	}

	/** the app ids the parent recommended for a bind_id */
	public static Set<Integer> recommendedApps(int bindId) {
		synchronized (current) {
			Set<Integer> ids = current.recommended.get(bindId);
			return ids == null ? new TreeSet<Integer>() : new TreeSet<Integer>(ids);
		}
	}

	/** the feedback texts received, in order */
	public static List<String> feedbacks() {
		synchronized (current) {
			List<String> list = new ArrayList<String>();
			for (JSONObject f : current.feedbacks) {
				list.add(f.getString("content"));
			}
			return list;
		}
	}

	/** the feedbacks received {bind_id, content, contact, [type], time} (copies), in order */
	public static List<JSONObject> feedbackEntries() {
		synchronized (current) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject f : current.feedbacks) {
				list.add((JSONObject) f.clone());
			}
			return list;
		}
	}

	/** an app's install count now */
	public static int installedCount(int appId) {
		synchronized (current) {
			return current.apps.get(appId).getIntValue("installed_count");
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			JSONObject p = IcState.params(exchange);
			JSONObject reply;
			synchronized (this) {
				reply = answer(path.startsWith("/appmarket3/") ? path.substring("/appmarket3".length()) : path, p, IcState.base(exchange));
			}
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			RrtHttp.send(exchange, reply);
		} finally {
			exchange.close();
		}
	}

	private JSONObject answer(String path, JSONObject p, String base) {
		int bindId = p.getIntValue("bind_id");
		String typeId = p.getString("type_id") == null ? "" : p.getString("type_id");
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (path.equals("/apklist/get")) {
			for (JSONObject app : apps.values()) {
				if ((typeId.length() == 0 || typeId.startsWith("ph") || IcState.array(app, "tags").contains(typeId)) && matches(app, p)) {
					found.add(app);
				}
			}
			Comparator<JSONObject> order = typeId.equals("ph01") ? Comparator.comparingDouble(a -> -a.getIntValue("installed_count") * a.getDoubleValue("ratings"))
					: typeId.equals("ph02") ? Comparator.comparingInt(a -> -a.getIntValue("installed_count"))
					: typeId.equals("ph03") ? Comparator.comparingDouble(a -> -a.getDoubleValue("ratings"))
					: typeId.equals("ph04") ? Comparator.comparing((JSONObject a) -> a.getString("update_time")).reversed() : null;
			if (order != null) {
				found.sort(order);
			}
		} else if (path.equals("/softlist/getparent")) {
			for (JSONObject app : apps.values()) {
				Set<Integer> ids = recommended.get(bindId);
				if (ids != null && ids.contains(app.getIntValue("id")) && matches(app, p)) {
					found.add(app);
				}
			}
		} else if (path.equals("/apklist/cursubcategoryget")) {
			Set<Integer> ids = new TreeSet<Integer>();
			ids.add(p.getIntValue("type_id"));
			for (Object o : categories) {
				JSONObject c = (JSONObject) o;
				if (c.getIntValue("id") == p.getIntValue("type_id")) {
					for (Object child : IcState.array(c, "children")) {
						ids.add(((JSONObject) child).getIntValue("id"));
					}
				}
			}
			for (JSONObject app : apps.values()) {
				if (ids.contains(app.getIntValue("category")) && matches(app, p)) {
					found.add(app);
				}
			}
		} else if (path.equals("/softlist/getfilter") || path.equals("/softinstall/installget") || path.equals("/softinstall/updateget")) {
			Map<String, String> installed = new LinkedHashMap<String, String>();
			for (Object o : IcState.array(p, "list")) {
				installed.put(((JSONObject) o).getString("package_name"), ((JSONObject) o).getString("version_name"));
			}
			for (JSONObject app : apps.values()) {
				String have = installed.get(app.getString("package_name"));
				boolean has = installed.containsKey(app.getString("package_name"));
				if (path.equals("/softlist/getfilter") ? !has : path.equals("/softinstall/installget") ? has
						: has && IcHandler.compareVersions(app.getString("version_name"), have) > 0) {
					found.add(app);
				}
			}
			if (path.equals("/softinstall/updateget")) {
				JSONArray list = new JSONArray();
				for (JSONObject app : IcState.page(found, p)) {
					JSONObject a = entity(app, bindId, base);
					list.add(new JSONObject(true).fluentPut("title", a.get("title")).fluentPut("size", a.get("size"))
							.fluentPut("icon_url", a.get("icon_url")).fluentPut("apk_url", a.get("apk_url"))
							.fluentPut("package_name", a.get("package_name")).fluentPut("version_code", a.get("version_name"))
							.fluentPut("current_version_code", installed.get(app.getString("package_name")))
							.fluentPut("update_desc", app.getString("update_desc")));
				}
				return IcState.ok().fluentPut("count", found.size()).fluentPut("list", list);
			}
		} else if (path.equals("/details/get") || path.equals("/details/addcount") || path.equals("/recom/parent")) {
			JSONObject app = apps.get(p.getIntValue("id"));
			if (app == null) {
				return IcState.reply(IcState.BAD_FIELD, "没有该应用");
			}
			if (path.equals("/details/get")) {
				return IcState.ok().fluentPut("details", entity(app, bindId, base));
			} else if (path.equals("/details/addcount")) {
				app.put("installed_count", app.getIntValue("installed_count") + 1);
				return IcState.ok();
			}
			Set<Integer> ids = recommended.get(bindId);
			if (ids == null) {
				ids = new TreeSet<Integer>();
				recommended.put(bindId, ids);
			}
			if (p.getIntValue("recom_parent") == 1) {
				ids.add(app.getIntValue("id"));
			} else {
				ids.remove(app.getIntValue("id"));
			}
			return IcState.reply(0, p.getIntValue("recom_parent") == 1 ? "已推荐" : "已取消推荐");
		} else if (path.equals("/apklist/categoryget")) {
			JSONArray list = new JSONArray();
			for (Object o : categories) {
				JSONObject c = (JSONObject) o;
				if (c.getIntValue("root_type") == p.getIntValue("type_id")) {
					JSONArray children = new JSONArray();
					for (Object child : IcState.array(c, "children")) {
						JSONObject ch = (JSONObject) child;
						children.add(new JSONObject(true).fluentPut("id", ch.getIntValue("id")).fluentPut("title", ch.getString("title"))
								.fluentPut("icon_url", ch.getString("icon_url")));
					}
					list.add(new JSONObject(true).fluentPut("id", c.getIntValue("id")).fluentPut("title", c.getString("title"))
							.fluentPut("icon_url", c.getString("icon_url")).fluentPut("children", children));
				}
			}
			return IcState.ok().fluentPut("count", list.size()).fluentPut("list", list);
		} else if (path.equals("/topic/get")) {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Object o : topics) {
				JSONObject t = (JSONObject) o;
				all.add(new JSONObject(true).fluentPut("id", t.getIntValue("id")).fluentPut("title", t.getString("title"))
						.fluentPut("desc", t.getString("desc")).fluentPut("icon_url", t.getString("icon_url"))
						.fluentPut("app_count", IcState.array(t, "apps").size()));
			}
			return IcState.ok().fluentPut("count", all.size()).fluentPut("list", IcState.page(all, p));
		} else if (path.equals("/topic/curtopic")) {
			for (Object o : topics) {
				JSONObject t = (JSONObject) o;
				if (t.getIntValue("id") == p.getIntValue("id")) {
					for (Object id : IcState.array(t, "apps")) {
						found.add(apps.get(((Number) id).intValue()));
					}
				}
			}
		} else if (path.equals("/api/feedback/add")) {
			if (IcHandler.empty(p.getString("content"))) {
				return IcState.reply(IcState.BAD_FIELD, "反馈内容不能为空");
			}
			JSONObject feedback = new JSONObject(true).fluentPut("bind_id", bindId).fluentPut("content", p.getString("content"))
					.fluentPut("contact", p.getString("contact"));
			if (p.containsKey("type")) {
				feedback.put("type", p.getIntValue("type"));
			}
			feedbacks.add(feedback.fluentPut("time", IcState.now()));
			return IcState.reply(0, "感谢您的反馈");
		} else {
			return null;
		}
		JSONArray list = new JSONArray();
		for (JSONObject app : IcState.page(found, p)) {
			list.add(entity(app, bindId, base));
		}
		return IcState.ok().fluentPut("count", found.size()).fluentPut("list", list);
	}

	/** keywords (none: all) in the title or the package name */
	private static boolean matches(JSONObject app, JSONObject p) {
		String k = p.getString("keywords") == null ? "" : p.getString("keywords").trim().toLowerCase();
		return k.length() == 0 || app.getString("title").toLowerCase().contains(k) || app.getString("package_name").toLowerCase().contains(k);
	}

	private JSONObject entity(JSONObject app, int bindId, String base) {
		long bytes = new File(dataDir, app.getString("apk")).length();
		JSONObject a = new JSONObject(true);
		for (String key : new String[]{"id", "title", "icon_url", "package_name", "version_name", "version_code", "desc",
				"update_time", "developers", "ratings", "installed_count"}) {
			a.put(key, app.get(key));
		}
		a.put("apk_url", base + "/" + app.getString("apk"));
		a.put("size", IcState.sizeText(bytes));
		a.put("size_value", Math.round(bytes / 1024.0 * 10) / 10.0);
		Set<Integer> ids = recommended.get(bindId);
		a.put("recom_parent", ids != null && ids.contains(app.getIntValue("id")) ? 1 : 0);
		JSONArray shots = new JSONArray();
		for (Object url : IcState.array(app, "screen_shots")) {
			shots.add(new JSONObject().fluentPut("screen_url", url));
		}
		a.put("screen_shots", shots);
		return a;
	}
}
