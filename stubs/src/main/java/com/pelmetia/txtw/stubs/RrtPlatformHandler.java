package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * STAND-IN family of StandInServer: the RRT platform (002_com SystemService/StateService), POST /Mobile/*.ashx with one
 * form field `data` = JSON whose "CMD" picks the command. Login.ashx: 10001 login (Account, Password) opens a session
 * and sets the cookie SessionId. Action.ashx, in that session: 10002 heartbeat, 10003 exit, 10010 change password
 * (OldPassword, NewPassword), 20006 user info (UserId, "0" = me), 20007 user record (UserId), 10108 request token
 * (AppKey, CUserId, 0 = me); without a session: 10004 version, 60201/60203 token (Account, Password).
 * ForgetPassword.ashx: 20016 reset by Mobile (the new password is "sent by SMS": kept in the user's record).
 * Replies carry CMD, Success and the fields the client's models read; a refusal has Success false and its text in Name.
 */
public class RrtPlatformHandler implements HttpHandler {

	private final RrtState state;

	RrtPlatformHandler(RrtState state) {
		this.state = state;
	}

	/** when the account's newest session last sent CMD 10002 (0: never or no session) */
	public static long lastHeartbeat(String account) {
		RrtState.Session s = newestSession(account);
		return s == null ? 0 : s.lastBeat;
	}

	/** whether the account has a session not ended by CMD 10003 */
	public static boolean isOnline(String account) {
		RrtState.Session s = newestSession(account);
		return s != null && !s.ended;
	}

	/** the account's current password (e.g. after CMD 20016 reset it), or null for an unknown account */
	public static String password(String account) {
		RrtState.User u = RrtState.current().byAccount(account);
		return u == null ? null : u.password;
	}

	/** the user a request token (CMD 10108) or an app token (CMD 60201/60203) was issued for, or null */
	public static Long userIdForIssued(String token) {
		RrtState s = RrtState.current();
		synchronized (s) {
			Long id = s.requestTokens.get(token);
			return id != null ? id : s.appTokens.get(token);
		}
	}

	private static RrtState.Session newestSession(String account) {
		RrtState.User u = RrtState.current().byAccount(account);
		return u == null ? null : RrtState.current().lastSession(u.userId);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			RrtHttp.Request request = RrtHttp.read(exchange);
			JSONObject data = request.json("data");
			String path = exchange.getRequestURI().getPath();
			String cmd = data.getString("CMD");
			JSONObject reply;
			if (path.endsWith("/Login.ashx")) {
				reply = "10001".equals(cmd) ? login(exchange, data) : refuse(cmd, "未知命令");
			} else if (path.endsWith("/ForgetPassword.ashx")) {
				reply = "20016".equals(cmd) ? forgetPassword(data) : refuse(cmd, "未知命令");
			} else if (path.endsWith("/Action.ashx")) {
				reply = action(exchange, request, cmd, data);
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			RrtHttp.send(exchange, reply);
		} finally {
			exchange.close();
		}
	}

