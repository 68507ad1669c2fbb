/*
 * Resets a forgotten password by phone verification code, then logs the user straight in with the
 * new password. The user asks for a code, which needs a valid phone format and starts a countdown
 * once a reply arrives. The user then submits phone, code and an MD5 hash of the new password
 * through ForgetAsynctask. Task replies come back as messages on handler and drive handleMessage:
 * a successful reset starts LoginAsyncTask, and a successful login saves the profile through
 * saveUserInfo and opens MainActivity. An SMS content observer, registered in onCreate and removed
 * in onDestroy, fills the code box from recent matching messages.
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
import com.lansazo.lachefuquan.task.ForgetAsynctask;
import com.lansazo.lachefuquan.task.GetVCAsynctask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;
import com.lansazo.lachefuquan.util.CountDownTimerUtils;
import com.lansazo.lachefuquan.util.Md5jiami;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetActivity extends BaseActivity implements Handler.Callback,View.OnClickListener{

	/**
	 * Filled, like the profile fields below, from the login-success message and then written out
	 * by saveUserInfo; nothing else in this class reads them.
	 */
	private String Arealist;
	
	/**
	 * Set in the reset-success branch of handleMessage before the login starts, so saveUserInfo
	 * has them when the login reply arrives.
	 */
	private String username;
	private String pw; 
	private int USERID;
	private int Sex;
	private String PhoneNumber;
	private String FullName;
	private String FixedTelephone;
	private String Birthday;
	private String Email;
	private String Address;
	private String HeadImage;
	private String TOKEN;
	private int MaxIntegral;			
	private Context mContext;
	private Handler handler;
	private Button back;
	private TextView btnGetVC;
	private EditText intoVC;
	private Intent mIntent; 
	private Button btnLogin;   //登陆
	private Button btnphone;   //拨打电话
	private EditText phoneno;    //手机号
	private EditText pwd;   //密码
	private Button btn_updata;
	private Button btnxieyi;
	private String xieyi ="https://cs.carservice.example:881/View/RegAgreement.aspx";
	private ContentObserver content;
	private int FLAG = 0;
	/**
	 * Content URI queried by SmsContent; the observer is registered on the same URI with
	 * descendants included.
	 */
	private Uri SMS_INBOX = Uri.parse("content://sms/"); 
	/**
	 * Keyword an SMS body must contain for SmsContent to take a code from it.
	 */
	private String wenzi="蜜蜂车服";
	
    @Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_forget);
		mContext = this;
		// Built with this activity as callback, so messages the tasks post here reach
		// handleMessage on the main thread.
		handler = new Handler(this);
		initView();
		//短信内容观察者
		content = new SmsContent(new Handler());
		//注册短信变化监听
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, content);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the observer would keep firing on
		// SMS changes and writing into this activity's views after it is gone.
		getContentResolver().unregisterContentObserver(content);
		super.onDestroy();
	}
    
    /**
     * Returns the app's versionCode as a string, for example "12", or null if the package manager
     * cannot find this package.
     */
    public static String getVersion(Context context)
    {     
               try {
                        PackageInfo packageInfo = context.getPackageManager()
                                         .getPackageInfo(context.getPackageName(), 0);
                       return String.valueOf(packageInfo.versionCode);
               } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
               }
	     return null;
    }

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout.
	 */
	private void initView() {
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		btnGetVC = (TextView)findViewById(R.id.btnGetVC);
    	btnGetVC.setOnClickListener(this);
    	btnphone = (Button)findViewById(R.id.btnphone);
    	btnphone.setOnClickListener(this);
		btn_updata = (Button)findViewById(R.id.btn_updata);
		btn_updata.setOnClickListener(this);
		phoneno = (EditText) findViewById(R.id.phoneno);
		intoVC = (EditText) findViewById(R.id.intoVC);
		pwd = (EditText) findViewById(R.id.pwd);
	}
	
	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;	
		case R.id.btn_updata:
			// Submits only when password, phone and code are all non-empty; the password is sent
			// as its MD5 hash.
			if(!(pwd.getText().toString().equals("") )&!(phoneno.getText().toString().equals("")) &!(intoVC.getText().toString().equals(""))){
				ForgetAsynctask ra = new ForgetAsynctask(mContext,handler,"EM3004");
				ra.execute(new String[]{phoneno.getText().toString(),intoVC.getText().toString(),Md5jiami.GetMD5Code(pwd.getText().toString())});
			}
			else {
			   Toast.makeText(mContext, "请完整填写内容", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnGetVC:
		if(phoneno.getText().toString().equals("")){
			Toast.makeText(mContext, R.string.phonenotnull, Toast.LENGTH_LONG).show();
		}else if(checkIfPhone((phoneno.getText().toString())) || phoneno.getText().toString()=="" || phoneno.getText().toString().equals("")){
			GetVCAsynctask ga = new GetVCAsynctask(mContext,handler,"EM3000");
			ga.execute(new String[]{phoneno.getText().toString(),String.valueOf(2)});	
		}else{
			Toast.makeText(mContext, R.string.phoneformaterror, Toast.LENGTH_LONG).show();
		}
		break;
		case R.id.btnphone:
			Intent noeintent = new Intent(Intent.ACTION_DIAL);
			Uri data =Uri.parse("tel:"+"01000000000");
			noeintent.setData(data);
			startActivity(noeintent);
			break;
		default:
			break;
		}	
	}
	
	/**
	 * Accepts exactly 11 digits, a listed three-digit prefix followed by eight digits, because
	 * matches() needs the whole string to fit. For example 13812345678 passes through 13[0-9],
	 * while 15412345678 fails because 154 is not in 15[012356789].
	 */
	private boolean checkIfPhone(String Str){
		return Str.matches("(17[0-9]|13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		Bundle b = null;
		switch (msg.what) {
		// Reset reply: State 0 means success, after which the same phone and new password log in
		// at once; any other state shows the reply's Note text.
		case 1005:	
			b = msg.getData();
			int s=b.getInt("State");
			if(s==0){
				Toast.makeText(this, "修改成功", Toast.LENGTH_LONG).show();
				username = phoneno.getText().toString().trim();
				pw = pwd.getText().toString().trim();
				LoginAsyncTask la = new LoginAsyncTask(mContext,handler,"EM3002");
				la.execute(new String[]{username,Md5jiami.GetMD5Code(pw)});
			}else{
				Toast.makeText(this, b.getString("Note"), Toast.LENGTH_LONG).show();
			}
			break;
		// Login success: the Note value is kept as the token, the profile is persisted, and this
		// screen closes so back does not return to it.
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
			Arealist = bdb.getString("Arealist");
			USERID = bdb.getInt("UsID");
			Sex = bdb.getInt("Sex");
			MaxIntegral = bdb.getInt("Integral");
			
			saveUserInfo();
			Intent mIntent = new Intent(this,MainActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case 1000:
			b = msg.getData();
            // Each successful code request starts a new countdown on the code button, with 60000
            // and 1000 ms as its span and step.
            CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(btnGetVC, 60000, 1000);
            mCountDownTimerUtils.start();
			break;
		}
		// Returning false lets the Handler also run its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}
	
    /**
     * Finds six-digit runs with no digit on either side and keeps the last one: "code 123456 ref
     * 654321" gives "654321", while "1234567" gives "" because that run is seven digits long.
     */
    public static String getDynamicPassword(String str) {
        Pattern continuousNumberPattern = Pattern.compile("(?<![0-9])([0-9]{6})(?![0-9])");
        Matcher m = continuousNumberPattern.matcher(str);
        String dynamicPassword = "";
        while (m.find()) {
            dynamicPassword = m.group();
        }
        return dynamicPassword;
    }

    /**
     * On any SMS change, looks up the newest message from the last five minutes that contains
     * wenzi and copies a six-character code into intoVC. It is built with a main-thread Handler,
     * so onChange may touch views.
     */
    class SmsContent extends ContentObserver {  
        private Cursor cursor = null;  
        
        public SmsContent(Handler handler) {  
         super(handler);  
        }  

        @Override  
        public void onChange(boolean selfChange) 
        {  
        	
            super.onChange(selfChange);  
            //读取收件箱中含关键字的短信    
            ContentResolver cr = getContentResolver();
            String[] projection = new String[]{"body"};
            // The window starts 5*60*1000 = 300000 ms before now, so older matching messages are
            // ignored.
            String where = " body like '%"+wenzi+"%'  and date >  "+(System.currentTimeMillis()-5*60*1000);
            Cursor cur = cr.query(SMS_INBOX, projection, where, null, "date desc");
            if (null == cur)
                return;
            // Only the first row is examined, which is the newest because of the date desc order.
            if (cur.moveToNext()) 
            { 
                 String number = cur.getString(cur.getColumnIndex("body"));
                 // Takes the six characters after the first 为. A body ending 为123456，请勿泄露 gives
                 // split[1] "123456，请勿泄露" and the code "123456". A body with no 为, or with fewer
                 // than six characters after it, gives "" and leaves the field as it was.
                 String[] split = number.split("为");
				//从为后截取六位验证码
                 String res = split.length > 1 && split[1].length() >= 6 ? split[1].substring(0, 6) : "";
				//将获取的验证码设置到EditText上显示
                if(!res.equals("")&&!res.equals("null")){
               	 intoVC.setText(res);
                }
             } 
            // Reached only when the query returned a cursor; the early return above has nothing to
            // close.
            cur.close();
        }  
 
       }
    /** 
     * 更新验证码按钮文字; 
     */ 
    Handler mCodeHandler = new Handler(){ 
   	 
	    @Override 
	    public void handleMessage(Message msg) { 
	   	 // 1001 shows the text in obj, and 1002 also re-enables the button; both read obj, so it
	   	 // must be non-null.
	   	 int what = msg.what; 
	   	 if(what == 1001){ 
	   		 btnGetVC.setText(msg.obj.toString()); 
	   	 }else if(what == 1002){ 
	   		 btnGetVC.setEnabled(true); 
	   		 btnGetVC.setText(msg.obj.toString()); 
	   	 } 
	    }; 
    };
    
    
	/**
	 * Writes the profile to BaseSetting under fixed keys. The password is stored as the MD5 of pw,
	 * the same hash sent to the login task, and LoadingActivity later sends it unchanged for
	 * automatic login.
	 */
	private void saveUserInfo() {
		BaseSetting.getInstance(mContext).setStringKeyValue("username", username);
		BaseSetting.getInstance(mContext).setStringKeyValue("password", Md5jiami.GetMD5Code(pw));
		BaseSetting.getInstance(mContext).setStringKeyValue("token", TOKEN);	
		BaseSetting.getInstance(mContext).setIntKeyValue("UsID", USERID);
		BaseSetting.getInstance(mContext).setIntKeyValue("Sex", Sex);
		BaseSetting.getInstance(mContext).setStringKeyValue("FullName", FullName);
		BaseSetting.getInstance(mContext).setStringKeyValue("FixedTelephone", FixedTelephone);
		BaseSetting.getInstance(mContext).setStringKeyValue("Birthday", Birthday);
		BaseSetting.getInstance(mContext).setStringKeyValue("Email", Email);
		BaseSetting.getInstance(mContext).setStringKeyValue("Address", Address);
		BaseSetting.getInstance(mContext).setStringKeyValue("HeadImage", HeadImage);
		BaseSetting.getInstance(mContext).setStringKeyValue("Arealist", Arealist);
		BaseSetting.getInstance(mContext).setStringKeyValue("PhoneNumber", PhoneNumber);
		BaseSetting.getInstance(mContext).setIntKeyValue("Integral", MaxIntegral);
	}
}
