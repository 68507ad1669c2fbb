package com.lansazo.lachefuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lansazo.lachefuquan.AppTestBase;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.activity.AddAreaActivity;
import com.lansazo.lachefuquan.activity.AddCardActivity;
import com.lansazo.lachefuquan.activity.BaoxianActivity;
import com.lansazo.lachefuquan.activity.CompensationInfoActivity;
import com.lansazo.lachefuquan.activity.MainActivity;
import com.lansazo.lachefuquan.activity.UserActivity;
import com.lansazo.lachefuquan.adapter.MyFragmentPagerAdapter;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.util.FtthsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Servers;

public class CardTest extends AppTestBase {
	public static final String PLATE = "粤B12345";
	public static final String ID_CARD = "440305199001011234";
	/** the colours of mipmap/lock11 and mipmap/unlock11 */
	static final int LOCKED = 0xFFE53935;
	static final int UNLOCKED = 0xFF43A047;

	static ViewPager pagerWithPages(MainActivity main, int pages) {
		waitFor(() -> {
			ViewPager pager = main.findViewById(R.id.viewPager);
			return pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() == pages;
		});
		return main.findViewById(R.id.viewPager);
	}

	public static MainActivity addCard(MainActivity main) {
		return addCard(main, PLATE, ID_CARD, 1);
	}

