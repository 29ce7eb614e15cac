package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN family of StandInServer: the RRT homework Q&amp;A (002_com QuestionService, QuestionAnswerService), .do calls
 * as RrtBackendHandler describes. Questions and answers are seeded from dataDir/rrt/questions.json (images name files of
 * the data folder); new ones live in memory, their photo parts (file0, file1, ...) too, served by GET
 * /question/image/&lt;id&gt;.
 * /question: getQuestions (pageNum, pageSize, stateId 1 unanswered-best / 2 solved / 3 mine / 4 answered by me, gradeId +
 * courseId, title; scope is not looked at), getQuestion (id), askQuestion (gradeId, courseId, gradeCourseName, title,
 * content + photos), getAnswers / getMyAnswers (questionId), answerQuestion (questionId, content + photos), acceptAnswer
 * (id: an answer to my question becomes its best answer), zan (answerId: my like on or off).
 */
class RrtQuestionHandler extends RrtBackendHandler {

	static final String[] PATHS = {"/question/getQuestions.do", "/question/getQuestion.do", "/question/askQuestion.do",
			"/question/getAnswers.do", "/question/getMyAnswers.do", "/question/answerQuestion.do", "/question/acceptAnswer.do",
			"/question/zan.do", "/question/image/"};

	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	private final List<JSONObject> answers = new ArrayList<JSONObject>();
	/** uploaded photos: id → bytes */
	private final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();

