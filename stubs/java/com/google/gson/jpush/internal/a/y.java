/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * internal.a.y: the runtime type adapter wrapper (TypeAdapterRuntimeTypeWrapper); here it
 * hands both ways on to the adapter it wraps.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.al;
import com.google.gson.jpush.b.a;
import com.google.gson.jpush.b.d;
import com.google.gson.jpush.k;

import java.io.IOException;
import java.lang.reflect.Type;

final class y<T> extends al<T> {
	private final al<T> delegate;

	y(k context, al<T> delegate, Type type) {
		this.delegate = delegate;
	}

	@Override
	public T a(a in) {
		return delegate.a(in);
	}

	@Override
	public void a(d out, T value) throws IOException {
		delegate.a(out, value);
	}
}
