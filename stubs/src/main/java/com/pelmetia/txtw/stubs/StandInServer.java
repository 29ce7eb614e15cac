package com.pelmetia.txtw.stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the makers' HTTP servers, which can't be had: one JDK HttpServer on 127.0.0.1.
 * Each family of endpoints is a handler class registered below. Families:
 * - FileHandler at "/": files of the data folder by URL path, with Range (the download engine).
 * - CheckUrlHandler at "/txtw/checkurl", UpdateHandler at "/txtw/update": the browser's URL check and update.
 * - RRT (002_com), one RrtState seeded from dataDir/rrt: RrtPlatformHandler at "/Mobile" (.ashx CMDs),
 *   RrtRegisterHandler at "/greennet" (registration host); the Java backend (.do) at the PATHS of RrtBackendHandler
 *   (login, user, class, version, grade/course/publish), RrtResourceHandler (learning resources and their collections),
 *   RrtExerciseHandler (papers, tests, paper collections, books/chapters/knowledge points), RrtQuestionHandler (Q&A).
 * - IC server (001_com), one IcState seeded from dataDir/ic: at the PATHS of IcHandler (connect, login, accounts, SMS,
 *   friends, devices, upgrade), IcFareHandler (fares, school power), IcSchoolHandler (school screens, bookstore) and
 *   IcStudyHandler (textbooks and experiment packs, seeded from dataDir/study), IcChildHandler (the child guard's
 *   rules, settings and reports, seeded from dataDir/ic/child.json), IcPushHandler (push messages the guard polls) and
 *   IcLauncherHandler (the launcher desk's weather and net themes, seeded from dataDir/launcher);
 *   IcUploadHandler at its PATH (the file server's uploads);
 *   UpPayTnHandler at its PATH (UnionPay order numbers, never paid). The app market (001_com) at "/appmarket3/" and
 *   "/api/feedback/add" (also the launcher's feedback): AppMarketHandler, seeded from dataDir/appmarket.
 * - SdkHandler at its PATH: the education SDK's server the SDK demo (001_com) GETs, seeded from dataDir/sdk.
 * Tests start it in-process (port 0 = a free port); runs use main(port, dataFolder).
 */
public class StandInServer {

	private final HttpServer server;
	/** one thread per exchange, so parallel downloads are served at once */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/** the servers running, in start order: the tests' static accessors read the state of the last one */
	private static final List<StandInServer> RUNNING = new ArrayList<StandInServer>();
	/** the states and handlers; a class whose accessors read its static field current points it at the newest one */
	private final List<Object> parts = new ArrayList<Object>();

	public StandInServer(int port, File dataDir) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(executor);
		context("/", new FileHandler(dataDir));
		context("/rm", new ReadabilityHandler());
		context("/txtw/checkurl", new CheckUrlHandler(dataDir));
		context("/txtw/update", new UpdateHandler(dataDir));
		RrtState rrt = new RrtState(dataDir);
		parts.add(rrt);
		context("/Mobile", new RrtPlatformHandler(rrt));
		context("/greennet", new RrtRegisterHandler(rrt));
		register(RrtBackendHandler.PATHS, new RrtBackendHandler(rrt));
		register(RrtResourceHandler.PATHS, new RrtResourceHandler(rrt));
		register(RrtExerciseHandler.PATHS, new RrtExerciseHandler(rrt));
		register(RrtQuestionHandler.PATHS, new RrtQuestionHandler(rrt));
		IcState ic = new IcState(dataDir);
		parts.add(ic);
		register(IcHandler.PATHS, new IcHandler(ic));
		register(IcFareHandler.PATHS, new IcFareHandler(ic));
		register(IcSchoolHandler.PATHS, new IcSchoolHandler(ic));
		register(IcStudyHandler.PATHS, new IcStudyHandler(ic));
		register(IcChildHandler.PATHS, new IcChildHandler(ic));
		register(IcPushHandler.PATHS, new IcPushHandler(ic));
		register(IcLauncherHandler.PATHS, new IcLauncherHandler(ic));
		context(IcUploadHandler.PATH, new IcUploadHandler(ic));
		context(UpPayTnHandler.PATH, new UpPayTnHandler(ic));
		register(AppMarketHandler.PATHS, new AppMarketHandler(dataDir));
		context(SdkHandler.PATH, new SdkHandler(dataDir));
		server.start();
		synchronized (RUNNING) {
			RUNNING.add(this);
		}
	}

	private void register(String[] paths, HttpHandler handler) {
		for (String path : paths) {
			context(path, handler);
		}
	}

	private void context(String path, HttpHandler handler) {
		server.createContext(path, handler);
		parts.add(handler);
	}

	public static StandInServer start(int port, File dataDir) throws IOException {
		return new StandInServer(port, dataDir);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** a stopped server's state is no longer read by the accessors: the one started before it is again */
	public void stop() {
		server.stop(0);
		executor.shutdownNow();
		synchronized (RUNNING) {
			RUNNING.remove(this);
			if (!RUNNING.isEmpty()) {
				for (Object part : RUNNING.get(RUNNING.size() - 1).parts) {
					try {
						Field current = part.getClass().getDeclaredField("current");
						current.setAccessible(true);
						current.set(null, part);
					} catch (NoSuchFieldException e) {
						// a part without accessors
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	/** args: [port (default 8090)] [data folder (default stubs/data)] */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
		StandInServer server = new StandInServer(port, dataDir);
		System.out.println("StandInServer on http://127.0.0.1:" + server.getPort() + "/ serving " + dataDir.getAbsolutePath());
	}
}
