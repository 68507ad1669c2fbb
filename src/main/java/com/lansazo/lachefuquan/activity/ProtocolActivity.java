package com.lansazo.lachefuquan.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.view.Window;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;

/**
 * 注册协议
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
