package com.pelmetia.txtw.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

/**
 * STAND-IN family of StandInServer: the browser's update server (003 CheckUpdateControl).
 * GET /txtw/update answers the newest version {"versionCode":n,"versionName":...,"description":...,"apkUrl":...}
 * read once from dataDir/txtw/version.properties (404 without it); apkUrl points at the file named by its "apk" key on this
 * same server (FileHandler serves it), built from the request's Host header.
 */
class UpdateHandler implements HttpHandler {

	private final Properties version = new Properties();

	UpdateHandler(File dataDir) throws IOException {
		File file = new File(dataDir, "txtw/version.properties");
		// a data folder without the file (another part's tests): no version, 404
		if (!file.isFile()) {
			return;
		}
		Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
		try {
			version.load(reader);
		} finally {
			reader.close();
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"GET".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			if (version.isEmpty()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			String host = exchange.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
			}
			CheckUrlHandler.send(exchange, 200, "{\"versionCode\":" + Integer.parseInt(version.getProperty("versionCode").trim())
					+ ",\"versionName\":" + json(version.getProperty("versionName"))
					+ ",\"description\":" + json(version.getProperty("description"))
					+ ",\"apkUrl\":" + json("http://" + host + "/" + version.getProperty("apk")) + "}");
		} finally {
			exchange.close();
		}
	}

	/** a JSON string literal */
	static String json(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
