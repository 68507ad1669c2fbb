/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * ac: a JSON primitive (JsonPrimitive).
 */
package com.google.gson.jpush;

import com.google.gson.JsonElement;

public final class ac extends w {
	ac(JsonElement element) {
		super(element);
	}

	/** isNumber */
	public boolean k() {
		return element.getAsJsonPrimitive().isNumber();
	}

	/** getAsNumber */
	public Number b() {
		return element.getAsNumber();
	}

	/** isBoolean */
	public boolean a() {
		return element.getAsJsonPrimitive().isBoolean();
	}

	/** getAsBoolean */
	public boolean g() {
		return element.getAsBoolean();
	}

	/** isString */
	public boolean l() {
		return element.getAsJsonPrimitive().isString();
	}

	/** getAsString */
	public String c() {
		return element.getAsString();
	}
}
