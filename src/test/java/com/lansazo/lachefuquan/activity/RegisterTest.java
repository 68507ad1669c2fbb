package com.lansazo.lachefuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.lansazo.lachefuquan.AppTestBase;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.util.FtthsUtil;
import com.lansazo.lachefuquan.util.Md5jiami;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;
import standin.SmsInbox;

public class RegisterTest extends AppTestBase {
	private static final String NEW_PHONE = "13912345678";

	/** Asks for a code, lets the device receive the gateway's SMS and waits for the code field. */
	static String receiveCode(android.app.Activity screen, String phone) {
		type(screen, R.id.phoneno, phone);
		screen.findViewById(R.id.btnGetVC).performClick();
		waitFor(() -> Servers.sms.lastMessage(phone) != null && !screen.findViewById(R.id.btnGetVC).isEnabled());
		assertTrue(((TextView) screen.findViewById(R.id.btnGetVC)).getText().toString().contains("秒"));
		SmsInbox.deliver(screen, "106900000000", Servers.sms.lastMessage(phone));
		TextView code = screen.findViewById(R.id.intoVC);
		waitFor(() -> code.getText().length() == 6);
		assertTrue(Servers.sms.lastMessage(phone).contains("为" + code.getText()));
		// later messages with the app's name but no code leave the field as it is
		for (String body : new String[] {"【蜜蜂车服】欢迎使用蜜蜂车服", "【蜜蜂车服】您的验证码为12"}) {
			SmsInbox.deliver(screen, "106900000000", body);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Servers.sms.lastMessage(phone).split("为")[1].substring(0, 6), code.getText().toString());
		return code.getText().toString();
	}

	/** Destroys the screen and checks that it no longer watches the SMS inbox. */
	static void destroyStopsWatchingTheInbox(ActivityController<?> screen) {
		screen.destroy();
		assertTrue(shadowOf(screen.get().getContentResolver()).getContentObservers(SmsInbox.INBOX).isEmpty());
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensHome() {
		ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
		RegisterActivity register = screen.get();
		receiveCode(register, NEW_PHONE);
		type(register, R.id.pwd, "abc123");
		register.findViewById(R.id.btnRegister).performClick();
		MainActivity main = follow(register, MainActivity.class);
		assertEquals(NEW_PHONE, BaseSetting.getInstance(main).getValue("PhoneNumber"));
		assertEquals(Md5jiami.GetMD5Code("abc123"), BaseSetting.getInstance(main).getValue("password"));
		destroyStopsWatchingTheInbox(screen);
	}

	@Test
	public void registerChecksPhoneFieldsCodeAndTakenPhone() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.btnGetVC).performClick();
		assertEquals(register.getString(R.string.phonenotnull), ShadowToast.getTextOfLatestToast());
		type(register, R.id.phoneno, "12345678901");
		register.findViewById(R.id.btnGetVC).performClick();
		assertEquals(register.getString(R.string.phoneformaterror), ShadowToast.getTextOfLatestToast());
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals("请完整填写内容", ShadowToast.getTextOfLatestToast());
		type(register, R.id.phoneno, PHONE);
		register.findViewById(R.id.btnGetVC).performClick();
		waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		type(register, R.id.phoneno, NEW_PHONE);
		type(register, R.id.intoVC, "000000");
		type(register, R.id.pwd, "abc123");
		register.findViewById(R.id.btnRegister).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		// with the service down no code is sent and registering does not go on to log in
		Servers.service.down = true;
		register.findViewById(R.id.btnGetVC).performClick();
		waitFor(() -> FtthsUtil.FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(register.findViewById(R.id.btnGetVC).isEnabled());
		android.app.Dialog progress = whileDown(() -> register.findViewById(R.id.btnRegister).performClick());
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void agreementOpensItsPage() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.btn_xieyi).performClick();
		ProtocolActivity protocol = follow(register, ProtocolActivity.class);
		assertEquals("https://app.example:881/View/RegAgreement.aspx",
				Shadows.shadowOf((android.webkit.WebView) protocol.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void resetPasswordWithTheSmsCodeLogsInWithTheNewOne() {
		ActivityController<ForgetActivity> screen = Robolectric.buildActivity(ForgetActivity.class).setup();
		ForgetActivity forget = screen.get();
		forget.findViewById(R.id.btn_updata).performClick();
		assertEquals("请完整填写内容", ShadowToast.getTextOfLatestToast());
		receiveCode(forget, PHONE);
		type(forget, R.id.pwd, "newpass");
		forget.findViewById(R.id.btn_updata).performClick();
		MainActivity main = follow(forget, MainActivity.class);
		assertEquals(Md5jiami.GetMD5Code("newpass"), BaseSetting.getInstance(main).getValue("password"));
		destroyStopsWatchingTheInbox(screen);
	}

	@Test
	public void resetChecksTheCodeAndDialsTheServiceNumber() {
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(forget, R.id.phoneno, PHONE);
		type(forget, R.id.intoVC, "000000");
		type(forget, R.id.pwd, "newpass");
		forget.findViewById(R.id.btn_updata).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		forget.findViewById(R.id.btnphone).performClick();
		Intent dial = Shadows.shadowOf(forget).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:01000000000"), dial.getData());
		whileDown(() -> forget.findViewById(R.id.btn_updata).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FtthsUtil.FAILED, ShadowToast.getTextOfLatestToast());
	}
}
