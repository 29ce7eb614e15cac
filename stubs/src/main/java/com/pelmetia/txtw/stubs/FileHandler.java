package com.pelmetia.txtw.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN family of StandInServer: serves the files of a data folder by URL path over GET
 * (e.g. /books/a.zip is dataDir/books/a.zip). Honours "Range: bytes=start-[end]" with 206,
 * Content-Range and Content-Length; 416 for a start past the end; 404 for a missing file.
 */
class FileHandler implements HttpHandler {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final File root;

	FileHandler(File dataDir) {
		root = dataDir.getAbsoluteFile();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!"GET".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				return;
			}
			File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
			if (!file.isFile() || !file.getPath().startsWith(root.getCanonicalPath() + File.separator)) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			long total = file.length();
			long start = 0;
			long end = total - 1;
			String range = exchange.getRequestHeaders().getFirst("Range");
			Matcher m = range == null ? null : RANGE.matcher(range.trim());
			boolean partial = m != null && m.matches();
			if (partial) {
				start = Long.parseLong(m.group(1));
				if (m.group(2).length() > 0) {
					end = Math.min(end, Long.parseLong(m.group(2)));
				}
				if (start >= total || start > end) {
					exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
					exchange.sendResponseHeaders(416, -1);
					return;
				}
				exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
			}
			long length = end - start + 1;
			exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
			exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
			// Content-Length is set by sendResponseHeaders; length 0 means chunked there, so -1.
			exchange.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
			RandomAccessFile in = new RandomAccessFile(file, "r");
			OutputStream out = exchange.getResponseBody();
			try {
				in.seek(start);
				byte[] buffer = new byte[8192];
				while (length > 0) {
					int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
					if (n < 0) {
						break;
					}
					out.write(buffer, 0, n);
					length -= n;
				}
			} finally {
				in.close();
				out.close();
			}
		} finally {
			exchange.close();
		}
	}
}