	/** Binds a card through the pager's add page, its last (the pager has this many pages), AddCardActivity and AddAreaActivity. */
	static MainActivity addCard(MainActivity main, String plate, String idCard, int pages) {
		AddCardActivity again = cardForm(main, plate, idCard, pages);
		again.findViewById(R.id.updata).performClick();
		MainActivity home = follow(again, MainActivity.class);
		pagerWithPages(home, pages + 1);
		// ChatFragment loads the cards twice (create and resume): let the second load rebuild the pages
		long settled = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > settled);
		return home;
	}

	/** The add page's AddCardActivity with the plate, the ID number and the area picked in AddAreaActivity. */
	private static AddCardActivity cardForm(MainActivity main, String plate, String idCard, int pages) {
		pagerWithPages(main, pages).setCurrentItem(pages - 1);
		waitFor(() -> main.findViewById(R.id.add_carcard) != null);
		main.findViewById(R.id.add_carcard).performClick();
		AddCardActivity add = follow(main, AddCardActivity.class);
		waitFor(() -> BaseSetting.getInstance(add).getValue("addlist").contains("南山区"));
		type(add, R.id.card, plate);
		type(add, R.id.pcard, idCard);
		add.findViewById(R.id.card_area).performClick();
		AddAreaActivity area = follow(add, AddAreaActivity.class);
		ListView list = area.findViewById(R.id.list);
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		AddCardActivity again = follow(area, AddCardActivity.class);
		assertEquals("南山区", ((TextView) again.findViewById(R.id.card_area)).getText().toString());
		return again;
	}

	/** The colour of the card's lock icon, looked up anew: the pager may rebuild its pages. */
	private static int lockColor(MainActivity main) {
		View button = main.findViewById(R.id.lockbutton);
		return button == null || button.getBackground() == null ? 0
				: ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
	}

	@Test
	public void homeShowsTheAccountItsCardsWithDotsAndOpensTheProfile() {
		MainActivity main = addCard(login());
		pagerWithPages(main, 2);
		assertEquals(PHONE, ((TextView) main.findViewById(R.id.usertext)).getText().toString());
		assertEquals("积分：100", ((TextView) main.findViewById(R.id.statustext)).getText().toString());
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.dot_layout)).getChildCount());
		ImageView head = main.findViewById(R.id.headImage);
		waitFor(() -> head.getDrawable() != null && main.findViewById(R.id.top).getBackground() != null);
		assertFalse(((BitmapDrawable) head.getDrawable()).getBitmap().isRecycled());
		head.performClick();
		follow(main, UserActivity.class);
	}

	@Test
	public void anOutageOnTheHomeScreenIsReportedOnceAndTheCardsLoadAfter() {
		settled(addCard(login()));
		int toasts = ShadowToast.shownToastCount();
		Servers.service.down = true;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// titles, news and the card list twice each fail once and log in again once; a failed login starts no other
		callsEnded();
		assertEquals(toasts + 4, ShadowToast.shownToastCount());
		assertEquals(FtthsUtil.FAILED, ShadowToast.getTextOfLatestToast());
		Servers.service.down = false;
		new Instrumentation().callActivityOnPause(home);
		new Instrumentation().callActivityOnResume(home);
		pagerWithPages(home, 2);
	}

	@Test
	public void swipingThePagerShowsEachBoundCard() {
		MainActivity main = addCard(addCard(addCard(login()), "粤A3M58Q", "44010619950322862X", 2), "粤B8K31Z", "440304198807153217", 3);
		ViewPager pager = pagerWithPages(main, 4);
		MyFragmentPagerAdapter pages = (MyFragmentPagerAdapter) pager.getAdapter();
		LinearLayout dots = main.findViewById(R.id.dot_layout);
		String[] plates = {PLATE, "粤A3M58Q", "粤B8K31Z"};
		// a finger swipe to the second card first: ViewPager puts off making the third card's page
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth() * 0.6f);
		pager.endFakeDrag();
		shadowOf(Looper.getMainLooper()).idle();
		for (int page : new int[] {1, 2, 1, 0}) {
			pager.setCurrentItem(page);
			assertEquals(plates[page], ((TextView) pages.getItem(page).getView().findViewById(R.id.scooter)).getText().toString());
			for (int dot = 0; dot < 4; dot++)
				assertEquals(dot == page, dots.getChildAt(dot).isEnabled());
		}
	}

	@Test
	public void addCardChecksItsFields() {
		MainActivity main = login();
		pagerWithPages(main, 1);
		main.findViewById(R.id.add_carcard).performClick();
		AddCardActivity add = follow(main, AddCardActivity.class);
		add.findViewById(R.id.updata).performClick();
		assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.card, PLATE);
		add.findViewById(R.id.updata).performClick();
		assertEquals("身份证不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.pcard, ID_CARD);
		add.findViewById(R.id.updata).performClick();
		assertEquals("地区不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void anOutageIsReportedWhenBindingACard() {
		MainActivity main = settled(login());
		Servers.service.down = true;
		main.findViewById(R.id.add_carcard).performClick();
		follow(main, AddCardActivity.class);
		waitFor(() -> FtthsUtil.FAILED.equals(ShadowToast.getTextOfLatestToast()));
		Servers.service.down = false;
		AddCardActivity add = cardForm(main, PLATE, ID_CARD, 1);
		whileDown(() -> add.findViewById(R.id.updata).performClick());
		assertNull(shadowOf(add).getNextStartedActivity());
	}

	@Test
	public void anOutageIsReportedOnEachCardPageCall() {
		MainActivity main = addCard(login());
		waitFor(() -> main.findViewById(R.id.btncancel) != null);
		main.findViewById(R.id.btncancel).performClick();
		whileDown(() -> {
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		whileDown(() -> main.findViewById(R.id.lockbtn).performClick());
		whileDown(() -> main.findViewById(R.id.baoxian).performClick());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void cardPageShowsTheCardAndItsPlateAsQrCode() throws Exception {
		MainActivity main = addCard(login());
		waitFor(() -> main.findViewById(R.id.user) != null
				&& ((TextView) main.findViewById(R.id.user)).getText().length() > 0);
		assertEquals("张三", ((TextView) main.findViewById(R.id.user)).getText().toString());
		assertEquals("44030519********34", ((TextView) main.findViewById(R.id.idcard)).getText().toString());
		assertEquals(PLATE, ((TextView) main.findViewById(R.id.scooter)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.imageView)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals(PLATE, new QRCodeReader().decode(image).getText());
	}

	@Test
	public void lockAndUnlockRefreshTheCard() {
		MainActivity main = addCard(login());
		waitFor(() -> lockColor(main) == UNLOCKED);
		main.findViewById(R.id.lockbtn).performClick();
		waitFor(() -> lockColor(main) == LOCKED);
		assertTrue(BaseSetting.getInstance(main).getValue("Cardlist").contains("\"Lockstate\":\"1\""));
		main.findViewById(R.id.lockbutton).performClick();
		waitFor(() -> lockColor(main) == UNLOCKED);
	}

	@Test
	public void deleteAsksFirstThenRemovesTheCard() {
		MainActivity main = addCard(login());
		waitFor(() -> main.findViewById(R.id.btncancel) != null);
		main.findViewById(R.id.btncancel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否确认删除持车证？", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.btncancel).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pagerWithPages(follow(main, MainActivity.class), 1);
	}

	@Test
	public void longPressOpensTheClaimForm() {
		MainActivity main = addCard(login());
		waitFor(() -> main.findViewById(R.id.user) != null
				&& ((TextView) main.findViewById(R.id.user)).getText().length() > 0);
		((View) main.findViewById(R.id.user).getParent()).performLongClick();
		CompensationInfoActivity form = follow(main, CompensationInfoActivity.class);
		assertEquals(PLATE, ((TextView) form.findViewById(R.id.pcardinfo)).getText().toString());
	}

	@Test
	public void insuranceShowsThePolicyAndItsClaimButton() {
		MainActivity main = addCard(login());
		waitFor(() -> main.findViewById(R.id.baoxian) != null);
		main.findViewById(R.id.baoxian).performClick();
		BaoxianActivity policy = follow(main, BaoxianActivity.class);
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		assertEquals(today, ((TextView) policy.findViewById(R.id.buytimeinfo)).getText().toString());
		assertEquals("1年", ((TextView) policy.findViewById(R.id.yearinfo)).getText().toString());
		policy.findViewById(R.id.btnupdata).performClick();
		follow(policy, CompensationInfoActivity.class);
	}

	@Test
	public void aCancelledPolicyShowsTheNotBoughtView() {
		MainActivity main = addCard(login());
		Servers.service.policyOf(PLATE).addProperty("CANCEL", "1");
		waitFor(() -> main.findViewById(R.id.baoxian) != null);
		main.findViewById(R.id.baoxian).performClick();
		BaoxianActivity policy = follow(main, BaoxianActivity.class);
		assertEquals(View.GONE, policy.findViewById(R.id.buyview).getVisibility());
		assertEquals(View.VISIBLE, policy.findViewById(R.id.notview).getVisibility());
		assertEquals(View.GONE, policy.findViewById(R.id.btnupdata).getVisibility());
	}
}
