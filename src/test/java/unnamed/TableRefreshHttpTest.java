package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.TableHQ;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stub.Market;
import stub.QuoteServer;

/** Issue 7: over HTTP a real-time table is requested again every 12 s (ViewRefreshTask) and shows the new values. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableRefreshHttpTest {
	@Test
	public void theRealTimeBoardIsRequestedAgainAfter12SecondsAndShowsTheNewPrice() throws Exception {
		try (QuoteServer server = new QuoteServer(TablePageTest.data("600001|示例银行|10.00|10.20 100000, 10.50 200000",
				"600002|示范钢铁|20.00|19.00 500000")).start()) {
			Hexin hexin = TablePageTest.home("http");
			TablePageTest.open(hexin, "行情报价");
			TableHQ board = (TableHQ) TablePageTest.view();
			assertEquals(Arrays.asList("示例银行", "10.50", "示范钢铁", "19.00"), TableBoardTest.line(board, 0));
			// The start time shows below that the new price came from the timed refresh, not from
			// the opening.
			long opened = System.currentTimeMillis();
			// the market moves on: a minute at 11.00
			Market.Minute minute = new Market.Minute();
			// 933 follows the two minutes 0931 and 0932 that data() wrote.
			minute.time = 933;
			minute.price = 11.00;
			minute.volume = 1000;
			// Answers.answer is synchronized on this same object, so the list does not change
			// while a reply is being computed.
			synchronized (server.answers) { server.answers.market.minutes.get("600001").add(minute); }
			// Waits up to 20 s, more than one 12 s period.
			assertTrue(Driver.waitFor(() -> "11.00".equals(((TableHQ) TablePageTest.view()).getTableModel().getValueAt(1, 0)), 20000));
			assertTrue(System.currentTimeMillis() - opened > 10000);
			// Still only one kind 0x10000 request without text for the board page, so the refresh
			// is not counted as a second one.
			assertEquals(1, TablePageTest.received(server, 0x10000, "board", null));
			// 11.00 is above the 10.00 close, so red.
			assertEquals(Arrays.asList("示例银行#FFFF00", "11.00#FF0000", "示范钢铁#FFFF00", "19.00#00FF00"), TablePageTest.drawn(TablePageTest.view()));
			hexin.exitApp();
		}
	}
}
