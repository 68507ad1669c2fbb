package com.google.gson.internal.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class MapTypeAdapterTest {

	static class Point {
		int x;
		int y;

		Point(int x, int y) {
			this.x = x;
			this.y = y;
		}
	}

	private static <K> MapTypeAdapter<K, String> mapAdapter(Class<K> keyType, boolean complexKeys) {
		Gson gson = new Gson();
		MapTypeAdapterFactory factory = new MapTypeAdapterFactory(
				new ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList()), complexKeys);
		return new MapTypeAdapter<K, String>(factory, gson, keyType, gson.getAdapter(keyType), String.class,
				gson.getAdapter(String.class), LinkedHashMap::new);
	}

	private static <K> Map<K, String> read(MapTypeAdapter<K, String> adapter, String json) throws IOException {
		return adapter.read(new JsonReader(new StringReader(json)));
	}

	private static <K> String write(MapTypeAdapter<K, String> adapter, Map<K, String> map) throws IOException {
		StringWriter out = new StringWriter();
		adapter.write(new JsonWriter(out), map);
		return out.toString();
	}

	@Test
	public void readsAnObjectAndAnArrayOfPairs() throws IOException {
		Map<Integer, String> fromObject = read(mapAdapter(Integer.class, false), "{\"1\":\"one\",\"2\":\"two\"}");
		assertEquals("{1=one, 2=two}", fromObject.toString());
		Map<Integer, String> fromPairs = read(mapAdapter(Integer.class, false), "[[1,\"one\"],[2,\"two\"]]");
		assertEquals(fromObject, fromPairs);
		assertNull(read(mapAdapter(Integer.class, false), "null"));
	}

	@Test
	public void refusesADuplicateKey() {
		assertThrows(JsonSyntaxException.class, () -> read(mapAdapter(String.class, false), "{\"a\":\"x\",\"a\":\"y\"}"));
		assertThrows(JsonSyntaxException.class, () -> read(mapAdapter(String.class, false), "[[\"a\",\"x\"],[\"a\",\"y\"]]"));
	}

	@Test
	public void writesSimpleKeysAsAnObjectAndComplexKeysAsPairs() throws IOException {
		Map<Integer, String> simple = new LinkedHashMap<>();
		simple.put(1, "one");
		simple.put(2, null);
		assertEquals("{\"1\":\"one\",\"2\":null}", write(mapAdapter(Integer.class, false), simple));
		assertEquals("{\"1\":\"one\",\"2\":null}", write(mapAdapter(Integer.class, true), simple));
		Map<Point, String> complex = new LinkedHashMap<>();
		complex.put(new Point(1, 2), "a");
		assertEquals("[[{\"x\":1,\"y\":2},\"a\"]]", write(mapAdapter(Point.class, true), complex));
		assertEquals("null", write(mapAdapter(Point.class, true), null));
	}
}
