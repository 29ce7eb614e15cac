package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN family of StandInServer: the IC server's school paths (001_com school.factory.SchoolFactory) and the
 * bookstore (learn.resources.lib.factory.BookstoreFactory). JSON bodies with bind_id (the school paths also cur_page,
 * page_size); a token is required and, for the school paths, a logged-in session (IcFamily). The student is the account
 * of bind_id (or else of the session); its school is the account's school_id.
 * - /school/message/unreadcount → count of the school's messages this student has not fetched yet
 * - /school/message/get → count, list [{id, title, content, sender, send_time}], newest first; fetched ones are read
 * - /school/homework/get → count, list [{id, title, subject, teacher, content, publish_time, end_time, state 0/1/2}]
 * - /school/score/get → count, list [{exam_name, subject, score, exam_time}] of this student
 * - /school/answer/get → count, list [{id, title, subject, question_count}]
 * - /school/answer/submit {id, answers e.g. "ABCD"} → right, wrong (wrong = question_count - right); kept
 * - /study/exam/getbook {type 1 junior|2 senior, subject e.g. "str_book_math"} → list [{id, name, size (KB),
 *   download_path}]; download_path is a file of the data folder (a zip of UTF-8 .txt pages) served by FileHandler
 */
public class IcSchoolHandler extends IcFamily {

	static final String[] PATHS = {"/school/message/unreadcount", "/school/message/get", "/school/homework/get",
			"/school/score/get", "/school/answer/get", "/school/answer/submit", "/study/exam/getbook"};

	IcSchoolHandler(IcState state) {
		super(state, PATHS);
	}

	/** the answers submitted so far, as "sheetId:ANSWERS" */
	public static List<String> submittedAnswers() {
		IcState st = IcState.current();
		synchronized (st) {
			List<String> list = new ArrayList<String>();
			for (JSONObject a : st.answerSubmissions) {
				list.add(a.getIntValue("id") + ":" + a.getString("answers"));
			}
			return list;
		}
	}

	@Override
	boolean needsLogin(String path) {
		return path.startsWith("/school/");
	}

	@Override
	JSONObject answer(String path, JSONObject p, IcState.Session s, HttpExchange exchange) {
		if (path.equals("/study/exam/getbook")) {
			JSONArray list = new JSONArray();
			for (Object o : IcState.array(state.system, "books")) {
				JSONObject book = (JSONObject) o;
				if (book.getIntValue("type") == p.getIntValue("type") && book.getString("subject").equals(p.getString("subject"))) {
					list.add(new JSONObject(true).fluentPut("id", book.getIntValue("id")).fluentPut("name", book.getString("name"))
							.fluentPut("size", (int) Math.ceil(new File(state.dataDir, book.getString("file")).length() / 1024.0))
							.fluentPut("download_path", "/" + book.getString("file")));
				}
			}
			return IcState.ok().fluentPut("list", list);
		}
		JSONObject b = state.binding(p.getIntValue("bind_id"));
		JSONObject student = state.user(b == null ? s.userName : b.getString("user_name"));
		int schoolId = student.getIntValue("school_id");
		String userName = student.getString("user_name");
		if (path.equals("/school/message/unreadcount")) {
			int count = 0;
			for (JSONObject m : ofSchool("messages", schoolId)) {
				count += state.readMessages.contains(userName + "/" + m.getIntValue("id")) ? 0 : 1;
			}
			return IcState.ok().fluentPut("count", count);
		} else if (path.equals("/school/message/get")) {
			List<JSONObject> all = ofSchool("messages", schoolId);
			all.sort((x, y) -> y.getString("send_time").compareTo(x.getString("send_time")));
			List<JSONObject> page = IcState.page(all, p);
			for (JSONObject m : page) {
				if (!state.readMessages.contains(userName + "/" + m.getIntValue("id"))) {
					state.readMessages.add(userName + "/" + m.getIntValue("id"));
				}
			}
			return list(all.size(), page, "id", "title", "content", "sender", "send_time");
		} else if (path.equals("/school/homework/get")) {
			List<JSONObject> all = ofSchool("homework", schoolId);
			return list(all.size(), IcState.page(all, p), "id", "title", "subject", "teacher", "content", "publish_time", "end_time", "state");
		} else if (path.equals("/school/score/get")) {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (Object o : IcState.array(state.school, "scores")) {
				if (userName.equals(((JSONObject) o).getString("user_name"))) {
					all.add((JSONObject) o);
				}
			}
			return list(all.size(), IcState.page(all, p), "exam_name", "subject", "score", "exam_time");
		} else if (path.equals("/school/answer/get")) {
			List<JSONObject> all = ofSchool("answers", schoolId);
			return list(all.size(), IcState.page(all, p), "id", "title", "subject", "question_count");
		}
		for (JSONObject sheet : ofSchool("answers", schoolId)) {
			if (sheet.getIntValue("id") == p.getIntValue("id")) {
				String answers = p.getString("answers") == null ? "" : p.getString("answers").trim().toUpperCase();
				String key = sheet.getString("key");
				if (answers.length() == 0) {
					return IcState.reply(IcState.BAD_FIELD, "请填写答案");
				}
				if (answers.length() > key.length()) {
					return IcState.reply(IcState.BAD_FIELD, "答案个数多于题数");
				}
				int right = 0;
				for (int i = 0; i < answers.length(); i++) {
					right += answers.charAt(i) == key.charAt(i) ? 1 : 0;
				}
				state.answerSubmissions.add(new JSONObject(true).fluentPut("user_name", userName).fluentPut("id", sheet.getIntValue("id"))
						.fluentPut("answers", answers));
				return IcState.ok().fluentPut("right", right).fluentPut("wrong", key.length() - right);
			}
		}
		return IcState.reply(IcState.BAD_FIELD, "没有该答题卡");
	}

	private List<JSONObject> ofSchool(String key, int schoolId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : IcState.array(state.school, key)) {
			if (((JSONObject) o).getIntValue("school_id") == schoolId) {
				list.add((JSONObject) o);
			}
		}
		return list;
	}

	private static JSONObject list(int count, List<JSONObject> items, String... keys) {
		JSONArray list = new JSONArray();
		for (JSONObject item : items) {
			JSONObject o = new JSONObject(true);
			for (String key : keys) {
				o.put(key, item.get(key));
			}
			list.add(o);
		}
		return IcState.ok().fluentPut("count", count).fluentPut("list", list);
	}
}
