package com.lansazo.lachefuquan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansazo.lachefuquan.AppTestBase;
import com.lansazo.lachefuquan.R;
import com.lansazo.lachefuquan.activity.MainActivity;
import com.lansazo.lachefuquan.activity.WebNewsActivity;
import com.lansazo.lachefuquan.activity.WebTitleActivity;
import com.lansazo.lachefuquan.base.BaseSetting;
import com.lansazo.lachefuquan.util.FtthsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTestBase {

	/** Logs in, waits for MainActivity's titles and Juhe news, then opens the news tab. */
	private static ListView newsList(MainActivity main) {
		waitFor(() -> !BaseSetting.getInstance(main).getValue("Title").isEmpty()
				&& !BaseSetting.getInstance(main).getValue("JuheTitle").isEmpty());
		main.findViewById(R.id.tab_news).performClick();
		waitFor(() -> main.findViewById(R.id.list) != null && ((ListView) main.findViewById(R.id.list)).getChildCount() == 4);
		return main.findViewById(R.id.list);
	}

	private static String title(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.title)).getText().toString();
	}

	@Test
	public void newsTabListsOwnTitlesAndJuheNewsWithThumbnails() {
		ListView list = newsList(login());
		assertEquals("持车证锁车功能上线", title(list, 0));
		assertEquals("创建时间:2026-12-01 09:30:00", ((TextView) list.getChildAt(0).findViewById(R.id.time)).getText().toString());
		assertEquals("冬季用车小贴士", title(list, 2));
		assertEquals("创建时间:2026-12-08 10:00", ((TextView) list.getChildAt(2).findViewById(R.id.time)).getText().toString());
		for (int i = 0; i < 4; i++) {
			ImageView image = list.getChildAt(i).findViewById(R.id.image);
			waitFor(() -> image.getDrawable() != null);
		}
	}

	@Test
	public void anOwnTitleOpensItsHtml() {
		MainActivity main = login();
		ListView list = newsList(main);
		shadowOf(list).performItemClick(1);
		WebTitleActivity page = follow(main, WebTitleActivity.class);
		String html = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("电动车保险理赔指南"));
	}

	@Test
	public void anOwnTitleDuringAnOutageIsReported() {
		MainActivity main = login();
		ListView list = newsList(main);
		whileDown(() -> shadowOf(list).performItemClick(1));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(FtthsUtil.FAILED, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aJuheItemOpensItsPage() {
		MainActivity main = login();
		ListView list = newsList(main);
		shadowOf(list).performItemClick(3);
		WebNewsActivity page = follow(main, WebNewsActivity.class);
		assertEquals("http://v.juhe.cn/toutiao/detail/2",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
