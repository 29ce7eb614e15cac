package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * STAND-IN family of StandInServer: the IC server's session, account, device and system paths (001_com library:
 * LoginFactory, ParentSetFactory, OemInfoFactory, VerifyCodeFactory, ModifyParentPhoneFactory, CheckPasswordGzrrtFactory,
 * EdurrtLoginFactory, ServiceTimeFactory, InviteFriendFactory, ParentDeviceMangerFactory, VersionUpgradeFactory).
 * JSON bodies (contentType 1) except /user/verifycode/sendphone (form, contentType 2). Every path but /system/connect
 * needs its token; /user/friend/* and the device paths need a logged-in session (IcFamily).
 * - /system/connect {oem_type, device_id, device_type} → token
 * - /user/authorize/login {user_name, password, oem_type, mode 0 child|1 parent, age_group, device_id}: unknown user
 *   ret -23, wrong password -2; mode 0 (child accounts only) binds the device → bind_id, mark, user_list, nick_name;
 *   mode 1 (child or parent account) → nick_name
 * - /user/authorize/schlogin {user_name, password, oem_type, mode}: teacher accounts only
 * - /device/manage/bindcheck {device_id, oem_type} → user_name, password, bind_id, age_group, mark; never bound -56,
 *   binding deleted -55
 * - /user/manage/register {user_name (cellphone), password, oem_type}: an existing one -4; new child account with the
 *   OEM's trial package
 * - /user/manage/get {user_name} → user_name, bind_phone; /user/manage/getoem {user_name} → oem_type, product_id, isp_belong
 * - /user/manage/changepswd {user_name, old_password ("" = reset after the SMS code), new_password}
 * - /system/oem/getphone {oem_type} → the OEM info; /time/synchronous → time "yyyy-MM-dd HH:mm:ss"
 * - /user/verifycode/sendphone {phone, content, type 0 cellphone|1 other} → the SMS is kept (lastSms)
 * - /user/family/updparent {user_name, phone, password}, /user/gzrrt/checkpassword {user_name, password},
 *   /user/rrtsync {request_id} → user_name, password
 * - /user/friend/get {user_name, type, cur_page, page_size} → record_count, list [{name, phone, state 1 = registered}];
 *   /user/friend/add {user_name, type, list [{name, phone}]} → list [{id}] in request order (a phone already listed keeps
 *   its id); /user/friend/clear {user_name, type}
 * - /device/info/query {bind_id, user_name (an account or a parent phone)} → list [{client, type, device_id, bind_id,
 *   nick, locked, offnet, online, bind_time, soft_version}] of the devices bound to that account or to the accounts whose
 *   bind_phone it is; /device/info/getsingle {bind_id} → the same fields at top level; /device/info/update {bind_id,
 *   nick}; /device/manage/delbind {bind_id, user_name}: only for such a user (else -20); a deleted binding is -55
 * - /system/upgrade2 {device_id, oem_type, device_type, type, version, [type_ex]} → version, url, remark, force, size
 *   (url "" when version is the newest); /system/upgradeso {so_name, so_version} → so_name, so_version, url
 */
public class IcHandler extends IcFamily {

	static final String[] PATHS = {"/system/connect", "/user/authorize/login", "/user/authorize/schlogin",
			"/device/manage/bindcheck", "/user/manage/register", "/user/manage/get", "/user/manage/getoem",
			"/user/manage/changepswd", "/system/oem/getphone", "/time/synchronous", "/user/verifycode/sendphone",
			"/user/family/updparent", "/user/gzrrt/checkpassword", "/user/rrtsync", "/user/friend/get", "/user/friend/add",
			"/user/friend/clear", "/device/info/query", "/device/info/getsingle", "/device/info/update",
			"/device/manage/delbind", "/system/upgrade2", "/system/upgradeso"};

	IcHandler(IcState state) {
		super(state, PATHS);
	}

