/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * al: a type adapter (TypeAdapter).
 */
package com.google.gson.jpush;

import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.jpush.b.a;
import com.google.gson.jpush.b.d;

import java.io.IOException;

public abstract class al<T> {

	/** read */
	public abstract T a(a in);

	/** write */
	public abstract void a(d out, T value) throws IOException;

	/** toJsonTree */
	public final w a(T value) {
		try {
			JsonTreeWriter tree = new JsonTreeWriter();
			a(new d(tree), value);
			return w.a(tree.get());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
