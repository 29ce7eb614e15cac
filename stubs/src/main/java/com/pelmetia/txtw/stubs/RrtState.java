package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * STAND-IN state shared by the RRT families (002_com): users, platform sessions, issued tokens, SMS codes and the base
 * data and the collections, seeded from dataDir/rrt (users.json, basedata.json, settings.properties) and then kept
 * in memory only.
 * A setting is read as System.getProperty(name, value in settings.properties), so a test and the app share it.
 * The last state built is current(); the handlers' static accessors read it.
 */
class RrtState {

	/** user types of the platform: 40 teacher, 50 student, 60 parent */
	static final int TEACHER = 40, STUDENT = 50, PARENT = 60;

	static final class User {
		long userId;
		String account = "";
		String password = "";
		int userType;
		String name = "";
		String mobile = "";
		String gradeId = "";
		List<Long> parents = new ArrayList<Long>();
		List<String> classes = new ArrayList<String>();

		static User from(JSONObject o) {
			User u = new User();
			u.userId = o.getLongValue("userId");
			u.account = o.getString("account");
			u.password = o.getString("password");
			u.userType = o.getIntValue("userType");
			u.name = o.getString("name");
			u.mobile = o.containsKey("mobile") ? o.getString("mobile") : "";
			u.gradeId = o.containsKey("gradeId") ? o.getString("gradeId") : "";
			if (o.containsKey("parents")) {
				u.parents.addAll(o.getJSONArray("parents").toJavaList(Long.class));
			}
			if (o.containsKey("classes")) {
				u.classes.addAll(o.getJSONArray("classes").toJavaList(String.class));
			}
			return u;
		}
	}

	static final class Session {
		final String id;
		final long userId;
		final long loginTime = System.currentTimeMillis();
		long lastBeat;
		boolean ended;

		Session(String id, long userId) {
			this.id = id;
			this.userId = userId;
		}
	}

	private static volatile RrtState current;

	private final Properties settings = new Properties();
	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	/** request token (CMD 10108) → user; accepted once by /login.do */
	final Map<String, Long> requestTokens = new LinkedHashMap<String, Long>();
	/** backend token (the .do `token`) → user */
	final Map<String, Long> tokens = new LinkedHashMap<String, Long>();
	/** token of CMD 60201/60203 → user */
	final Map<String, Long> appTokens = new LinkedHashMap<String, Long>();
	/** mobile → last SMS code sent */
	final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	/** collections of all users: {id, userId, kind "resource"|"paper", otherId, createTime} */
	final List<JSONObject> collections = new ArrayList<JSONObject>();
	/** grades, courses, publishes, classes, ... as seeded */
	final JSONObject basedata;
	private final File dataDir;
	private final Random random = new Random();
	private long nextUserId = 1;
	private long nextId = 1000;

	RrtState(File dataDir) throws IOException {
		this.dataDir = new File(dataDir, "rrt");
		File props = new File(this.dataDir, "settings.properties");
		if (props.isFile()) {
			Reader reader = new InputStreamReader(Files.newInputStream(props.toPath()), StandardCharsets.UTF_8);
			try {
				settings.load(reader);
			} finally {
				reader.close();
			}
		}
		JSONArray seeded = readJson("users.json") instanceof JSONArray ? (JSONArray) readJson("users.json") : new JSONArray();
		for (int i = 0; i < seeded.size(); i++) {
			User u = User.from(seeded.getJSONObject(i));
			users.put(u.userId, u);
			nextUserId = Math.max(nextUserId, u.userId + 1);
		}
		Object base = readJson("basedata.json");
		basedata = base instanceof JSONObject ? (JSONObject) base : new JSONObject();
		current = this;
	}

	static RrtState current() {
		return current;
	}

	/** a seed file of dataDir/rrt parsed as JSON; null without it (another part's data folder) */
	Object readJson(String name) throws IOException {
		File file = new File(dataDir, name);
		return file.isFile() ? JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
	}

	String setting(String name) {
		return System.getProperty(name, settings.getProperty(name, ""));
	}

	/** a numeric setting; 0 when unset */
	int intSetting(String name) {
		String v = setting(name).trim();
		return v.length() == 0 ? 0 : Integer.parseInt(v);
	}

	/** a base data list by key (e.g. "grades"); empty without it */
	JSONArray list(String key) {
		JSONArray a = basedata.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	synchronized User user(long userId) {
		return users.get(userId);
	}

	/** the user whose account or mobile is given */
	synchronized User byAccount(String account) {
		for (User u : users.values()) {
			if (account != null && account.length() > 0 && (account.equals(u.account) || account.equals(u.mobile))) {
				return u;
			}
		}
		return null;
	}

	synchronized User login(String account, String password) {
		User u = byAccount(account);
		return u != null && u.password.equals(password) ? u : null;
	}

	synchronized User addUser(String mobile, String password, int userType, String gradeId) {
		User u = new User();
		u.userId = nextUserId++;
		u.account = mobile;
		u.mobile = mobile;
		u.name = mobile;
		u.password = password;
		u.userType = userType;
		u.gradeId = gradeId;
		users.put(u.userId, u);
		return u;
	}

	synchronized Session openSession(long userId) {
		Session s = new Session(newToken(), userId);
		sessions.put(s.id, s);
		return s;
	}

	/** the open session of that id, or null */
	synchronized Session session(String id) {
		Session s = id == null ? null : sessions.get(id);
		return s == null || s.ended ? null : s;
	}

	/** the newest session of a user (open or ended), or null */
	synchronized Session lastSession(long userId) {
		Session last = null;
		for (Session s : sessions.values()) {
			if (s.userId == userId) {
				last = s;
			}
		}
		return last;
	}

	synchronized String issue(Map<String, Long> table, long userId) {
		String token = newToken();
		table.put(token, userId);
		return token;
	}

	/** the user a backend token stands for, or null */
	synchronized User byToken(String token) {
		Long id = token == null ? null : tokens.get(token);
		return id == null ? null : users.get(id);
	}

	/** /login.do: a request token becomes a backend token of its user (true also when it already is one) */
	synchronized boolean acceptRequestToken(String requestToken) {
		Long id = requestToken == null ? null : requestTokens.remove(requestToken);
		if (id != null) {
			tokens.put(requestToken, id);
		}
		return requestToken != null && tokens.containsKey(requestToken);
	}

	/** a new id for a stored row, e.g. "c1001" */
	synchronized String newId(String prefix) {
		return prefix + nextId++;
	}

	/** a user's display name ("" for an unknown id) */
	synchronized String nameOf(long userId) {
		User u = users.get(userId);
		return u == null ? "" : u.name;
	}

	/** the user's collection of that kind and item, or null */
	synchronized JSONObject collection(long userId, String kind, String otherId) {
		for (JSONObject c : collections) {
			if (c.getLongValue("userId") == userId && kind.equals(c.getString("kind")) && c.getString("otherId").equals(otherId)) {
				return c;
			}
		}
		return null;
	}

	synchronized String newSmsCode(String mobile) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(mobile, code);
		return code;
	}

	/** a new password of six letters and digits */
	synchronized String newPassword() {
		String letters = "abcdefghjkmnpqrstuvwxyz";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 3; i++) {
			sb.append(letters.charAt(random.nextInt(letters.length()))).append(random.nextInt(10));
		}
		return sb.toString();
	}

	private static String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
