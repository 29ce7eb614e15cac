package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN family of StandInServer: the RRT Java backend (002_com DataServiceBase), POST &lt;path&gt;.do with one form
 * field (or multipart part) `data` = {token, platformKey, version, operateCmd, operateType, params: [{name, value}]}.
 * The user is the one the `token` stands for (a request token of CMD 10108 after /login.do took it, or the token of
 * CMD 10001). Replies: lists {result 0, data [...], pageData {list [...], totalNum}} (a page when pageNum/pageSize are
 * given), items {result 0, data {...}, pageData {list [{...}], totalNum 1}}, actions {result 0, data "message"},
 * refusals {result 1, error}; each echoes operateCmd and operateType. This class serves the core paths (PATHS) and holds
 * what the other .do families (subclasses) share.
 */
public class RrtBackendHandler implements HttpHandler {

	static final String[] PATHS = {"/login.do", "/user/getUserInfo.do", "/user/getUsers.do",
			"/department/getClassesByUserId.do", "/version/checkVersion.do", "/basedata/category/getAllGrades.do",
			"/basedata/category/getCourses.do", "/basedata/category/getPublishes.do"};

	final RrtState state;

	RrtBackendHandler(RrtState state) {
		this.state = state;
	}

	/** the user a backend token stands for, or null */
	public static Long userIdForToken(String token) {
		RrtState.User u = RrtState.current().byToken(token);
		return u == null ? null : u.userId;
	}

	/** a refusal; the reply is {result 1, error: message} */
	static final class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	/** one .do call: the request, its `data` envelope, its params by name and the token's user (may be null) */
	static final class Call {
		final RrtHttp.Request request;
		final JSONObject data;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		private final RrtState.User user;
		private final RrtState state;

		Call(RrtHttp.Request request, RrtState state) {
			this.request = request;
			this.state = state;
			data = request.json("data");
			JSONArray list = data.getJSONArray("params");
			for (int i = 0; list != null && i < list.size(); i++) {
				JSONObject p = list.getJSONObject(i);
				if (p != null && p.getString("name") != null) {
					params.put(p.getString("name"), p.getString("value"));
				}
			}
			user = state.byToken(data.getString("token"));
		}

