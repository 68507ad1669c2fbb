/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * internal.ae: an object constructor (ObjectConstructor).
 */
package com.google.gson.jpush.internal;

public interface ae<T> {
	T a();
}
