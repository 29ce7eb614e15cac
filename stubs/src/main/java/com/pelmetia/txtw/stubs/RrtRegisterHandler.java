package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * STAND-IN family of StandInServer: the RRT registration host (002_com RegisterActivity), plain request parameters
 * (query or form). /greennet/getCode {timestamp, app_code, mobile_num, hashcode = MD5(timestamp + app_code + mobile_num
 * + key)} keeps a new SMS code for the mobile (codeFor reads it). /greennet/register {timestamp, app_code,
 * parent_mobile, child_mobile, child_sms_code, parent_sms_code, recommender, parent_password, child_password (3DES),
 * child_grade, hashcode = MD5(timestamp + app_code + parent_mobile + parent_password + child_mobile + child_password
 * + child_grade + key)} checks both codes, decrypts the passwords and creates the child (and the parent unless that
 * mobile is a parent already), so the child can log in with CMD 10001. Reply {ret_code "10000", ret_msg} or an error.
 * key = setting rrt.register.appkey; 3DES = DESede/CBC/PKCS5Padding, Base64 text (line breaks allowed), key and iv = settings rrt.des.key,
 * rrt.des.iv (UTF-8 bytes). A timestamp (yyyyMMddHHmmss, local time) more than 30 minutes off is refused.
 */
public class RrtRegisterHandler implements HttpHandler {

	static final String OK = "10000";
	private static final long TIMESTAMP_WINDOW = 30 * 60 * 1000L;

	private final RrtState state;

	RrtRegisterHandler(RrtState state) {
		this.state = state;
	}

	/** the last SMS code sent to that mobile, or null */
	public static String codeFor(String mobile) {
		synchronized (RrtState.current()) {
			return RrtState.current().smsCodes.get(mobile);
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			RrtHttp.Request r = RrtHttp.read(exchange);
			String path = exchange.getRequestURI().getPath();
			JSONObject reply;
			if (path.endsWith("/getCode")) {
				reply = getCode(r);
			} else if (path.endsWith("/register")) {
				reply = register(r);
			} else {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			RrtHttp.send(exchange, reply);
		} finally {
			exchange.close();
		}
	}

	private JSONObject getCode(RrtHttp.Request r) {
		String mobile = r.field("mobile_num");
		String refused = checkSigned(r, r.field("timestamp") + r.field("app_code") + mobile);
		if (refused != null) {
			return refused(refused);
		}
		if (!mobile.matches("1\\d{10}")) {
			return reply("10003", "手机号码格式不正确");
		}
		state.newSmsCode(mobile);
		return reply(OK, "验证码已发送");
	}

	private JSONObject register(RrtHttp.Request r) {
		String parentMobile = r.field("parent_mobile");
		String childMobile = r.field("child_mobile");
		String refused = checkSigned(r, r.field("timestamp") + r.field("app_code") + parentMobile + r.field("parent_password")
				+ childMobile + r.field("child_password") + r.field("child_grade"));
		if (refused != null) {
			return refused(refused);
		}
		String parentPassword;
		String childPassword;
		try {
			parentPassword = decrypt(r.field("parent_password"));
			childPassword = decrypt(r.field("child_password"));
		} catch (Exception e) {
			return reply("10006", "密码解密失败");
		}
		synchronized (state) {
			if (!r.field("child_sms_code").equals(state.smsCodes.get(childMobile))) {
				return reply("10004", "孩子手机验证码错误");
			}
			if (!r.field("parent_sms_code").equals(state.smsCodes.get(parentMobile))) {
				return reply("10004", "家长手机验证码错误");
			}
			if (state.byAccount(childMobile) != null) {
				return reply("10005", "孩子手机号已注册");
			}
			RrtState.User parent = state.byAccount(parentMobile);
			if (parent != null && parent.userType != RrtState.PARENT) {
				return reply("10005", "家长手机号已注册为其他用户");
			}
			if (parent == null) {
				parent = state.addUser(parentMobile, parentPassword, RrtState.PARENT, "");
			}
			RrtState.User child = state.addUser(childMobile, childPassword, RrtState.STUDENT, r.field("child_grade"));
			child.parents.add(parent.userId);
			state.smsCodes.remove(childMobile);
			state.smsCodes.remove(parentMobile);
		}
		return reply(OK, "注册成功");
	}

	/** null when the timestamp is current and hashcode = MD5(signed + key) (either case); else the refusal */
	private String checkSigned(RrtHttp.Request r, String signed) {
		SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
		fmt.setLenient(false);
		try {
			if (Math.abs(fmt.parse(r.field("timestamp")).getTime() - System.currentTimeMillis()) > TIMESTAMP_WINDOW) {
				return "10001";
			}
		} catch (ParseException e) {
			return "10001";
		}
		return md5(signed + state.setting("rrt.register.appkey")).equalsIgnoreCase(r.field("hashcode")) ? null : "10002";
	}

	private static JSONObject refused(String code) {
		return reply(code, "10001".equals(code) ? "请求已过期，请校对手机时间" : "校验失败");
	}

	private String decrypt(String base64) throws Exception {
		Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(state.setting("rrt.des.key").getBytes(StandardCharsets.UTF_8))),
				new IvParameterSpec(state.setting("rrt.des.iv").getBytes(StandardCharsets.UTF_8)));
		return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
	}

	static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject reply(String code, String message) {
		return new JSONObject(true).fluentPut("ret_code", code).fluentPut("ret_msg", message);
	}
}
