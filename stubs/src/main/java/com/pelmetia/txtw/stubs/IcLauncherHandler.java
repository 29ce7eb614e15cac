package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN family of StandInServer: the IC server's paths of the launcher desk (001_com com.pelmetia.txtw.launcher
 * factories WeatherFactory and ThemeFactory). JSON bodies with bind_id; a token is required (IcFamily), no login.
 * Seeded from dataDir/launcher: weather.json {cities [{city, jan_low, jan_high, jul_low, jul_high (mean °C of mid-January
 * and mid-July), weather [the city's run of days, e.g. 晴, 多云, 小雨]}]} and themes.json {themes [{title, package_name,
 * version_name, apk (file of the data folder, a placeholder)}]}.
 * - /api/weather/get {city} → city, weather, temp, temp_low, temp_high, date "M月d日 星期X" (top level), the weather of
 *   that city today, computed from its table row and the server's clock (setClock): the day's mean low/high follow
 *   a cosine between the January and July means, shifted by a day offset of -2..2; the weather is the city's run at
 *   the day of the year (rain below 0 °C is snow, a rainy day 2 °C cooler at its high); temp follows the hour (lowest
 *   at 2:00, highest at 14:00). An empty city or one not in the table: ret -3.
 * - /api/theme/get → count, list [{title, package_name, apk_url (full URL on this server)}]: the net themes
 */
public class IcLauncherHandler extends IcFamily {

	static final String[] PATHS = {"/api/weather/get", "/api/theme/get"};

	private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

	private static volatile IcLauncherHandler current;

	/** city → its table row */
	private final Map<String, JSONObject> cities = new LinkedHashMap<String, JSONObject>();
	private final JSONArray themes;
	/** the time the weather is computed for; null: now */
	private Date clock;

	IcLauncherHandler(IcState state) throws IOException {
		super(state, PATHS);
		for (Object o : IcState.array(read(new File(state.dataDir, "launcher/weather.json")), "cities")) {
			cities.put(((JSONObject) o).getString("city"), (JSONObject) o);
		}
		themes = IcState.array(read(new File(state.dataDir, "launcher/themes.json")), "themes");
		current = this;
	}

	private static JSONObject read(File file) throws IOException {
		Object o = file.isFile() ? JSON.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : null;
		return o instanceof JSONObject ? (JSONObject) o : new JSONObject();
	}

	@Override
	JSONObject answer(String path, JSONObject p, IcState.Session s, HttpExchange exchange) {
		if (path.equals("/api/weather/get")) {
			String city = p.getString("city") == null ? "" : p.getString("city").trim();
			if (city.length() == 0) {
				return IcState.reply(IcState.BAD_FIELD, "城市不能为空");
			}
			JSONObject weather = weather(city, clock == null ? new Date() : clock);
			if (weather == null) {
				return IcState.reply(IcState.BAD_FIELD, "暂无该城市的天气预报");
			}
			JSONObject reply = IcState.ok();
			reply.putAll(weather);
			return reply;
		}
		JSONArray list = new JSONArray();
		for (Object o : themes) {
			JSONObject t = (JSONObject) o;
			list.add(new JSONObject(true).fluentPut("title", t.getString("title")).fluentPut("package_name", t.getString("package_name"))
					.fluentPut("apk_url", IcState.base(exchange) + "/" + t.getString("apk")));
		}
		return IcState.ok().fluentPut("count", list.size()).fluentPut("list", list);
	}

	/** {city, weather, temp, temp_low, temp_high, date} of a city at that time, or null for a city not in the table */
	private JSONObject weather(String city, Date time) {
		JSONObject row = cities.get(city);
		if (row == null) {
			return null;
		}
		int index = new ArrayList<String>(cities.keySet()).indexOf(city);
		Calendar c = Calendar.getInstance();
		c.setTime(time);
		int day = c.get(Calendar.DAY_OF_YEAR);
		// 0 in mid-January, 1 in mid-July
		double season = (1 - Math.cos(2 * Math.PI * (day - 15) / 365.0)) / 2;
		int offset = (day * 7 + index * 3) % 5 - 2;
		int low = (int) Math.round(row.getIntValue("jan_low") + (row.getIntValue("jul_low") - row.getIntValue("jan_low")) * season) + offset;
		int high = (int) Math.round(row.getIntValue("jan_high") + (row.getIntValue("jul_high") - row.getIntValue("jan_high")) * season) + offset;
		JSONArray run = IcState.array(row, "weather");
		String weather = run.isEmpty() ? "晴" : run.getString((day + index) % run.size());
		if (weather.contains("雨")) {
			high -= 2;
			if (low < 0) {
				weather = weather.replace("雷阵雨", "阵雪").replace("雨", "雪");
			}
		}
		high = Math.max(high, low + 1);
		// lowest at 2:00, highest at 14:00
		double hour = (1 - Math.cos(2 * Math.PI * (c.get(Calendar.HOUR_OF_DAY) - 2) / 24.0)) / 2;
		int temp = (int) Math.round(low + (high - low) * hour);
		String date = (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日 " + WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
		return new JSONObject(true).fluentPut("city", city).fluentPut("weather", weather).fluentPut("temp", temp)
				.fluentPut("temp_low", low).fluentPut("temp_high", high).fluentPut("date", date);
	}

	// ---- tests ----

	/** the time the weather is computed for from now on; null: the real clock */
	public static void setClock(Date time) {
		synchronized (current.state) {
			current.clock = time;
		}
	}

	/** what /api/weather/get answers for that city now {city, weather, temp, temp_low, temp_high, date}, or null */
	public static JSONObject weather(String city) {
		synchronized (current.state) {
			return current.weather(city, current.clock == null ? new Date() : current.clock);
		}
	}

	/** the cities of the weather table, in order */
	public static List<String> weatherCities() {
		synchronized (current.state) {
			return new ArrayList<String>(current.cities.keySet());
		}
	}

	/** the net themes {title, package_name, version_name, apk} (copies) */
	public static List<JSONObject> themes() {
		synchronized (current.state) {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (Object o : current.themes) {
				list.add((JSONObject) ((JSONObject) o).clone());
			}
			return list;
		}
	}
}
