/*
 * Manual login screen. doLogin checks that the name and password are non-empty, then runs
 * LoginAsyncTask with the name and the MD5 hash of the password. The reply comes back through
 * handler to handleMessage. Failure shows the reply's Note, while success saves the profile and
 * password hash via saveUserInfo and opens MainActivity. The forgot-password and register buttons
 * open their screens on top of this one without closing it.
 */
package com.lansazo.lachefuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.util.Md5jiami;

public class LoginActivity extends BaseActivity implements Handler.Callback,View.OnClickListener{
	/**
	 * Trimmed inputs kept from doLogin, because saveUserInfo needs them when the success reply
	 * arrives.
	 */
	private String username;
	private String pwd; 
	private int USERID;
	private int Sex;
	private String PhoneNumber;
	private String FullName;
	private String FixedTelephone;
	private String Birthday;
	private String Email;
	private String Address;
	private String HeadImage;
	private String AreaID;
	private String AreaName;
	private String TOKEN;
	private int MaxIntegral;			
	
	private Button btn_forget;  //找回密码
	private Button btnLogin;   //登陆
	private Button btnRegister;  //注册
	private Handler handler;
	private EditText usertext;    //用户名
	private EditText pwdtext;   //密码
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		mContext = this;
		// Replies posted by LoginAsyncTask reach handleMessage on the main thread through this
		// callback handler.
		handler = new Handler(this);
		initView();
	}

	private void initView() {
		usertext = (EditText)findViewById(R.id.et_user_name);
		pwdtext = (EditText)findViewById(R.id.et_user_password);
		btn_forget = (Button)findViewById(R.id.btn_forget);
		btn_forget.setOnClickListener(this);
		btnLogin = (Button)findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		btnRegister = (Button)findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.btn_forget:
			// This screen is not finished, so back from the reset screen returns here.
			Intent mIntent = new Intent(this,ForgetActivity.class);
			Bundle mBundle = new Bundle(); 
			startActivity(mIntent);
			break;
		case R.id.btnRegister:
			Intent mIntent2 = new Intent(this,RegisterActivity.class);
			Bundle mBundle2 = new Bundle(); 
			startActivity(mIntent2);
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		// Both inputs are trimmed, so input made only of spaces counts as empty.
		username = usertext.getText().toString().trim();
		pwd = pwdtext.getText().toString().trim();
		if(username.equals("")){
			Toast.makeText(mContext, R.string.usernameisnotnull, Toast.LENGTH_LONG).show();
			return;
		}else if(pwd.equals("")) {
			Toast.makeText(mContext, R.string.pwdisnotnull, Toast.LENGTH_LONG).show();
			return;
		} else {
			LoginAsyncTask la = new LoginAsyncTask(mContext,handler,"EM3002");
			// The password is sent as its MD5 hash; the same hash is saved later and reused by
			// LoadingActivity.
			la.execute(new String[]{username,Md5jiami.GetMD5Code(pwd)});		
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Both codes show the Note text from the reply bundle.
		case 1001:  //显示提示
		case 10001: //登录失败
			Toast.makeText(this, msg.getData().getString("Note"), Toast.LENGTH_LONG).show();
			break;
		case 10000:  //登录成功
			// On success Note holds the token; the profile is stored and this screen closes, so
			// back does not return to login.
			Bundle bdb = msg.getData();
			PhoneNumber = bdb.getString("PhoneNumber");
			HeadImage = bdb.getString("HeadImage");
			TOKEN = bdb.getString("Note");
			FullName = bdb.getString("FullName");
			FixedTelephone = bdb.getString("FixedTelephone");			
			Birthday = bdb.getString("Birthday");			
			Email = bdb.getString("Email");
			Address = bdb.getString("Address");
			AreaID = bdb.getString("AreaID");
			AreaName = bdb.getString("AreaName");
			USERID = bdb.getInt("UsID");
			Sex = bdb.getInt("Sex");
			MaxIntegral = bdb.getInt("Integral");
			saveUserInfo();
			Intent mIntent = new Intent(this,MainActivity.class);
			startActivity(mIntent);
			finish();
			break;
		}
		return false;
	}
	
	private void saveUserInfo() {
		BaseSetting.getInstance(mContext).setStringKeyValue("username", username);
		// Hashing pwd again gives the same value that was sent to the task, and LoadingActivity
		// sends this stored hash unchanged on the next start.
		BaseSetting.getInstance(mContext).setStringKeyValue("password", Md5jiami.GetMD5Code(pwd));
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
