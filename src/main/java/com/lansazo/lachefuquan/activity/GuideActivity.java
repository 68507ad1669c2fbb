package com.lansazo.lachefuquan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseActivity;

/**
 * 首次使用的引导页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 记录已经使用过，下次启动不再显示引导页
		SharedPreferences.Editor editor = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit();
		editor.putBoolean("isFirstIn", false);
		editor.commit();
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}
}
