package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN of the IC file server (001_com child AttachmentUploadFactory: str_file_service:str_file_service_port/upload).
 * - POST /upload, multipart/form-data: a file part "file" and "sign" (the device's {token, nonce, url} encrypted with
 *   the server's public key; the private key is not to be had, so only its presence is checked) → {ret, msg, path}:
 *   path "/upload/<n>" is what /log/system/upload and /log/system/dbupdate then name (IcChildHandler). No file or no
 *   sign: ret -3. The files are kept in memory only.
 */
public class IcUploadHandler implements HttpHandler {

	static final String PATH = "/upload";

	private static volatile IcUploadHandler current;

	private final IcState state;
	/** path → the bytes uploaded */
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

	IcUploadHandler(IcState state) {
		this.state = state;
		current = this;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			if (!exchange.getRequestURI().getPath().equals(PATH) || !"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			current = this; // the accessors read the server that answered last
			RrtHttp.Request r = RrtHttp.read(exchange);
			byte[] file = r.files.get("file");
			JSONObject reply;
			if (file == null || IcHandler.empty(r.field("sign"))) {
				reply = IcState.reply(IcState.BAD_FIELD, file == null ? "没有上传的文件" : "签名不能为空");
			} else {
				synchronized (state) {
					String path = PATH + "/" + (files.size() + 1);
					files.put(path, file);
					reply = IcState.reply(0, "上传成功").fluentPut("path", path);
				}
			}
			RrtHttp.send(exchange, reply);
		} finally {
			exchange.close();
		}
	}

	/** the bytes uploaded at that path, or null */
	public static byte[] file(String path) {
		IcUploadHandler h = current;
		synchronized (h.state) {
			byte[] bytes = path == null ? null : h.files.get(path);
			return bytes == null ? null : bytes.clone();
		}
	}
}
