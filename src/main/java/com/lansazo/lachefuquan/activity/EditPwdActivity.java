package com.lansazo.lachefuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.task.EditPwdAsynctask;
import com.lansazo.lachefuquan.util.Md5jiami;

public class EditPwdActivity extends BaseActivity implements Handler.Callback,
		OnClickListener
	{
	private Button btnRegister;
	private EditText oldpassword;
	private EditText newpassword;
	private Button btn_forget;
	private Context mContext;
	private Handler handler;
	private Button btn_updata;
	private String oldpwd;
	private String newpwd;
	private String TOKEN;
	private String Arealist;
	private String HeadImage;
	private String Address;
	private String Email;
	private String Birthday;
	private String FixedTelephone;
	private int Sex;
	private int MaxIntegral;
	private String FullName;
	private int USERID;
	private String PhoneNumber;
	private String usename;
	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_editpassword);
		mContext = this;
		handler = new Handler(this);
		initView();
		}

	private void initView()
		{
		oldpassword = (EditText) findViewById(R.id.oldpassword);
		newpassword = (EditText) findViewById(R.id.newpassword);
		btn_forget = (Button) findViewById(R.id.btn_forget);
		btn_forget.setOnClickListener(this);
		btn_updata = (Button) findViewById(R.id.btn_updata);
		btn_updata.setOnClickListener(this);
		}
	@Override
	public void onClick(View v)
		{
		switch (v.getId())
			{
			case R.id.btn_forget:
				Intent mIntent = new Intent(this, ForgetActivity.class);
				Bundle bundle = new Bundle();
				startActivity(mIntent);
				break;
			case R.id.btn_updata:
				doLogin();
				
				break;
			}
		}
	private void doLogin()
		{
		oldpwd = oldpassword.getText().toString().trim();
		newpwd = newpassword.getText().toString().trim();
		if (oldpwd.equals(""))
			{
			Toast.makeText(mContext, R.string.pwdisnotnull, Toast.LENGTH_LONG)
					.show();
			}
		else if (newpwd.equals(""))
			{
			Toast.makeText(mContext, R.string.pwdisnotnull, Toast.LENGTH_LONG)
					.show();
			}
		else
			{
			EditPwdAsynctask ea = new EditPwdAsynctask(mContext,handler, "EM3011");
			ea.execute(BaseSetting.getInstance(mContext).getValue("token"),
					Md5jiami.GetMD5Code(oldpwd), Md5jiami.GetMD5Code(newpwd));
			}
		}
	@Override
	public boolean handleMessage(Message msg)
		{
		switch (msg.what)
			{
			case 1001:

				Toast.makeText(this, msg.getData().getString("Note"),
						Toast.LENGTH_LONG).show();
				break;
			case 2000:
				Toast.makeText(this,"修改成功", Toast.LENGTH_LONG).show();
				break;
			case 10000:
				Bundle b = msg.getData();
				PhoneNumber = b.getString("PhoneNumber");
				HeadImage = b.getString("HeadImage");
				TOKEN = b.getString("Note");
				FullName = b.getString("FullName");
				FixedTelephone = b.getString("FixedTelephone");
				Birthday = b.getString("Birthday");
				Email = b.getString("Email");
				Address = b.getString("Address");
				Arealist = b.getString("Arealist");
				USERID = b.getInt("UsID");
				Sex = b.getInt("Sex");
				MaxIntegral = b.getInt("Integral");
				saveUserInfo();
				Intent mIntent = new Intent(this,MainActivity.class);
				startActivity(mIntent);
				finish();
				break;
			default:
				break;
			}
		return false;
		}
	private void saveUserInfo()
	{
	BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);
	BaseSetting
			.getInstance(mContext).setIntKeyValue("UsID", USERID);
	BaseSetting.getInstance(mContext).setIntKeyValue("Sex", Sex);
	BaseSetting.getInstance(mContext).setStringKeyValue("FullName", FullName);
	BaseSetting.getInstance(mContext).setStringKeyValue("FixedTelephone",
			FixedTelephone);
	BaseSetting.getInstance(mContext).setStringKeyValue("Birthday",
			Birthday);
	BaseSetting.getInstance(mContext).setStringKeyValue("Email", Email);
	BaseSetting.getInstance(mContext).setStringKeyValue("Address", Address);
	BaseSetting.getInstance(mContext).setStringKeyValue("HeadImage",
			HeadImage);
	BaseSetting.getInstance(mContext).setStringKeyValue("Arealist",
			Arealist);
	BaseSetting.getInstance(mContext).setStringKeyValue("PhoneNumber",
			PhoneNumber);
	BaseSetting.getInstance(mContext).setIntKeyValue("Integral",
			MaxIntegral);
	}
	}
