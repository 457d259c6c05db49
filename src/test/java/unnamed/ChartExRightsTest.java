package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ChartPageTest.close;
import static unnamed.ChartPageTest.date;

import android.graphics.Rect;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.Curve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stub.QuoteServer;

/** Issue 8: ex-rights (Q) and share-reform (G) price adjustment by menu and by a tap on the mark. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartExRightsTest {
	/** Asserts every close: before the event date (close - cash) / (1 + shares), unchanged from it on (integer steps drift a little). */
	private static void assertCloses(Curve c, int eventBar, long cash, long shares) {
		// E.g. cash 2000 (0.20) and shares 1000 (10%): a close of 100000 becomes 98000 × 10000 /
		// 11000 = 89090; a tolerance of 3 allows for the integer steps.
		for (int i = 0; i < 40; i++)
			assertEquals("bar " + i, i < eventBar ? (close(i) - cash) * 10000 / (10000 + shares) : close(i), c.m_seq.segments[i].close, 3);
		long ma5 = 0;
		for (int i = 0; i < 5; i++) ma5 += c.m_seq.segments[i].close;
		// MA5 at bar 4 is the mean of the adjusted closes 0 to 4, so the averages follow the
		// adjustment.
		assertEquals(ma5 / 5, c.m_pCurve1.values[0][4]);
	}

	@Test
	public void menuItemsAndATapOnTheMarkAdjustTheBars() throws Exception {
		// Q pays 0.20 and gives 0.10 shares (2000 and 1000 in 10^4 units); G pays 0.10 and gives
		// 0.05 (1000 and 500).
		String events = "600001|" + date(20) + "|Q|0.20|0.10|0|0\n600001|" + date(30) + "|G|0.10|0.05|0|0\n";
		try (QuoteServer server = new QuoteServer(ChartPageTest.data("stocks.txt", ChartPageTest.STOCKS, "daily.txt", ChartPageTest.daily(40),
				"exrights.txt", events)).start()) {
			Hexin hexin = ChartPageTest.start("tcp");
			Curve c = ChartPageTest.open(hexin, "日K线");
			assertTrue(ChartPageTest.drawn(c).containsAll(java.util.Arrays.asList("Q", "G")));
			// the Q and G marks each keep their own tap area
			assertTrue(c.stockCQRects[0].centerX() < c.stockCQRects[1].centerX());
			assertCloses(c, 0, 0, 0);
			Driver.menu(hexin, "除权复权");
			assertCloses(c, 20, 2000, 1000);
			ChartPageTest.png(hexin, "chart-kline-exrights");
			Driver.menu(hexin, "取消复权");
			assertCloses(c, 0, 0, 0);
			Rect q = c.stockCQRects[0];
			// A tap on the Q mark turns the adjustment on like the menu; a second tap turns it
			// off.
			ChartPageTest.tap(hexin, c, q.centerX(), q.centerY());
			assertCloses(c, 20, 2000, 1000);
			ChartPageTest.tap(hexin, c, q.centerX(), q.centerY());
			assertCloses(c, 0, 0, 0);
			Driver.menu(hexin, "股改复权");
			assertCloses(c, 30, 1000, 500);
			Driver.menu(hexin, "取消股改复权");
			assertCloses(c, 0, 0, 0);
		}
	}
}