	RrtQuestionHandler(RrtState state) throws IOException {
		super(state);
		Object seeded = state.readJson("questions.json");
		JSONObject data = seeded instanceof JSONObject ? (JSONObject) seeded : new JSONObject();
		questions.addAll(objects(data.containsKey("questions") ? data.getJSONArray("questions") : new JSONArray()));
		answers.addAll(objects(data.containsKey("answers") ? data.getJSONArray("answers") : new JSONArray()));
		for (JSONObject a : answers) {
			a.put("zans", RrtResourceHandler.longs(a.getJSONArray("zans")));
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (!path.startsWith("/question/image/")) {
			super.handle(exchange);
			return;
		}
		try {
			byte[] image;
			synchronized (state) {
				image = images.get(path.substring("/question/image/".length()));
			}
			if (image == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			exchange.sendResponseHeaders(200, image.length);
			OutputStream out = exchange.getResponseBody();
			out.write(image);
			out.close();
		} finally {
			exchange.close();
		}
	}

	@Override
	JSONObject answer(String path, Call c) {
		RrtState.User me = c.user();
		synchronized (state) {
			if ("/question/getQuestions.do".equals(path)) {
				int stateId = c.intParam("stateId", 1);
				List<Object> rows = new ArrayList<Object>();
				for (int i = questions.size() - 1; i >= 0; i--) {
					JSONObject q = questions.get(i);
					boolean solved = q.getString("bestAnswerId") != null && q.getString("bestAnswerId").length() > 0;
					boolean wanted = stateId == 1 ? !solved : stateId == 2 ? solved : stateId == 3 ? q.getLongValue("userId") == me.userId
							: !answersOf(q, me).isEmpty();
					String title = c.param("title");
					if (wanted && RrtResourceHandler.matches(q, "gradeId", c) && RrtResourceHandler.matches(q, "courseId", c)
							&& (q.getString("title").contains(title) || q.getString("content").contains(title))) {
						rows.add(question(q, c, me));
					}
				}
				return list(c, rows);
			} else if ("/question/getQuestion.do".equals(path)) {
				return item(question(questionOf(c.param("id")), c, me));
			} else if ("/question/askQuestion.do".equals(path)) {
				if (c.param("content").length() == 0) {
					throw new Refused("请输入问题内容");
				}
				questions.add(new JSONObject(true).fluentPut("id", state.newId("q")).fluentPut("userId", me.userId)
						.fluentPut("gradeId", c.param("gradeId")).fluentPut("courseId", c.param("courseId"))
						.fluentPut("gradeCourseName", c.param("gradeCourseName")).fluentPut("title", c.param("title"))
						.fluentPut("content", c.param("content")).fluentPut("images", upload(c)).fluentPut("createTime", System.currentTimeMillis()));
				return done("提问成功");
			} else if ("/question/getAnswers.do".equals(path) || "/question/getMyAnswers.do".equals(path)) {
				JSONObject q = questionOf(c.param("questionId"));
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject a : path.endsWith("getMyAnswers.do") ? answersOf(q, me) : answersOf(q, null)) {
					rows.add(answer(a, c, me));
				}
				return list(c, rows);
			} else if ("/question/answerQuestion.do".equals(path)) {
				JSONObject q = questionOf(c.param("questionId"));
				if (c.param("content").length() == 0 && c.request.files.isEmpty()) {
					throw new Refused("请输入回答内容");
				}
				answers.add(new JSONObject(true).fluentPut("id", state.newId("a")).fluentPut("questionId", q.getString("id"))
						.fluentPut("userId", me.userId).fluentPut("content", c.param("content")).fluentPut("images", upload(c))
						.fluentPut("createTime", System.currentTimeMillis()).fluentPut("zans", new JSONArray()));
				return done("回答成功");
			} else if ("/question/acceptAnswer.do".equals(path)) {
				JSONObject a = answerOf(c.param("id"));
				JSONObject q = questionOf(a.getString("questionId"));
				if (q.getLongValue("userId") != me.userId) {
					throw new Refused("只有提问者可以采纳回答");
				}
				q.put("bestAnswerId", a.getString("id"));
				return done("已采纳");
			} else if ("/question/zan.do".equals(path)) {
				JSONArray zans = answerOf(c.param("answerId")).getJSONArray("zans");
				boolean on = !zans.remove(me.userId);
				if (on) {
					zans.add(me.userId);
				}
				return done(on ? "点赞成功" : "已取消点赞");
			}
			return null;
		}
	}

	/** the question as the client's Question reads it, with its best answer */
	private JSONObject question(JSONObject q, Call c, RrtState.User me) {
		JSONObject o = new JSONObject(true).fluentPut("id", q.getString("id")).fluentPut("title", q.getString("title"))
				.fluentPut("content", q.getString("content")).fluentPut("images", urls(q, c))
				.fluentPut("gradeCourseName", q.getString("gradeCourseName")).fluentPut("createUserName", state.nameOf(q.getLongValue("userId")))
				.fluentPut("createTime", q.getLongValue("createTime")).fluentPut("commentNum", answersOf(q, null).size());
		if (q.getString("bestAnswerId") != null && q.getString("bestAnswerId").length() > 0) {
			o.put("bestAnswer", answer(answerOf(q.getString("bestAnswerId")), c, me));
		}
		return o;
	}

	private JSONObject answer(JSONObject a, Call c, RrtState.User me) {
		return new JSONObject(true).fluentPut("id", a.getString("id")).fluentPut("content", a.getString("content"))
				.fluentPut("images", urls(a, c)).fluentPut("createUserName", state.nameOf(a.getLongValue("userId")))
				.fluentPut("createTime", a.getLongValue("createTime")).fluentPut("zanNum", a.getJSONArray("zans").size())
				.fluentPut("hasZaned", a.getJSONArray("zans").contains(me.userId));
	}

	/** the photo parts of the call, kept; their ids as "upload:<id>" */
	private JSONArray upload(Call c) {
		JSONArray names = new JSONArray();
		for (byte[] bytes : c.request.files.values()) {
			String id = state.newId("img") + ".jpg";
			images.put(id, bytes);
			names.add("upload:" + id);
		}
		return names;
	}

	/** the absolute URLs of a row's images: uploads on /question/image/, seeded ones as data folder files */
	private static JSONArray urls(JSONObject row, Call c) {
		JSONArray urls = new JSONArray();
		JSONArray names = row.getJSONArray("images");
		for (int i = 0; names != null && i < names.size(); i++) {
			String name = names.getString(i);
			urls.add(name.startsWith("upload:") ? "http://" + c.request.host + "/question/image/" + name.substring("upload:".length())
					: RrtResourceHandler.url(c, name));
		}
		return urls;
	}

	/** the answers to a question, oldest first; only the user's when given */
	private List<JSONObject> answersOf(JSONObject q, RrtState.User user) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : answers) {
			if (a.getString("questionId").equals(q.getString("id")) && (user == null || a.getLongValue("userId") == user.userId)) {
				list.add(a);
			}
		}
		return list;
	}

	private JSONObject questionOf(String id) {
		for (JSONObject q : questions) {
			if (q.getString("id").equals(id)) {
				return q;
			}
		}
		throw new Refused("问题不存在");
	}

	private JSONObject answerOf(String id) {
		for (JSONObject a : answers) {
			if (a.getString("id").equals(id)) {
				return a;
			}
		}
		throw new Refused("回答不存在");
	}
}
