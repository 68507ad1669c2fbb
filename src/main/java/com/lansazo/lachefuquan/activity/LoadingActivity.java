/*
 * Splash screen that decides where the app starts. Each onResume records device details and
 * default settings in BaseSetting, then schedules a check 2000 ms later on mCheckHandler. onPause
 * cancels that check, so leaving early postpones it until the next resume. The check sends
 * first-time users to GuideActivity, users with saved credentials through LoginAsyncTask, and
 * everyone else to LoginActivity. Login replies reach handleMessage through handler: success
 * stores the profile and opens MainActivity, and failure opens LoginActivity.
 */
package com.lansazo.lachefuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import cn.jpush.android.api.JPushInterface;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.base.PhoneInfo;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.util.Md5jiami;

public class LoadingActivity extends BaseActivity implements Handler.Callback {

	private static final long SPLASH_DELAY_MILLIS = 3000L;

	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final int GO_HOME = 1000;
	/**
	 * Shares a case with 10001 in handleMessage, so a 1001 message also leads to LoginActivity.
	 */
	private static final int GO_GUIDE = 1001;
	/**
	 * Step id sent through nextChecking; doSelfChecking ignores any other value.
	 */
	private static final int CHECK_WHETHER_LOGION = 1;
	private static final int DELAYED_TIME = 2000;// 延迟时间(2S)
	//服务器数据返回的相关信息
	private String username;    //返回的用户名
	private int USERID;      //返回的用户ID
	private int Sex;         //返回的用户性别
	private String PhoneNumber;   //返回的用户手机
	private String FullName;  //返回的用户姓名
	private String FixedTelephone;  //返回的用户固定电话
	private String Birthday;  //返回的用户生日
	private String Email;  //返回的用户电子邮箱
	private String Address;  //返回的用户地址
	private String HeadImage;  //返回的用户头像
	private String AreaID;  //返回的区域ID
	private String AreaName;  //返回的区域名
	private String TOKEN;  //返回的令牌
	private int MaxIntegral;  //签到最大积分
	private PhoneInfo pi ;
	/**
	 * MD5 of the device id, which replaces the raw id stored under phonedeviceid.
	 */
	private  String md5str;
	private String pwd;
	// 用于判断是不是第一次使用应用程序
	boolean isFirstIn = false;
	private Handler handler;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);
		// Replies from LoginAsyncTask arrive through this handler in handleMessage.
		handler = new Handler(this);
	}

	/**
	 * 进入潜入程序后相关向导操作
	 */
	private void goGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so back from the guide does not return
		// here.
		finish();
	}

	/**
	 * Returns versionCode as a string, or null when the package is not found.
	 */
	public static String getVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onResume() {
		pi = new PhoneInfo(this); 
		BaseSetting.getInstance(mContext).setStringKeyValue("phonedeviceid", pi.getPhoneDeviceId());
		String v = getVersion(this);
		BaseSetting.getInstance(mContext).setStringKeyValue("vsesioncode", v);
		BaseSetting.getInstance(mContext).setStringKeyValue("phonenumber", pi.getLine1Number());
		BaseSetting.getInstance(mContext).setStringKeyValue("sdkno", Build.VERSION.SDK);
		md5str = Md5jiami.GetMD5Code(pi.getPhoneDeviceId());
		// Overwrites the raw id written a few lines above, so only the MD5 form stays stored.
		BaseSetting.getInstance(mContext).setStringKeyValue("phonedeviceid", md5str);
		BaseSetting.getInstance(mContext).setStringKeyValue("phonetype", Build.MODEL);
		// These four URL keys are reset to null on every resume.
		BaseSetting.getInstance(mContext).setStringKeyValue("btnProspectUrl", null);
		BaseSetting.getInstance(mContext).setStringKeyValue("btnCloserangeUrl", null);
		BaseSetting.getInstance(mContext).setStringKeyValue("btnWalklineUrl", null);
		BaseSetting.getInstance(mContext).setStringKeyValue("btnBarcodeUrl", null);
		BaseSetting.getInstance(mContext).setStringKeyValue("serviceurl", "https://qgcs.carservice.example:881/API/EM.asmx");
		JPushInterface.onResume(mContext);
		// Posted on each resume; because onPause removes it, a pause within the 2000 ms makes the
		// check wait for the next resume.
		mCheckHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				nextChecking(CHECK_WHETHER_LOGION);
			}
		}, DELAYED_TIME);
		super.onResume();
	}
	@Override
	protected void onPause() {
		JPushInterface.onPause(mContext);
		// Passing null removes every pending callback and message on mCheckHandler, including the
		// delayed check.
		mCheckHandler.removeCallbacksAndMessages(null);
		super.onPause();
	}
	/**
	 * 发送检测步骤消息
	 * @param step
	 */
	public void nextChecking(int step) {
		// Routed through the handler, so the step runs later on the main looper instead of inside
		// the caller.
		Message msg = mCheckHandler.obtainMessage(step);
		mCheckHandler.sendMessage(msg);
	}

	/**
	 * 消息传递函数
	 */
	private Handler mCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			doSelfChecking(msg.what);
		}
	};

	/**
	 * 监测相关状态
	 * @param step
	 */
	private void doSelfChecking(int step) {
		// Skips the check once the activity is closing, for example after it has already started
		// another screen.
		if (isFinishing())
			return;
		switch (step) {
		case CHECK_WHETHER_LOGION:
			checkWhetherLogion();//判断是否是第一次登陆
			break;
		}
	}

	/**
	 * 判断是否为第一次登陆
	 */
	private void checkWhetherLogion() {
		// 使用SharedPreferences读取是否首次使用
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		// 取得相应的值，如果没有该值，说明还未写入，用true作为默认值
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		// Returning user: automatic login is tried only when both a username and a password are
		// stored and the username is non-empty; otherwise LoginActivity opens.
		if (!isFirstIn) {
			String username = BaseSetting.getInstance(mContext).getValue("username");
			String pwd =BaseSetting.getInstance(mContext).getValue("password");
			// Location fields are cleared to empty strings in every branch for returning users.
			BaseSetting.getInstance(mContext).setStringKeyValue("latitude", "");
			BaseSetting.getInstance(mContext).setStringKeyValue("longitude", "");
			BaseSetting.getInstance(mContext).setStringKeyValue("address", "");
			if(username !=null && pwd !=null && username !="" && !(username.equals(""))){
				BaseSetting.getInstance(mContext).setStringKeyValue("latitude", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("longitude", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("address", "");
				LoginAsyncTask la = new LoginAsyncTask(mContext,handler,"EM3002");
				// The stored password is already the MD5 hash saved by LoginActivity or
				// ForgetActivity, so it is sent unchanged rather than hashed again.
				la.execute(new String[]{username,pwd});
			}else{
				BaseSetting.getInstance(mContext).setStringKeyValue("latitude", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("longitude", "");
				BaseSetting.getInstance(mContext).setStringKeyValue("address", "");
	        	Intent intent = new Intent(this,LoginActivity.class);
	        	startActivity(intent);	
	        	finish();
			}
		} else {
			goGuide();
		}

	}

	/**
	 * 数据返回处理
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Login success: the token (from Note) and the profile are stored, then MainActivity opens
		// and the splash closes.
		case 10000:
			Bundle b = msg.getData();
			TOKEN = b.getString("Note");
			MaxIntegral = b.getInt("Integral");
			PhoneNumber = b.getString("PhoneNumber");
			HeadImage = b.getString("HeadImage");
			FullName = b.getString("FullName");
			FixedTelephone = b.getString("FixedTelephone");			
			Birthday = b.getString("Birthday");			
			Email = b.getString("Email");
			Address = b.getString("Address");
			AreaID = b.getString("AreaID");
			AreaName = b.getString("AreaName");
			USERID = b.getInt("UsID");
			Sex = b.getInt("Sex");
			saveUserInfo();
			Intent mIntent = new Intent(this,MainActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case GO_GUIDE:
		// Login failure, and also a 1001 message, send the user to LoginActivity to log in by
		// hand.
		case 10001:
			Bundle bd = msg.getData();
			Intent Intent1 = new Intent(this,LoginActivity.class);
			startActivity(Intent1);	
			finish();
			break;
		}
		return false;
	} 
	/**
	 * 数据返回后保存用户帐号信息
	 */
	private void saveUserInfo() {
		BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);	
		BaseSetting.getInstance(mContext).setIntKeyValue("UsID", USERID);
		BaseSetting.getInstance(mContext).setIntKeyValue("Sex", Sex);
		BaseSetting.getInstance(mContext).setStringKeyValue("FullName", FullName);
		BaseSetting.getInstance(mContext).setStringKeyValue("FixedTelephone", FixedTelephone);
		BaseSetting.getInstance(mContext).setStringKeyValue("Birthday", Birthday);
		BaseSetting.getInstance(mContext).setStringKeyValue("Email", Email);
		BaseSetting.getInstance(mContext).setStringKeyValue("Address", Address);
		BaseSetting.getInstance(mContext).setStringKeyValue("HeadImage", HeadImage);
		BaseSetting.getInstance(mContext).setStringKeyValue("AreaName", AreaName);
		BaseSetting.getInstance(mContext).setStringKeyValue("AreaID", AreaID);
		BaseSetting.getInstance(mContext).setStringKeyValue("PhoneNumber", PhoneNumber);
		BaseSetting.getInstance(mContext).setIntKeyValue("Integral", MaxIntegral);
	}
}
