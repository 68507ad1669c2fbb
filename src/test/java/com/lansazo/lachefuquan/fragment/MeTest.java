package com.lansazo.lachefuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.lansazo.lachefuquan.AppTestBase;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.activity.CustomerserviceActivity;
import com.lansazo.lachefuquan.activity.MainActivity;
import com.pgyersdk.update.PgyUpdateManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MeTest extends AppTestBase {

	@After
	public void noRelease() {
		PgyUpdateManager.setLatestRelease(null);
	}

	@Test
	public void customerServiceLoadsThePageWithTheUser() {
		MainActivity main = meTab();
		main.findViewById(R.id.Customerservice).performClick();
		CustomerserviceActivity service = follow(main, CustomerserviceActivity.class);
		android.webkit.WebView web = service.findViewById(R.id.webView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("https://qgcs.carservice.example:881/View/CustomerService.aspx?from=app&mi=姓名:张三；手机:"
				+ PHONE + "；用户ID:1001", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void customerServiceDuringAnOutageLoadsNoPage() {
		MainActivity main = settled(meTab());
		main.findViewById(R.id.Customerservice).performClick();
		CustomerserviceActivity[] service = new CustomerserviceActivity[1];
		whileDown(() -> service[0] = follow(main, CustomerserviceActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf((android.webkit.WebView) service[0].findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void versionCheckSaysAlreadyNewest() {
		MainActivity main = meTab();
		main.findViewById(R.id.version).performClick();
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNewerReleaseOffersItsDownload() {
		MainActivity main = meTab();
		PgyUpdateManager.setLatestRelease("{\"versionCode\":2,\"downloadURL\":\"http://images.example/app.apk\"}");
		main.findViewById(R.id.version).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("更新", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://images.example/app.apk", download.getDataString());
	}
}
