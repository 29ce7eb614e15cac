package com.melsarel.base.utils.httputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;

/** Reading server JSON: single values, Gson lists, and the typed parse of ReflectTypeJsonParse. */
public class JsonUtilsTest {

	static class Item {
		@SerializedName("package_id")
		int id;
		String name;
	}

	private static final String ANSWER = "{\"ret\":0,\"msg\":\"ok\",\"token\":\"t1\",\"bind\":null,"
			+ "\"data\":{\"a\":1},\"package_id\":5,\"name\":\"n\"}";

	@Test
	public void getJsonValueOfPresentAndAbsentKeys() {
		assertEquals("0", JsonUtils.getJsonValue(ANSWER, "ret"));
		assertEquals("t1", JsonUtils.getJsonValue(ANSWER, "token"));
		assertEquals("{\"a\":1}", JsonUtils.getJsonValue(ANSWER, "data"));
		assertNull(JsonUtils.getJsonValue(ANSWER, "bind"));
		assertNull(JsonUtils.getJsonValue(ANSWER, "user_list"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void parseJson2ObjectWithTypeTokenList() {
		ArrayList<Item> list = (ArrayList<Item>) JsonUtils.parseJson2Object(
				"[{\"package_id\":3,\"name\":\"a\"},{\"package_id\":4,\"name\":\"b\"}]",
				new TypeToken<ArrayList<Item>>() { }.getType());
		assertEquals(2, list.size());
		assertEquals(4, list.get(1).id);
		assertEquals("b", list.get(1).name);
	}

	@Test
	public void abstractJsonParsePutsTypedAnswerUnderKeyOnlyWhenRetIsZero() {
		RetObj ok = new RetObj();
		ok.setObj(ANSWER);
		RetObj refused = new RetObj();
		refused.setObj("{\"ret\":-23,\"msg\":\"用户不存在\"}");
		ReflectTypeJsonParse parse = new ReflectTypeJsonParse();

		Map<String, Object> okMap = parse.abstractJsonParse(ok, Item.class, "fare");
		Map<String, Object> refusedMap = parse.abstractJsonParse(refused, Item.class, "fare");

		assertEquals(5, ((Item) okMap.get("fare")).id);
		assertEquals(-23, refusedMap.get("ret"));
		assertEquals("用户不存在", refusedMap.get("msg"));
		assertFalse(refusedMap.containsKey("fare"));
		assertFalse(ReflectTypeJsonParse.getAccessResult(refusedMap));
	}
}
