/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * b.d: a JSON writer (JsonWriter).
 */
package com.google.gson.jpush.b;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class d {
	public final JsonWriter writer;

	public d(JsonWriter writer) {
		this.writer = writer;
	}

	/** beginArray */
	public d b() throws IOException {
		writer.beginArray();
		return this;
	}

	/** endArray */
	public d c() throws IOException {
		writer.endArray();
		return this;
	}

	/** beginObject */
	public d d() throws IOException {
		writer.beginObject();
		return this;
	}

	/** endObject */
	public d e() throws IOException {
		writer.endObject();
		return this;
	}

	/** name */
	public d a(String name) throws IOException {
		writer.name(name);
		return this;
	}

	/** nullValue */
	public d f() throws IOException {
		writer.nullValue();
		return this;
	}
}
