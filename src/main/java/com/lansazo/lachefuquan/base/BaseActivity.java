/*
 * Base activity whose onCreate locks the screen to portrait, stores the activity and application
 * contexts, constructs a CrashHandler with the activity context, and then shows a short toast
 * asking for a network connection when neither the mobile nor the Wi-Fi network reports connected
 * or connecting. The check runs once per onCreate, and subclasses can also call the two public
 * helpers with any context.
 */
package com.lansazo.lachefuquan.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

public class BaseActivity extends Activity {
	protected SharedPreferences sp;
	protected String serviceUrl;
	protected String spname;
	protected Context mContext;
	protected Context mAppContext;

	@Override
	protected void onCreate(Bundle savedInstanceStat) {
		super.onCreate(savedInstanceStat);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mAppContext = this.getApplicationContext();
		mContext = this;

		new CrashHandler(mContext);

		WhetherTheNetworkConnection(mContext);
	}

	private void WhetherTheNetworkConnection(Context context) {
		// Reads the mContext field rather than the context argument, so onCreate must assign
		// mContext before calling this method.
		boolean imc = isMobileConnected(mContext);
		boolean iwc = isWifiConnected(mContext);
		if (imc == false && iwc == false) {
			Toast.makeText(getApplicationContext(), "请连接网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 检测当前手机移动网络是否可用
	 * 
	 */
	public boolean isMobileConnected(Context context) {
		// Returns false when context is null or no mobile network info is reported, and a network
		// that is still connecting counts as available.
		boolean falg = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mMobileNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mMobileNetworkInfo != null) {
				falg = mMobileNetworkInfo.isConnectedOrConnecting();
			}
		}
		return falg;
	}

	/**
	 * 检测当前WIFI网络是否可用
	 * 
	 */
	public boolean isWifiConnected(Context context) {
		boolean falg = false;
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				falg = mWiFiNetworkInfo.isConnectedOrConnecting();
			}
		}
		return falg;
	}
}
