package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * STAND-IN family of StandInServer: the RRT practice papers (002_com ExerciseService, ExerciseCollectionService and the
 * book/chapter/knowledge lists of BookService, KnowledgeService), .do calls as RrtBackendHandler describes. Paper tags,
 * questions and papers are seeded from dataDir/rrt/exercise.json, books, chapters and knowledge points from basedata.json;
 * tests taken, pushes and collections then live in memory.
 * /exercise: getPaperTag; getPaper (paperTagId, gradeId, courseId, publishId, name); getPaperById (id); getUserPaper (total,
 * hard, gradeId, courseId, publishId, bookId, chapterIds, knowledgeIds with the chapters and points below them: a new
 * paper of matching questions; shareLevels is not looked at); getExercise (paperId, pushId: starts a test, its
 * questions); getExamResult (id = the test, examJSON [{paperDetailId, answerSubmit}], isValid: scored here against the
 * stored answers); getWrongList (my tests with wrong
 * answers; a teacher: the tests of papers he pushed); getWrong (id: the test's wrong questions with counts over all
 * tests of the paper); getStudentAvg (courseId), getTeacherAvg (classesId): score curves; getStudentSummary (courseId,
 * days), getTeacherSummary (classesId, days): counts [not valid, below 60, 60 to 89, 90 and up]; paperPush (otherId,
 * name, receivers "classId,userId,name;..."); getPushPaper (pushed to me, or by me); getRecommendPaper (paperId).
 * /collection: addPaperCollection (parentId), getExerciseCollectionList, deletePaperCollection (parentId = the paper or
 * the collection). /basedata/category: getBookList (gradeId, courseId, publishId), getChapters (bookId, parentId),
 * getCSKnowledgeList (gradeId, courseId), getKnowledges (csKnowledgeId or parentId).
 */
public class RrtExerciseHandler extends RrtBackendHandler {

	static final String[] PATHS = {"/exercise/getPaperTag.do", "/exercise/getPaper.do", "/exercise/getPaperById.do",
			"/exercise/getUserPaper.do", "/exercise/getExercise.do", "/exercise/getExamResult.do", "/exercise/getWrongList.do",
			"/exercise/getWrong.do", "/exercise/getStudentAvg.do", "/exercise/getTeacherAvg.do",
			"/exercise/getStudentSummary.do", "/exercise/getTeacherSummary.do", "/exercise/paperPush.do",
			"/exercise/getPushPaper.do", "/exercise/getRecommendPaper.do", "/collection/addPaperCollection.do",
			"/collection/getExerciseCollectionList.do", "/collection/deletePaperCollection.do",
			"/basedata/category/getBookList.do", "/basedata/category/getChapters.do",
			"/basedata/category/getCSKnowledgeList.do", "/basedata/category/getKnowledges.do"};

	private static final long DAY = 24 * 60 * 60 * 1000L;

	private final JSONArray tags;
	private final List<JSONObject> questions = new ArrayList<JSONObject>();
	private final List<JSONObject> papers = new ArrayList<JSONObject>();
	/** tests: {id, userId, paperId, pushId, startTime, submitted, isValid, totalScore, wrongNum, wrongDetail, endTime, answers {detailId: submitted}} */
	private final List<JSONObject> exams = new ArrayList<JSONObject>();
	/** paper pushes: {id, otherId, name, pusherId, pushTime, receivers [userId], classes [classId]} */
	private final List<JSONObject> pushes = new ArrayList<JSONObject>();

	private static volatile RrtExerciseHandler current;

	/** the names under which papers were pushed to the account's user, newest first */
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

	RrtExerciseHandler(RrtState state) throws IOException {
		super(state);
		Object seeded = state.readJson("exercise.json");
		JSONObject data = seeded instanceof JSONObject ? (JSONObject) seeded : new JSONObject();
		tags = data.containsKey("paperTags") ? data.getJSONArray("paperTags") : new JSONArray();
		questions.addAll(objects(data.containsKey("questions") ? data.getJSONArray("questions") : new JSONArray()));
		papers.addAll(objects(data.containsKey("papers") ? data.getJSONArray("papers") : new JSONArray()));
		current = this;
	}