	/** the last SMS the server sent to that phone (its content), or null */
	public static String lastSms(String phone) {
		IcState st = IcState.current();
		synchronized (st) {
			String content = null;
			for (JSONObject m : st.sms) {
				if (m.getString("phone").equals(phone)) {
					content = m.getString("content");
				}
			}
			return content;
		}
	}

	/** the password an account has now, or null for an unknown account */
	public static String passwordOf(String userName) {
		IcState st = IcState.current();
		synchronized (st) {
			JSONObject u = st.user(userName);
			return u == null ? null : u.getString("password");
		}
	}

	/** the phones a user invited (type 1) or shared to (type 2), in order */
	public static List<String> friendPhones(String userName, int type) {
		IcState st = IcState.current();
		synchronized (st) {
			List<String> phones = new ArrayList<String>();
			for (JSONObject f : st.friends) {
				if (f.getString("user_name").equals(userName) && f.getIntValue("type") == type) {
					phones.add(f.getString("phone"));
				}
			}
			return phones;
		}
	}

	/** the next request on that IC path fails inside the server: it answers ret -1, as the real server does on an error */
	public static void failNext(String path) {
		IcState st = IcState.current();
		synchronized (st) {
			st.failing.add(path);
		}
	}

	/** the bind_id a device is bound with now, or -1 */
	public static int bindIdOf(String deviceId) {
		IcState st = IcState.current();
		synchronized (st) {
			JSONObject b = st.bindingOfDevice(deviceId);
			return b == null || b.getBooleanValue("deleted") ? -1 : b.getIntValue("bind_id");
		}
	}

	@Override
	boolean needsToken(String path) {
		return !path.equals("/system/connect");
	}

	@Override
	boolean needsLogin(String path) {
		return path.startsWith("/user/friend/") || path.startsWith("/device/info/") || path.equals("/device/manage/delbind");
	}

