/*
 * Drives sign-up: the user requests an SMS code for a phone number, then submits phone, password
 * and code, and is then logged in and sent to MainActivity. Each step runs in a task that reports
 * back to handleMessage with a code. Code 1000 starts a 60-second countdown, 1005 with State 0
 * starts login, and 10000 saves the returned profile to BaseSetting. Meanwhile an SMS observer,
 * registered in onCreate and removed in onDestroy, tries to fill the code field from the newest
 * matching message.
 */
package com.lansazo.lachefuquan.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.task.GetVCAsynctask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.task.RegisterAsynctask;
import com.lansazo.lachefuquan.util.CountDownTimerUtils;
import com.lansazo.lachefuquan.util.Md5jiami;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
	private Button back;
	private String xieyi = "https://app.example:881/View/RegAgreement.aspx";
	private Handler handler;
	private Context mContext;
	private Button btnphone, btnxieyi, btnLogin;
	private Button  btnRegister;
	private EditText pwd, phoneno, intoVC;
	private TextView  btnGetVC;
	private String TOKEN;
	private String username;
	private String pw;
	private String PhoneNumber;
	private int USERID;
	private int Sex;
	private String Birthday;
	private String FullName;
	private int MaxIntegral;
	private String HeadImage;
	private String FixedTelephone;
	private String Email;
	private String Address;
	private String Arealist;

	private int FLAG = 0;

	private Intent mIntent;
	private ContentObserver content;
	private Uri SMS_INBOX = Uri.parse("content://sms/");
	/**
	 * Keyword an SMS body must contain before SmsContent reads a code from it.
	 */
	private String wenzi = "蜜蜂车服";

	// 更新获取验证码按钮上的倒计时文字
	Handler mCodeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				btnGetVC.setText(msg.obj.toString());
			} else if (msg.what == 1002) {
				btnGetVC.setEnabled(true);
				btnGetVC.setText(msg.obj.toString());
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 不显示窗口标题
		setContentView(R.layout.activity_register);
		mContext = this;
		handler = new Handler(this);

		initView();

		content = new SmsContent(new Handler());

		// notifyForDescendants is true, so any change under the SMS provider calls
		// SmsContent.onChange, delivered on the main-thread Handler passed to it.
		getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, content);

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate so the observer stops touching intoVC once the
		// activity is gone.
		getContentResolver().unregisterContentObserver(content);
		super.onDestroy();
	}

	/**
	 * Returns the app's versionCode as text, such as "12", or null if the package lookup fails.
	 */
	public static String getVersion(Context context) {
		String version = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			version = String.valueOf(pi.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/***
	 * 初始化组件并且添加事件监听
	 */
	private void initView() {
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		btnGetVC = (TextView) findViewById(R.id.btnGetVC);;
		btnGetVC.setOnClickListener(this);
		btnxieyi = (Button) findViewById(R.id.btn_xieyi);
		btnxieyi.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);
		phoneno = (EditText) findViewById(R.id.phoneno);
		intoVC = (EditText) findViewById(R.id.intoVC);
		pwd = (EditText) findViewById(R.id.pwd);

	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.back:
				finish();
				break;
			case R.id.btnGetVC:
				if (phoneno.getText().toString().equals("")) {
					Toast.makeText(mContext, R.string.phonenotnull,
							Toast.LENGTH_LONG).show();
				} else {

					// Non-empty text that fails checkIfPhone gets the format toast; only numbers
					// the pattern accepts reach GetVCAsynctask.
					if (!checkIfPhone(phoneno.getText().toString())
							&& phoneno.getText().toString() != ""
							&& !phoneno.getText().toString().equals("")) {
						Toast.makeText(mContext, R.string.phoneformaterror,
								Toast.LENGTH_LONG).show();
					} else {

						GetVCAsynctask ga=new GetVCAsynctask(mContext,handler ,"EM3000");

						ga.execute(phoneno.getText().toString(),String.valueOf(1));

					}
				}
				break;
			case R.id.btnRegister:
				// The non-short-circuit | reads all three fields; any one empty blocks the
				// request.
				if (pwd.getText().toString().equals("")
						| phoneno.getText().toString().equals("")
						| intoVC.getText().toString().equals("")) {
					Toast.makeText(mContext, "请完整填写内容", Toast.LENGTH_LONG).show();
				} else {
					RegisterAsynctask ra=new RegisterAsynctask(mContext,handler ,"EM3001");

					// The password is sent only as its MD5 hash, the same form later sent at login
					// in the 1005 branch.
					ra.execute(phoneno.getText().toString(),
							Md5jiami.GetMD5Code(pwd.getText().toString()),
							intoVC.getText().toString());
				}

				break;
			case R.id.btn_xieyi:
				// 打开注册协议页面
				Intent intent = new Intent(this, ProtocolActivity.class);
				intent.putExtra("url", xieyi);
				startActivity(intent);
				break;

			default:

				break;

		}
	}

	/**
	 * 判断手机号码是否合理
	 *
	 * @param phoneNums
	 */
	private boolean checkIfPhone(String phoneNums) {
		// String.matches needs the whole input to match, so exactly 11 digits are required: a
		// listed three-digit prefix plus eight digits; "13912345678" passes, while "12912345678"
		// and "139123456789" fail.
		String telRegex = "(17[0-9]|13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";

		return phoneNums.matches(telRegex);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 10000:
				Bundle bdb = msg.getData();

				PhoneNumber = bdb.getString("PhoneNumber");
				HeadImage = bdb.getString("HeadImage");
				TOKEN = bdb.getString("Note");
				FullName = bdb.getString("FullName");
				FixedTelephone = bdb.getString("FixedTelephone");
				Birthday = bdb.getString("Birthday");
				Email = bdb.getString("Email");
				Address = bdb.getString("Address");
				 Arealist=bdb.getString("Arealist");
				// Bundle.getInt yields 0 for a missing key, while getString yields null.
				USERID = bdb.getInt("UsID");
				Sex = bdb.getInt("Sex");
				MaxIntegral = bdb.getInt("Integral");
				// saveUserInfo also writes username and pw, which only the 1005 branch sets, so
				// this relies on that branch having run before the login reply.
				saveUserInfo();
				Intent mIntent = new Intent(this, MainActivity.class);
				startActivity(mIntent);
				finish();
				break;
			case 1000:
				Bundle bd = msg.getData();
				Toast.makeText(this, "验证码已发送", Toast.LENGTH_LONG).show();

				CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(
						btnGetVC, 60000, 1000);
				mCountDownTimerUtils.start();

				break;
			case 1001:
			// Both codes only show the "Note" text carried in the message.
			case 10001:
				Bundle bd1 = msg.getData();
				Toast.makeText(this, bd1.getString("Note"), Toast.LENGTH_LONG)
						.show();

				break;
			case 1005:// 注册返回值
				Bundle bd2 = msg.getData();
				int s = bd2.getInt("State");
				if (s == 0) {// 注册成功 执行登录
					// Fields are read again and trimmed; these are the values saveUserInfo later
					// stores.
					username = phoneno.getText().toString().trim();
					pw = pwd.getText().toString().trim();
					LoginAsyncTask la=new LoginAsyncTask(mContext,handler ,"EM3002");
					la.execute(username,Md5jiami.GetMD5Code(pw));
				} else {

					Toast.makeText(this, bd2.getString("Note"), Toast.LENGTH_LONG)
							.show();
				}
				break;

			default:
				break;

		}
		return false;
	}

	/**
	 * On any SMS change, looks for the newest recent message containing wenzi and copies a
	 * six-character code from it into intoVC.
	 */
	class SmsContent extends ContentObserver {
		private Cursor cursor = null;

		public SmsContent(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			ContentResolver cr = getContentResolver();
			// 读取两分钟内含关键字的最新短信
			String[] projection = new String[] { "body" };
			// The cutoff is the current time minus 1 * 60 * 2000 = 120000 ms.
			String where = " body like '%" + wenzi + "%'  and date >  "
					+ (System.currentTimeMillis() - 1 * 60 * 2000);
			Cursor cur = cr.query(SMS_INBOX, projection, where, null,
					"date desc");
			if (null == cur) {
				return;
			}
			// Only the first row, the newest under the "date desc" order, is examined.
			if (cur.moveToNext()) {

				String number = cur.getString(cur.getColumnIndex("body"));
				// Splits on "为" and uses the text after the first one: the body "code为123456 ok"
				// gives splitStr[1] "123456 ok" and res "123456"; fewer than six characters there
				// give "", leaving the field untouched.
				String[] splitStr = number.split("为");
				String res = splitStr.length > 1 && splitStr[1].length() >= 6 ? splitStr[1].substring(0, 6) : "";
				if (!res.equals("") && !res.equals("null")) {
					intoVC.setText(res);
				}

			}
			cur.close();

		}
	}

	/**
	 * Returns the last run of exactly six digits with no digit on either side, or "" if none: for
	 * "ref 12345678, code 482913" the eight-digit run is skipped and "482913" is returned.
	 */
	public static String getDynamicPassword(String str) {
		Pattern continuousNumberPattern = Pattern
				.compile("(?<![0-9])([0-9]{6})(?![0-9])");
		Matcher m = continuousNumberPattern.matcher(str);
		String dynamicPassword = "";
		while (m.find()) {

			dynamicPassword = m.group();

		}

		return dynamicPassword;
	}



	/**
	 * Persists each profile field under the keys other screens read back, such as UserActivity's
	 * "FullName" and "Integral"; the password is stored as its MD5 hash.
	 */
	private void saveUserInfo() {

		BaseSetting.getInstance(mContext).setStringKeyValue("username", username);
		BaseSetting.getInstance(mContext).setStringKeyValue("password", Md5jiami.GetMD5Code(pw));
		BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);
		BaseSetting.getInstance(mContext).setIntKeyValue("UsID", USERID);



		BaseSetting.getInstance(mContext).setIntKeyValue("Sex", Sex);
		BaseSetting.getInstance(mContext).setStringKeyValue("FullName", FullName);
		BaseSetting.getInstance(mContext).setStringKeyValue("FixedTelephone",
				FixedTelephone);
		BaseSetting.getInstance(mContext).setStringKeyValue("Birthday", Birthday);
		BaseSetting.getInstance(mContext).setStringKeyValue("Email", Email);
		BaseSetting.getInstance(mContext).setStringKeyValue("Address", Address);
		BaseSetting.getInstance(mContext).setStringKeyValue("HeadImage", HeadImage);
		BaseSetting.getInstance(mContext).setStringKeyValue("Arealist", Arealist);
		BaseSetting.getInstance(mContext).setStringKeyValue("PhoneNumber",
				PhoneNumber);
		BaseSetting.getInstance(mContext).setIntKeyValue("Integral", MaxIntegral);
	}
}
