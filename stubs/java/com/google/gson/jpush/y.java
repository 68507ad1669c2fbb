/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * y: JSON null (JsonNull).
 */
package com.google.gson.jpush;

import com.google.gson.JsonElement;

public final class y extends w {
	y(JsonElement element) {
		super(element);
	}
}