	@Override
	JSONObject answer(String path, JSONObject p, IcState.Session s, HttpExchange exchange) {
		String userName = p.getString("user_name");
		JSONObject u = state.user(userName);
		if (path.equals("/system/connect")) {
			return IcState.ok().fluentPut("token", state.openSession(p.getString("device_id"), p.getString("oem_type")));
		} else if (path.equals("/user/authorize/login")) {
			return login(p, s, u);
		} else if (path.equals("/user/authorize/schlogin")) {
			JSONObject refused = checkPassword(u, p.getString("password"));
			if (refused != null) {
				return refused;
			}
			if (!"teacher".equals(u.getString("type"))) {
				return IcState.reply(IcState.BAD_FIELD, "该帐号不是教师帐号");
			}
			s.userName = userName;
			return IcState.ok().fluentPut("nick_name", u.getString("nick_name"));
		} else if (path.equals("/device/manage/bindcheck")) {
			JSONObject b = state.bindingOfDevice(p.getString("device_id"));
			if (b == null) {
				return IcState.reply(IcState.NOT_BOUND, "设备未绑定");
			}
			if (b.getBooleanValue("deleted")) {
				return IcState.reply(IcState.BIND_DELETED, "设备已解除绑定");
			}
			JSONObject bound = state.user(b.getString("user_name"));
			s.userName = bound.getString("user_name");
			return IcState.ok().fluentPut("user_name", s.userName).fluentPut("password", bound.getString("password"))
					.fluentPut("bind_id", b.getIntValue("bind_id")).fluentPut("age_group", b.getIntValue("age_group"))
					.fluentPut("mark", bound.getIntValue("mark"));
		} else if (path.equals("/user/manage/register")) {
			return register(p, userName, u);
		} else if (path.equals("/user/verifycode/sendphone")) {
			return sendSms(p);
		} else if (path.equals("/time/synchronous")) {
			return IcState.ok().fluentPut("time", IcState.now());
		} else if (path.equals("/system/oem/getphone")) {
			JSONObject oem = state.oems.get(p.getString("oem_type"));
			if (oem == null) {
				return IcState.reply(IcState.BAD_FIELD, "未知的平台类型");
			}
			JSONObject reply = IcState.ok();
			reply.putAll(oem);
			return reply;
		} else if (path.equals("/user/rrtsync")) {
			JSONObject synced = state.user(state.rrtRequests.get(p.getString("request_id")));
			if (synced == null) {
				return IcState.reply(IcState.BAD_FIELD, "同步请求无效");
			}
			return IcState.ok().fluentPut("user_name", synced.getString("user_name")).fluentPut("password", synced.getString("password"));
		} else if (path.equals("/system/upgrade2")) {
			return upgrade(p, exchange);
		} else if (path.equals("/system/upgradeso")) {
			for (Object o : IcState.array(state.system, "so")) {
				JSONObject so = (JSONObject) o;
				if (so.getString("so_name").equals(p.getString("so_name"))) {
					boolean newer = compareVersions(so.getString("so_version"), p.getString("so_version")) > 0;
					return IcState.ok().fluentPut("so_name", so.getString("so_name")).fluentPut("so_version", so.getString("so_version"))
							.fluentPut("url", newer ? IcState.base(exchange) + "/" + so.getString("file") : "");
				}
			}
			return IcState.reply(IcState.BAD_FIELD, "没有该库");
		}
		// the rest acts on an existing account
		if (path.startsWith("/device/")) {
			return device(path, p, userName == null ? "" : userName);
		}
		if (u == null) {
			return IcState.reply(IcState.NO_USER, "用户不存在");
		}
		if (path.equals("/user/manage/get")) {
			return IcState.ok().fluentPut("user_name", userName).fluentPut("bind_phone", u.getString("bind_phone"));
		} else if (path.equals("/user/manage/getoem")) {
			return IcState.ok().fluentPut("oem_type", u.getString("oem_type")).fluentPut("product_id", u.getIntValue("product_id"))
					.fluentPut("isp_belong", u.getIntValue("isp_belong"));
		} else if (path.equals("/user/manage/changepswd")) {
			String old = p.getString("old_password");
			if (old != null && old.length() > 0 && !old.equals(u.getString("password"))) {
				return IcState.reply(IcState.WRONG_PASSWORD, "原密码错误");
			}
			if (empty(p.getString("new_password"))) {
				return IcState.reply(IcState.BAD_FIELD, "新密码不能为空");
			}
			u.put("password", p.getString("new_password"));
			return IcState.reply(0, "密码修改成功");
		} else if (path.equals("/user/family/updparent") || path.equals("/user/gzrrt/checkpassword")) {
			JSONObject refused = checkPassword(u, p.getString("password"));
			if (refused != null || path.equals("/user/gzrrt/checkpassword")) {
				return refused == null ? IcState.ok() : refused;
			}
			if (!IcState.isCellphone(p.getString("phone"))) {
				return IcState.reply(IcState.BAD_FIELD, "手机号码格式不正确");
			}
			u.put("bind_phone", p.getString("phone"));
			return IcState.reply(0, "家长手机号已更新");
		}
		return friend(path, p, userName);
	}

	private JSONObject login(JSONObject p, IcState.Session s, JSONObject u) {
		JSONObject refused = checkPassword(u, p.getString("password"));
		if (refused != null) {
			return refused;
		}
		String type = u.getString("type");
		JSONObject reply = IcState.ok().fluentPut("nick_name", u.getString("nick_name"));
		if (p.getIntValue("mode") == 0) {
			if (!"child".equals(type)) {
				return IcState.reply(IcState.BAD_FIELD, "该帐号不能在孩子端登录");
			}
			String deviceId = empty(p.getString("device_id")) ? s.deviceId : p.getString("device_id");
			JSONObject b = state.bind(u.getString("user_name"), deviceId, p.getIntValue("age_group"));
			reply.fluentPut("bind_id", b.getIntValue("bind_id")).fluentPut("mark", u.getIntValue("mark"))
					.fluentPut("user_list", u.getJSONArray("user_list"));
		} else if ("teacher".equals(type)) {
			return IcState.reply(IcState.BAD_FIELD, "该帐号不能在家长端登录");
		}
		s.userName = u.getString("user_name");
		return reply;
	}

