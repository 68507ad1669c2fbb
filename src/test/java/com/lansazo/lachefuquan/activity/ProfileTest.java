package com.lansazo.lachefuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.lansazo.lachefuquan.AppTestBase;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.util.FtthsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Home's head image > UserActivity > EditUserActivity. */
	private static EditUserActivity editProfile() {
		MainActivity main = login();
		main.findViewById(R.id.headImage).performClick();
		UserActivity user = follow(main, UserActivity.class);
		user.findViewById(R.id.btnEdit).performClick();
		EditUserActivity edit = follow(user, EditUserActivity.class);
		waitFor(() -> !BaseSetting.getInstance(edit).getValue("QiniuToken").isEmpty());
		return edit;
	}

	private static void pick(Activity screen, int position) {
		ListView list = screen.findViewById(R.id.list);
		shadowOf(list).performItemClick(position);
	}

	@Test
	public void profileShowsTheSavedAccount() {
		MainActivity main = login();
		main.findViewById(R.id.headImage).performClick();
		UserActivity user = follow(main, UserActivity.class);
		assertEquals("张三", text(user, R.id.nameinfo));
		assertEquals("男", text(user, R.id.sexinfo));
		assertEquals("1990-05-20", text(user, R.id.data));
		assertEquals("广东省深圳市南山区", text(user, R.id.areainfo));
		assertEquals("zhangsan@example.com", text(user, R.id.emailinfo));
		assertEquals("积分：100", text(user, R.id.textView3));
	}

	@Test
	public void aProfileWithoutABirthdayOpensAndEdits() {
		MainActivity main = login();
		BaseSetting.getInstance(main).setStringKeyValue("Birthday", "");
		main.findViewById(R.id.headImage).performClick();
		UserActivity user = follow(main, UserActivity.class);
		assertEquals("", text(user, R.id.data));
		user.findViewById(R.id.btnEdit).performClick();
		assertEquals("", text(follow(user, EditUserActivity.class), R.id.data));
	}

	@Test
	public void anOutageIsReportedWhenOpeningSavingOrPickingTheArea() {
		EditUserActivity edit = editProfile();
		whileDown(() -> edit.findViewById(R.id.btnEdit).performClick());
		whileDown(() -> edit.findViewById(R.id.areainfo).performClick());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FtthsUtil.FAILED, ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// the upload token asked for when the screen opens
		whileDown(() -> Robolectric.buildActivity(EditUserActivity.class).setup());
	}

	@Test
	public void editSexBirthdayAndNameThenSave() {
		EditUserActivity edit = editProfile();
		type(edit, R.id.nameinfo, "李四");
		edit.findViewById(R.id.sexinfo).performClick();
		AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(sex).clickOnItem(2);
		assertEquals("女", text(edit, R.id.sexinfo));
		edit.findViewById(R.id.data).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1991, 1, 3);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1991-02-03", text(edit, R.id.data));
		edit.findViewById(R.id.btnEdit).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		follow(edit, UserActivity.class);
		MainActivity again = login();
		assertEquals("李四", BaseSetting.getInstance(again).getValue("FullName"));
		assertEquals(2, BaseSetting.getInstance(again).getIntValue("Sex"));
		assertEquals("1991-02-03", BaseSetting.getInstance(again).getValue("Birthday").substring(0, 10));
	}

	@Test
	public void aBadEmailIsNotSaved() {
		EditUserActivity edit = editProfile();
		type(edit, R.id.emailinfo, "not-an-address");
		edit.findViewById(R.id.btnEdit).performClick();
		assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(edit).getNextStartedActivity());
	}

	@Test
	public void areaIsPickedDownProvinceCityRegion() {
		EditUserActivity edit = editProfile();
		edit.findViewById(R.id.areainfo).performClick();
		AreaActivity province = follow(edit, AreaActivity.class);
		assertEquals(2, ((ListView) province.findViewById(R.id.list)).getAdapter().getCount());
		pick(province, 0);
		CityActivity city = follow(province, CityActivity.class);
		pick(city, 0);
		RegionActivity region = follow(city, RegionActivity.class);
		pick(region, 1);
		EditUserActivity back = follow(region, EditUserActivity.class);
		assertEquals("广东省深圳市福田区", text(back, R.id.areainfo));
		assertEquals("1,11,112", BaseSetting.getInstance(back).getValue("AreaID"));
	}

	@Test
	public void thePhotoSheetClosesOnCancelAndAPickedPhotoIsUploaded() {
		EditUserActivity edit = editProfile();
		edit.findViewById(R.id.headImage).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		clickText(sheet.findViewById(android.R.id.content), "取消");
		assertFalse(sheet.isShowing());
		assertNull(shadowOf(edit).getNextStartedActivity());
		edit.findViewById(R.id.headImage).performClick();
		pickPhoto(edit, Color.BLUE);
		BaseSetting setting = BaseSetting.getInstance(edit);
		waitFor(() -> setting.getValue("HeadImage").matches("http://images.example/[0-9a-f]{40}"));
	}
}
