package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;

/** Issue 6, job 5: Back walks back through the pages with the focus restored; on the root page it asks to exit. */
@RunWith(AppRunner.class)
public class BackNavigationTest {
	@Test
	public void backRestoresEachPageWithItsFocusAndOnTheRootAsksToExit() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news("3|系统公告|周六升级，暂停服务两小时。")).start()) {
			Hexin hexin = Driver.firstStart("tcp");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("服务指南"), 15000));
			while (!"服务指南".equals(IconGridTest.highlighted(hexin))) Driver.key(hexin, KeyEvent.KEYCODE_DPAD_RIGHT);
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_CENTER);
			assertEquals(IconGridTest.GUIDE, IconGridTest.captions(hexin));
			// One step right of the guide's first item opens the notice given to the server.
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_RIGHT);
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_CENTER);
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("周六升级，暂停服务两小时。"), 5000));

			// Back must restore the previous page with the focus on the item that opened it.
			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			assertEquals(IconGridTest.GUIDE, IconGridTest.captions(hexin));
			assertEquals("服务公告", IconGridTest.highlighted(hexin));
			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			assertTrue(IconGridTest.captions(hexin).contains("行情资讯"));
			assertEquals("服务指南", IconGridTest.highlighted(hexin));

			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			// The exit prompt's four texts are the last ones on screen.
			assertEquals(Arrays.asList("提示:", "确定要退出吗?", "确定", "取消"),
					Driver.texts(hexin).subList(Driver.texts(hexin).size() - 4, Driver.texts(hexin).size()));
			// Cancel keeps the app and drops the prompt, so the next Back asks again.
			Driver.click(hexin, "取消");
			assertFalse(hexin.isFinishing());
			assertFalse(Driver.texts(hexin).contains("确定要退出吗?"));
			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			Driver.click(hexin, "确定");
			assertTrue(hexin.isFinishing());
			// Confirming the exit clears provisioned.
			assertFalse(Hexin.provisioned);
		}
	}
}
