/*
 * Single shared accessor for the private SharedPreferences file named USERMSG, which reads and
 * writes string and int values. getInstance creates the instance on first use around the
 * application context, and later calls return that same instance and ignore their context
 * argument.
 */
package com.lansazo.lachefuquan.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class BaseSetting {
	static BaseSetting setting;
	private String spname = "USERMSG";
	Context mContext;

	private BaseSetting(Context context) {
		this.mContext = context;
	}

	public static BaseSetting getInstance(Context context) {
		if (setting == null)
			setting = new BaseSetting(context.getApplicationContext());
		return setting;
	}

	public String getValue(String key) {
		SharedPreferences sp = getSharedPreferences();
		// A missing key reads as the empty string.
		return sp.getString(key, "");
	}

	public int getIntValue(String key, int defInt) {
		SharedPreferences sp = getSharedPreferences();
		return sp.getInt(key, defInt);
	}

	public int getIntValue(String key) {
		SharedPreferences sp = getSharedPreferences();
		// Without a default argument, a missing key reads as 1, not 0.
		return sp.getInt(key, 1);
	}

	public void clear() {
		SharedPreferences sp = getSharedPreferences();
		Editor edit = sp.edit();
		edit.clear();
		// commit writes to storage synchronously before it returns, so the cleared state is
		// persisted once clear returns.
		edit.commit();
	}

	public void setIntKeyValue(String key, int value) {
		SharedPreferences sp = getSharedPreferences();
		Editor edit = sp.edit();
		if (key == null) {
			edit.remove(key);
		} else {
			edit.putInt(key, value);
		}
		edit.commit();
	}

	public void setStringKeyValue(String key, String value) {
		SharedPreferences sp = getSharedPreferences();
		Editor edit = sp.edit();
		if (key == null) {
			edit.remove(key);
		} else {
			edit.putString(key, value);
		}
		edit.commit();
	}

	public SharedPreferences getSharedPreferences() {
		SharedPreferences preferences = this.mContext.getSharedPreferences(spname, Context.MODE_PRIVATE);
		return preferences;
	}
}
