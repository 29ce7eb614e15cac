package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN state of the IC server families (001_com library, fare, device, school, study): accounts, device bindings,
 * sessions (token of /system/connect → device and, after a login or bind check, the account), fare packages, OEM info,
 * invited friends, orders, sent SMS, school and book data. Seeded from dataDir/ic (accounts.json, fares.json, oem.json,
 * school.json, system.json), then kept in memory only. The last state built is current(); static accessors read it.
 * Also the request/reply helpers shared with AppMarketHandler: fields of a JSON body (contentType 1), a form body
 * (contentType 2) or the query string; replies {ret, msg, ...}.
 */
class IcState {

	/** ret codes the client handles specially (LibAbstractServiceDataSynch): no connection, access denied, bind deleted */
	static final int NOT_CONNECTED = -9, ACCESS_DENIED = -5, ULTRA_VIRES = -20, BIND_DELETED = -55;
	/** plain refusals: wrong password, bad or missing field, already exists, unknown user, device not bound */
	static final int WRONG_PASSWORD = -2, BAD_FIELD = -3, EXISTS = -4, NO_USER = -23, NOT_BOUND = -56;
	/** the server failed inside (the client shows its own service-error text) */
	static final int SERVICE_ERROR = -1;

	static final class Session {
		String deviceId = "";
		String oemType = "";
		/** the account logged in (login, schlogin) or found by the bind check; null before */
		String userName;
	}

	private static volatile IcState current;

	final File dataDir;
	/** user_name → account {user_name, password, type child|parent|teacher, nick_name, bind_phone, user_list, oem_type,
	 * product_id, isp_belong, mark, school_id, package_id, begin_time, end_time, fee_type} */
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** bind_id → {bind_id, user_name, device_id, nick, age_group, bind_time, deleted, ...device fields} */
	final Map<Integer, JSONObject> bindings = new LinkedHashMap<Integer, JSONObject>();
	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	/** RRT hand-over request_id → user_name (/user/rrtsync) */
	final Map<String, String> rrtRequests = new LinkedHashMap<String, String>();
	/** package_id → {package_id, package_name, remark, amount, amount_unit, valid_time, time_unit, fee_type, oem_types, params} */
	final Map<Integer, JSONObject> packages = new LinkedHashMap<Integer, JSONObject>();
	/** oem_type → OEM info (the keys OemInfoJsonParse reads, plus tip_mode, trial_package) */
	final Map<String, JSONObject> oems = new LinkedHashMap<String, JSONObject>();
	/** invited friends {id, user_name, type, name, phone} */
	final List<JSONObject> friends = new ArrayList<JSONObject>();
	/** committed orders (request fields + paid false) */
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** SMS the server sent {phone, content, type, time} */
	final List<JSONObject> sms = new ArrayList<JSONObject>();
	/** UnionPay order data (hex) → TN; a TN is never paid */
	final Map<String, String> tns = new LinkedHashMap<String, String>();
	/** school data {schools, messages, homework, scores, answers}; answer submissions and read messages */
	final JSONObject school;
	final List<JSONObject> answerSubmissions = new ArrayList<JSONObject>();
	final List<String> readMessages = new ArrayList<String>();
	/** paths whose next request fails inside the server (IcHandler.failNext) */
	final List<String> failing = new ArrayList<String>();
	/** {upgrade:[{type, version, apk, remark, force}], so:[{so_name, so_version, file}], books:[{id, name, type, subject, file}]} */
	final JSONObject system;
	private int nextBindId = 1;
	private int nextId = 1;

	IcState(File dataDir) throws IOException {
		this.dataDir = dataDir.getAbsoluteFile();
		JSONObject accounts = readObject("accounts.json");
		for (Object o : array(accounts, "users")) {
			JSONObject u = (JSONObject) o;
			users.put(u.getString("user_name"), u);
		}
		for (Object o : array(accounts, "bindings")) {
			JSONObject b = (JSONObject) o;
			bindings.put(b.getInteger("bind_id"), b);
			nextBindId = Math.max(nextBindId, b.getIntValue("bind_id") + 1);
		}
		JSONObject requests = accounts.getJSONObject("rrt_requests");
		if (requests != null) {
			for (String id : requests.keySet()) {
				rrtRequests.put(id, requests.getString(id));
			}
		}
		for (Object o : array(readObject("fares.json"), "packages")) {
			JSONObject p = (JSONObject) o;
			packages.put(p.getInteger("package_id"), p);
		}
		for (Object o : array(readObject("oem.json"), "oems")) {
			JSONObject oem = (JSONObject) o;
			oems.put(oem.getString("oem_type"), oem);
		}
		school = readObject("school.json");
		system = readObject("system.json");
		current = this;
	}

