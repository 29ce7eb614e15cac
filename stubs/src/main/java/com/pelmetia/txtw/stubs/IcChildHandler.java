package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN family of StandInServer: the IC server's paths of the child guard (001_com com.melsarel.child factories,
 * controls, service.data and push handlers). JSON bodies with bind_id; a token and a logged-in session are required
 * (login or bind check, IcFamily). bind_id must be a live binding: a deleted one answers ret -55 (the device drops its
 * binding), an unknown one -56. The rules and settings belong to the account of the binding (the child), seeded from
 * dataDir/ic/child.json (children by user_name; other accounts get the defaults and empty rules); what the device
 * reports is kept per bind_id. last_update is ignored: every list is answered whole (the device replaces its copy).
 * A parent change goes through the static parent* methods: it changes what these paths answer and queues the push
 * message (IcPushHandler) that makes the device fetch it.
 * - /user/family/get {cur_page, page_size, number_type 0 all|1 family|2 school, enable (1: enabled ones only), [keyword]}
 *   → record_count, list [{name, number, number_type}]; /school/family/listtime → list [{week "1,2" (0 = Sunday),
 *   begin_time, end_time "HH:mm"}] (the times family numbers may be called)
 * - /time/set2/getschool → last_update, list [{id, name, week "0".."6", begin_time, end_time "HH:mm", mode 1 lock|2
 *   disconnect|3 both, enable}]; /time/holiday/get → last_update, list [{id, name, begin_time, end_time
 *   "yyyy-MM-dd HH:mm:ss", enable}]; /time/leave/get → last_update, list [{id, remark, begin_time, end_time, enable}];
 *   /time/set2/realfamily → enabled (the family time switch), list [{start, end "HH:mm", week 0..6, opts 1 lock|2
 *   disconnect|3 both}]
 * - /url/rule/query {type 1 black|2 white} → list [{url}]; /url/rule/keyword/query → list [{keyword}];
 *   /url/rule/class/query → list [{type_id}] (the limited site types)
 * - /soft/android/upload {first 1|0, list [{id (the device's), title, proc_name}]} → list [audit_flag per app, in
 *   order] (first 1 forgets the apps reported before); /soft/android/updatestate → list [{id, audit_flag}] of the
 *   reported apps. audit_flag is the parent's audit of the package (1 allowed, 0 refused, 2 waiting), 1 when unaudited;
 *   /soft/android/del {list [{id, title, proc_name}]}: the apps uninstalled, forgotten from the reported ones (by id) and
 *   kept as removed (removedApps)
 * - /soft/android/marketlist → list [{id, package_name, title}] (the apps the child may not use)
 * - /device/setting/get → openpush, opensms, openemail, locate_time, soft_level, age_group (of the binding), nick;
 *   /user/set/get → alarm, sms, email; /location/set/get → location_switch, location_type, location_spacing;
 *   /location/set/get2 → location_switch (the amap_switch setting)
 * - /message/command/get → list [{cmd, send_time "yyyy-MM-dd HH:mm:ss"}]: the parent's last lock/unlock and last
 *   connect/disconnect to this device, in sending order
 * - /message/warning/add {type 1..6, datetime}, /location/upload {longitude, latitude, radius, loc_type, address,
 *   datetime}, /device/state/update2 {mode, locked, offnet, type 0 both|1 screen|2 net} (sets the binding's locked,
 *   offnet as /device/info/query shows them): kept
 * - /log/system/upload and /log/system/dbupdate {path (one /upload answered), date}: kept
 * - /user/manage/getphone {type 0} → school, grade_class, name of the child
 * - /appmarket/type/getbelong {type 0 child|1 youth} → list [{id, title, icon_url}] (the launcher folders: market
 *   categories of dataDir/appmarket/market.json); /appmarket/softlist/get {type_id, type, cur_page, page_size} → count,
 *   list of the market apps of that category or its children, as AppMarketHandler answers them; type_id -1 (the desk's
 *   classic-apps folder): the market apps child.json launcher_folders.classic lists for that type ("0" child, "1" youth)
 */
public class IcChildHandler extends IcFamily {

	static final String[] PATHS = {"/user/family/get", "/school/family/listtime", "/time/set2/getschool", "/time/holiday/get",
			"/time/leave/get", "/time/set2/realfamily", "/url/rule/query", "/url/rule/keyword/query", "/url/rule/class/query",
			"/soft/android/upload", "/soft/android/updatestate", "/soft/android/del", "/soft/android/marketlist", "/device/setting/get",
			"/user/set/get", "/location/set/get", "/location/set/get2", "/message/command/get", "/message/warning/add",
			"/location/upload", "/device/state/update2", "/log/system/upload", "/log/system/dbupdate", "/user/manage/getphone",
			"/appmarket/type/getbelong", "/appmarket/softlist/get"};

	/** the lists a parent replaces (parentSets) → the push message that makes the device fetch them again */
	private static final Map<String, String> SECTIONS = new LinkedHashMap<String, String>();
	/** settings of /user/set/get: the device fetches them on "pushchange"; the other settings on "parentSet" */
	private static final List<String> MESSAGE_SETTINGS = Arrays.asList("alarm", "sms", "email");

	static {
		SECTIONS.put("family_numbers", "familyNumber");
		SECTIONS.put("family_number_times", "familyTime");
		SECTIONS.put("time_school", "timeSchool");
		SECTIONS.put("holidays", "timeHoliday");
		SECTIONS.put("leaves", "timeLeave");
		SECTIONS.put("time_family", "timeFamily");
		SECTIONS.put("web_black", "webBlack");
		SECTIONS.put("web_white", "webWhite");
		SECTIONS.put("web_keywords", "webKeyword");
		SECTIONS.put("web_categories", "webCategory");
		SECTIONS.put("market_black", "softBlack");
	}

	private static volatile IcChildHandler current;

	/** user_name → {area, settings, soft_audit, time_family_enabled, updated {section → time}, and the SECTIONS lists} */
	private final Map<String, JSONObject> children = new LinkedHashMap<String, JSONObject>();
	private final JSONObject defaults;
	/** type "0"|"1" → market category ids; classic {type → market app ids} */
	private final JSONObject folders;
	private final JSONArray categories;
	private final List<JSONObject> apps = new ArrayList<JSONObject>();
	/** bind_id → what the device reported {alarms, locations, states, logs, apps {id → app}, removed, commands} */
	private final Map<Integer, JSONObject> devices = new LinkedHashMap<Integer, JSONObject>();

	IcChildHandler(IcState state) throws IOException {
		super(state, PATHS);
		JSONObject seed = read(new File(state.dataDir, "ic/child.json"));
		defaults = seed.getJSONObject("defaults") == null ? new JSONObject() : seed.getJSONObject("defaults");
		JSONObject seeded = seed.getJSONObject("children");
		if (seeded != null) {
			for (String userName : seeded.keySet()) {
				children.put(userName, fill(seeded.getJSONObject(userName)));
			}
		}
		folders = seed.getJSONObject("launcher_folders") == null ? new JSONObject() : seed.getJSONObject("launcher_folders");
		JSONObject market = read(new File(state.dataDir, "appmarket/market.json"));
		categories = IcState.array(market, "categories");
		for (Object o : IcState.array(market, "apps")) {
			apps.add((JSONObject) o);
		}
		current = this;
	}

	private static JSONObject read(File file) throws IOException {
		Object o = file.isFile() ? JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
		return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
	}

	/** completes a child's data with the defaults: settings, empty lists, update times */
	private JSONObject fill(JSONObject c) {
		JSONObject base = defaults.getJSONObject("settings");
		JSONObject settings = base == null ? new JSONObject(true) : (JSONObject) base.clone();
		if (c.getJSONObject("settings") != null) {
			settings.putAll(c.getJSONObject("settings"));
		}
		c.put("settings", settings);
		JSONObject updated = new JSONObject(true);
		for (String section : SECTIONS.keySet()) {
			c.put(section, IcState.array(c, section));
			updated.put(section, c.getString("last_update") == null ? IcState.now() : c.getString("last_update"));
		}
		c.put("updated", updated);
		if (c.getJSONObject("soft_audit") == null) {
			c.put("soft_audit", new JSONObject(true));
		}
		if (c.getJSONObject("area") == null) {
			c.put("area", new JSONObject(true));
		}
		c.put("time_family_enabled", c.getIntValue("time_family_enabled"));
		return c;
	}

	private JSONObject child(String userName) {
		JSONObject c = children.get(userName);
		if (c == null) {
			c = fill(new JSONObject(true));
			children.put(userName, c);
		}
		return c;
	}

	private JSONObject device(int bindId) {
		JSONObject d = devices.get(bindId);
		if (d == null) {
			d = new JSONObject(true);
			for (String list : new String[]{"alarms", "locations", "states", "logs", "removed", "commands"}) {
				d.put(list, new JSONArray());
			}
			d.put("apps", new JSONObject(true));
			devices.put(bindId, d);
		}
		return d;
	}

	/** null for a live binding; else the refusal: -55 for a deleted binding, -56 for an unknown one */
	static JSONObject refusal(IcState state, int bindId) {
		if (state.binding(bindId) != null) {
			return null;
		}
		return state.bindings.containsKey(bindId) ? IcState.reply(IcState.BIND_DELETED, "设备已解除绑定") : IcState.reply(IcState.NOT_BOUND, "设备未绑定");
	}

	@Override
	boolean needsLogin(String path) {
		return true;
	}

	@Override
	JSONObject answer(String path, JSONObject p, IcState.Session s, HttpExchange exchange) {
		int bindId = p.getIntValue("bind_id");
		JSONObject refused = refusal(state, bindId);
		if (refused != null) {
			return refused;
		}
		JSONObject b = state.binding(bindId);
		JSONObject c = child(b.getString("user_name"));
		JSONObject d = device(bindId);
		JSONObject settings = c.getJSONObject("settings");
		if (path.equals("/user/family/get")) {
			List<JSONObject> found = new ArrayList<JSONObject>();
			String keyword = p.getString("keyword") == null ? "" : p.getString("keyword").trim();
			for (Object o : c.getJSONArray("family_numbers")) {
				JSONObject n = (JSONObject) o;
				if ((p.getIntValue("number_type") == 0 || n.getIntValue("number_type") == p.getIntValue("number_type"))
						&& (p.getIntValue("enable") != 1 || n.getIntValue("enable") == 1)
						&& (keyword.length() == 0 || n.getString("name").contains(keyword) || n.getString("number").contains(keyword))) {
					found.add(n);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject n : IcState.page(found, p)) {
				list.add(new JSONObject(true).fluentPut("name", n.getString("name")).fluentPut("number", n.getString("number"))
						.fluentPut("number_type", n.getIntValue("number_type")));
			}
			return IcState.ok().fluentPut("record_count", found.size()).fluentPut("list", list);
		} else if (path.equals("/school/family/listtime")) {
			return IcState.ok().fluentPut("list", c.getJSONArray("family_number_times"));
		} else if (path.equals("/time/set2/getschool") || path.equals("/time/holiday/get") || path.equals("/time/leave/get")) {
			String section = path.equals("/time/set2/getschool") ? "time_school" : path.equals("/time/holiday/get") ? "holidays" : "leaves";
			return IcState.ok().fluentPut("last_update", c.getJSONObject("updated").getString(section)).fluentPut("list", c.getJSONArray(section));
		} else if (path.equals("/time/set2/realfamily")) {
			return IcState.ok().fluentPut("enabled", c.getIntValue("time_family_enabled")).fluentPut("list", c.getJSONArray("time_family"));
		} else if (path.equals("/url/rule/query")) {
			int type = p.getIntValue("type");
			if (type != 1 && type != 2) {
				return IcState.reply(IcState.BAD_FIELD, "名单类型错误");
			}
			return IcState.ok().fluentPut("list", items(c.getJSONArray(type == 1 ? "web_black" : "web_white"), "url"));
		} else if (path.equals("/url/rule/keyword/query")) {
			return IcState.ok().fluentPut("list", items(c.getJSONArray("web_keywords"), "keyword"));
		} else if (path.equals("/url/rule/class/query")) {
			return IcState.ok().fluentPut("list", items(c.getJSONArray("web_categories"), "type_id"));
		} else if (path.equals("/soft/android/upload")) {
			JSONObject reported = d.getJSONObject("apps");
			if (p.getIntValue("first") == 1) {
				reported.clear();
			}
			JSONArray flags = new JSONArray();
			for (Object o : IcState.array(p, "list")) {
				JSONObject a = (JSONObject) o;
				JSONObject app = new JSONObject(true).fluentPut("id", a.getString("id")).fluentPut("title", a.getString("title"))
						.fluentPut("proc_name", a.getString("proc_name"));
				reported.put(a.getString("id"), app);
				flags.add(auditFlag(c, app.getString("proc_name")));
			}
			return IcState.ok().fluentPut("list", flags);
		} else if (path.equals("/soft/android/updatestate")) {
			JSONArray list = new JSONArray();
			for (Object o : d.getJSONObject("apps").values()) {
				JSONObject app = (JSONObject) o;
				list.add(new JSONObject(true).fluentPut("id", app.getString("id")).fluentPut("audit_flag", auditFlag(c, app.getString("proc_name"))));
			}
			return IcState.ok().fluentPut("list", list);
		} else if (path.equals("/soft/android/del")) {
			for (Object o : IcState.array(p, "list")) {
				JSONObject a = (JSONObject) o;
				d.getJSONObject("apps").remove(a.getString("id"));
				d.getJSONArray("removed").add(new JSONObject(true).fluentPut("id", a.getString("id")).fluentPut("title", a.getString("title"))
						.fluentPut("proc_name", a.getString("proc_name")).fluentPut("time", IcState.now()));
			}
			return IcState.reply(0, "删除成功");
		} else if (path.equals("/soft/android/marketlist")) {
			return IcState.ok().fluentPut("list", c.getJSONArray("market_black"));
		} else if (path.equals("/device/setting/get")) {
			JSONObject reply = IcState.ok();
			for (String key : new String[]{"openpush", "opensms", "openemail", "locate_time", "soft_level"}) {
				reply.put(key, settings.getIntValue(key));
			}
			return reply.fluentPut("age_group", b.getIntValue("age_group")).fluentPut("nick", b.getString("nick"));
		} else if (path.equals("/user/set/get")) {
			return IcState.ok().fluentPut("alarm", settings.getIntValue("alarm")).fluentPut("sms", settings.getIntValue("sms"))
					.fluentPut("email", settings.getIntValue("email"));
		} else if (path.equals("/location/set/get")) {
			return IcState.ok().fluentPut("location_switch", settings.getIntValue("location_switch"))
					.fluentPut("location_type", settings.getIntValue("location_type")).fluentPut("location_spacing", settings.getIntValue("location_spacing"));
		} else if (path.equals("/location/set/get2")) {
			return IcState.ok().fluentPut("location_switch", settings.getIntValue("amap_switch"));
		} else if (path.equals("/message/command/get")) {
			JSONObject screen = null;
			JSONObject net = null;
			for (Object o : d.getJSONArray("commands")) {
				JSONObject cmd = (JSONObject) o;
				if (cmd.getString("cmd").endsWith("lock")) {
					screen = cmd;
				} else {
					net = cmd;
				}
			}
			JSONArray list = new JSONArray();
			for (Object o : d.getJSONArray("commands")) {
				if (o == screen || o == net) {
					list.add(o);
				}
			}
			return IcState.ok().fluentPut("list", list);
		} else if (path.equals("/message/warning/add")) {
			if (!p.containsKey("type") || IcHandler.empty(p.getString("datetime"))) {
				return IcState.reply(IcState.BAD_FIELD, "告警类型和时间不能为空");
			}
			d.getJSONArray("alarms").add(new JSONObject(true).fluentPut("type", p.getIntValue("type")).fluentPut("datetime", p.getString("datetime"))
					.fluentPut("time", IcState.now()));
			return IcState.reply(0, "告警已上报");
		} else if (path.equals("/location/upload")) {
			if (!p.containsKey("longitude") || !p.containsKey("latitude")) {
				return IcState.reply(IcState.BAD_FIELD, "位置不能为空");
			}
			JSONObject loc = new JSONObject(true);
			for (String key : new String[]{"longitude", "latitude", "radius", "loc_type", "address", "datetime"}) {
				loc.put(key, p.get(key));
			}
			d.getJSONArray("locations").add(loc);
			return IcState.reply(0, "位置已上报");
		} else if (path.equals("/device/state/update2")) {
			int type = p.getIntValue("type");
			if (type != 2 && p.containsKey("locked")) {
				b.put("locked", p.getIntValue("locked"));
			}
			if (type != 1 && p.containsKey("offnet")) {
				b.put("offnet", p.getIntValue("offnet"));
			}
			JSONObject st = new JSONObject(true);
			for (String key : new String[]{"mode", "locked", "offnet", "type"}) {
				st.put(key, p.get(key));
			}
			d.getJSONArray("states").add(st.fluentPut("time", IcState.now()));
			return IcState.reply(0, "状态已上报");
		} else if (path.equals("/log/system/upload") || path.equals("/log/system/dbupdate")) {
			byte[] file = IcUploadHandler.file(p.getString("path"));
			if (file == null) {
				return IcState.reply(IcState.BAD_FIELD, "文件不存在");
			}
			d.getJSONArray("logs").add(new JSONObject(true).fluentPut("kind", path.endsWith("dbupdate") ? "db" : "log")
					.fluentPut("path", p.getString("path")).fluentPut("date", p.getString("date")).fluentPut("size", file.length)
					.fluentPut("time", IcState.now()));
			return IcState.reply(0, "上传成功");
		} else if (path.equals("/user/manage/getphone")) {
			JSONObject area = c.getJSONObject("area");
			return IcState.ok().fluentPut("school", area.getString("school")).fluentPut("grade_class", area.getString("grade_class"))
					.fluentPut("name", area.getString("name") == null ? b.getString("nick") : area.getString("name"));
		} else if (path.equals("/appmarket/type/getbelong")) {
			JSONArray list = new JSONArray();
			for (Object id : IcState.array(folders, String.valueOf(p.getIntValue("type")))) {
				JSONObject cat = category(((Number) id).intValue());
				if (cat != null) {
					list.add(new JSONObject(true).fluentPut("id", cat.getIntValue("id")).fluentPut("title", cat.getString("title"))
							.fluentPut("icon_url", cat.getString("icon_url")));
				}
			}
			return IcState.ok().fluentPut("count", list.size()).fluentPut("list", list);
		}
		// /appmarket/softlist/get
		List<JSONObject> found = new ArrayList<JSONObject>();
		if (p.getIntValue("type_id") == -1) {
			JSONObject classic = folders.getJSONObject("classic");
			for (Object id : IcState.array(classic, String.valueOf(p.getIntValue("type")))) {
				for (JSONObject app : apps) {
					if (app.getIntValue("id") == ((Number) id).intValue()) {
						found.add(app);
					}
				}
			}
		} else {
			List<Integer> ids = new ArrayList<Integer>();
			ids.add(p.getIntValue("type_id"));
			JSONObject cat = category(p.getIntValue("type_id"));
			for (Object o : IcState.array(cat, "children")) {
				ids.add(((JSONObject) o).getIntValue("id"));
			}
			for (JSONObject app : apps) {
				if (ids.contains(app.getIntValue("category"))) {
					found.add(app);
				}
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject app : IcState.page(found, p)) {
			list.add(marketApp(app, IcState.base(exchange)));
		}
		return IcState.ok().fluentPut("count", found.size()).fluentPut("list", list);
	}

	private static JSONArray items(JSONArray values, String key) {
		JSONArray list = new JSONArray();
		for (Object v : values) {
			list.add(new JSONObject(true).fluentPut(key, v));
		}
		return list;
	}

	private static int auditFlag(JSONObject c, String packageName) {
		Integer flag = packageName == null ? null : c.getJSONObject("soft_audit").getInteger(packageName);
		return flag == null ? 1 : flag;
	}

	private JSONObject category(int id) {
		for (Object o : categories) {
			JSONObject c = (JSONObject) o;
			if (c.getIntValue("id") == id) {
				return c;
			}
		}
		return null;
	}

	/** a market app as AppMarketHandler answers it (not recommended by a parent) */
	private JSONObject marketApp(JSONObject app, String base) {
		long bytes = new File(state.dataDir, app.getString("apk")).length();
		JSONObject a = new JSONObject(true);
		for (String key : new String[]{"id", "title", "icon_url", "package_name", "version_name", "version_code", "desc",
				"update_time", "developers", "ratings", "installed_count"}) {
			a.put(key, app.get(key));
		}
		a.put("apk_url", base + "/" + app.getString("apk"));
		a.put("size", IcState.sizeText(bytes));
		a.put("size_value", Math.round(bytes / 1024.0 * 10) / 10.0);
		a.put("recom_parent", 0);
		JSONArray shots = new JSONArray();
		for (Object url : IcState.array(app, "screen_shots")) {
			shots.add(new JSONObject().fluentPut("screen_url", url));
		}
		a.put("screen_shots", shots);
		return a;
	}

	// ---- parent changes (tests) ----

	/** the live binding's child data; IllegalArgumentException for a binding that is not live */
	private static JSONObject childOf(IcState st, int bindId) {
		JSONObject b = st.binding(bindId);
		if (b == null) {
			throw new IllegalArgumentException("no live binding " + bindId);
		}
		return current.child(b.getString("user_name"));
	}

	/**
	 * A parent changes a rule or setting of the child of that binding, and the device is told by a push message.
	 * key: a list, value its new items (a JSON array text or a collection): family_numbers [{name, number, number_type,
	 * enable}] (familyNumber), family_number_times [{week, begin_time, end_time}] (familyTime), time_school [{id, name,
	 * week, begin_time, end_time, mode, enable}] (timeSchool), holidays [{id, name, begin_time, end_time, enable}]
	 * (timeHoliday), leaves [{id, remark, begin_time, end_time, enable}] (timeLeave), time_family [{start, end, week,
	 * opts}] (timeFamily), web_black, web_white [url] (webBlack, webWhite), web_keywords [keyword] (webKeyword),
	 * web_categories [type_id] (webCategory), market_black [{id, package_name, title}] (softBlack);
	 * or time_family_enabled 1|0 (timeFamily); age_group (of the binding; parentSet); a setting, value a number:
	 * openpush, opensms, openemail, locate_time, soft_level, location_switch, location_type, location_spacing,
	 * amap_switch (parentSet), alarm, sms, email (pushchange).
	 */
	public static void parentSets(int bindId, String key, Object value) {
		IcState st = IcState.current();
		synchronized (st) {
			JSONObject c = childOf(st, bindId);
			String type;
			if (SECTIONS.containsKey(key)) {
				c.put(key, value instanceof String ? JSON.parseArray((String) value) : new JSONArray(new ArrayList<Object>((Collection<?>) value)));
				c.getJSONObject("updated").put(key, IcState.now());
				type = SECTIONS.get(key);
			} else if (key.equals("time_family_enabled")) {
				c.put(key, ((Number) value).intValue());
				type = "timeFamily";
			} else if (key.equals("age_group")) {
				st.binding(bindId).put(key, ((Number) value).intValue());
				type = "parentSet";
			} else if (c.getJSONObject("settings").containsKey(key)) {
				c.getJSONObject("settings").put(key, ((Number) value).intValue());
				type = MESSAGE_SETTINGS.contains(key) ? "pushchange" : "parentSet";
			} else {
				throw new IllegalArgumentException("unknown key " + key);
			}
			IcPushHandler.push(bindId, type, "");
		}
	}

	/** a parent audits an app of the child (audit_flag 1 allowed, 0 refused, 2 waiting); push softManage */
	public static void parentAudits(int bindId, String packageName, int auditFlag) {
		IcState st = IcState.current();
		synchronized (st) {
			childOf(st, bindId).getJSONObject("soft_audit").put(packageName, auditFlag);
			IcPushHandler.push(bindId, "softManage", "");
		}
	}

	/** a parent's one-key command to the device: lock, unlock, connect or disconnect; pushed as that type */
	public static void parentCommands(int bindId, String cmd) {
		if (!Arrays.asList("lock", "unlock", "connect", "disconnect").contains(cmd)) {
			throw new IllegalArgumentException("unknown command " + cmd);
		}
		IcState st = IcState.current();
		synchronized (st) {
			childOf(st, bindId);
			current.device(bindId).getJSONArray("commands").add(new JSONObject(true).fluentPut("cmd", cmd).fluentPut("send_time", IcState.now()));
			IcPushHandler.push(bindId, cmd, "");
		}
	}

	/** a parent changes the child account's password (the parent password that unlocks); push modifyPwd {password} */
	public static void parentChangesPassword(int bindId, String password) {
		IcState st = IcState.current();
		synchronized (st) {
			childOf(st, bindId);
			st.user(st.binding(bindId).getString("user_name")).put("password", password);
			IcPushHandler.push(bindId, "modifyPwd", new JSONObject().fluentPut("password", password).toJSONString());
		}
	}

	/** a parent removes the binding: every later request of the device with it answers ret -55 */
	public static void parentUnbinds(int bindId) {
		IcState st = IcState.current();
		synchronized (st) {
			childOf(st, bindId);
			st.binding(bindId).put("deleted", true);
		}
	}

	// ---- what the device reported (tests) ----

	private static List<JSONObject> reported(int bindId, String list) {
		IcState st = IcState.current();
		synchronized (st) {
			List<JSONObject> copies = new ArrayList<JSONObject>();
			JSONObject d = current.devices.get(bindId);
			for (Object o : d == null ? new JSONArray() : d.getJSONArray(list)) {
				copies.add((JSONObject) ((JSONObject) o).clone());
			}
			return copies;
		}
	}

	/** alarms reported {type (1 website, 2 user soft, 3 added software, 4 boot, 5 shutdown, 6 phone changed), datetime, time} */
	public static List<JSONObject> alarms(int bindId) {
		return reported(bindId, "alarms");
	}

	/** locations reported {longitude, latitude, radius, loc_type, address, datetime} */
	public static List<JSONObject> locations(int bindId) {
		return reported(bindId, "locations");
	}

	/** device states reported {mode, locked, offnet, type, time} */
	public static List<JSONObject> deviceStates(int bindId) {
		return reported(bindId, "states");
	}

	/** log and DB files reported {kind log|db, path, date, size, time}; the bytes: IcUploadHandler.file(path) */
	public static List<JSONObject> logUploads(int bindId) {
		return reported(bindId, "logs");
	}

	/** the apps the device reported uninstalled (/soft/android/del) {id, title, proc_name, time}, in order */
	public static List<JSONObject> removedApps(int bindId) {
		return reported(bindId, "removed");
	}

	/** the apps the device reported {id, title, proc_name} with their audit_flag now */
	public static List<JSONObject> softList(int bindId) {
		IcState st = IcState.current();
		synchronized (st) {
			List<JSONObject> copies = new ArrayList<JSONObject>();
			JSONObject d = current.devices.get(bindId);
			JSONObject b = st.bindings.get(bindId);
			for (Object o : d == null ? new ArrayList<Object>() : d.getJSONObject("apps").values()) {
				JSONObject app = (JSONObject) ((JSONObject) o).clone();
				copies.add(app.fluentPut("audit_flag", auditFlag(current.child(b.getString("user_name")), app.getString("proc_name"))));
			}
			return copies;
		}
	}

	/** the settings of the binding's child now (copy) with the binding's age_group */
	public static JSONObject settings(int bindId) {
		IcState st = IcState.current();
		synchronized (st) {
			JSONObject copy = (JSONObject) childOf(st, bindId).getJSONObject("settings").clone();
			return copy.fluentPut("age_group", st.binding(bindId).getIntValue("age_group"));
		}
	}
}
