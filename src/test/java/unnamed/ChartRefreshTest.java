package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.Curve;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

import stub.Market;
import stub.QuoteServer;
import stub.Request;

/** Issue 8: over HTTP the real-time intraday chart asks every 12 s with its data id and the new minutes extend it. */
@RunWith(AppRunner.class)
public class ChartRefreshTest {
	@Test
	public void theRefreshSendsTheDataIdAndNewMinutesExtendTheChart() throws Exception {
		// Two daily rows and five minutes from ChartPageTest.minutes(0, 5), so the chart opens
		// with 5 values.
		try (QuoteServer server = new QuoteServer(ChartPageTest.data("stocks.txt", ChartPageTest.STOCKS,
				"daily.txt", "600001|20261007|10.00|10.00|10.00|10.00|1000|10000\n600001|20261008|10.10|10.20|10.05|10.05|6000|60600\n",
				"minute.txt", ChartPageTest.minutes(0, 5))).start()) {
			Hexin hexin = ChartPageTest.start("http");
			Curve c = ChartPageTest.open(hexin, "分时走势");
			assertEquals(5, c.m_nValueNum);
			String dataId = ((CurvePage) Hexin.getSession().getCurrentPage()).getDataIdParam();
			// two more minutes traded at the stand-in
			List<Market.Minute> minutes = server.answers.market.minutes.get("600001");
			// Appending to the server's own list is what the next refresh returns; the page is not
			// reopened.
			for (int i = 0; i < 2; i++) {
				Market.Minute m = new Market.Minute();
				m.time = 936 + i;
				// Prices 10.30 and 10.40, which the chart holds times 10000: 103000 and 104000.
				m.price = 10.30 + i / 10.0;
				m.volume = 5000;
				minutes.add(m);
			}
			// 20 s leaves room for more than one 12 s refresh period.
			assertTrue(Driver.waitFor(() -> c.m_nValueNum == 7, 20000));
			List<Request> refreshes = server.received(0x8010000);
			assertEquals(dataId, refreshes.get(0).text);
			// The same Curve object: the refresh extends the chart instead of rebuilding the page.
			assertSame(c, ChartPageTest.curve(hexin));
			assertEquals(103000, c.m_pCurve1.values[0][5]);
			assertEquals(104000, c.m_pCurve1.values[0][6]);
			// Volume is scaled the same way: 5000 × 10000 = 5000_0000.
			assertEquals(5000_0000, c.m_pCurve2.values[0][6]);
			// the info box's high comes from the refresh
			assertEquals(104000, c.m_fsData.highPrice);
		}
	}
}
