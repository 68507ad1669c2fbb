/*
 * Plain stand-in for the Pgyer update service (not served). It knows no release until a
 * test's own call sets one with setLatestRelease; then a release whose versionCode is above
 * the app's is offered, and anything else answers "no update".
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PgyUpdateManager {
	private static String latestRelease;

	public static void setLatestRelease(String releaseJson) {
		latestRelease = releaseJson;
	}

	public static void register(Activity activity, UpdateManagerListener listener) {
		int installed;
		try {
			installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			installed = 0;
		}
		try {
			if (latestRelease != null && new JSONObject(latestRelease).getInt("versionCode") > installed) {
				listener.onUpdateAvailable(latestRelease);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onNoUpdateAvailable();
	}
}
