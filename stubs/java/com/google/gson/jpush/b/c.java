/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * b.c: the token kinds (JsonToken), in JsonToken's order.
 */
package com.google.gson.jpush.b;

public enum c {
	a, b, c, d, e, f, g, h, i, j
}
