/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * b.a: a JSON reader (JsonReader); its IOExceptions come out as af.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.af;
import com.google.gson.stream.JsonReader;

import java.io.IOException;

public class a {
	public final JsonReader reader;

	public a(JsonReader reader) {
		this.reader = reader;
	}

	/** peek */
	public c f() {
		try {
			return c.values()[reader.peek().ordinal()];
		} catch (IOException e) {
			throw new af(e);
		}
	}

	/** nextNull */
	public void j() {
		try {
			reader.nextNull();
		} catch (IOException e) {
			throw new af(e);
		}
	}

	/** beginArray */
	public void a() {
		try {
			reader.beginArray();
		} catch (IOException e) {
			throw new af(e);
		}
	}

	/** endArray */
	public void b() {
		try {
			reader.endArray();
		} catch (IOException e) {
			throw new af(e);
		}
	}

	/** beginObject */
	public void c() {
		try {
			reader.beginObject();
		} catch (IOException e) {
			throw new af(e);
		}
	}

	/** endObject */
	public void d() {
		try {
			reader.endObject();
		} catch (IOException e) {
			throw new af(e);
		}
	}

	/** hasNext */
	public boolean e() {
		try {
			return reader.hasNext();
		} catch (IOException e) {
			throw new af(e);
		}
	}
}
