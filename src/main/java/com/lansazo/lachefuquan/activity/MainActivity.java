package com.lansazo.lachefuquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.fragment.ChatFragment;
import com.lansazo.lachefuquan.fragment.ContactsFragment;
import com.lansazo.lachefuquan.fragment.MeFragment;
import com.lansazo.lachefuquan.task.GetFoundAsynctask;
import com.lansazo.lachefuquan.task.JuheNewsAsynctask;
import com.lansazo.lachefuquan.task.LoginAsyncTask;

/**
 * 首页：持车证、发现、我的三个标签
 */
public class MainActivity extends FragmentActivity implements Handler.Callback, View.OnClickListener {
	private Context mContext;
	private Handler handler;
	// 三个标签页只创建一次，切换时显示或隐藏
	private Fragment[] tabs = new Fragment[3];
	private Fragment current;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this;
		handler = new Handler(this);
		findViewById(R.id.tab_card).setOnClickListener(this);
		findViewById(R.id.tab_news).setOnClickListener(this);
		findViewById(R.id.tab_me).setOnClickListener(this);
		findViewById(R.id.btn_compensation).setOnClickListener(this);
		showTab(0);
		getNews();
	}

	/**
	 * 获取发现页的标题和新闻聚合数据
	 */
	private void getNews() {
		String token = BaseSetting.getInstance(mContext).getValue("token");
		new GetFoundAsynctask(mContext, handler, "EM3501").execute(token);
		new JuheNewsAsynctask(mContext, handler, "").execute(token);
	}

	private void showTab(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current != null) {
			ft.hide(current);
		}
		if (tabs[index] == null) {
			tabs[index] = index == 0 ? new ChatFragment() : index == 1 ? new ContactsFragment() : new MeFragment();
			ft.add(R.id.content, tabs[index]);
		} else {
			ft.show(tabs[index]);
		}
		current = tabs[index];
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_card:
			showTab(0);
			break;
		case R.id.tab_news:
			showTab(1);
			break;
		case R.id.tab_me:
			showTab(2);
			break;
		case R.id.btn_compensation:
			startActivity(new Intent(mContext, CompensationActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1400:
			BaseSetting.getInstance(mContext).setStringKeyValue("Title", msg.getData().getString("Values"));
			break;
		case 1040:
			BaseSetting.getInstance(mContext).setStringKeyValue("JuheTitle", msg.getData().getString("JuHe"));
			break;
		// 使用保存的账号重新登录以获取新的token
		case 1001:
			Toast.makeText(this, msg.getData().getString("Note"), Toast.LENGTH_LONG).show();
			String username = BaseSetting.getInstance(mContext).getValue("username");
			String pwa = BaseSetting.getInstance(mContext).getValue("password");
			LoginAsyncTask la = new LoginAsyncTask(mContext, handler, "EM3002");
			la.execute(username, pwa);
			break;
		case 10000:
			BaseSetting.getInstance(mContext).setStringKeyValue("token", msg.getData().getString("Note"));
			break;
		default:
			break;
		}
		return false;
	}
}
