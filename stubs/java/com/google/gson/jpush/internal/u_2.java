/*
 * Stand-in for JPush's private copy of Gson (not served): a thin facade over
 * com.google.code.gson holding only the members MapTypeAdapter calls.
 * internal.u_2: reader internals (JsonReaderInternalAccess); a_4.a promotes the next name to a value.
 */
package com.google.gson.jpush.internal;

import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.jpush.af;
import com.google.gson.jpush.b.a;

import java.io.IOException;

public abstract class u_2 {
	public static final u_2 a_4 = new u_2() {
		@Override
		public void a(a in) {
			try {
				JsonReaderInternalAccess.INSTANCE.promoteNameToValue(in.reader);
			} catch (IOException e) {
				throw new af(e);
			}
		}
	};

	public abstract void a(a in);
}