		/** the param's value; "" when absent or null */
		String param(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		int intParam(String name, int otherwise) {
			try {
				return Integer.parseInt(param(name));
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		/** a user by id, for a caller with a token; refused without a token */
		RrtState.User user(long userId) {
			user();
			return state.user(userId);
		}

		/** the token's user; refused without one */
		RrtState.User user() {
			if (user == null) {
				throw new Refused("未登录或token已失效");
			}
			return user;
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			Call call = new Call(RrtHttp.read(exchange), state);
			JSONObject reply;
			try {
				reply = answer(exchange.getRequestURI().getPath(), call);
			} catch (Refused e) {
				reply = new JSONObject(true).fluentPut("result", 1).fluentPut("error", e.getMessage());
			}
			if (reply == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			reply.put("operateCmd", call.data.getString("operateCmd"));
			reply.put("operateType", call.data.getIntValue("operateType"));
			RrtHttp.send(exchange, reply);
		} finally {
			exchange.close();
		}
	}

	/** the reply to a call of that path; null for a path this family does not serve */
	JSONObject answer(String path, Call c) {
		if ("/login.do".equals(path)) {
			if (!state.acceptRequestToken(c.param("requestToken"))) {
				throw new Refused("该用户未在本平台注册");
			}
			return done("登录成功");
		} else if ("/user/getUserInfo.do".equals(path)) {
			RrtState.User u = c.param("userId").length() > 0 ? c.user(Long.parseLong(c.param("userId"))) : c.user();
			if (u == null) {
				throw new Refused("用户不存在");
			}
			return item(userInfo(u));
		} else if ("/user/getUsers.do".equals(path)) {
			c.user();
			List<Object> found = new ArrayList<Object>();
			synchronized (state) {
				for (RrtState.User u : state.users.values()) {
					if ((c.param("classId").length() == 0 || u.classes.contains(c.param("classId")))
							&& (c.param("userType").length() == 0 || c.param("userType").equals(String.valueOf(u.userType)))) {
						found.add(userInfo(u));
					}
				}
			}
			return list(c, found);
		} else if ("/department/getClassesByUserId.do".equals(path)) {
			RrtState.User u = c.param("userId").length() > 0 ? c.user(Long.parseLong(c.param("userId"))) : c.user();
			List<Object> found = new ArrayList<Object>();
			for (JSONObject cls : objects(state.list("classes"))) {
				if (u != null && u.classes.contains(cls.getString("departmentId"))) {
					found.add(cls);
				}
			}
			return list(c, found);
		} else if ("/version/checkVersion.do".equals(path)) {
			return item(new JSONObject(true).fluentPut("appVer", state.intSetting("rrt.stub.backend.appVer"))
					.fluentPut("version", state.setting("rrt.stub.backend.version"))
					.fluentPut("updateHistory", state.setting("rrt.stub.backend.updateHistory"))
					.fluentPut("appUrl", "http://" + c.request.host + "/" + state.setting("rrt.stub.backend.apk")));
		} else if ("/basedata/category/getAllGrades.do".equals(path)) {
			return list(c, named(state.list("grades"), null, null));
		} else if ("/basedata/category/getCourses.do".equals(path)) {
			return list(c, named(state.list("courses"), "grades", c.param("gradeId")));
		} else if ("/basedata/category/getPublishes.do".equals(path)) {
			return list(c, named(state.list("publishes"), "courses", c.param("courseId")));
		}
		return null;
	}

	/** the backend's UserInfo of a user; userType is the platform's code (40/50/60) */
	JSONObject userInfo(RrtState.User u) {
		return new JSONObject(true).fluentPut("userId", String.valueOf(u.userId)).fluentPut("name", u.name)
				.fluentPut("userType", u.userType).fluentPut("greadId", u.gradeId).fluentPut("gradeName", nameOf("grades", u.gradeId))
				.fluentPut("mobile", u.mobile);
	}

	/** the name of a base data row by id ("" when unknown) */
	String nameOf(String key, String id) {
		for (JSONObject o : objects(state.list(key))) {
			if (o.getString("id").equals(id)) {
				return o.getString("name");
			}
		}
		return "";
	}

	/** {id, name} of each row whose `scope` (e.g. "1-6,9": ids or ranges) holds `id`; all rows when id is empty */
	static List<Object> named(JSONArray rows, String scope, String id) {
		List<Object> found = new ArrayList<Object>();
		for (JSONObject o : objects(rows)) {
			if (scope == null || id == null || id.length() == 0 || inScope(o.getString(scope), id)) {
				found.add(new JSONObject(true).fluentPut("id", o.getString("id")).fluentPut("name", o.getString("name")));
			}
		}
		return found;
	}

	static boolean inScope(String scope, String id) {
		if (scope == null) {
			return true;
		}
		for (String part : scope.split(",")) {
			int dash = part.indexOf('-');
			if (dash < 0 ? part.trim().equals(id) : id.matches("\\d+")
					&& Integer.parseInt(part.substring(0, dash).trim()) <= Integer.parseInt(id)
					&& Integer.parseInt(id) <= Integer.parseInt(part.substring(dash + 1).trim())) {
				return true;
			}
		}
		return false;
	}

	static List<JSONObject> objects(JSONArray rows) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < rows.size(); i++) {
			list.add(rows.getJSONObject(i));
		}
		return list;
	}

	/** a list reply; only page pageNum (from 1) of pageSize rows when both are given */
	static JSONObject list(Call c, List<?> all) {
		List<?> rows = all;
		int pageNum = c.intParam("pageNum", 0);
		int pageSize = c.intParam("pageSize", 0);
		if (pageNum > 0 && pageSize > 0) {
			int from = Math.min(all.size(), (pageNum - 1) * pageSize);
			rows = all.subList(from, Math.min(all.size(), from + pageSize));
		}
		JSONArray list = new JSONArray(new ArrayList<Object>(rows));
		return new JSONObject(true).fluentPut("result", 0).fluentPut("error", "").fluentPut("data", list)
				.fluentPut("pageData", new JSONObject(true).fluentPut("list", list).fluentPut("totalNum", all.size()));
	}

	static JSONObject item(Object item) {
		JSONArray list = new JSONArray();
		list.add(item);
		return new JSONObject(true).fluentPut("result", 0).fluentPut("error", "").fluentPut("data", item)
				.fluentPut("pageData", new JSONObject(true).fluentPut("list", list).fluentPut("totalNum", 1));
	}

	static JSONObject done(String message) {
		return new JSONObject(true).fluentPut("result", 0).fluentPut("error", "").fluentPut("data", message);
	}
}
