package com.lansazo.lachefuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.lansazo.lachefuquan.AppTestBase;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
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
		return code.getText().toString();
	}

	@Test
	public void registerWithTheSmsCodeLogsInAndOpensHome() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		receiveCode(register, NEW_PHONE);
		type(register, R.id.pwd, "abc123");
		register.findViewById(R.id.btnRegister).performClick();
		MainActivity main = follow(register, MainActivity.class);
		assertEquals(NEW_PHONE, BaseSetting.getInstance(main).getValue("PhoneNumber"));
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
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		forget.findViewById(R.id.btn_updata).performClick();
		assertEquals("请完整填写内容", ShadowToast.getTextOfLatestToast());
		receiveCode(forget, PHONE);
		type(forget, R.id.pwd, "newpass");
		forget.findViewById(R.id.btn_updata).performClick();
		MainActivity main = follow(forget, MainActivity.class);
		assertEquals("newpass", BaseSetting.getInstance(main).getValue("password"));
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
	}
}
