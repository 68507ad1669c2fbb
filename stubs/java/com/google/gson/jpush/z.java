/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * z: a JSON object (JsonObject).
 */
package com.google.gson.jpush;

import com.google.gson.JsonElement;

public final class z extends w {
	z(JsonElement element) {
		super(element);
	}
}
