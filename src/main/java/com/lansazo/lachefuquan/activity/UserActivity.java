/*
 * Displays the stored user profile read-only. initdata pulls each field from BaseSetting, fills
 * the matching TextViews, and loads the head image from its stored URL through ImageUrlToBitmap's
 * callback. The edit button opens EditUserActivity. The on-screen back button and the hardware
 * back key both open MainActivity, and each path closes this screen. No task runs here, and
 * handleMessage acts on no codes.
 */
package com.lansazo.lachefuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.util.ImageUrlToBitmap;
import com.lansazo.lachefuquan.view.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;

public class UserActivity extends BaseActivity implements Handler.Callback,View.OnClickListener {
    private Handler handler;
    private Context mContext;
    private Button btnback;
    private Button btnRegister,btnEdit;
    private TextView usertext,telinfo,nameinfo,sexinfo,emailinfo,data,statustext,areainfo,addressinfo;
    private CircleImageView headImage;
    private String pwd;
    private String username;

    private String PhoneNumber;
    private int USERID;
    private int Sex;
    private String Birthday;
    private String FullName;
    private int MaxIntegral;
    private String HeadImage;
    private String headimageurl;
    private String TOKEN;


    private String FixedTelephone;
    private String Email;
    private String Address;
    private String Arealist;
    private String AreaName;
    private String CityName;


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user);
        mContext = this;
        handler = new Handler(this);
        initView();
        initdata();

    }

    private void initView(){
        nameinfo=(TextView)findViewById(R.id.nameinfo);
        usertext=(TextView)findViewById(R.id.textView);
        statustext=(TextView)findViewById(R.id.textView3);
        data=(TextView)findViewById(R.id.data);
        sexinfo=(TextView)findViewById(R.id.sexinfo);
        areainfo=(TextView)findViewById(R.id.areainfo);
        addressinfo=(TextView)findViewById(R.id.addressinfo);
        telinfo=(TextView)findViewById(R.id.telinfo);
        emailinfo=(TextView)findViewById(R.id.emailinfo);
        btnback=(Button) findViewById(R.id.back);
        btnback.setOnClickListener(this);
        btnEdit=(Button) findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(this);
        headImage=(CircleImageView)findViewById(R.id.headImage);
    }
    /**
     * Reads the keys written by RegisterActivity.saveUserInfo, plus "AreaName" as built up by
     * RegionActivity.
     */
    private void initdata()
    {
        AreaName = BaseSetting.getInstance(mContext).getValue("AreaName");
        areainfo.setText(AreaName);

        FixedTelephone =  BaseSetting.getInstance(mContext).getValue("FixedTelephone");
        // The literal text "null" counts as absent and leaves the layout's own text; the same
        // check guards Email, Address and FullName but not Birthday or the phone number.
        if (!FixedTelephone.equals("null")) {
            telinfo.setText(FixedTelephone);
        }
        Email = BaseSetting.getInstance(mContext).getValue("Email");
        if (!Email.equals("null")) {
            emailinfo.setText(Email);
        }
        Address = BaseSetting.getInstance(mContext).getValue("Address");
        if (!Address.equals("null")) {
            addressinfo.setText(Address);
        }

        FullName = BaseSetting.getInstance(mContext).getValue("FullName");
        if (!FullName.equals("null")) {
            nameinfo.setText(FullName);
        }
        Birthday = BaseSetting.getInstance(mContext).getValue("Birthday");
        // Keeps at most the first 10 characters, so "1990-05-20T00:00:00" shows as "1990-05-20"; a
        // shorter value is shown whole.
        String sub = Birthday.length() > 10 ? Birthday.substring(0, 10) : Birthday;
        data.setText(sub);
        Sex = BaseSetting.getInstance(mContext).getIntValue("Sex");
        // Codes 0 to 3 map to unknown, male, female and other; any other value leaves sexinfo
        // unchanged.
        if (Sex == 0) {
            sexinfo.setText("未知");
        }
        if (Sex == 1) {
            sexinfo.setText("男");
        }
        if (Sex == 2) {
            sexinfo.setText("女");
        }
        if (Sex == 3) {
            sexinfo.setText("其他");
        }

        MaxIntegral = BaseSetting.getInstance(mContext).getIntValue("Integral");
        String pl=BaseSetting.getInstance(mContext).getValue("PhoneNumber");
        usertext.setText(pl);
        // Read with getIntValue because RegisterActivity saves "Integral" with setIntKeyValue.
        statustext.setText("积分："+ MaxIntegral);
        headimageurl = BaseSetting.getInstance(mContext).getValue("HeadImage");
        ImageUrlToBitmap imageUrlToBitmap = new ImageUrlToBitmap();

        try {
            // The listener sets the picture once a bitmap arrives; a null bitmap keeps the current
            // one, and a headimageurl that is not a valid URL is only logged.
            ImageUrlToBitmap.onLoadImage(new URL(headimageurl), new ImageUrlToBitmap.OnLoadImageListener() {
                @Override
                public void OnLoadImage(Bitmap bitmap, String bitmapPath) {
                    if (bitmap != null) {
                        headImage.setImageBitmap(bitmap);



                    }
                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }



    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){


        }
        return false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                Intent Intent1 = new Intent(this,MainActivity.class);
                startActivity(Intent1);
                finish();
                break;
            case R.id.btnEdit:
                doEdit();
                break;
            default:
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key acts like the back button, so backing out lands on a new
        // MainActivity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent Intent1 = new Intent(this,MainActivity.class);
            startActivity(Intent1);
            finish();
        }

        return false;
    }

    private void doEdit() {
        // Finishing here means the profile is read from BaseSetting again when this screen is next
        // opened.
        Intent mIntent = new Intent(this, EditUserActivity.class);
        startActivity(mIntent);
        finish();
    }


}
