package com.melsarel.library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelmetia.txtw.activity.R;
import com.pelmetia.txtw.stubs.StandInServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * The stand-in server of the tests, one per test JVM, seeded from stubs/data, on the port the app's settings name
 * (str_ic_port on 127.0.0.1); the app market's address (system property appmarket.server) points at it too.
 */
public final class TestServer {

	private static StandInServer server;

	private TestServer() {
	}

	public static String start() throws Exception {
		int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.str_ic_port));
		if (server == null) {
			server = StandInServer.start(port, new File("../stubs/data"));
		}
		String site = "http://127.0.0.1:" + port;
		System.setProperty("appmarket.server", site);
		return site;
	}

	/** Runs the main looper (replies of background work land there) until done holds, or fails after 10 s. */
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
