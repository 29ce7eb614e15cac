package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN family of StandInServer: the IC server's fare paths (001_com FareFactory, FareJsonParse), JSON bodies, token
 * required (IcFamily); /fare/order/commit needs a logged-in session.
 * - /fare/query {user_name} → the account's package at top level: package_id, begin_time, end_time, meal_type, remark,
 *   amount, enabled, amount_unit, valid_time, time_unit, state (1 while end_time is ahead, else 0), monthly_flag,
 *   original_pid (the catalogue package a renewal orders: the package's original_pid, or its own id), fee_type
 * - /fare/info/getlist {oem_type, package_type} and /fare/getlist {package_state, is_fee, isp_name} → message (and msg),
 *   tip_mode (of the OEM, always present), list [{package_id, package_name, package_remark, time_unit, amount_unit,
 *   amount, valid_time}] of that OEM's packages with that fee type
 * - /fare/getdetail {bind_id, package_id} → list [{param, value}] (the package's feature switches)
 * - /school/admin/mobilepower {bind_id | school_id} → data {homework, score, courseware, desktop_wisdom, has_desktop,
 *   desktop_message, sms_msg, sms_score, sms_homework, desktop_market, desktop_exit} of the school
 * - /fare/order/commit {order_user, order_id, order_time, package_id, order_amount, amount_unit, order_status,
 *   payment_type, trade_no, trade_buyer, exp_time} → stored unpaid (orders()); it never changes the account's package
 */
public class IcFareHandler extends IcFamily {

	static final String[] PATHS = {"/fare/query", "/fare/info/getlist", "/fare/getlist", "/fare/getdetail",
			"/fare/order/commit", "/school/admin/mobilepower"};

	IcFareHandler(IcState state) {
		super(state, PATHS);
	}

	/** the orders committed so far (copies): the request's fields and paid (always false) */
	public static List<JSONObject> orders() {
		IcState st = IcState.current();
		synchronized (st) {
			List<JSONObject> copies = new ArrayList<JSONObject>();
			for (JSONObject o : st.orders) {
				copies.add((JSONObject) o.clone());
			}
			return copies;
		}
	}

	/** the account's package ends at that time (yyyy-MM-dd HH:mm:ss) from now on */
	public static void setEndTime(String userName, String endTime) {
		IcState st = IcState.current();
		synchronized (st) {
			st.user(userName).put("end_time", endTime);
		}
	}

	@Override
	boolean needsLogin(String path) {
		return path.equals("/fare/order/commit");
	}

	@Override
	JSONObject answer(String path, JSONObject p, IcState.Session s, HttpExchange exchange) {
		if (path.equals("/fare/query")) {
			JSONObject u = state.user(p.getString("user_name"));
			JSONObject pkg = u == null ? null : state.packages.get(u.getIntValue("package_id"));
			if (u == null) {
				return IcState.reply(IcState.NO_USER, "用户不存在");
			}
			if (pkg == null) {
				return IcState.reply(IcState.BAD_FIELD, "用户没有套餐");
			}
			String end = u.getString("end_time");
			return IcState.ok().fluentPut("package_id", pkg.getIntValue("package_id")).fluentPut("begin_time", u.getString("begin_time"))
					.fluentPut("end_time", end).fluentPut("meal_type", pkg.getString("package_name"))
					.fluentPut("remark", pkg.getString("remark")).fluentPut("amount", pkg.getDoubleValue("amount"))
					.fluentPut("enabled", pkg.getIntValue("enabled")).fluentPut("amount_unit", pkg.getIntValue("amount_unit"))
					.fluentPut("valid_time", pkg.getIntValue("valid_time")).fluentPut("time_unit", pkg.getIntValue("time_unit"))
					.fluentPut("state", end.compareTo(IcState.now()) > 0 ? 1 : 0).fluentPut("monthly_flag", pkg.getIntValue("monthly_flag"))
					.fluentPut("original_pid", pkg.getIntValue("original_pid") == 0 ? pkg.getIntValue("package_id") : pkg.getIntValue("original_pid")).fluentPut("fee_type", u.getIntValue("fee_type"));
		} else if (path.equals("/fare/info/getlist") || path.equals("/fare/getlist")) {
			boolean info = path.equals("/fare/info/getlist");
			return packageList(info ? p.getString("oem_type") : p.getString("isp_name"), info ? p.getIntValue("package_type") : p.getIntValue("is_fee"));
		} else if (path.equals("/fare/getdetail")) {
			JSONObject pkg = state.packages.get(p.getIntValue("package_id"));
			if (pkg == null) {
				return IcState.reply(IcState.BAD_FIELD, "没有该套餐");
			}
			return IcState.ok().fluentPut("list", IcState.array(pkg, "params"));
		} else if (path.equals("/school/admin/mobilepower")) {
			int schoolId = p.getIntValue("school_id");
			JSONObject b = state.binding(p.getIntValue("bind_id"));
			if (!p.containsKey("school_id") && b != null) {
				schoolId = state.user(b.getString("user_name")).getIntValue("school_id");
			}
			for (Object o : IcState.array(state.school, "schools")) {
				JSONObject sc = (JSONObject) o;
				if (sc.getIntValue("school_id") == schoolId) {
					return IcState.ok().fluentPut("data", sc.getJSONObject("power"));
				}
			}
			return IcState.reply(IcState.BAD_FIELD, "没有该学校");
		}
		return commit(p);
	}

	private JSONObject packageList(String oemType, int feeType) {
		JSONObject oem = state.oems.get(oemType);
		if (oem == null) {
			return IcState.reply(IcState.BAD_FIELD, "未知的平台类型").fluentPut("message", "未知的平台类型").fluentPut("tip_mode", 1);
		}
		JSONArray list = new JSONArray();
		for (JSONObject pkg : state.packages.values()) {
			if (pkg.getIntValue("fee_type") == feeType && pkg.getIntValue("enabled") == 1 && IcState.array(pkg, "oem_types").contains(oemType)) {
				list.add(new JSONObject(true).fluentPut("package_id", pkg.getIntValue("package_id"))
						.fluentPut("package_name", pkg.getString("package_name")).fluentPut("package_remark", pkg.getString("remark"))
						.fluentPut("time_unit", pkg.getIntValue("time_unit")).fluentPut("amount_unit", pkg.getIntValue("amount_unit"))
						.fluentPut("amount", pkg.getDoubleValue("amount")).fluentPut("valid_time", pkg.getIntValue("valid_time")));
			}
		}
		return IcState.ok().fluentPut("message", "成功").fluentPut("tip_mode", oem.getIntValue("tip_mode")).fluentPut("list", list);
	}

	private JSONObject commit(JSONObject p) {
		if (state.user(p.getString("order_user")) == null) {
			return IcState.reply(IcState.NO_USER, "用户不存在");
		}
		if (!state.packages.containsKey(p.getIntValue("package_id"))) {
			return IcState.reply(IcState.BAD_FIELD, "没有该套餐");
		}
		String orderId = p.getString("order_id");
		if (IcHandler.empty(orderId)) {
			return IcState.reply(IcState.BAD_FIELD, "订单号不能为空");
		}
		for (JSONObject o : state.orders) {
			if (o.getString("order_id").equals(orderId)) {
				return IcState.reply(IcState.EXISTS, "订单已存在");
			}
		}
		JSONObject order = (JSONObject) p.clone();
		order.put("paid", false);
		state.orders.add(order);
		return IcState.reply(0, "订单已提交");
	}
}
