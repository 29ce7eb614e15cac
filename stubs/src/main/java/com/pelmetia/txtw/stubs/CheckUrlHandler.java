package com.pelmetia.txtw.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * STAND-IN family of StandInServer: the browser's URL-check server (003 CheckUrlControl).
 * GET /txtw/checkurl?url=<page url> answers {"url":"<page url>","status":"0"} when the URL's host or one of
 * its parent domains is on the block list, else status "1" (a URL without a host is allowed). 400 without url.
 * The block list is read once from dataDir/txtw/checkurl-blocklist.txt (one host a line, # comments; no file: empty).
 */
class CheckUrlHandler implements HttpHandler {

	private final Set<String> blockedHosts = new HashSet<String>();

	CheckUrlHandler(File dataDir) throws IOException {
		File file = new File(dataDir, "txtw/checkurl-blocklist.txt");
		// a data folder without the file (another part's tests) gives an empty list
		if (!file.isFile()) {
			return;
		}
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			line = line.trim().toLowerCase(Locale.US);
			if (line.length() > 0 && !line.startsWith("#")) {
				blockedHosts.add(line);
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String url = null;
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null) {
				for (String pair : query.split("&")) {
					if (pair.startsWith("url=")) {
						url = URLDecoder.decode(pair.substring(4), "UTF-8");
					}
				}
			}
			if (url == null || url.length() == 0) {
				send(exchange, 400, "{\"error\":\"url missing\"}");
				return;
			}
			String status = isBlocked(url) ? "0" : "1";
			send(exchange, 200, "{\"url\":" + UpdateHandler.json(url) + ",\"status\":\"" + status + "\"}");
		} finally {
			exchange.close();
		}
	}

	private boolean isBlocked(String url) {
		String host;
		try {
			host = new URL(url).getHost().toLowerCase(Locale.US);
		} catch (IOException e) {
			return false;
		}
		// the host itself, then each parent domain: a.b.example.com → b.example.com → example.com → com
		while (host.length() > 0) {
			if (blockedHosts.contains(host)) {
				return true;
			}
			int dot = host.indexOf('.');
			host = dot < 0 ? "" : host.substring(dot + 1);
		}
		return false;
	}

	static void send(HttpExchange exchange, int code, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
