/*
 * Plain stand-in for JPush's push service (not served; a push service is not rebuilt here):
 * the app only reports its screens' resume and pause, which go nowhere.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