	/** null when the account exists and the password is its password */
	private static JSONObject checkPassword(JSONObject u, String password) {
		if (u == null) {
			return IcState.reply(IcState.NO_USER, "用户不存在");
		}
		return u.getString("password").equals(password) ? null : IcState.reply(IcState.WRONG_PASSWORD, "密码错误");
	}

	private JSONObject register(JSONObject p, String userName, JSONObject u) {
		if (!IcState.isCellphone(userName)) {
			return IcState.reply(IcState.BAD_FIELD, "请输入正确的手机号");
		}
		if (empty(p.getString("password"))) {
			return IcState.reply(IcState.BAD_FIELD, "密码不能为空");
		}
		if (u != null) {
			return IcState.reply(IcState.EXISTS, "该手机号已注册");
		}
		String oemType = p.getString("oem_type");
		JSONObject oem = state.oems.get(oemType);
		JSONObject trial = state.packages.get(oem == null ? 0 : oem.getIntValue("trial_package"));
		u = new JSONObject(true);
		u.put("user_name", userName);
		u.put("password", p.getString("password"));
		u.put("type", "child");
		u.put("nick_name", userName);
		u.put("bind_phone", userName);
		u.put("user_list", new JSONArray());
		u.put("oem_type", oemType);
		u.put("product_id", 1);
		u.put("isp_belong", 0);
		u.put("mark", 1);
		u.put("begin_time", IcState.now());
		u.put("package_id", trial == null ? 0 : trial.getIntValue("package_id"));
		u.put("fee_type", 0);
		u.put("end_time", IcState.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
		state.users.put(userName, u);
		return IcState.reply(0, "注册成功");
	}

	private JSONObject sendSms(JSONObject p) {
		String phone = p.getString("phone");
		if (empty(phone)) {
			return IcState.reply(IcState.BAD_FIELD, "手机号码不能为空");
		}
		if (p.getIntValue("type") == 0 && !IcState.isCellphone(phone)) {
			return IcState.reply(IcState.BAD_FIELD, "手机号码格式不正确");
		}
		if (empty(p.getString("content"))) {
			return IcState.reply(IcState.BAD_FIELD, "短信内容不能为空");
		}
		state.sms.add(new JSONObject(true).fluentPut("phone", phone).fluentPut("content", p.getString("content"))
				.fluentPut("type", p.getIntValue("type")).fluentPut("time", IcState.now()));
		return IcState.reply(0, "短信已发送");
	}

	private JSONObject friend(String path, JSONObject p, String userName) {
		int type = p.getIntValue("type");
		if (path.equals("/user/friend/clear")) {
			for (int i = state.friends.size() - 1; i >= 0; i--) {
				JSONObject f = state.friends.get(i);
				if (f.getString("user_name").equals(userName) && f.getIntValue("type") == type) {
					state.friends.remove(i);
				}
			}
			return IcState.reply(0, "已清空");
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject f : state.friends) {
			if (f.getString("user_name").equals(userName) && f.getIntValue("type") == type) {
				mine.add(f);
			}
		}
		if (path.equals("/user/friend/get")) {
			JSONArray list = new JSONArray();
			for (JSONObject f : IcState.page(mine, p)) {
				list.add(new JSONObject(true).fluentPut("name", f.getString("name")).fluentPut("phone", f.getString("phone"))
						.fluentPut("state", state.users.containsKey(f.getString("phone")) ? 1 : 0));
			}
			return IcState.ok().fluentPut("record_count", mine.size()).fluentPut("list", list);
		}
		JSONArray added = IcState.array(p, "list");
		if (added.isEmpty()) {
			return IcState.reply(IcState.BAD_FIELD, "请选择好友").fluentPut("list", new JSONArray());
		}
		JSONArray ids = new JSONArray();
		for (Object o : added) {
			JSONObject e = (JSONObject) o;
			if (empty(e.getString("phone"))) {
				return IcState.reply(IcState.BAD_FIELD, "手机号码不能为空").fluentPut("list", new JSONArray());
			}
		}
		for (Object o : added) {
			JSONObject e = (JSONObject) o;
			JSONObject f = null;
			for (JSONObject m : mine) {
				if (m.getString("phone").equals(e.getString("phone"))) {
					f = m;
				}
			}
			if (f == null) {
				f = new JSONObject(true).fluentPut("id", state.newId()).fluentPut("user_name", userName).fluentPut("type", type)
						.fluentPut("name", e.getString("name")).fluentPut("phone", e.getString("phone"));
				state.friends.add(f);
				mine.add(f);
			}
			ids.add(new JSONObject().fluentPut("id", f.getIntValue("id")));
		}
		return IcState.reply(0, "添加成功").fluentPut("list", ids);
	}

	private JSONObject device(String path, JSONObject p, String userName) {
		List<String> accounts = state.managedAccounts(userName);
		if (path.equals("/device/info/query")) {
			if (accounts.isEmpty()) {
				return IcState.reply(IcState.NO_USER, "用户不存在");
			}
			JSONArray list = new JSONArray();
			for (JSONObject b : state.bindings.values()) {
				if (!b.getBooleanValue("deleted") && accounts.contains(b.getString("user_name"))) {
					list.add(deviceInfo(b));
				}
			}
			return IcState.ok().fluentPut("list", list);
		}
		JSONObject b = state.binding(p.getIntValue("bind_id"));
		if (b == null) {
			return IcState.reply(IcState.BIND_DELETED, "设备已解除绑定");
		}
		if (path.equals("/device/info/getsingle")) {
			JSONObject reply = IcState.ok();
			reply.putAll(deviceInfo(b));
			return reply;
		} else if (path.equals("/device/info/update")) {
			if (empty(p.getString("nick"))) {
				return IcState.reply(IcState.BAD_FIELD, "设备名称不能为空");
			}
			b.put("nick", p.getString("nick"));
			return IcState.reply(0, "修改成功");
		}
		if (!accounts.contains(b.getString("user_name"))) {
			return IcState.reply(IcState.ULTRA_VIRES, "无权解除该设备的绑定");
		}
		b.put("deleted", true);
		return IcState.reply(0, "已解除绑定");
	}

	private static JSONObject deviceInfo(JSONObject b) {
		JSONObject d = new JSONObject(true);
		for (String key : new String[]{"client", "type", "device_id", "bind_id", "nick", "bind_time", "soft_version"}) {
			d.put(key, b.get(key));
		}
		d.put("locked", b.getIntValue("locked"));
		d.put("offnet", b.getIntValue("offnet"));
		d.put("online", b.getIntValue("online"));
		return d;
	}

	private JSONObject upgrade(JSONObject p, HttpExchange exchange) {
		for (Object o : IcState.array(state.system, "upgrade")) {
			JSONObject v = (JSONObject) o;
			if (v.getIntValue("type") == p.getIntValue("type")) {
				File apk = new File(state.dataDir, v.getString("apk"));
				boolean newer = compareVersions(v.getString("version"), p.getString("version")) > 0;
				return IcState.ok().fluentPut("version", v.getString("version"))
						.fluentPut("url", newer ? IcState.base(exchange) + "/" + v.getString("apk") : "")
						.fluentPut("remark", v.getString("remark")).fluentPut("force", v.getString("force"))
						.fluentPut("size", String.valueOf(apk.length()));
			}
		}
		return IcState.reply(0, "已是最新版本").fluentPut("version", p.getString("version")).fluentPut("url", "");
	}

	/** compares dotted versions number by number ("1.0.10" > "1.0.9"); a missing part counts as 0 */
	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "" : a).split("\\.");
		String[] y = (b == null ? "" : b).split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Long.compare(number(i < x.length ? x[i] : ""), number(i < y.length ? y[i] : ""));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static long number(String s) {
		String digits = s.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Long.parseLong(digits.length() > 18 ? digits.substring(0, 18) : digits);
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
