package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN family of StandInServer: the server of the maker's education SDK that 001_com's SDK demo drives
 * (mellerex.edu.sdk.client.SdkClient: GET serverUrl?appId=..&action=.., the answer is plain text). Its serverUrl here is
 * http://127.0.0.1:port/sdk. Seeded from dataDir/sdk/apps.json {apps [{app_id, name, sc_default_workspace,
 * device_admin (texts)}]}; the requests and tokens are kept in memory.
 * - action default_workspace → a new token for the app (the demo keeps it; the app's earlier token is replaced)
 * - action sc_default_workspace, device_admin → the app's text of that name
 * An appId not seeded: 403; another action: 400; only GET (405).
 */
public class SdkHandler implements HttpHandler {

	static final String PATH = "/sdk";

	private static volatile SdkHandler current;

	/** app_id → its seeded row */
	private final Map<String, JSONObject> apps = new LinkedHashMap<String, JSONObject>();
	/** app_id → the token issued last */
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();
	/** the requests answered "appId action", in order */
	private final List<String> requests = new ArrayList<String>();

	SdkHandler(File dataDir) throws IOException {
		File file = new File(dataDir, "sdk/apps.json");
		JSONObject seed = file.isFile() ? JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONObject();
		for (Object o : IcState.array(seed, "apps")) {
			apps.put(((JSONObject) o).getString("app_id"), (JSONObject) o);
		}
		current = this;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"GET".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			if (!exchange.getRequestURI().getPath().equals(PATH)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			JSONObject p = IcState.params(exchange);
			String appId = p.getString("appId");
			String action = p.getString("action");
			int code;
			String text;
			synchronized (this) {
				JSONObject app = appId == null ? null : apps.get(appId);
				if (app == null) {
					code = 403;
					text = "unknown appId";
				} else if ("default_workspace".equals(action)) {
					code = 200;
					text = UUID.randomUUID().toString().replace("-", "");
					tokens.put(appId, text);
				} else if ("sc_default_workspace".equals(action) || "device_admin".equals(action)) {
					code = 200;
					text = app.getString(action);
				} else {
					code = 400;
					text = "unknown action";
				}
				if (code == 200) {
					requests.add(appId + " " + action);
				}
			}
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
			exchange.sendResponseHeaders(code, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} finally {
			exchange.close();
		}
	}

	/** the requests answered, "appId action", in order */
	public static List<String> requests() {
		synchronized (current) {
			return new ArrayList<String>(current.requests);
		}
	}

	/** the token issued last to that app, or null */
	public static String token(String appId) {
		synchronized (current) {
			return current.tokens.get(appId);
		}
	}

	/** the seeded text of an app for sc_default_workspace or device_admin */
	public static String text(String appId, String action) {
		synchronized (current) {
			return current.apps.get(appId).getString(action);
		}
	}
}
