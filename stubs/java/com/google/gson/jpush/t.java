/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * t: a JSON array (JsonArray).
 */
package com.google.gson.jpush;

import com.google.gson.JsonElement;

public final class t extends w {
	t(JsonElement element) {
		super(element);
	}
}
