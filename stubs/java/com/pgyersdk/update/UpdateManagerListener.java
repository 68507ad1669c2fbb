/*
 * Plain stand-in for the Pgyer update service (not served): the app's callback, and the
 * helpers it calls to read a release and to hand its download on to the system.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpdateManagerListener {

	public abstract void onUpdateAvailable(String result);

	public abstract void onNoUpdateAvailable();

	/** result: {"versionCode": n, "downloadURL": "..."} */
	public static AppBean getAppBeanFromString(String result) {
		try {
			return new AppBean(new JSONObject(result).getString("downloadURL"));
		} catch (JSONException e) {
			throw new IllegalArgumentException(result, e);
		}
	}

	public static void startDownloadTask(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
