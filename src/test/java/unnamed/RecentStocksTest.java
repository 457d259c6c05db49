package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stub.QuoteServer;

/**
 * Issue 10, job 3: with issavenewstock in the bundled config.ini, the stock of an intraday chart joins
 * the recently visited stocks, which are saved on exit and sent with the node-515 request after the
 * next start; restore defaults drops them with the rest (job 5).
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecentStocksTest {
	@Test
	public void visitedStocksAreSavedOnExitAndSentAfterTheNextStart() throws Exception {
		try (QuoteServer server = new QuoteServer().start()) {
			Hexin hexin = ChartPageTest.start("tcp");
			// The bundled config.ini must set issavenewstock, or no visited stock is recorded.
			assertTrue(AppConfig.saveNewStock);
			ChartPageTest.open(hexin, "分时走势");
			assertEquals(Arrays.asList("600001"), AppConfig.lastVisitedStocks);
			// exitApp is what saves the list. The stocklist record is checked only after the
			// relaunch.
			hexin.exitApp();

			Hexin again = (Hexin) Driver.launch();
			assertTrue(FirstStartSocketTest.showsHome(again));
			assertTrue(new String(RecordBuffer.loadRecords("stocklist"), "UTF-8").contains(">600001<"));
			Driver.tapIcon(again, "最近浏览");
			assertTrue(Driver.waitFor(() -> TablePageTest.page() != null && TablePageTest.page().getModel() != null
					&& TablePageTest.page().getModel().getRowCount() == 1, 10000));
			// The last request of this type carries the saved list, each code followed by "|".
			assertEquals("Lastvisited=600001|", server.received(0x10000).get(server.received(0x10000).size() - 1).text.trim());
			assertEquals("示例银行", TablePageTest.page().getModel().getValueAt(0, 0));

			// job 5: restore defaults drops the visited stocks too, and the next start is a first start
			Driver.key(again, android.view.KeyEvent.KEYCODE_BACK);
			// The tool box is reached again through the guide grid before restore is picked.
			Driver.tapIcon(again, "服务指南");
			Driver.tapIcon(again, "工具箱");
			Driver.menu(again, "恢复缺省");
			Driver.click(again, "恢复缺省");
			assertTrue(again.isFinishing());
			android.app.Activity third = Driver.launch();
			assertTrue(Driver.waitFor(() -> Driver.find(third, "127.0.0.1") != null, 10000));
			assertEquals(null, RecordBuffer.loadRecords("stocklist"));
		}
	}
}
