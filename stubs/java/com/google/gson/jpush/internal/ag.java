/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * internal.ag: writes a tree to a writer (Streams).
 */
package com.google.gson.jpush.internal;

import com.google.gson.internal.Streams;
import com.google.gson.jpush.b.d;
import com.google.gson.jpush.w;

import java.io.IOException;

public final class ag {
	public static void a(w element, d writer) throws IOException {
		Streams.write(element.element(), writer.writer);
	}
}
