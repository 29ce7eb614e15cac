package com.selritia.rrt;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelmetia.txtw.stubs.StandInServer;
import com.selritia.rrt.config.AppConfig;

import java.io.File;
import java.util.concurrent.Callable;

/** The stand-in server of the tests (one per test JVM, seeded from stubs/data); the app's settings point at it. */
public final class TestServer {

	private static StandInServer server;

	private TestServer() {
	}

	public static String start() throws Exception {
		if (server == null) {
			server = StandInServer.start(0, new File("../stubs/data"));
		}
		String site = "http://127.0.0.1:" + server.getPort();
		AppConfig.PlatformUrl = site;
		AppConfig.baseUrl = site;
		AppConfig.GREEN_NET_GET_CODE_URL = site + "/greennet/getCode";
		AppConfig.GREEN_NET_REGISTER_URL = site + "/greennet/register";
		return site;
	}

	/** Runs the main looper (server replies land there) until done holds, or fails after 10 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !done.call();) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
