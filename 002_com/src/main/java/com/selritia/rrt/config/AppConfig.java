package com.selritia.rrt.config;

/**
 * Server addresses and registration credentials. Each is a setting read from a system property
 * when this class loads; the fields are public and not final, so they may also be assigned.
 */
public class AppConfig {

	/** Platform server (.ashx, CMD requests). */
	public static String PlatformUrl = System.getProperty("rrt.platform",
			"http://127.0.0.1:8090");

	/** Java backend (.do requests). */
	public static String baseUrl = System.getProperty("rrt.server",
			"http://127.0.0.1:8090");

	/** Registration host. */
	private static String registerUrl = System.getProperty("rrt.register",
			"http://127.0.0.1:8090");

	public static String GREEN_NET_GET_CODE_URL = registerUrl
			+ "/greennet/getCode";

	public static String GREEN_NET_REGISTER_URL = registerUrl
			+ "/greennet/register";

	/** App code and key issued by the registration host (stand-in defaults). */
	public static String GREEN_NET_REGISTER_APP_CODE = System.getProperty(
			"rrt.register.appcode", "rrt-standin-app");

	public static String GREEN_NET_REGISTER_APP_KEY = System.getProperty(
			"rrt.register.appkey", "rrt-standin-key");
}
