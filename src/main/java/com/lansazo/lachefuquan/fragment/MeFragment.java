/*
 * Builds the account screen, which has links to the password editor and customer service, a
 * version check, and logout. Tapping the version label registers with the Pgyer update manager. If
 * an update is available, a dialog appears whose button downloads the new build; otherwise a toast
 * says the app is current. Logout sets the stored username and password to null and opens the
 * login screen.
 */
package com.lansazo.lachefuquan.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.activity.CustomerserviceActivity;
import com.lansazo.lachefuquan.activity.EditPwdActivity;
import com.lansazo.lachefuquan.activity.LoginActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeFragment extends Fragment {
	private JSONArray ja;
	JSONObject jsonObject;
	Context mContext;
	private Handler handler;
	Button out;
	TextView editpwd;
	TextView Customerservice;
	TextView versioncode;
	/**
	 * The app's own version code, read once when the view is created; it is 0 if the lookup fails.
	 */
	int code;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflateAndSetupView(inflater, container, savedInstanceState,
				R.layout.fragment_me );
		mContext = getActivity();
		code = getVersionCode(mContext);
		
		editpwd = (TextView) view.findViewById(R.id.editpwd);
		editpwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(mContext,EditPwdActivity.class);
				startActivity(mintent);
				
			}
		});
		
		Customerservice = (TextView) view.findViewById(R.id.Customerservice);
		Customerservice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mintent = new Intent(mContext,CustomerserviceActivity.class);
				startActivity(mintent);
			}
		});
		
		versioncode = (TextView) view.findViewById(R.id.version);
		versioncode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap registers a new listener. The result string is converted to an AppBean
				// so that its download URL can be used.
				PgyUpdateManager.register(getActivity(),
						 new UpdateManagerListener() {
						  @Override
						  public void onUpdateAvailable(final String result) {
						   // 将新版本信息封装到AppBean中
						   final AppBean appBean = getAppBeanFromString(result);
						   // The dialog has only one button, added with setNegativeButton, and it
						   // starts the download.
						   new AlertDialog.Builder(getActivity())
						     .setTitle("更新")
						     .setMessage("")
						     .setNegativeButton(
						       "确定",
						       new DialogInterface.OnClickListener() {
						        @Override
						        public void onClick(DialogInterface dialog,
						          int which) {
						         startDownloadTask(
						           getActivity(),
						           appBean.getDownloadURL());
						        }
						       }).show();
						  }
						 
						  @Override
						  public void onNoUpdateAvailable() {
							  Toast.makeText(getActivity(), "已经是最新版本",
									  Toast.LENGTH_SHORT).show();
						  }
						 });
			}
		});
		
		out = (Button) view.findViewById(R.id.out);
		out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the credentials are cleared and LoginActivity is started; the hosting
				// activity is not finished here.
				BaseSetting.getInstance(mContext).setStringKeyValue("username", null);
				BaseSetting.getInstance(mContext).setStringKeyValue("password", null);
				Intent mintent = new Intent(mContext, LoginActivity.class);
				startActivity(mintent);
			}
		});
	
		
		
		return view;
	}
	/**
	 * Reads versionCode from the package info of the app's own package, with no flags.
	 * NameNotFoundException is printed and 0 is returned.
	 */
	private int getVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			versionCode = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return versionCode;
	}
	
	
	
	private View inflateAndSetupView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutResourceId) {

		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container.
		View layout = inflater.inflate(layoutResourceId, container, false);

		return layout;
	}

	
	
}
