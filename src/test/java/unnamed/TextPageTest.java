package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.AppRunner;
import app.Driver;

import com.CaitongSecurity.qs.app.android.R;
import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import stub.QuoteServer;
import stub.Request;

/**
 * Issue 6, job 3: the text page (TextPage) filled by the stand-in's type-1 reply, with its button bar;
 * issue 14: its options menu, and the debug info on a type-17 page.
 */
@RunWith(AppRunner.class)
public class TextPageTest {
	@Test
	public void theReplysTitleAndTextShowWithThePagesButtons() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news(
				"1|早盘综述|沪指高开百分之零点三。",
				"3|系统公告|周六升级，暂停服务两小时。\\n请提前安排交易。")).start()) {
			Hexin hexin = IconGridTest.openGuide();
			Driver.tapIcon(hexin, "服务公告");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("今日要闻"), 5000));
			// The title, the text, then the page's two buttons, in this order.
			assertEquals(Arrays.asList("系统公告", "周六升级，暂停服务两小时。\n请提前安排交易。", "今日要闻", "公司公告"),
					Driver.texts(hexin));
			List<Request> requests = IconGridTest.opened(server, "bulletin_open");
			assertEquals(1, requests.size());
			// The open request carries the index of the page it came from.
			assertEquals(server.answers.pages.indexOf("bulletin"), requests.get(0).lastPage);

			Driver.click(hexin, "今日要闻");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("沪指高开百分之零点三。"), 5000));
			assertEquals("早盘综述", Driver.texts(hexin).get(0));
			assertEquals(1, IconGridTest.opened(server, "news_open").size());
		}
	}

	@Test
	public void aMenuEntryOfATextPageOpensItsTarget() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news(
				"1|早盘综述|沪指高开百分之零点三。", "3|系统公告|周六升级，暂停服务两小时。")).start()) {
			Hexin hexin = IconGridTest.openGuide();
			Driver.tapIcon(hexin, "服务公告");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("系统公告"), 5000));
			assertEquals(Arrays.asList("今日要闻", "关于本机"), Driver.menu(hexin));
			Driver.menu(hexin, "今日要闻");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("沪指高开百分之零点三。"), 5000));
			assertEquals(1, IconGridTest.opened(server, "news_open").size());
			hexin.exitApp();
		}
	}

	@Test
	public void aTapInTheBottomLeftCornerOfAType17PageShowsTheDebugInfoAndTheTextStillScrolls() throws Exception {
		// 80 lines joined by backslash-n make a text taller than the view, so it can scroll.
		String text = String.join("\\n", Collections.nCopies(80, "行情与交易客户端。"));
		try (QuoteServer server = new QuoteServer(IconGridTest.news("3|系统公告|周六升级。", "6|关于本机|" + text)).start()) {
			Hexin hexin = IconGridTest.openGuide();
			Driver.tapIcon(hexin, "服务公告");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("系统公告"), 5000));
			Driver.menu(hexin, "关于本机");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("关于本机"), 5000));
			View scroll = hexin.findViewById(R.id.scrollLayout);
			Driver.tap(scroll, 0.5f, 0.5f);
			// A tap in the middle shows no toast.
			assertNull(ShadowToast.getTextOfLatestToast());
			// (0.01, 0.99) is the bottom-left corner, where the debug info is shown.
			Driver.tap(scroll, 0.01f, 0.99f);
			// The toast's text doubles as the failure message.
			assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("tcpAddress="));

			Rect r = new Rect();
			scroll.getGlobalVisibleRect(r);
			long t = SystemClock.uptimeMillis();
			View root = scroll.getRootView();
			// Down 10 pixels above the bottom, moves 20 pixels up every 10 ms, and up near the
			// top: an upward drag must move scrollY above 0.
			root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.bottom - 10, 0));
			for (int y = r.bottom - 30; y > r.top; y -= 20) root.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, r.centerX(), y, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, r.centerX(), r.top + 10, 0));
			assertTrue("a drag scrolls the text", scroll.getScrollY() > 0);
			hexin.exitApp();
		}
	}
}
