package com.lansazo.lachefuquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lansazo.lachefuquan.activity.LoadingActivity;
import com.lansazo.lachefuquan.activity.LoginActivity;
import com.lansazo.lachefuquan.activity.MainActivity;
import com.lansazo.lachefuquan.base.BaseSetting;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Servers;
import standin.SmsInbox;

/** Starts the stand-in servers with fresh seed data, gives each test a fresh BaseSetting and starts the app. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String PHONE = "13800138000";
	protected static final String PASSWORD = "123456";

	@Before
	public void startStandIns() throws Exception {
		Field setting = BaseSetting.class.getDeclaredField("setting");
		setting.setAccessible(true);
		setting.set(null, null);
		Servers.start();
		Robolectric.setupContentProvider(SmsInbox.class, "sms");
		// the app's start saves the device facts and the service address every screen uses
		Robolectric.buildActivity(LoadingActivity.class).setup();
	}

	/** Brings the service back and lets the calls still running end within this test. */
	@After
	public void noCallLeftRunning() {
		Servers.service.down = false;
		callsEnded();
	}

	/** Waits until no call is running or queued and their answers have been handled. */
	protected static void callsEnded() {
		java.util.concurrent.ThreadPoolExecutor calls = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> calls.getActiveCount() == 0 && calls.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** Runs the main looper until the condition holds, while background tasks and servers work. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("condition not reached in time");
	}

	/** Runs the action with the stand-in service down and waits for the call it starts to end: the progress dialog it shows first closes. */
	protected static android.app.Dialog whileDown(Runnable action) {
		Servers.service.down = true;
		int before = org.robolectric.shadows.ShadowDialog.getShownDialogs().size();
		action.run();
		android.app.Dialog progress = org.robolectric.shadows.ShadowDialog.getShownDialogs().get(before);
		assertTrue(progress instanceof com.lansazo.lachefuquan.view.CustomProgress);
		waitFor(() -> !progress.isShowing());
		return progress;
	}

	/** Waits for the activity to start another one, checks its class and starts it. */
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, next[0]).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((android.widget.TextView) activity.findViewById(id)).setText(text);
	}

	/** Clicks the view below root that shows this text. */
	protected static void clickText(android.view.View root, String text) {
		java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
		root.findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		found.get(0).performClick();
	}

	/** Answers the photo sheet as a person and the system would: gallery, then the crop with its bitmap. */
	protected static android.graphics.Bitmap pickPhoto(Activity screen, int color) {
		android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		clickText(sheet.findViewById(android.R.id.content), "相册选择");
		Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(android.net.Uri.parse("content://media/external/images/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return photo;
	}

	/** Logs in with the seed account through LoginActivity and returns the home screen. */
	protected static MainActivity login() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_user_name, PHONE);
		type(login, R.id.et_user_password, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		MainActivity main = follow(login, MainActivity.class);
		assertNotNull(BaseSetting.getInstance(main).getValue("token"));
		return main;
	}

	/** Waits until the home screen's own first calls (titles, news, the card list twice) have been answered. */
	protected static MainActivity settled(MainActivity main) {
		waitFor(() -> !BaseSetting.getInstance(main).getValue("Title").isEmpty()
				&& !BaseSetting.getInstance(main).getValue("JuheTitle").isEmpty()
				&& ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null);
		long settled = System.currentTimeMillis() + 300;
		waitFor(() -> System.currentTimeMillis() > settled);
		return main;
	}

	/** Logs in and shows the home screen's me tab. */
	protected static MainActivity meTab() {
		MainActivity main = login();
		main.findViewById(R.id.tab_me).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}
}
