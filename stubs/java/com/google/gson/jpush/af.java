/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * af: a syntax error (JsonSyntaxException).
 */
package com.google.gson.jpush;

public class af extends RuntimeException {
	public af(String msg) {
		super(msg);
	}

	public af(Throwable cause) {
		super(cause);
	}
}
