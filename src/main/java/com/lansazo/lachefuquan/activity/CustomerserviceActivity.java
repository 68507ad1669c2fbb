package com.lansazo.lachefuquan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.task.GetCustomerserviceAsynctask;

public class CustomerserviceActivity extends BaseActivity implements Handler.Callback
	{
	private Context mContext;
	private Handler handler;
	String name;
	String phone;
	int usid;
	String detail;
	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		handler = new Handler(this);
		mContext = this;
		getweb();
		initview();
		}
	WebView webView;
	private void getweb()
		{
		GetCustomerserviceAsynctask ca = new GetCustomerserviceAsynctask(mContext,
					handler, "EM3600");
		ca.execute(BaseSetting.getInstance(mContext).getValue("token"));
		}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public boolean handleMessage(Message msg)
		{
		switch (msg.what)
			{
			case 3600:
				String Note = msg.getData().getString("Note");
				name = BaseSetting.getInstance(mContext).getValue("FullName");
				phone = BaseSetting.getInstance(mContext).getValue("PhoneNumber");
				usid = BaseSetting.getInstance(mContext).getIntValue("UsID");
				webView.getSettings().setJavaScriptEnabled(true);
				String detail=Note+"&mi=姓名:"+name+"；"+"手机:"+phone+"；"+"用户ID:"+usid;
				webView.loadUrl(detail);
				webView
				.setWebViewClient(new WebViewClient(){
				        public boolean shouldOverrideUrlLoading(WebView view, String url) {        	     	
				        	view.loadUrl(url);
								    return true;
								}
				    				    
				});
				break;
			
				default :
				break;
				
			}
		return false;
		}
	
	private void initview()
		{
		 webView = (WebView) findViewById(R.id.webView);
		}
	}
