/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * internal.a.l: the map adapter factory (MapTypeAdapterFactory); b_3 turns on complex map keys.
 */
package com.google.gson.jpush.internal.a;

public final class l {
	final boolean b_3;

	public l(boolean complexMapKeySerialization) {
		this.b_3 = complexMapKeySerialization;
	}
}
