package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.ChartPageTest.date;

import android.view.KeyEvent;

import app.AppRunner;
import app.Driver;

import com.evtanix.qs.app.android.Hexin;
import com.evtanix.ui.android.Curve;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stub.QuoteServer;

/** Issue 8: the fund's net value line, and its cumulative value against the index. */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartFundTest {
	/** Day k's unit net value times 10^4: falling with a wave; the cumulative value is 0.5 more; the index 3500 + 10k. */
	private static long nav(int k) { return Math.round((2.0 - k * 0.005 + 0.02 * Math.sin(k / 4.0)) * 10000); }

	/**
	 * Times 10^4 like the prices, e.g. k = 0 gives 35000000.
	 */
	private static long index(int k) { return (3500 + 10 * k) * 10000L; }

	private static long max(int from, int to) {
		// Starting at 0 is enough: nav stays above 1.5 × 10^4 for the 100 days used.
		long m = 0;
		for (int k = from; k < to; k++) m = Math.max(m, nav(k));
		return m;
	}

	@Test
	public void netValueLineAndCumulativeValueAgainstTheIndex() throws Exception {
		StringBuilder funds = new StringBuilder(), daily = new StringBuilder();
		for (int k = 0; k < 100; k++) {
			// Four decimals carry nav(k) exactly; the cumulative value is 0.5 (5000) more.
			funds.append(String.format("161001|示例成长基金|%d|%.4f|%.4f\n", date(k), nav(k) / 10000.0, nav(k) / 10000.0 + 0.5));
			// The index rows carry only the close; the other fields are 0.
			daily.append(String.format("000300|%d|0|0|0|%d|0|0\n", date(k), index(k) / 10000));
		}
		try (QuoteServer server = new QuoteServer(ChartPageTest.data("stocks.txt", ChartPageTest.STOCKS, "daily.txt", daily.toString(),
				"fund.txt", funds.toString())).start()) {
			Hexin hexin = ChartPageTest.start("tcp");
			Curve c = ChartPageTest.open(hexin, "基金净值");
			ChartPageTest.png(hexin, "chart-fund");
			assertTrue(Driver.texts(hexin).contains("示例成长基金161001"));
			assertEquals(100, c.m_nValueNum);
			assertEquals(nav(57), c.m_pCurve1.values[0][57]);
			assertTrue(ChartPageTest.drawn(c).contains("净值:" + TextUtils.formatQuotient(nav(99), 10000, 4)));
			// the vertical range is the visible window's, also after a tap and a zoom move it
			int first = 100 - c.m_nHoriCellNum;
			assertEquals(first, c.getM_nFirstPoint());
			assertEquals(max(first, 100), c.m_pCurve1.maxValue);
			// After a tap on slot 1 and one zoom step, the window starts one bar later and its
			// maximum comes from the new window.
			ChartPageTest.tap(hexin, c, c.m_pPointPos[1], c.getM_rcTopCurve().centerY());
			Driver.key(hexin, KeyEvent.KEYCODE_DPAD_UP);
			assertEquals(first + 1, c.getM_nFirstPoint());
			assertEquals(max(first + 1, first + 1 + c.m_nHoriCellNum), c.m_pCurve1.maxValue);

			Driver.key(hexin, KeyEvent.KEYCODE_BACK);
			Curve acc = ChartPageTest.open(hexin, "累计净值");
			ChartPageTest.png(hexin, "chart-fund-index");
			// The cumulative line is the change since day 0 in 10^4 units; acc0 = 20000 + 5000 =
			// 25000.
			long acc0 = nav(0) + 5000;
			assertEquals((nav(80) + 5000 - acc0) * 10000 / acc0, acc.m_pCurve1.values[0][80]);
			// The index on the same relative scale, e.g. day 80: 800000 × 10000 / 35000000 = 228.
			assertEquals((index(80) - index(0)) * 10000 / index(0), acc.m_pCurve1.values[1][80]);
			assertTrue(ChartPageTest.drawn(acc).contains("样本指数:" + TextUtils.formatQuotient(index(99), 10000, 4)));
		}
	}
}
