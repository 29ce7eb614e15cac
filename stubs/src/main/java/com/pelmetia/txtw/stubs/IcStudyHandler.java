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
import java.util.List;

/**
 * STAND-IN family of StandInServer: the IC server's study paths (001_com com.lanveno.study factories BookGradeFactory,
 * BookSubjectFactory, BookVersionFactory, BookInfoFactory, ExperimentResourceFactory). JSON bodies, token required, no
 * login (IcFamily). Seeded from dataDir/study/study.json {grades [{grade_id, grade_name, stage}], subjects [{subject_id,
 * subject_name, grades}], producers [{producer_id, producer_name}], books [{id, book_name, grade_id, subject_id,
 * producer_id, zip, res}], simulations [{stage, subject_id, name, zip}]}; zip and res are files of the data folder, served
 * by FileHandler (zip: the textbook package; res: its index.xml, unzipped for the online preview). -1 = no filter.
 * - /study/coach/getgrade {stage 0 primary|1 junior|2 senior} → list [{grade_id, grade_name}]
 * - /study/coach/getsubject {grade_id} → list [{subject_id, subject_name}] of the subjects taught in that grade
 * - /study/coach/getproducer {grade_id, subject_id} → list [{producer_id, producer_name}] of the producers with books there
 * - /study/coach/get {res_type, stage, grade_id, subject_id, producer_id, keyword ("" = none; part of book_name),
 *   cur_page, page_size} → res_host (this server), list [{id, book_name, book_content (path of index.xml), zip_path,
 *   zip_size (KB)}] of that page; kept for bookQueries()
 * - /study/simulation/get {stage 1|2, subject_id 8 physics|9 chemistry|7 biology} → zip_path, zip_size (KB) of the
 *   experiment pack (a zip holding main.swf); another pair is ret -3
 */
public class IcStudyHandler extends IcFamily {

	static final String[] PATHS = {"/study/coach/getgrade", "/study/coach/getsubject", "/study/coach/getproducer",
			"/study/coach/get", "/study/simulation/get"};

	/** the family of the server that answered a study request last (or was built last): the accessors read it */
	private static volatile IcStudyHandler current;

	private final JSONObject study;
	/** the /study/coach/get requests so far (bookQueries) */
	private final List<String> queries = new ArrayList<String>();

	IcStudyHandler(IcState state) throws IOException {
		super(state, PATHS);
		File file = new File(state.dataDir, "study/study.json");
		Object o = file.isFile() ? JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
		study = o instanceof JSONObject ? (JSONObject) o : new JSONObject();
		current = this;
	}

	/** the names of the seeded books of a grade (-1 = all), in list order */
	public static List<String> bookNames(int gradeId) {
		IcStudyHandler h = current;
		List<String> names = new ArrayList<String>();
		for (Object o : IcState.array(h.study, "books")) {
			JSONObject book = (JSONObject) o;
			if (gradeId == -1 || book.getIntValue("grade_id") == gradeId) {
				names.add(book.getString("book_name"));
			}
		}
		return names;
	}

	/** the book list requests so far, as "stage grade_id subject_id producer_id keyword cur_page page_size", e.g.
	 * "-1 7 -1 -1  1 8" (the keyword between two spaces) */
	public static List<String> bookQueries() {
		IcStudyHandler h = current;
		synchronized (h.state) {
			return new ArrayList<String>(h.queries);
		}
	}