	static IcState current() {
		return current;
	}

	private JSONObject readObject(String name) throws IOException {
		File file = new File(dataDir, "ic/" + name);
		Object o = file.isFile() ? JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
		return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
	}

	static JSONArray array(JSONObject o, String key) {
		JSONArray a = o == null ? null : o.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	synchronized String openSession(String deviceId, String oemType) {
		Session s = new Session();
		s.deviceId = deviceId;
		s.oemType = oemType;
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, s);
		return token;
	}

	synchronized Session session(String token) {
		return token == null ? null : sessions.get(token);
	}

	synchronized JSONObject user(String userName) {
		return userName == null ? null : users.get(userName);
	}

	/** the binding of that id that was not deleted, or null */
	synchronized JSONObject binding(int bindId) {
		JSONObject b = bindings.get(bindId);
		return b == null || b.getBooleanValue("deleted") ? null : b;
	}

	/** the newest binding of a device (deleted or not), or null */
	synchronized JSONObject bindingOfDevice(String deviceId) {
		JSONObject last = null;
		for (JSONObject b : bindings.values()) {
			if (deviceId != null && deviceId.equals(b.getString("device_id"))) {
				last = b;
			}
		}
		return last;
	}

	/** binds the device to the account (an earlier binding of the device to another account is deleted) */
	synchronized JSONObject bind(String userName, String deviceId, int ageGroup) {
		JSONObject b = bindingOfDevice(deviceId);
		if (b != null && !b.getBooleanValue("deleted") && userName.equals(b.getString("user_name"))) {
			b.put("age_group", ageGroup);
			return b;
		}
		if (b != null) {
			b.put("deleted", true);
		}
		b = new JSONObject(true);
		b.put("bind_id", nextBindId++);
		b.put("user_name", userName);
		b.put("device_id", deviceId);
		b.put("nick", users.get(userName).getString("nick_name"));
		b.put("age_group", ageGroup);
		b.put("bind_time", now());
		b.put("client", 2);
		b.put("type", 2);
		b.put("soft_version", "");
		b.put("online", 1);
		bindings.put(b.getInteger("bind_id"), b);
		return b;
	}

	/** the accounts a user manages: itself and, for a parent phone, the accounts whose bind_phone it is */
	synchronized List<String> managedAccounts(String userName) {
		List<String> names = new ArrayList<String>();
		for (JSONObject u : users.values()) {
			if (u.getString("user_name").equals(userName) || userName.equals(u.getString("bind_phone"))) {
				names.add(u.getString("user_name"));
			}
		}
		return names;
	}

	synchronized int newId() {
		return nextId++;
	}

	static boolean isCellphone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	static String now() {
		return format(new Date());
	}

	static String format(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}

	/** a reply {ret, msg} */
	static JSONObject reply(int ret, String msg) {
		return new JSONObject(true).fluentPut("ret", ret).fluentPut("msg", msg);
	}

	static JSONObject ok() {
		return reply(0, "成功");
	}

	/** the request's fields: query string, then the body as JSON (an object) or as a form */
	static JSONObject params(HttpExchange exchange) throws IOException {
		JSONObject p = new JSONObject(true);
		parseForm(exchange.getRequestURI().getRawQuery(), p);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		String body = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			p.putAll(JSON.parseObject(body));
		} else {
			parseForm(body, p);
		}
		return p;
	}

	private static void parseForm(String form, JSONObject p) throws IOException {
		if (form == null || form.length() == 0) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** "http://host:port" of this server as the request named it */
	static String base(HttpExchange exchange) {
		String host = exchange.getRequestHeaders().getFirst("Host");
		return "http://" + (host == null ? "127.0.0.1:" + exchange.getLocalAddress().getPort() : host);
	}

	/** the page cur_page (from 1) of page_size items; all items without page_size, none for page_size 0 */
	static <T> List<T> page(List<T> all, JSONObject p) {
		if (!p.containsKey("page_size")) {
			return all;
		}
		int size = p.getIntValue("page_size");
		int from = (Math.max(p.getIntValue("cur_page"), 1) - 1) * size;
		return size <= 0 || from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** the size of a data file as the market and books show it, e.g. "12.5KB" */
	static String sizeText(long bytes) {
		return bytes >= 1024 * 1024 ? String.format(Locale.US, "%.1fMB", bytes / 1048576.0) : String.format(Locale.US, "%.1fKB", bytes / 1024.0);
	}
}
