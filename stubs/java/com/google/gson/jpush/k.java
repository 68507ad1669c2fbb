/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * k: the Gson context; only its type is used here.
 */
package com.google.gson.jpush;

public final class k {
}