	@Override
	JSONObject answer(String path, Call c) {
		if (path.startsWith("/basedata/")) {
			return basedata(path, c);
		}
		RrtState.User me = c.user();
		synchronized (state) {
			if (path.startsWith("/collection/")) {
				return collection(path, c, me);
			}
			if ("/exercise/getPaperTag.do".equals(path)) {
				return list(c, tags);
			} else if ("/exercise/getPaper.do".equals(path)) {
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject p : papers) {
					if (!p.containsKey("ownerId") && RrtResourceHandler.matches(p, "paperTagId", c)
							&& RrtResourceHandler.matches(p, "gradeId", c) && RrtResourceHandler.matches(p, "courseId", c)
							&& RrtResourceHandler.matches(p, "publishId", c) && p.getString("name").contains(c.param("name"))) {
						rows.add(paper(p, me));
					}
				}
				return list(c, rows);
			} else if ("/exercise/getPaperById.do".equals(path)) {
				return item(paper(paperOf(c.param("id")), me));
			} else if ("/exercise/getUserPaper.do".equals(path)) {
				return item(paper(makePaper(c, me), me));
			} else if ("/exercise/getExercise.do".equals(path)) {
				JSONObject p = paperOf(c.param("paperId"));
				JSONObject exam = new JSONObject(true).fluentPut("id", state.newId("e")).fluentPut("userId", me.userId)
						.fluentPut("paperId", p.getString("id")).fluentPut("pushId", c.param("pushId"))
						.fluentPut("startTime", System.currentTimeMillis()).fluentPut("submitted", false).fluentPut("isValid", false)
						.fluentPut("answers", new JSONObject());
				exams.add(exam);
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject q : questionsOf(p)) {
					rows.add(new JSONObject(true).fluentPut("paperDetailId", q.getString("id")).fluentPut("paperName", p.getString("name"))
							.fluentPut("examId", exam.getString("id")).fluentPut("limitTime", p.getIntValue("limitTime"))
							.fluentPut("startMilliSecond", exam.getLongValue("startTime")).fluentPut("originalQuestion", q.getString("question"))
							.fluentPut("answer", q.getString("answer")));
				}
				return list(c, rows);
			} else if ("/exercise/getExamResult.do".equals(path)) {
				return list(c, Arrays.<Object>asList(exam(submit(c, me))));
			} else if ("/exercise/getWrongList.do".equals(path)) {
				List<Object> rows = new ArrayList<Object>();
				for (int i = exams.size() - 1; i >= 0; i--) {
					JSONObject e = exams.get(i);
					JSONObject push = push(e.getString("pushId"));
					boolean mine = me.userType == RrtState.TEACHER ? push != null && push.getLongValue("pusherId") == me.userId
							: e.getLongValue("userId") == me.userId && e.getIntValue("wrongNum") > 0;
					if (mine && e.getBooleanValue("submitted")) {
						rows.add(exam(e));
					}
				}
				return list(c, rows);
			} else if ("/exercise/getWrong.do".equals(path)) {
				JSONObject e = examOf(c.param("id"));
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject q : questionsOf(paperOf(e.getString("paperId")))) {
					String submitted = e.getJSONObject("answers").getString(q.getString("id"));
					if (!q.getString("answer").equals(submitted)) {
						int wrong = 0;
						int taken = 0;
						for (JSONObject other : exams) {
							if (other.getBooleanValue("submitted") && other.getString("paperId").equals(e.getString("paperId"))) {
								taken++;
								wrong += q.getString("answer").equals(other.getJSONObject("answers").getString(q.getString("id"))) ? 0 : 1;
							}
						}
						rows.add(new JSONObject(true).fluentPut("originalQuestion", q.getString("question"))
								.fluentPut("originalAnalysis", q.getString("analysis")).fluentPut("answer", q.getString("answer"))
								.fluentPut("answerSubmit", submitted == null ? "" : submitted).fluentPut("wrongUserCount", wrong)
								.fluentPut("examUserCount", taken));
					}
				}
				return list(c, rows);
			} else if ("/exercise/getStudentAvg.do".equals(path)) {
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject e : exams) {
					if (e.getLongValue("userId") == me.userId && e.getBooleanValue("submitted")
							&& RrtResourceHandler.matches(paperOf(e.getString("paperId")), "courseId", c)) {
						rows.add(exam(e));
					}
				}
				return list(c, rows);
			} else if ("/exercise/getTeacherAvg.do".equals(path)) {
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject push : pushes) {
					if (push.getLongValue("pusherId") == me.userId && push.getJSONArray("classes").contains(c.param("classesId"))) {
						JSONObject row = average(push, c.param("classesId"));
						if (row != null) {
							rows.add(row);
						}
					}
				}
				return list(c, rows);
			} else if ("/exercise/getStudentSummary.do".equals(path) || "/exercise/getTeacherSummary.do".equals(path)) {
				boolean teacher = path.endsWith("getTeacherSummary.do");
				long since = System.currentTimeMillis() - c.intParam("days", 7) * DAY;
				int[] counts = new int[4];
				for (JSONObject e : exams) {
					RrtState.User taker = state.user(e.getLongValue("userId"));
					boolean counted = teacher ? taker != null && taker.userType == RrtState.STUDENT && taker.classes.contains(c.param("classesId"))
							: e.getLongValue("userId") == me.userId && RrtResourceHandler.matches(paperOf(e.getString("paperId")), "courseId", c);
					if (counted && e.getLongValue("startTime") >= since) {
						int score = e.getIntValue("totalScore");
						counts[!e.getBooleanValue("submitted") || !e.getBooleanValue("isValid") ? 0 : score < 60 ? 1 : score < 90 ? 2 : 3]++;
					}
				}
				return list(c, Arrays.<Object>asList(counts[0], counts[1], counts[2], counts[3]));
			} else if ("/exercise/paperPush.do".equals(path)) {
				JSONObject p = paperOf(c.param("otherId"));
				JSONArray receivers = RrtResourceHandler.receivers(c.param("receivers"));
				if (receivers.isEmpty()) {
					throw new Refused("请选择推送对象");
				}
				JSONArray classes = new JSONArray();
				for (String one : c.param("receivers").split(";")) {
					String classId = one.split(",")[0].trim();
					if (classId.length() > 0 && !classes.contains(classId)) {
						classes.add(classId);
					}
				}
				pushes.add(new JSONObject(true).fluentPut("id", state.newId("pp")).fluentPut("otherId", p.getString("id"))
						.fluentPut("name", c.param("name").length() > 0 ? c.param("name") : p.getString("name"))
						.fluentPut("pusherId", me.userId).fluentPut("pushTime", System.currentTimeMillis())
						.fluentPut("receivers", receivers).fluentPut("classes", classes));
				return done("推送成功");
			} else if ("/exercise/getPushPaper.do".equals(path)) {
				List<Object> rows = new ArrayList<Object>();
				for (int i = pushes.size() - 1; i >= 0; i--) {
					JSONObject push = pushes.get(i);
					if (me.userType == RrtState.TEACHER ? push.getLongValue("pusherId") == me.userId
							: push.getJSONArray("receivers").contains(me.userId)) {
						JSONObject done = null;
						for (JSONObject e : exams) {
							if (e.getLongValue("userId") == me.userId && push.getString("id").equals(e.getString("pushId"))
									&& e.getBooleanValue("submitted")) {
								done = e;
							}
						}
						JSONObject row = done != null ? exam(done) : exam(new JSONObject().fluentPut("paperId", push.getString("otherId"))
								.fluentPut("pushId", push.getString("id")).fluentPut("userId", me.userId));
						rows.add(row.fluentPut("id", done == null ? null : done.getString("id")).fluentPut("paperName", push.getString("name")));
					}
				}
				return list(c, rows);
			} else if ("/exercise/getRecommendPaper.do".equals(path)) {
				final JSONObject source = paperOf(c.param("paperId"));
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject p : papers) {
					if (!p.containsKey("ownerId") && p != source && p.getString("gradeId").equals(source.getString("gradeId"))
							&& p.getString("courseId").equals(source.getString("courseId"))) {
						found.add(p);
					}
				}
				// same knowledge point first, then same tag
				Collections.sort(found, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						return rank(b) - rank(a);
					}

					private int rank(JSONObject p) {
						return (p.getString("knowledgeId").equals(source.getString("knowledgeId")) ? 2 : 0)
								+ (p.getString("paperTagId").equals(source.getString("paperTagId")) ? 1 : 0);
					}
				});
				List<Object> rows = new ArrayList<Object>();
				for (JSONObject p : found) {
					rows.add(paper(p, me));
				}
				return list(c, rows);
			}
			return null;
		}
	}

	private JSONObject basedata(String path, Call c) {
		List<Object> rows = new ArrayList<Object>();
		if ("/basedata/category/getBookList.do".equals(path)) {
			for (JSONObject b : objects(state.list("books"))) {
				if (RrtResourceHandler.matches(b, "gradeId", c) && RrtResourceHandler.matches(b, "courseId", c)
						&& RrtResourceHandler.matches(b, "publishId", c)) {
					rows.add(new JSONObject(true).fluentPut("id", b.getString("id")).fluentPut("name", b.getString("name")));
				}
			}
		} else if ("/basedata/category/getCSKnowledgeList.do".equals(path)) {
			for (JSONObject k : objects(state.list("csKnowledges"))) {
				if (RrtResourceHandler.matches(k, "gradeId", c) && RrtResourceHandler.matches(k, "courseId", c)) {
					rows.add(new JSONObject(true).fluentPut("id", k.getString("id")).fluentPut("name", k.getString("name")));
				}
			}
		} else {
			// chapters of a book, knowledge points of a CS knowledge: the top level, or the children of parentId
			boolean chapters = path.endsWith("getChapters.do");
			List<JSONObject> all = objects(state.list(chapters ? "chapters" : "knowledges"));
			String owner = chapters ? "bookId" : "csKnowledgeId";
			for (JSONObject o : all) {
				String parent = o.getString("parentId") == null ? "" : o.getString("parentId");
				if (c.param("parentId").length() > 0 ? parent.equals(c.param("parentId"))
						: parent.length() == 0 && o.getString(owner).equals(c.param(owner))) {
					boolean leaf = true;
					for (JSONObject child : all) {
						leaf &= !o.getString("id").equals(child.getString("parentId"));
					}
					rows.add(new JSONObject(true).fluentPut("id", o.getString("id")).fluentPut("name", o.getString("name"))
							.fluentPut("isLeaf", leaf));
				}
			}
		}
		return list(c, rows);
	}

	private JSONObject collection(String path, Call c, RrtState.User me) {
		if ("/collection/addPaperCollection.do".equals(path)) {
			JSONObject p = paperOf(c.param("parentId"));
			if (state.collection(me.userId, "paper", p.getString("id")) == null) {
				state.collections.add(new JSONObject(true).fluentPut("id", state.newId("c")).fluentPut("userId", me.userId)
						.fluentPut("kind", "paper").fluentPut("otherId", p.getString("id")).fluentPut("createTime", System.currentTimeMillis()));
			}
			return done("收藏成功");
		} else if ("/collection/deletePaperCollection.do".equals(path)) {
			for (JSONObject col : state.collections) {
				if (col.getLongValue("userId") == me.userId && "paper".equals(col.getString("kind"))
						&& (col.getString("id").equals(c.param("parentId")) || col.getString("otherId").equals(c.param("parentId")))) {
					state.collections.remove(col);
					return done("删除成功");
				}
			}
			throw new Refused("收藏不存在");
		}
		List<Object> rows = new ArrayList<Object>();
		for (int i = state.collections.size() - 1; i >= 0; i--) {
			JSONObject col = state.collections.get(i);
			if (col.getLongValue("userId") == me.userId && "paper".equals(col.getString("kind"))) {
				JSONObject p = paperOf(col.getString("otherId"));
				rows.add(new JSONObject(true).fluentPut("id", col.getString("id")).fluentPut("parentId", p.getString("id"))
						.fluentPut("paperTagName", tagName(p)).fluentPut("paperName", p.getString("name"))
						.fluentPut("gradeName", nameOf("grades", p.getString("gradeId"))).fluentPut("courseName", nameOf("courses", p.getString("courseId")))
						.fluentPut("paperCreateUserName", state.nameOf(p.getLongValue("createUserId")))
						.fluentPut("createTime", col.getLongValue("createTime")));
			}
		}
		return list(c, rows);
	}

	/** getUserPaper: a paper of up to `total` questions matching the request, nearest to `hard` first; kept for its maker */
	private JSONObject makePaper(Call c, RrtState.User me) {
		final int hard = c.intParam("hard", 0);
		List<String> chapters = withChildren("chapters", c.param("chapterIds"));
		List<String> knowledges = withChildren("knowledges", c.param("knowledgeIds"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject q : questions) {
			if (RrtResourceHandler.matches(q, "gradeId", c) && RrtResourceHandler.matches(q, "courseId", c)
					&& RrtResourceHandler.matches(q, "publishId", c) && RrtResourceHandler.matches(q, "bookId", c)
					&& (c.param("chapterIds").length() == 0 || chapters.contains(q.getString("chapterId")))
					&& (c.param("knowledgeIds").length() == 0 || knowledges.contains(q.getString("knowledgeId")))) {
				found.add(q);
			}
		}
		if (found.isEmpty()) {
			throw new Refused("没有符合条件的试题");
		}
		if (hard > 0) {
			Collections.sort(found, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return Math.abs(a.getIntValue("level") - hard) - Math.abs(b.getIntValue("level") - hard);
				}
			});
		}
		List<JSONObject> chosen = found.subList(0, Math.min(found.size(), Math.max(1, c.intParam("total", 10))));
		JSONArray ids = new JSONArray();
		for (JSONObject q : chosen) {
			ids.add(q.getString("id"));
		}
		JSONObject first = chosen.get(0);
		String gradeId = c.param("gradeId").length() > 0 ? c.param("gradeId") : first.getString("gradeId");
		String courseId = c.param("courseId").length() > 0 ? c.param("courseId") : first.getString("courseId");
		JSONObject p = new JSONObject(true).fluentPut("id", state.newId("p")).fluentPut("ownerId", me.userId)
				.fluentPut("name", nameOf("grades", gradeId) + (c.param("courseId").length() > 0 ? nameOf("courses", courseId) : "") + "自助组卷")
				.fluentPut("paperTagId", "").fluentPut("gradeId", gradeId).fluentPut("courseId", courseId)
				.fluentPut("publishId", c.param("publishId")).fluentPut("knowledgeId", first.getString("knowledgeId"))
				.fluentPut("createUserId", me.userId).fluentPut("createTime", System.currentTimeMillis())
				.fluentPut("limitTime", 60 * ids.size()).fluentPut("questions", ids);
		papers.add(p);
		return p;
	}

	/** the ids given (comma-separated) and those of all rows of that base data list below them */
	private List<String> withChildren(String key, String ids) {
		List<String> found = new ArrayList<String>(Arrays.asList(ids.split(",")));
		List<JSONObject> all = objects(state.list(key));
		for (int i = 0; i < found.size(); i++) {
			for (JSONObject o : all) {
				if (found.get(i).length() > 0 && found.get(i).equals(o.getString("parentId")) && !found.contains(o.getString("id"))) {
					found.add(o.getString("id"));
				}
			}
		}
		return found;
	}

	/** getExamResult: the test scored against the stored answers of its paper */
	private JSONObject submit(Call c, RrtState.User me) {
		JSONObject e = examOf(c.param("id"));
		if (e.getLongValue("userId") != me.userId) {
			throw new Refused("不是本人的检测");
		}
		JSONObject answers = new JSONObject(true);
		for (Object o : JSON.parseArray(c.param("examJSON").length() == 0 ? "[]" : c.param("examJSON"))) {
			JSONObject a = (JSONObject) o;
			answers.put(a.getString("paperDetailId"), a.getString("answerSubmit"));
		}
		List<JSONObject> qs = questionsOf(paperOf(e.getString("paperId")));
		StringBuilder wrongDetail = new StringBuilder();
		int wrong = 0;
		for (int i = 0; i < qs.size(); i++) {
			if (!qs.get(i).getString("answer").equals(answers.getString(qs.get(i).getString("id")))) {
				wrong++;
				wrongDetail.append(wrongDetail.length() == 0 ? "" : ",").append(i + 1);
			}
		}
		e.fluentPut("submitted", true).fluentPut("isValid", !"false".equals(c.param("isValid"))).fluentPut("answers", answers)
				.fluentPut("wrongNum", wrong).fluentPut("wrongDetail", wrongDetail.toString())
				.fluentPut("totalScore", qs.isEmpty() ? 0 : (qs.size() - wrong) * 100 / qs.size()).fluentPut("endTime", System.currentTimeMillis());
		return e;
	}

	/** a push's scores in one class: {paperName, avgScore, heighest, lowest, startTime = push time}; null without any */
	private JSONObject average(JSONObject push, String classId) {
		int n = 0;
		int sum = 0;
		int high = 0;
		int low = 100;
		for (JSONObject e : exams) {
			RrtState.User taker = state.user(e.getLongValue("userId"));
			if (e.getBooleanValue("submitted") && push.getString("id").equals(e.getString("pushId")) && taker != null
					&& taker.classes.contains(classId)) {
				int score = e.getIntValue("totalScore");
				n++;
				sum += score;
				high = Math.max(high, score);
				low = Math.min(low, score);
			}
		}
		if (n == 0) {
			return null;
		}
		JSONObject p = paperOf(push.getString("otherId"));
		return new JSONObject(true).fluentPut("pushId", push.getString("id")).fluentPut("paperId", p.getString("id"))
				.fluentPut("paperName", push.getString("name")).fluentPut("classesName", className(classId))
				.fluentPut("avgScore", (float) sum / n).fluentPut("heighest", (float) high).fluentPut("lowest", (float) low)
				.fluentPut("startTime", push.getLongValue("pushTime")).fluentPut("pushTime", push.getLongValue("pushTime"));
	}

	/** a paper as the client's Paper reads it */
	private JSONObject paper(JSONObject p, RrtState.User me) {
		return new JSONObject(true).fluentPut("id", p.getString("id")).fluentPut("name", p.getString("name"))
				.fluentPut("paperTagId", p.getString("paperTagId")).fluentPut("paperTagName", tagName(p))
				.fluentPut("gradeName", nameOf("grades", p.getString("gradeId"))).fluentPut("courseName", nameOf("courses", p.getString("courseId")))
				.fluentPut("publishId", p.getString("publishId")).fluentPut("publishName", nameOf("publishes", p.getString("publishId")))
				.fluentPut("knowledgeId", p.getString("knowledgeId")).fluentPut("createTime", p.getLongValue("createTime"))
				.fluentPut("createUserName", state.nameOf(p.getLongValue("createUserId")))
				.fluentPut("total", p.getJSONArray("questions").size()).fluentPut("limitTime", p.getIntValue("limitTime"))
				.fluentPut("isCollection", state.collection(me.userId, "paper", p.getString("id")) != null);
	}

	/** a test as the client's Exam reads it */
	private JSONObject exam(JSONObject e) {
		JSONObject p = paperOf(e.getString("paperId"));
		JSONObject push = push(e.getString("pushId"));
		RrtState.User taker = state.user(e.getLongValue("userId"));
		StringBuilder classes = new StringBuilder();
		for (String classId : taker == null ? new ArrayList<String>() : taker.classes) {
			classes.append(classes.length() == 0 ? "" : ",").append(className(classId));
		}
		long used = (e.getLongValue("endTime") - e.getLongValue("startTime")) / 1000;
		return new JSONObject(true).fluentPut("id", e.getString("id")).fluentPut("paperId", p.getString("id"))
				.fluentPut("paperName", p.getString("name")).fluentPut("paperTagName", tagName(p))
				.fluentPut("gradeName", nameOf("grades", p.getString("gradeId"))).fluentPut("courseName", nameOf("courses", p.getString("courseId")))
				.fluentPut("classesName", classes.toString()).fluentPut("total", String.valueOf(p.getJSONArray("questions").size()))
				.fluentPut("totalScore", String.valueOf(e.getIntValue("totalScore"))).fluentPut("wrongNum", String.valueOf(e.getIntValue("wrongNum")))
				.fluentPut("wrongDetail", e.getString("wrongDetail") == null ? "" : e.getString("wrongDetail"))
				.fluentPut("time", e.getBooleanValue("submitted") ? String.format("%02d:%02d", used / 60, used % 60) : "")
				.fluentPut("startTime", e.getLongValue("startTime")).fluentPut("createTime", e.getLongValue("endTime"))
				.fluentPut("pushId", e.getString("pushId") == null ? "" : e.getString("pushId"))
				.fluentPut("pushUserName", push == null ? "" : state.nameOf(push.getLongValue("pusherId")))
				.fluentPut("pushTime", push == null ? 0 : push.getLongValue("pushTime"));
	}

	private List<JSONObject> questionsOf(JSONObject paper) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object id : paper.getJSONArray("questions")) {
			for (JSONObject q : questions) {
				if (q.getString("id").equals(id)) {
					list.add(q);
				}
			}
		}
		return list;
	}

	private JSONObject paperOf(String id) {
		for (JSONObject p : papers) {
			if (p.getString("id").equals(id)) {
				return p;
			}
		}
		throw new Refused("试卷不存在");
	}

	private JSONObject examOf(String id) {
		for (JSONObject e : exams) {
			if (e.getString("id").equals(id)) {
				return e;
			}
		}
		throw new Refused("检测记录不存在");
	}

	private JSONObject push(String id) {
		for (JSONObject p : pushes) {
			if (p.getString("id").equals(id)) {
				return p;
			}
		}
		return null;
	}

	private String tagName(JSONObject paper) {
		for (JSONObject t : objects(tags)) {
			if (t.getString("id").equals(paper.getString("paperTagId"))) {
				return t.getString("name");
			}
		}
		return "自助组卷";
	}

	private String className(String classId) {
		for (JSONObject cls : objects(state.list("classes"))) {
			if (cls.getString("departmentId").equals(classId)) {
				return cls.getString("name");
			}
		}
		return "";
	}
}
