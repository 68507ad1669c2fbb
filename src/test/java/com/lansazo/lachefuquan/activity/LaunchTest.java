package com.lansazo.lachefuquan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lansazo.lachefuquan.AppTestBase;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.base.BaseSetting;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

	private static LoadingActivity launch() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return loading;
	}

	@Test
	public void firstRunSavesDeviceFactsAndOpensTheGuide() {
		LoadingActivity loading = launch();
		BaseSetting setting = BaseSetting.getInstance(loading);
		assertTrue(setting.getValue("phonedeviceid").matches("[0-9a-f]{32}"));
		assertEquals("1", setting.getValue("vsesioncode"));
		assertEquals("35", setting.getValue("sdkno"));
		assertEquals("https://qgcs.carservice.example:881/API/EM.asmx", setting.getValue("serviceurl"));
		follow(loading, GuideActivity.class);
	}

	@Test
	public void guideIsShownOnceThenLoginOpens() {
		GuideActivity guide = follow(launch(), GuideActivity.class);
		guide.findViewById(R.id.start).performClick();
		assertFalse(guide.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isFirstIn", true));
		follow(guide, LoginActivity.class);
		follow(launch(), LoginActivity.class);
	}
}
