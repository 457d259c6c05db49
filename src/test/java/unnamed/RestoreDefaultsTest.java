package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.QuoteServer;

/** Issue 5: 恢复缺省 on the splash: Cancel returns, OK wipes the saved records and exits. */
@RunWith(AppRunner.class)
public class RestoreDefaultsTest {
	@Test
	public void okWipesTheSavedSettingsAndExitsCancelReturns() throws Exception {
		try (QuoteServer server = new QuoteServer().start()) {
			Hexin hexin = Driver.firstStart("tcp");
			assertTrue(FirstStartSocketTest.showsHome(hexin));
			assertNotNull(RecordBuffer.loadRecords("config"));
			// The server closes after this block, so the next start keeps connecting on the
			// splash.
			hexin.exitApp();
		}
		// the saved type and server make the next start connect at once; with no server it stays on the splash
		Activity again = Driver.launch();
		MainController splash = ((SplashController) Hexin.getLoader()).mainController;
		assertTrue(Driver.waitFor(() -> "正在以socket方式连接服务器...".equals(splash.statusText), 10000));
		Driver.menu(again, "恢复缺省");
		assertEquals(Arrays.asList("恢复缺省", "您即将删除系统保存的信息,删除后会自动关闭程序,您想要继续吗? \n", "确定", "取消"),
				Driver.texts(again));
		Driver.click(again, "取消");
		// Cancel closes the dialog and leaves only the splash title.
		assertEquals(Arrays.asList("证券行情"), Driver.texts(again));
		Driver.menu(again, "恢复缺省");
		// On the splash the dialog's OK button reads 确定, not 恢复缺省 as on the tool box page.
		Driver.click(again, "确定");
		assertTrue(again.isFinishing());

		Activity third = Driver.launch();
		assertTrue("a first start again: the server page", Driver.waitFor(() -> Driver.find(third, "127.0.0.1") != null, 10000));
		assertEquals(null, RecordBuffer.loadRecords("config"));
		assertFalse(third.isFinishing());
	}
}