	private JSONObject action(HttpExchange exchange, RrtHttp.Request request, String cmd, JSONObject data) {
		if ("10004".equals(cmd)) {
			return version(request);
		} else if ("60201".equals(cmd) || "60203".equals(cmd)) {
			RrtState.User u = state.login(data.getString("Account"), data.getString("Password"));
			if (u == null) {
				return refuse(cmd, "账号或密码错误").fluentPut("Token", "");
			}
			return ok(cmd).fluentPut("Token", state.issue(state.appTokens, u.userId));
		}
		RrtState.Session session = state.session(request.sessionId);
		if (session == null) {
			return refuse(cmd, "未登录或登录已过期");
		}
		RrtState.User me = state.user(session.userId);
		if ("10002".equals(cmd)) {
			synchronized (state) {
				session.lastBeat = System.currentTimeMillis();
			}
			return ok(cmd);
		} else if ("10003".equals(cmd)) {
			synchronized (state) {
				session.ended = true;
			}
			exchange.getResponseHeaders().add("Set-Cookie", "SessionId=; Path=/; Max-Age=0");
			return ok(cmd);
		} else if ("10010".equals(cmd)) {
			synchronized (state) {
				if (!me.password.equals(data.getString("OldPassword"))) {
					return refuse(cmd, "原密码错误").fluentPut("Result", 0).fluentPut("Content", "原密码错误");
				}
				String password = data.getString("NewPassword");
				if (password == null || password.length() == 0) {
					return refuse(cmd, "新密码不能为空").fluentPut("Result", 0).fluentPut("Content", "新密码不能为空");
				}
				me.password = password;
			}
			return ok(cmd).fluentPut("Result", 1).fluentPut("Content", "密码修改成功");
		} else if ("20006".equals(cmd) || "20007".equals(cmd)) {
			String id = data.getString("UserId");
			RrtState.User u = id == null || "0".equals(id) ? me : state.user(Long.parseLong(id.trim()));
			if (u == null) {
				return refuse(cmd, "用户不存在").fluentPut("Mobile", "");
			}
			JSONObject reply = ok(cmd).fluentPut("UserId", u.userId).fluentPut("UserType", u.userType)
					.fluentPut("Name", u.name).fluentPut("Account", u.account).fluentPut("Mobile", u.mobile);
			if ("20006".equals(cmd)) {
				JSONArray parents = new JSONArray();
				for (Long parentId : u.parents) {
					RrtState.User p = state.user(parentId);
					parents.add(new JSONObject(true).fluentPut("UserId", parentId).fluentPut("Name", p == null ? "" : p.name));
				}
				reply.put("Parents", parents);
			}
			return reply;
		} else if ("10108".equals(cmd)) {
			long id = data.getLongValue("CUserId");
			RrtState.User u = id == 0 ? me : state.user(id);
			if (u == null) {
				return refuse(cmd, "用户不存在").fluentPut("RequestToken", "");
			}
			return ok(cmd).fluentPut("AppKey", data.getString("AppKey")).fluentPut("RequestToken", state.issue(state.requestTokens, u.userId));
		}
		return refuse(cmd, "未知命令");
	}

	private JSONObject login(HttpExchange exchange, JSONObject data) {
		RrtState.User u = state.login(data.getString("Account"), data.getString("Password"));
		if (u == null) {
			return refuse("10001", "用户名或密码错误");
		}
		RrtState.Session session = state.openSession(u.userId);
		exchange.getResponseHeaders().add("Set-Cookie", "SessionId=" + session.id + "; Path=/");
		// the login token also stands for the user at the Java backend until a module's own token replaces it
		return ok("10001").fluentPut("SessionId", session.id).fluentPut("Token", state.issue(state.tokens, u.userId))
				.fluentPut("PlatformKey", state.setting("rrt.stub.platformKey")).fluentPut("NeedValidateCode", false)
				.fluentPut("CheckFunctionCanUsed", true).fluentPut("IsShowAd", false).fluentPut("HasPhotoActivity", false)
				.fluentPut("PlatformId", state.setting("rrt.stub.platformId")).fluentPut("Name", u.name);
	}

	private JSONObject version(RrtHttp.Request request) {
		return ok("10004").fluentPut("Ver", state.intSetting("rrt.stub.client.ver"))
				.fluentPut("versionName", state.setting("rrt.stub.client.versionName"))
				.fluentPut("UpdateContent", state.setting("rrt.stub.client.updateContent"))
				.fluentPut("ClientDownloadUrl", "http://" + request.host + "/" + state.setting("rrt.stub.client.apk"))
				.fluentPut("PlatformUrl", "http://" + request.host);
	}

	private JSONObject forgetPassword(JSONObject data) {
		String mobile = data.getString("Mobile");
		String contact = state.setting("rrt.stub.contactPhone");
		RrtState.User u = mobile == null || mobile.length() == 0 ? null : state.byAccount(mobile);
		if (u == null || !mobile.equals(u.mobile)) {
			return refuse("20016", "该手机号未注册").fluentPut("Result", 0).fluentPut("ContactPhone", contact)
					.fluentPut("Content", "该手机号码未在翼校通注册，请联系客服");
		}
		synchronized (state) {
			u.password = state.newPassword();
		}
		return ok("20016").fluentPut("Result", 1).fluentPut("ContactPhone", contact)
				.fluentPut("Content", "新密码已发送到手机" + mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4) + "，请留意短信");
	}

	private static JSONObject ok(String cmd) {
		return new JSONObject(true).fluentPut("CMD", cmd == null ? 0 : Integer.parseInt(cmd)).fluentPut("ResultState", 1)
				.fluentPut("Success", true);
	}

	private static JSONObject refuse(String cmd, String text) {
		int code = 0;
		try {
			code = Integer.parseInt(cmd);
		} catch (NumberFormatException e) {
			// no or a bad CMD: 0
		}
		return new JSONObject(true).fluentPut("CMD", code).fluentPut("ResultState", 0).fluentPut("Success", false)
				.fluentPut("Name", text);
	}
}
