package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * STAND-IN family of StandInServer: the RRT learning resources (002_com SyncResourceService, ResourceCollectionService),
 * .do calls as RrtBackendHandler describes, all for the token's user. Resources are seeded from dataDir/rrt/resources.json
 * (type 课件/教案/试卷/素材/视频; preview, pdf and video name files of the data folder, served by FileHandler), earlier
 * pushes from pushes.json; browse counts, likes, pushes and collections then change in memory.
 * /sync_resource: getPageData (gradeId, courseId, publishId, resourceTypeName, sortBy browseNum; no videos), getFlv
 * (videos; gradeId, courseId, sortBy), search (name, gradeId, courseId, publishId, isFlv), getById (id), addBrowseNum (id),
 * setGoodComment (id, goodCommentNum 1 like / 0 unlike), push (otherId, name, receivers "classId,userId,name;..."),
 * getPushes (pushed to me; isFlv), myPushes (pushed by me; isFlv).
 * /collection: addResourceCollection (otherId), getResourceCollectionPageData (documents), getCollectionPageData and
 * getFlvCollection (videos), deleteResourceCollectionById (parentId = the collection's id).
 */
public class RrtResourceHandler extends RrtBackendHandler {

	static final String[] PATHS = {"/sync_resource/getPageData.do", "/sync_resource/getFlv.do", "/sync_resource/search.do",
			"/sync_resource/getById.do", "/sync_resource/addBrowseNum.do", "/sync_resource/setGoodComment.do",
			"/sync_resource/push.do", "/sync_resource/getPushes.do", "/sync_resource/myPushes.do",
			"/collection/addResourceCollection.do", "/collection/getResourceCollectionPageData.do",
			"/collection/getCollectionPageData.do", "/collection/getFlvCollection.do",
			"/collection/deleteResourceCollectionById.do"};

	static final String VIDEO = "视频";

	private final List<JSONObject> resources = new ArrayList<JSONObject>();
	/** pushes: {id, otherId, name, pusherId, pushTime, receivers [userId]} */
	private final List<JSONObject> pushes = new ArrayList<JSONObject>();

	private static volatile RrtResourceHandler current;

	/** the names of the resources pushed to the account, newest first */
	public static List<String> pushedTo(String account) {
		RrtState.User u = current.state.byAccount(account);
		List<String> names = new ArrayList<String>();
		synchronized (current.state) {
			for (int i = current.pushes.size() - 1; u != null && i >= 0; i--) {
				if (current.pushes.get(i).getJSONArray("receivers").contains(u.userId)) {
					names.add(current.pushes.get(i).getString("name"));
				}
			}
		}
		return names;
	}

	RrtResourceHandler(RrtState state) throws IOException {
		super(state);
		Object seeded = state.readJson("resources.json");
		if (seeded instanceof JSONArray) {
			resources.addAll(objects((JSONArray) seeded));
		}
		// user ids are kept as Long (JSON gives Integer for small numbers)
		for (JSONObject r : resources) {
			r.put("praisers", longs(r.getJSONArray("praisers")));
		}
		Object seededPushes = state.readJson("pushes.json");
		if (seededPushes instanceof JSONArray) {
			for (JSONObject p : objects((JSONArray) seededPushes)) {
				p.put("receivers", longs(p.getJSONArray("receivers")));
				pushes.add(p);
			}
		}
		current = this;
	}

	@Override
	JSONObject answer(String path, Call c) {
		RrtState.User me = c.user();
		synchronized (state) {
			if (path.startsWith("/collection/")) {
				return collection(path, c, me);
			}
			if ("/sync_resource/getPageData.do".equals(path) || "/sync_resource/getFlv.do".equals(path)
					|| "/sync_resource/search.do".equals(path)) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject r : resources) {
					boolean video = VIDEO.equals(r.getString("type"));
					boolean wanted = path.endsWith("getFlv.do") ? video : path.endsWith("getPageData.do") ? !video
							: c.param("isFlv").length() == 0 || Boolean.parseBoolean(c.param("isFlv")) == video;
					if (wanted && matches(r, "gradeId", c) && matches(r, "courseId", c) && matches(r, "publishId", c)
							&& (c.param("resourceTypeName").length() == 0 || c.param("resourceTypeName").equals(r.getString("type")))
							&& r.getString("name").contains(c.param("name"))) {
						found.add(r);
					}
				}
				if ("browseNum".equals(c.param("sortBy"))) {
					Collections.sort(found, new Comparator<JSONObject>() {
						@Override
						public int compare(JSONObject a, JSONObject b) {
							return b.getIntValue("browseNum") - a.getIntValue("browseNum");
						}
					});
				}
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject r : found) {
					rows.add(resource(r, me, null, c));
				}
				return list(c, rows);
			} else if ("/sync_resource/getById.do".equals(path)) {
				return item(resource(find(c.param("id")), me, null, c));
			} else if ("/sync_resource/addBrowseNum.do".equals(path)) {
				JSONObject r = find(c.param("id"));
				r.put("browseNum", r.getIntValue("browseNum") + 1);
				return done("浏览次数已增加");
			} else if ("/sync_resource/setGoodComment.do".equals(path)) {
				JSONArray praisers = praisers(find(c.param("id")));
				praisers.remove(me.userId);
				if ("1".equals(c.param("goodCommentNum"))) {
					praisers.add(me.userId);
				}
				return done("1".equals(c.param("goodCommentNum")) ? "点赞成功" : "已取消点赞");
			} else if ("/sync_resource/push.do".equals(path)) {
				JSONObject r = find(c.param("otherId"));
				JSONArray receivers = receivers(c.param("receivers"));
				if (receivers.isEmpty()) {
					throw new Refused("请选择推送对象");
				}
				pushes.add(new JSONObject(true).fluentPut("id", state.newId("rp")).fluentPut("otherId", r.getString("id"))
						.fluentPut("name", c.param("name").length() > 0 ? c.param("name") : r.getString("name"))
						.fluentPut("pusherId", me.userId).fluentPut("pushTime", System.currentTimeMillis())
						.fluentPut("receivers", receivers));
				return done("推送成功");
			} else if ("/sync_resource/getPushes.do".equals(path) || "/sync_resource/myPushes.do".equals(path)) {
				boolean mine = path.endsWith("myPushes.do");
				List<Object> rows = new ArrayList<Object>();
				for (int i = pushes.size() - 1; i >= 0; i--) {
					JSONObject p = pushes.get(i);
					JSONObject r = find(p.getString("otherId"));
					boolean video = VIDEO.equals(r.getString("type"));
					if ((mine ? p.getLongValue("pusherId") == me.userId : p.getJSONArray("receivers").contains(me.userId))
							&& (c.param("isFlv").length() == 0 || Boolean.parseBoolean(c.param("isFlv")) == video)) {
						rows.add(resource(r, me, p, c));
					}
				}
				return list(c, rows);
			}
			return null;
		}
	}

	private JSONObject collection(String path, Call c, RrtState.User me) {
		if ("/collection/addResourceCollection.do".equals(path)) {
			JSONObject r = find(c.param("otherId"));
			if (state.collection(me.userId, "resource", r.getString("id")) == null) {
				state.collections.add(new JSONObject(true).fluentPut("id", state.newId("c")).fluentPut("userId", me.userId)
						.fluentPut("kind", "resource").fluentPut("otherId", r.getString("id")).fluentPut("createTime", System.currentTimeMillis()));
			}
			return done("收藏成功");
		} else if ("/collection/deleteResourceCollectionById.do".equals(path)) {
			for (JSONObject col : state.collections) {
				if (col.getLongValue("userId") == me.userId && "resource".equals(col.getString("kind"))
						&& col.getString("id").equals(c.param("parentId"))) {
					state.collections.remove(col);
					return done("删除成功");
				}
			}
			throw new Refused("收藏不存在");
		}
		boolean videos = !path.endsWith("getResourceCollectionPageData.do");
		List<Object> rows = new ArrayList<Object>();
		for (int i = state.collections.size() - 1; i >= 0; i--) {
			JSONObject col = state.collections.get(i);
			if (col.getLongValue("userId") == me.userId && "resource".equals(col.getString("kind"))) {
				JSONObject r = find(col.getString("otherId"));
				if (VIDEO.equals(r.getString("type")) == videos) {
					rows.add(new JSONObject(true).fluentPut("id", col.getString("id")).fluentPut("otherId", r.getString("id"))
							.fluentPut("createTime", col.getLongValue("createTime")).fluentPut("resourceName", r.getString("name"))
							.fluentPut("resourceCreateTime", r.getLongValue("createTime"))
							.fluentPut("resourceCreateUserName", state.nameOf(r.getLongValue("createUserId")))
							.fluentPut("resourceRecommendNum", 0).fluentPut("resourcePushNum", pushCount(r))
							.fluentPut("resourceGoodCommentNum", praisers(r).size()).fluentPut("resourceTypeId", r.getString("type"))
							.fluentPut("resourceTypeName", r.getString("type")).fluentPut("previewPath", url(c, r.getString("preview")))
							.fluentPut("resourceBrowseNum", String.valueOf(r.getIntValue("browseNum")))
							.fluentPut("teacherCourseName", nameOf("courses", r.getString("courseId")) + "老师"));
				}
			}
		}
		return list(c, rows);
	}

	/** a resource as the client's SyncResource reads it; with the push's fields when p is given */
	private JSONObject resource(JSONObject r, RrtState.User me, JSONObject p, Call c) {
		String course = nameOf("courses", r.getString("courseId"));
		JSONObject o = new JSONObject(true).fluentPut("id", r.getString("id")).fluentPut("name", p == null ? r.getString("name") : p.getString("name"))
				.fluentPut("resourceTypeName", r.getString("type")).fluentPut("previewPath", url(c, r.getString("preview")))
				.fluentPut("pdfPath", url(c, r.getString("pdf"))).fluentPut("transformPath", url(c, r.getString("video")))
				.fluentPut("gradeName", nameOf("grades", r.getString("gradeId"))).fluentPut("courseName", course)
				.fluentPut("knowledgeName", r.getJSONArray("knowledgeName")).fluentPut("goodCommentNum", praisers(r).size())
				.fluentPut("hasGoodComment", praisers(r).contains(me.userId))
				.fluentPut("hasCollection", state.collection(me.userId, "resource", r.getString("id")) != null)
				.fluentPut("createUserName", state.nameOf(r.getLongValue("createUserId"))).fluentPut("teacherCourseName", course + "老师")
				.fluentPut("pagesOrDuration", r.getIntValue("pagesOrDuration")).fluentPut("browseNum", r.getIntValue("browseNum"))
				.fluentPut("createTime", r.getLongValue("createTime"));
		if (p != null) {
			o.fluentPut("pusherName", state.nameOf(p.getLongValue("pusherId"))).fluentPut("pushTime", p.getLongValue("pushTime"));
		}
		return o;
	}

	private JSONObject find(String id) {
		for (JSONObject r : resources) {
			if (r.getString("id").equals(id)) {
				return r;
			}
		}
		throw new Refused("资源不存在");
	}

	private static JSONArray praisers(JSONObject r) {
		return r.getJSONArray("praisers");
	}

	/** the numbers of a JSON array as Long; empty for null */
	static JSONArray longs(JSONArray numbers) {
		JSONArray ids = new JSONArray();
		for (int i = 0; numbers != null && i < numbers.size(); i++) {
			ids.add(numbers.getLongValue(i));
		}
		return ids;
	}

	private int pushCount(JSONObject r) {
		int n = 0;
		for (JSONObject p : pushes) {
			n += p.getString("otherId").equals(r.getString("id")) ? 1 : 0;
		}
		return n;
	}

	/** the user ids of "classId,userId,name;..." */
	static JSONArray receivers(String text) {
		JSONArray ids = new JSONArray();
		for (String one : text.split(";")) {
			String[] parts = one.split(",");
			if (parts.length >= 2 && parts[1].trim().matches("\\d+")) {
				ids.add(Long.parseLong(parts[1].trim()));
			}
		}
		return ids;
	}

	/** the param filters the row when given */
	static boolean matches(JSONObject row, String key, Call c) {
		return c.param(key).length() == 0 || c.param(key).equals(row.getString(key));
	}

	/** the absolute URL of a data folder file on this server; "" for none */
	static String url(Call c, String file) {
		return file == null || file.length() == 0 ? "" : "http://" + c.request.host + "/" + file.replace(File.separatorChar, '/');
	}
}
