/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * w: a JSON element (JsonElement); t, z, y and ac are its kinds.
 */
package com.google.gson.jpush;

import com.google.gson.JsonElement;

public abstract class w {
	final JsonElement element;

	w(JsonElement element) {
		this.element = element;
	}

	static w a(JsonElement element) {
		if (element.isJsonArray()) {
			return new t(element);
		} else if (element.isJsonObject()) {
			return new z(element);
		} else if (element.isJsonPrimitive()) {
			return new ac(element);
		}
		return new y(element);
	}

	/** getAsJsonPrimitive */
	public ac j() {
		if (this instanceof ac) {
			return (ac) this;
		}
		throw new IllegalStateException("Not a JSON Primitive: " + this);
	}

	public JsonElement element() {
		return element;
	}
}
