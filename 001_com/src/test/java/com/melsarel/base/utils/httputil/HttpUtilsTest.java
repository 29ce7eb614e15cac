package com.melsarel.base.utils.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.melsarel.base.utils.service.data.BaseAbstractServiceDataSynch;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests as the factories send them, and how answers and failures reach the parsers. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	private HttpServer server;
	private String url;
	private int status = 200;
	/** method, Content-Type, token, sn, body of each request */
	private final List<List<String>> requests = Collections.synchronizedList(new ArrayList<List<String>>());

	@Before
	public void setUp() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				requests.add(Arrays.asList(ex.getRequestMethod(), ex.getRequestHeaders().getFirst("Content-Type"),
						ex.getRequestHeaders().getFirst("token"), ex.getRequestHeaders().getFirst("sn"),
						IOUtils.toString(ex.getRequestBody(), "UTF-8")));
				byte[] answer = "{\"ret\":0,\"msg\":\"成功\"}".getBytes("UTF-8");
				ex.sendResponseHeaders(status, answer.length);
				OutputStream out = ex.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void postsParamsAsContentTypeSaysWithTokenAndReadsAnswer() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ConstantSharedPreference.setTokenStringValue(context, "tk-1");
		ConstantSharedPreference.setSnAndroid(context, "sn-android-client");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("bind_id", 7);
		params.put("content", "验证码 1&2");
		BaseAbstractServiceDataSynch synch = new BaseAbstractServiceDataSynch() {
		};

		RetObj json = (RetObj) synch.downloadServiceDataByFunction(context, url + "/device/state/update2", params, 1);
		RetObj form = (RetObj) synch.downloadServiceDataByFunction(context, url + "/user/verifycode/sendphone", params, 2);

		assertEquals(0, json.getState());
		Map<String, Object> result = new RetStatus().simpleMessage(json);
		assertTrue(RetStatus.isAccessServiceSucess(result));
		assertEquals("成功", result.get("msg"));
		List<String> first = requests.get(0);
		assertEquals(Arrays.asList("POST", "application/json; charset=UTF-8", "tk-1", "sn-android-client"), first.subList(0, 4));
		assertEquals("7", JsonUtils.getJsonValue(first.get(4), "bind_id"));
		assertEquals("验证码 1&2", JsonUtils.getJsonValue(first.get(4), "content"));

		assertEquals(0, form.getState());
		assertEquals("application/x-www-form-urlencoded; charset=UTF-8", requests.get(1).get(1));
		String body = requests.get(1).get(4);
		assertTrue(body.contains("bind_id=7"));
		assertTrue(body.contains("content=" + URLEncoder.encode("验证码 1&2", "UTF-8")));
	}

	@Test
	public void httpErrorAndRefusedConnectionGiveRetAndMsg() {
		Context context = RuntimeEnvironment.getApplication();
		status = 500;
		RetObj error = HttpUtils.conn(url + "/pay?data=ab", null, context, 3, 5000, 5000, 3, "GET");
		server.stop(0);
		RetObj refused = HttpUtils.conn(url + "/pay", null, context, 3, 5000, 5000, 2, "GET");

		assertEquals(1, requests.size());
		assertEquals(500, error.getState());
		Map<String, Object> errorResult = new RetStatus().exceptionMessage(error);
		assertFalse(RetStatus.isAccessServiceSucess(errorResult));
		assertEquals(500, errorResult.get("ret"));
		assertTrue(errorResult.get("msg").toString().length() > 0);

		Map<String, Object> refusedResult = new RetStatus().exceptionMessage(refused);
		assertEquals(HttpUtils.STATE_CONNECT_FAIL, refusedResult.get("ret"));
		assertTrue(refusedResult.get("msg").toString().length() > 0);
	}
}
