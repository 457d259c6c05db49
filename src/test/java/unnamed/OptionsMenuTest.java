package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stub.QuoteServer;

/**
 * Issue 6, job 4: the options menu that the [tools] table page gets from its node-18 child: the
 * child's entries, then the three local entries (network page, server page, restore defaults).
 * Native graphics: the table page divides by the measured width of a character.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionsMenuTest {
	@Test
	public void menuItemsOpenTheirPagesAndTheLocalEntriesOpenTheNetworkServerAndRestorePages() throws Exception {
		try (QuoteServer server = new QuoteServer(IconGridTest.news("1|早盘综述|沪指高开百分之零点三。")).start()) {
			Hexin hexin = IconGridTest.openGuide();
			Driver.tapIcon(hexin, "工具箱");
			assertEquals(Arrays.asList("工具箱"), Driver.texts(hexin));
			// The child page's two entries come before the three local ones. This exact-list check
			// fails on any change of order.
			assertEquals(Arrays.asList("服务公告", "今日要闻", "选择网络", "选择服务器", "恢复缺省"), Driver.menu(hexin));

			Driver.menu(hexin, "选择网络");
			assertEquals(Arrays.asList("工具箱", "tcp", "http", "确定", "取消"), Driver.texts(hexin));
			Driver.click(hexin, "http");
			Driver.click(hexin, "确定");
			// Picking http and confirming stores 3 in AppConfig.connType and returns to the table
			// page alone.
			assertEquals(3, AppConfig.connType);
			assertEquals(Arrays.asList("工具箱"), Driver.texts(hexin));

			Driver.menu(hexin, "选择服务器");
			assertEquals(Arrays.asList("工具箱", "127.0.0.1", "确定", "取消"), Driver.texts(hexin));
			// Back leaves the server page without confirming anything.
			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			assertEquals(Arrays.asList("工具箱"), Driver.texts(hexin));

			Driver.menu(hexin, "恢复缺省");
			assertEquals(Arrays.asList("工具箱", "您即将删除系统保存的信息,删除后会自动关闭程序,您想要继续吗? \n", "恢复缺省", "取消"),
					Driver.texts(hexin));
			Driver.click(hexin, "取消");
			assertEquals(Arrays.asList("工具箱"), Driver.texts(hexin));

			Driver.menu(hexin, "今日要闻");
			assertTrue(Driver.waitFor(() -> Driver.texts(hexin).contains("沪指高开百分之零点三。"), 5000));
			// Exactly one news_open request may reach the server, so the entry opens the page
			// once.
			assertEquals(1, IconGridTest.opened(server, "news_open").size());

			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			Driver.tapIcon(hexin, "工具箱");
			// The passport record must exist here, so that the null check after the relaunch
			// proves the restore wiped it.
			assertNotNull(RecordBuffer.loadRecords("passport"));
			Driver.menu(hexin, "恢复缺省");
			Driver.click(hexin, "恢复缺省");
			assertTrue(hexin.isFinishing());
			// Restore both finishes the activity and clears Hexin.provisioned. The next launch is
			// therefore a first start.
			assertFalse(Hexin.provisioned);
			// issue 10, job 5: the next start is a first start again, with nothing stored
			android.app.Activity again = Driver.launch();
			assertTrue(Driver.waitFor(() -> Driver.find(again, "127.0.0.1") != null, 10000));
			assertNull(RecordBuffer.loadRecords("passport"));
			assertNull(RecordBuffer.loadRecords("config"));
			assertNull(RecordBuffer.loadRecords("resource"));
		}
	}
}
