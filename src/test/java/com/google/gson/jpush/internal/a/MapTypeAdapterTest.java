package com.google.gson.jpush.internal.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.jpush.af;
import com.google.gson.jpush.al;
import com.google.gson.jpush.b.a;
import com.google.gson.jpush.b.d;
import com.google.gson.jpush.k;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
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

	/** Key and value adapters as JPush's Gson hands them in, here from Gson's own. */
	private static <T> al<T> adapter(Class<T> type) {
		TypeAdapter<T> gson = new Gson().getAdapter(type);
		return new al<T>() {
			@Override
			public T a(a in) {
				try {
					return gson.read(in.reader);
				} catch (IOException e) {
					throw new af(e);
				}
			}

			@Override
			public void a(d out, T value) throws IOException {
				gson.write(out.writer, value);
			}
		};
	}

	private static <K> MapTypeAdapter<K, String> mapAdapter(Class<K> keyType, boolean complexKeys) {
		return new MapTypeAdapter<K, String>(new l(complexKeys), new k(), keyType, adapter(keyType), String.class,
				adapter(String.class), LinkedHashMap::new);
	}

	private static <K> Map<K, String> read(MapTypeAdapter<K, String> adapter, String json) {
		return adapter.a(new a(new JsonReader(new StringReader(json))));
	}

	private static <K> String write(MapTypeAdapter<K, String> adapter, Map<K, String> map) throws IOException {
		StringWriter out = new StringWriter();
		adapter.a(new d(new JsonWriter(out)), map);
		return out.toString();
	}

	@Test
	public void readsAnObjectAndAnArrayOfPairs() {
		Map<Integer, String> fromObject = read(mapAdapter(Integer.class, false), "{\"1\":\"one\",\"2\":\"two\"}");
		assertEquals("{1=one, 2=two}", fromObject.toString());
		Map<Integer, String> fromPairs = read(mapAdapter(Integer.class, false), "[[1,\"one\"],[2,\"two\"]]");
		assertEquals(fromObject, fromPairs);
		assertNull(read(mapAdapter(Integer.class, false), "null"));
	}

	@Test
	public void refusesADuplicateKey() {
		assertThrows(af.class, () -> read(mapAdapter(String.class, false), "{\"a\":\"x\",\"a\":\"y\"}"));
		assertThrows(af.class, () -> read(mapAdapter(String.class, false), "[[\"a\",\"x\"],[\"a\",\"y\"]]"));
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