	@Override
	JSONObject answer(String path, JSONObject p, IcState.Session s, HttpExchange exchange) {
		// a test JVM may build other servers after the one the app talks to
		current = this;
		JSONArray list = new JSONArray();
		if (path.equals("/study/coach/getgrade")) {
			for (Object o : IcState.array(study, "grades")) {
				JSONObject grade = (JSONObject) o;
				if (grade.getIntValue("stage") == p.getIntValue("stage")) {
					list.add(new JSONObject(true).fluentPut("grade_id", grade.getIntValue("grade_id"))
							.fluentPut("grade_name", grade.getString("grade_name")));
				}
			}
		} else if (path.equals("/study/coach/getsubject")) {
			int gradeId = filter(p, "grade_id");
			for (Object o : IcState.array(study, "subjects")) {
				JSONObject subject = (JSONObject) o;
				if (gradeId == -1 || IcState.array(subject, "grades").contains(gradeId)) {
					list.add(new JSONObject(true).fluentPut("subject_id", subject.getIntValue("subject_id"))
							.fluentPut("subject_name", subject.getString("subject_name")));
				}
			}
		} else if (path.equals("/study/coach/getproducer")) {
			List<JSONObject> books = books(-1, filter(p, "grade_id"), filter(p, "subject_id"), -1, "");
			for (Object o : IcState.array(study, "producers")) {
				JSONObject producer = (JSONObject) o;
				for (JSONObject book : books) {
					if (book.getIntValue("producer_id") == producer.getIntValue("producer_id")) {
						list.add(new JSONObject(true).fluentPut("producer_id", producer.getIntValue("producer_id"))
								.fluentPut("producer_name", producer.getString("producer_name")));
						break;
					}
				}
			}
		} else if (path.equals("/study/coach/get")) {
			String keyword = p.getString("keyword") == null ? "" : p.getString("keyword").trim();
			queries.add(filter(p, "stage") + " " + filter(p, "grade_id") + " " + filter(p, "subject_id") + " "
					+ filter(p, "producer_id") + " " + keyword + " " + p.getIntValue("cur_page") + " " + p.getIntValue("page_size"));
			List<JSONObject> books = books(filter(p, "stage"), filter(p, "grade_id"), filter(p, "subject_id"),
					filter(p, "producer_id"), keyword);
			for (JSONObject book : IcState.page(books, p)) {
				list.add(new JSONObject(true).fluentPut("id", book.getIntValue("id")).fluentPut("book_name", book.getString("book_name"))
						.fluentPut("book_content", "/" + book.getString("res")).fluentPut("zip_path", "/" + book.getString("zip"))
						.fluentPut("zip_size", kb(book.getString("zip"))));
			}
			return IcState.ok().fluentPut("res_host", IcState.base(exchange)).fluentPut("list", list);
		} else {
			for (Object o : IcState.array(study, "simulations")) {
				JSONObject pack = (JSONObject) o;
				if (pack.getIntValue("stage") == p.getIntValue("stage") && pack.getIntValue("subject_id") == p.getIntValue("subject_id")) {
					return IcState.ok().fluentPut("zip_path", "/" + pack.getString("zip")).fluentPut("zip_size", kb(pack.getString("zip")));
				}
			}
			return IcState.reply(IcState.BAD_FIELD, "没有该实验资源");
		}
		return IcState.ok().fluentPut("list", list);
	}

	/** the seeded books that pass the filters (-1 = any; keyword "" = any, else a part of the name), in seed order */
	private List<JSONObject> books(int stage, int gradeId, int subjectId, int producerId, String keyword) {
		List<JSONObject> books = new ArrayList<JSONObject>();
		for (Object o : IcState.array(study, "books")) {
			JSONObject book = (JSONObject) o;
			if ((stage == -1 || stageOf(book.getIntValue("grade_id")) == stage)
					&& (gradeId == -1 || book.getIntValue("grade_id") == gradeId)
					&& (subjectId == -1 || book.getIntValue("subject_id") == subjectId)
					&& (producerId == -1 || book.getIntValue("producer_id") == producerId)
					&& book.getString("book_name").toLowerCase().contains(keyword.toLowerCase())) {
				books.add(book);
			}
		}
		return books;
	}

	private int stageOf(int gradeId) {
		for (Object o : IcState.array(study, "grades")) {
			if (((JSONObject) o).getIntValue("grade_id") == gradeId) {
				return ((JSONObject) o).getIntValue("stage");
			}
		}
		return -1;
	}

	/** a filter field of the request; absent = -1 (no filter) */
	private static int filter(JSONObject p, String key) {
		return p.containsKey(key) ? p.getIntValue(key) : -1;
	}

	/** the size of a data file in KB, rounded up */
	private int kb(String file) {
		return (int) Math.ceil(new File(state.dataDir, file).length() / 1024.0);
	}
}
