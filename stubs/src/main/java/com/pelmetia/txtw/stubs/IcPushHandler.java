package com.pelmetia.txtw.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN family of StandInServer: the IC server's push messages to the child guard, which the device polls
 * (001_com com.melsarel.child.service.PushService). JSON body, token and logged-in session required (IcFamily); bind_id
 * must be a live binding (-55 deleted, -56 unknown, as IcChildHandler).
 * - /msgpush/transfer {bind_id, mode 0 child} → list [{type, content}]: the messages queued for that binding, oldest
 *   first, each answered once; content is JSON text or "". A parent change (IcChildHandler.parent*) queues its message;
 *   push queues any (types as PushService dispatches them: softManage, timeFamily, ..., lock, unlock, resync, ...).
 *   A mode other than 0 (a parent's poll) gets an empty list.
 */
public class IcPushHandler extends IcFamily {

	static final String[] PATHS = {"/msgpush/transfer"};

	private static volatile IcPushHandler current;

	/** bind_id → messages not yet fetched {type, content, time} */
	private final Map<Integer, List<JSONObject>> queues = new LinkedHashMap<Integer, List<JSONObject>>();
	/** bind_id → messages fetched, in order */
	private final Map<Integer, List<JSONObject>> delivered = new LinkedHashMap<Integer, List<JSONObject>>();

	IcPushHandler(IcState state) {
		super(state, PATHS);
		current = this;
	}

	@Override
	boolean needsLogin(String path) {
		return true;
	}

	@Override
	JSONObject answer(String path, JSONObject p, IcState.Session s, HttpExchange exchange) {
		current = this; // the accessors read the server that answered last
		int bindId = p.getIntValue("bind_id");
		JSONObject refused = IcChildHandler.refusal(state, bindId);
		if (refused != null) {
			return refused;
		}
		JSONArray list = new JSONArray();
		if (p.getIntValue("mode") == 0) {
			List<JSONObject> queue = list(queues, bindId);
			for (JSONObject m : queue) {
				list.add(new JSONObject(true).fluentPut("type", m.getString("type")).fluentPut("content", m.getString("content")));
			}
			list(delivered, bindId).addAll(queue);
			queue.clear();
		}
		return IcState.ok().fluentPut("list", list);
	}

	private static List<JSONObject> list(Map<Integer, List<JSONObject>> map, int bindId) {
		List<JSONObject> list = map.get(bindId);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			map.put(bindId, list);
		}
		return list;
	}

	/** queues a message for the device of that binding: type as PushService dispatches it, content JSON text or "" */
	public static void push(int bindId, String type, String contentJson) {
		IcState st = IcState.current();
		synchronized (st) {
			list(current.queues, bindId).add(new JSONObject(true).fluentPut("type", type)
					.fluentPut("content", contentJson == null ? "" : contentJson).fluentPut("time", IcState.now()));
		}
	}

	/** the types of the messages still queued for that binding */
	public static List<String> pending(int bindId) {
		return types(bindId, false);
	}

	/** the types of the messages the device fetched, in order */
	public static List<String> delivered(int bindId) {
		return types(bindId, true);
	}

	private static List<String> types(int bindId, boolean fetched) {
		IcState st = IcState.current();
		synchronized (st) {
			List<String> types = new ArrayList<String>();
			for (JSONObject m : list(fetched ? current.delivered : current.queues, bindId)) {
				types.add(m.getString("type"));
			}
			return types;
		}
	}
}
