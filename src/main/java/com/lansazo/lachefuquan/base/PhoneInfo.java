package com.lansazo.lachefuquan.base;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 手机设备信息
 */
public class PhoneInfo {
	private TelephonyManager telephonyManager;
	private Context mContext;

	public PhoneInfo(Context context) {
		mContext = context;
		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 设备唯一编号，取不到IMEI时用ANDROID_ID
	 */
	public String getPhoneDeviceId() {
		String id = null;
		try {
			id = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (id == null) {
			id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * 本机号码
	 */
	public String getLine1Number() {
		try {
			return telephonyManager.getLine1Number();
		} catch (SecurityException e) {
			return "";
		}
	}
}
