package com.lansazo.lachefuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.os.Looper;

import com.lansazo.lachefuquan.AppTestBase;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.util.FtthsUtil;
import com.lansazo.lachefuquan.util.Md5jiami;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

public class AccountTest extends AppTestBase {

	private static LoadingActivity launchAfterGuide(Context context) {
		context.getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return loading;
	}

	@Test
	public void loginSavesTheProfileAndOpensHome() {
		MainActivity main = login();
		BaseSetting setting = BaseSetting.getInstance(main);
		assertEquals(PHONE, setting.getValue("username"));
		assertEquals(Md5jiami.GetMD5Code(PASSWORD), setting.getValue("password"));
		assertEquals("张三", setting.getValue("FullName"));
		assertEquals("广东省深圳市南山区", setting.getValue("AreaName"));
		assertEquals("1,11,111", setting.getValue("AreaID"));
		assertEquals(100, setting.getIntValue("Integral"));
	}

	@Test
	public void loginChecksItsFieldsAndShowsTheServiceNote() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.usernameisnotnull), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_user_name, PHONE);
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(login.getString(R.string.pwdisnotnull), ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_user_password, "wrong");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		type(login, R.id.et_user_password, PASSWORD);
		whileDown(() -> login.findViewById(R.id.btn_login).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FtthsUtil.FAILED, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void launchWithASavedAccountLogsIn() {
		MainActivity main = login();
		BaseSetting.getInstance(main).setStringKeyValue("token", "");
		follow(launchAfterGuide(main), MainActivity.class);
		assertEquals(32, BaseSetting.getInstance(main).getValue("token").length());
	}

	@Test
	public void launchWithAPasswordTheServiceNoLongerTakesOpensLogin() {
		MainActivity main = login();
		BaseSetting.getInstance(main).setStringKeyValue("password", Md5jiami.GetMD5Code("changed"));
		follow(launchAfterGuide(main), LoginActivity.class);
	}

	@Test
	public void logoutClearsTheAccountAndTheNextLaunchDoesNotLogIn() {
		MainActivity main = meTab();
		main.findViewById(R.id.out).performClick();
		follow(main, LoginActivity.class);
		assertEquals("", BaseSetting.getInstance(main).getValue("username"));
		follow(launchAfterGuide(main), LoginActivity.class);
	}

	@Test
	public void anOutOfDateTokenIsRenewedWithTheSavedAccount() {
		// the home screen's own first calls are answered before the tokens run out
		MainActivity main = settled(login());
		String old = BaseSetting.getInstance(main).getValue("token");
		Servers.service.expireTokens();
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		waitFor(() -> !BaseSetting.getInstance(main).getValue("token").equals(old));
		assertEquals(32, BaseSetting.getInstance(main).getValue("token").length());
	}

	@Test
	public void changePasswordChecksTheOldOne() {
		MainActivity main = meTab();
		main.findViewById(R.id.editpwd).performClick();
		EditPwdActivity edit = follow(main, EditPwdActivity.class);
		edit.findViewById(R.id.btn_updata).performClick();
		assertEquals(edit.getString(R.string.pwdisnotnull), ShadowToast.getTextOfLatestToast());
		type(edit, R.id.oldpassword, "nope");
		type(edit, R.id.newpassword, "654321");
		edit.findViewById(R.id.btn_updata).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(edit, R.id.oldpassword, PASSWORD);
		edit.findViewById(R.id.btn_updata).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		type(edit, R.id.oldpassword, "654321");
		whileDown(() -> edit.findViewById(R.id.btn_updata).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FtthsUtil.FAILED, ShadowToast.getTextOfLatestToast());
		Servers.service.down = false;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_name, PHONE);
		type(login, R.id.et_user_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		follow(login, MainActivity.class);
	}
}
