package com.lansazo.lachefuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lansazo.lachefuquan.AppTestBase;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.fragment.CardTest;
import com.lansazo.lachefuquan.task.LP0003;
import com.lansazo.lachefuquan.util.FtthsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

public class ClaimTest extends AppTestBase {

	/** From a bound card's insurance page to the claim form, with its Qiniu token. */
	private static CompensationInfoActivity claimForm() {
		MainActivity main = CardTest.addCard(login());
		waitFor(() -> main.findViewById(R.id.baoxian) != null);
		main.findViewById(R.id.baoxian).performClick();
		BaoxianActivity policy = follow(main, BaoxianActivity.class);
		policy.findViewById(R.id.btnupdata).performClick();
		CompensationInfoActivity form = follow(policy, CompensationInfoActivity.class);
		waitFor(() -> !BaseSetting.getInstance(form).getValue("QiniuToken").isEmpty());
		return form;
	}

	/** Fills the bank fields and the address, then picks the region through AddAreaActivity2. */
	private static CompensationInfoActivity fillIn(CompensationInfoActivity form) {
		type(form, R.id.kaihuhang, "招商银行");
		type(form, R.id.yinhangkahao, "6225880000000000");
		type(form, R.id.shoukuanren, "张三");
		type(form, R.id.data, "科技园南路1号");
		form.findViewById(R.id.areadata).performClick();
		AddAreaActivity2 area = follow(form, AddAreaActivity2.class);
		shadowOf((ListView) area.findViewById(R.id.list)).performItemClick(1);
		CompensationInfoActivity again = follow(area, CompensationInfoActivity.class);
		assertEquals("福田区", ((TextView) again.findViewById(R.id.areadata)).getText().toString());
		assertEquals(CardTest.PLATE, ((TextView) again.findViewById(R.id.pcardinfo)).getText().toString());
		return again;
	}

	@Test
	public void aClaimWithTwoUploadedPhotosIsFiledAndTheFormCleared() {
		CompensationInfoActivity form = fillIn(claimForm());
		BaseSetting setting = BaseSetting.getInstance(form);
		form.findViewById(R.id.btn1).performClick();
		pickPhoto(form, Color.RED);
		waitFor(() -> setting.getValue("Image1").startsWith("http://images.example/"));
		form.findViewById(R.id.btn2).performClick();
		pickPhoto(form, Color.GREEN);
		waitFor(() -> setting.getValue("Image2").startsWith("http://images.example/"));
		form.findViewById(R.id.btnupdata).performClick();
		waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject claim = Servers.service.claims().get(0).getAsJsonObject();
		assertEquals(setting.getValue("Image1"), claim.get("s2").getAsString());
		assertEquals(setting.getValue("Image2"), claim.get("s3").getAsString());
		assertEquals(CardTest.PLATE, claim.get("s7").getAsString());
		assertEquals(CardTest.ID_CARD, claim.get("s8").getAsString());
		assertEquals("福田区", claim.get("s9").getAsString());
		assertEquals("", setting.getValue("s9"));
		assertEquals("", setting.getValue("s4"));
	}

	@Test
	public void nothingIsSentWhileAPhotoOrFieldIsMissing() throws Exception {
		CompensationInfoActivity form = fillIn(claimForm());
		form.findViewById(R.id.btnupdata).performClick();
		type(form, R.id.kaihuhang, "");
		BaseSetting.getInstance(form).setStringKeyValue("Image1", "http://images.example/a");
		BaseSetting.getInstance(form).setStringKeyValue("Image2", "http://images.example/b");
		form.findViewById(R.id.btnupdata).performClick();
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, Servers.service.claims().size());
		assertFalse(form.isFinishing());
	}

	@Test
	public void anOutageOrAMissingUploadTokenKeepsTheClaimForm() {
		CompensationInfoActivity form = fillIn(claimForm());
		BaseSetting setting = BaseSetting.getInstance(form);
		setting.setStringKeyValue("Image1", "http://images.example/a");
		setting.setStringKeyValue("Image2", "http://images.example/b");
		Servers.service.down = true;
		form.findViewById(R.id.btnupdata).performClick();
		waitFor(() -> FtthsUtil.FAILED.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("招商银行", ((TextView) form.findViewById(R.id.kaihuhang)).getText().toString());
		// without an upload token the photo is not uploaded and the one picked before stays
		setting.setStringKeyValue("QiniuToken", "");
		form.findViewById(R.id.btn1).performClick();
		pickPhoto(form, Color.RED);
		callsEnded();
		assertEquals("http://images.example/a", setting.getValue("Image1"));
	}

	private static void pullDown(ListView list) {
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, 200, 0));
	}

	@Test
	public void myClaimsListsTheProgressAndReloadsWhenPulledDown() {
		MainActivity main = login();
		// the list is asked for with a token that has run out: the screen logs in again and loads it
		Servers.service.expireTokens();
		main.findViewById(R.id.btn_compensation).performClick();
		CompensationActivity claims = follow(main, CompensationActivity.class);
		ListView list = claims.findViewById(R.id.refreshlistview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		String[] answer = new String[1];
		new LP0003(claims, new Handler(msg -> (answer[0] = String.valueOf(msg.what)) == null), "LP0003").execute(
				BaseSetting.getInstance(claims).getValue("token"), "http://images.example/a", "http://images.example/b",
				"招商银行", "6225880000000000", "张三", "粤B12345", "440305199001011234", "南山区", "科技园南路1号");
		waitFor(() -> "1400".equals(answer[0]));
		pullDown(list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		waitFor(() -> list.getChildCount() == 2);
		TextView title = list.getChildAt(1).findViewById(R.id.title);
		assertEquals("理赔车辆车牌：粤B12345", title.getText().toString());
		assertEquals("理赔进度： 待审核", ((TextView) list.getChildAt(1).findViewById(R.id.compensation)).getText().toString());
		Servers.service.down = true;
		pullDown(list);
		waitFor(() -> FtthsUtil.FAILED.equals(ShadowToast.getTextOfLatestToast()));
	}
}
